// Stand-in for WorldEdit's Bukkit CuboidSelection: the box of whole blocks between two corners.
package com.sk89q.worldedit.bukkit.selections;

import org.bukkit.Location;
import org.bukkit.World;

public class CuboidSelection implements Selection {
	private final World world;
	private final int minX, minY, minZ, maxX, maxY, maxZ;

	public CuboidSelection(World world, Location pt1, Location pt2) {
		this.world = world;
		minX = Math.min(pt1.getBlockX(), pt2.getBlockX());
		minY = Math.min(pt1.getBlockY(), pt2.getBlockY());
		minZ = Math.min(pt1.getBlockZ(), pt2.getBlockZ());
		maxX = Math.max(pt1.getBlockX(), pt2.getBlockX());
		maxY = Math.max(pt1.getBlockY(), pt2.getBlockY());
		maxZ = Math.max(pt1.getBlockZ(), pt2.getBlockZ());
	}

	/**
	 * A new Location on each call.
	 */
	@Override
	public Location getMinimumPoint() {
		return new Location(world, minX, minY, minZ);
	}

	/**
	 * A new Location on each call.
	 */
	@Override
	public Location getMaximumPoint() {
		return new Location(world, maxX, maxY, maxZ);
	}

	@Override
	public World getWorld() {
		return world;
	}

	@Override
	public int getWidth() {
		return maxX - minX + 1;
	}

	@Override
	public int getHeight() {
		return maxY - minY + 1;
	}

	@Override
	public int getLength() {
		return maxZ - minZ + 1;
	}

	/**
	 * Whether the location's block lies in the box.
	 */
	@Override
	public boolean contains(Location pt) {
		return pt.getWorld() == world && pt.getBlockX() >= minX && pt.getBlockX() <= maxX && pt.getBlockY() >= minY
				&& pt.getBlockY() <= maxY && pt.getBlockZ() >= minZ && pt.getBlockZ() <= maxZ;
	}
}
