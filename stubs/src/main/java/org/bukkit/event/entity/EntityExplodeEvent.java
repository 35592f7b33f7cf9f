// Stand-in for Bukkit 1.5.2's EntityExplodeEvent: a blast and the blocks it destroys.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.event.CancellableEvent;

public class EntityExplodeEvent extends CancellableEvent {
	private final Entity entity;
	private final Location location;
	private final List<Block> blocks;
	private float yield;

	public EntityExplodeEvent(Entity entity, Location location, List<Block> blocks, float yield) {
		this.entity = entity;
		this.location = location;
		this.blocks = blocks;
		this.yield = yield;
	}

	public Entity getEntity() {
		return entity;
	}

	public Location getLocation() {
		return location;
	}

	public List<Block> blockList() {
		return blocks;
	}

	/**
	 * The yield is stored but cannot be read back here; Bukkit also offers getYield.
	 */
	public void setYield(float yield) {
		this.yield = yield;
	}
}
