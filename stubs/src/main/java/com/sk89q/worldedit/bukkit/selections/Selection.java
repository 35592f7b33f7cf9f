// Stand-in for WorldEdit's Bukkit Selection: a region of one world.
package com.sk89q.worldedit.bukkit.selections;

import org.bukkit.Location;
import org.bukkit.World;

public interface Selection {
	Location getMinimumPoint();

	Location getMaximumPoint();

	World getWorld();

	int getWidth();

	int getHeight();

	int getLength();

	boolean contains(Location pt);
}
