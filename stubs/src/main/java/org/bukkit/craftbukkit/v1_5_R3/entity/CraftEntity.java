// Stand-in for CraftBukkit v1_5_R3's entities: the base every stand-in entity shares, and the
// dropped items, projectiles, falling blocks and paintings. They do not move on their own.
package org.bukkit.craftbukkit.v1_5_R3.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.EnderPearl;
import org.bukkit.entity.Entity;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.Item;
import org.bukkit.entity.Painting;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.MetadataStore;
import org.bukkit.util.Vector;

public abstract class CraftEntity extends MetadataStore implements Entity {
	private final int id;
	private Location location;
	private Vector velocity = new Vector(0, 0, 0);
	private int fireTicks;

	protected CraftEntity(int id, Location location) {
		this.id = id;
		this.location = location.clone();
	}

	@Override
	public int getEntityId() {
		return id;
	}

	@Override
	public Location getLocation() {
		return location.clone();
	}

	/**
	 * Host: puts the entity there without any event.
	 */
	public void setLocation(Location location) {
		this.location = location.clone();
	}

	@Override
	public World getWorld() {
		return location.getWorld();
	}

	/**
	 * Always moves the entity and returns true, firing no event; CraftBukkit refuses, returning
	 * false, when the entity is dead or carries a passenger.
	 */
	@Override
	public boolean teleport(Location location) {
		setLocation(location);
		return true;
	}

	@Override
	public void setVelocity(Vector velocity) {
		this.velocity = velocity;
	}

	/**
	 * Hands back the stored vector itself, so changing it changes this entity's velocity;
	 * CraftBukkit returns a new Vector each call.
	 */
	@Override
	public Vector getVelocity() {
		return velocity;
	}

	/**
	 * The other entities of the world within x, y and z blocks on each axis.
	 */
	@Override
	public List<Entity> getNearbyEntities(double x, double y, double z) {
		List<Entity> near = new ArrayList<Entity>();
		for (Entity other : getWorld().getEntities()) {
			Location at = other.getLocation();
			// Compares positions only; CraftBukkit instead tests other entities' bounding boxes
			// against this one's box grown by x, y and z.
			if (other != this && Math.abs(at.getX() - location.getX()) <= x
					&& Math.abs(at.getY() - location.getY()) <= y && Math.abs(at.getZ() - location.getZ()) <= z) {
				near.add(other);
			}
		}
		return near;
	}

	@Override
	public int getFireTicks() {
		return fireTicks;
	}

	@Override
	public void setFireTicks(int ticks) {
		fireTicks = ticks;
	}

	@Override
	public void remove() {
		getWorld().removeEntity(this, true);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName().substring(5) + " #" + id + " at " + location;
	}

	public static class CraftItem extends CraftEntity implements Item {
		private final ItemStack stack;

		public CraftItem(int id, Location location, ItemStack stack) {
			super(id, location);
			this.stack = stack;
		}

		@Override
		public ItemStack getItemStack() {
			return stack;
		}

		@Override
		public String toString() {
			return "Item #" + getEntityId() + " " + stack + " at " + getLocation() + " metadata " + keys();
		}
	}

	public static class CraftFallingBlock extends CraftEntity implements FallingBlock {
		private final Material material;
		private boolean dropItem = true;

		public CraftFallingBlock(int id, Location location, Material material) {
			super(id, location);
			this.material = material;
		}

		@Override
		public Material getMaterial() {
			return material;
		}

		@Override
		public void setDropItem(boolean drop) {
			dropItem = drop;
		}

		@Override
		public String toString() {
			return "FallingBlock #" + getEntityId() + " " + material + " at " + getLocation()
					+ (dropItem ? "" : " (drops nothing)");
		}
	}

	public static class CraftPainting extends CraftEntity implements Painting {
		public CraftPainting(int id, Location location) {
			super(id, location);
		}
	}

	/**
	 * A projectile stays in flight, where it was launched, until the console lands it.
	 */
	public abstract static class CraftProjectile extends CraftEntity implements Projectile {
		private final Player shooter;

		protected CraftProjectile(int id, Location location, Player shooter) {
			super(id, location);
			this.shooter = shooter;
		}

		@Override
		public Player getShooter() {
			return shooter;
		}

		/**
		 * Ignores the flag; Bukkit keeps it and reports it through doesBounce.
		 */
		@Override
		public void setBounce(boolean doesBounce) {
		}

		@Override
		public String toString() {
			return super.toString() + " shot by " + shooter.getName();
		}
	}

	public static class CraftArrow extends CraftProjectile implements Arrow {
		public CraftArrow(int id, Location location, Player shooter) {
			super(id, location, shooter);
		}
	}

	public static class CraftEnderPearl extends CraftProjectile implements EnderPearl {
		public CraftEnderPearl(int id, Location location, Player shooter) {
			super(id, location, shooter);
		}
	}

	public static class CraftFireball extends CraftProjectile implements Fireball {
		public CraftFireball(int id, Location location, Player shooter) {
			super(id, location, shooter);
		}
	}
}
