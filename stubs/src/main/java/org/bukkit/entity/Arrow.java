// Stand-in for Bukkit 1.5.2's Arrow.
package org.bukkit.entity;

public interface Arrow extends Projectile {
}
