// Stand-in for Bukkit 1.5.2's FallingBlock.
package org.bukkit.entity;

import org.bukkit.Material;

public interface FallingBlock extends Entity {
	Material getMaterial();

	void setDropItem(boolean drop);
}
