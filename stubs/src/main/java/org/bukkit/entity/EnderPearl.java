// Stand-in for Bukkit 1.5.2's EnderPearl.
package org.bukkit.entity;

public interface EnderPearl extends Projectile {
}
