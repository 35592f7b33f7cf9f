// Stand-in for Bukkit 1.5.2's World: air everywhere but a grass floor at y = 63, one Block
// object per position, and the entities in it. Blasts destroy blocks (after an
// EntityExplodeEvent) but hurt no one and drop nothing; falling blocks and projectiles stay where
// they are until the console lands them.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_5_R3.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_5_R3.entity.CraftPlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Item;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.inventory.ItemStack;

public class World {
	private final String name;
	private final Server server;
	private final Map<String, Block> blocks = new HashMap<String, Block>();
	private final List<Entity> entities = new ArrayList<Entity>();

	public World(String name, Server server) {
		this.name = name;
		this.server = server;
	}

	public String getName() {
		return name;
	}

	public Block getBlockAt(int x, int y, int z) {
		String key = x + "," + y + "," + z;
		Block block = blocks.get(key);
		if (block == null) {
			block = new Block(this, x, y, z, y == 63 ? Material.GRASS.getId() : 0);
			blocks.put(key, block);
		}
		return block;
	}

	public Block getBlockAt(Location location) {
		return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
	}

	public Location getSpawnLocation() {
		return new Location(this, 0, 64, 0);
	}

	public int getMaxHeight() {
		return 256;
	}

	public List<Entity> getEntities() {
		return new ArrayList<Entity>(entities);
	}

	public Collection<Entity> getEntitiesByClasses(Class<?>... classes) {
		List<Entity> found = new ArrayList<Entity>();
		for (Entity entity : entities) {
			for (Class<?> type : classes) {
				if (type.isInstance(entity)) {
					found.add(entity);
					break;
				}
			}
		}
		return found;
	}

	public Item dropItem(Location location, ItemStack item) {
		CraftEntity.CraftItem dropped = new CraftEntity.CraftItem(server.nextEntityId(), location, item.clone());
		addEntity(dropped, true);
		return dropped;
	}

	public FallingBlock spawnFallingBlock(Location location, Material material, byte data) {
		CraftEntity.CraftFallingBlock block = new CraftEntity.CraftFallingBlock(server.nextEntityId(), location,
				material);
		addEntity(block, true);
		return block;
	}

	/**
	 * A blast: the non-air blocks within power blocks of the location are offered in an
	 * EntityExplodeEvent and turn to air unless it is cancelled.
	 */
	public boolean createExplosion(Location location, float power) {
		server.print("server", "explosion at " + location.getBlockX() + " " + location.getBlockY() + " "
				+ location.getBlockZ() + " power " + power);
		List<Block> destroyed = new ArrayList<Block>();
		int reach = (int) Math.ceil(power);
		for (int dx = -reach; dx <= reach && power > 0; dx++) {
			for (int dy = -reach; dy <= reach; dy++) {
				for (int dz = -reach; dz <= reach; dz++) {
					Block block = getBlockAt(location.getBlockX() + dx, location.getBlockY() + dy, location.getBlockZ() + dz);
					if (dx * dx + dy * dy + dz * dz <= power * power && block.getTypeId() != 0) {
						destroyed.add(block);
					}
				}
			}
		}
		EntityExplodeEvent event = new EntityExplodeEvent(null, location.clone(), destroyed, power > 0 ? 1 / power : 1);
		server.getPluginManager().callEvent(event);
		if (!event.isCancelled()) {
			for (Block block : event.blockList()) {
				block.setTypeId(0);
				block.setData((byte) 0);
			}
		}
		return true;
	}

	/**
	 * Shown to the players within 64 blocks.
	 */
	public void playEffect(Location location, Effect effect, int data) {
		for (CraftPlayer player : playersNear(location, 64)) {
			player.playEffect(location, effect, data);
		}
	}

	/**
	 * Heard by the players within 16 blocks for each unit of volume (at least 16).
	 */
	public void playSound(Location location, Sound sound, float volume, float pitch) {
		for (CraftPlayer player : playersNear(location, 16 * Math.max(1, volume))) {
			player.playSound(location, sound, volume, pitch);
		}
	}

	private List<CraftPlayer> playersNear(Location location, double range) {
		List<CraftPlayer> near = new ArrayList<CraftPlayer>();
		for (Entity entity : entities) {
			if (entity instanceof CraftPlayer && entity.getLocation().distance(location) <= range) {
				near.add((CraftPlayer) entity);
			}
		}
		return near;
	}

	/**
	 * Host: adds an entity, printing it when told to.
	 */
	public void addEntity(Entity entity, boolean announce) {
		entities.add(entity);
		if (announce) {
			server.print("server", "spawned " + entity);
		}
	}

	/**
	 * Host: removes an entity, printing it when told to.
	 */
	public void removeEntity(Entity entity, boolean announce) {
		if (entities.remove(entity) && announce) {
			server.print("server", "removed " + entity);
		}
	}

	public Server getServer() {
		return server;
	}
}
