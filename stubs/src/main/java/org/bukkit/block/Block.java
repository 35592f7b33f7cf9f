// Stand-in for Bukkit 1.5.2's Block: one object per position of a world, holding its type id,
// data and metadata.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.metadata.MetadataStore;

/**
 * Block is a class here, not an interface as in Bukkit, and World hands out one shared object per
 * position, so a change made through one reference shows through all of them.
 */
public class Block extends MetadataStore {
	private final World world;
	private final int x, y, z;
	private int typeId;
	private byte data;

	public Block(World world, int x, int y, int z, int typeId) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
		this.typeId = typeId;
	}

	public World getWorld() {
		return world;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	public int getTypeId() {
		return typeId;
	}

	/**
	 * This always returns true and runs no block physics.
	 */
	public boolean setTypeId(int typeId) {
		this.typeId = typeId;
		return true;
	}

	public Material getType() {
		return Material.getMaterial(typeId);
	}

	public void setType(Material type) {
		setTypeId(type.getId());
	}

	public byte getData() {
		return data;
	}

	public void setData(byte data) {
		this.data = data;
	}

	public Block getRelative(BlockFace face) {
		return world.getBlockAt(x + face.getModX(), y + face.getModY(), z + face.getModZ());
	}

	public BlockState getState() {
		return new BlockState(this);
	}

	@Override
	public String toString() {
		Material type = getType();
		return "block " + x + " " + y + " " + z + ": " + (type == null ? "id " + typeId : type.name())
				+ " data " + data + " metadata " + keys();
	}
}
