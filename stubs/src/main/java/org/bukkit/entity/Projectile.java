// Stand-in for Bukkit 1.5.2's Projectile: an entity shot by a player.
package org.bukkit.entity;

public interface Projectile extends Entity {
	Player getShooter();

	void setBounce(boolean doesBounce);
}
