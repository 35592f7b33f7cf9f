// Stand-in for Bukkit 1.5.2's Fireball.
package org.bukkit.entity;

public interface Fireball extends Projectile {
}
