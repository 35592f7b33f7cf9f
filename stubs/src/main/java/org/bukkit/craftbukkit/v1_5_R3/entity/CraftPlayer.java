// Stand-in for CraftBukkit v1_5_R3's CraftPlayer: the one Player object of an online player. A
// player whose health reaches 0 dies: PlayerDeathEvent, the drops fall, and health goes back to
// 20 where the plug-in left them.
package org.bukkit.craftbukkit.v1_5_R3.entity;

import java.util.List;

import net.minecraft.server.v1_5_R3.EntityPlayer;
import net.minecraft.server.v1_5_R3.PlayerConnection;

import org.bukkit.Effect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.EnderPearl;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class CraftPlayer extends CraftEntity implements Player {
	private final Server server;
	private final String name;
	private final boolean op;
	private final EntityPlayer handle;
	private final PlayerInventory inventory = new PlayerInventory();
	private int health = 20;
	private int foodLevel = 20;
	private float saturation = 5;
	private int level;
	private float exp;
	private GameMode gameMode = GameMode.SURVIVAL;
	private boolean allowFlight;
	private boolean flying;
	private boolean sneaking;
	private Player killer;
	private boolean dying;
	private int teleports;

	public CraftPlayer(Server server, int id, String name, Location location, boolean op) {
		super(id, location);
		this.server = server;
		this.name = name;
		this.op = op;
		this.handle = new EntityPlayer(new PlayerConnection(this));
	}

	public EntityPlayer getHandle() {
		return handle;
	}

	/**
	 * Host: prints a line this player is shown.
	 */
	public void show(String text) {
		server.print(name, text);
	}

	@Override
	public void sendMessage(String message) {
		show(message);
	}

	@Override
	public void sendMessage(String[] messages) {
		for (String message : messages) {
			show(message);
		}
	}

	@Override
	public boolean hasPermission(String node) {
		return op || server.getPluginManager().isDefaultPermission(node);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDisplayName() {
		return name;
	}

	@Override
	public boolean isOp() {
		return op;
	}

	@Override
	public boolean teleport(Location location) {
		return teleport(location, TeleportCause.PLUGIN);
	}

	/**
	 * Moves the player unless the PlayerTeleportEvent is cancelled.
	 */
	public boolean teleport(Location location, TeleportCause cause) {
		PlayerTeleportEvent event = new PlayerTeleportEvent(this, getLocation(), location.clone(), cause);
		server.getPluginManager().callEvent(event);
		if (event.isCancelled()) {
			return false;
		}
		setLocation(event.getTo());
		teleports++;
		return true;
	}

	/**
	 * Host: how often the player was teleported.
	 */
	public int getTeleports() {
		return teleports;
	}

	@Override
	public int getHealth() {
		return health;
	}

	@Override
	public void setHealth(int health) {
		if (health < 0 || health > 20) {
			throw new IllegalArgumentException("Health must be between 0 and 20");
		}
		this.health = health;
		if (health == 0 && !dying) {
			die();
		}
	}

	@Override
	public void damage(int amount) {
		setHealth(Math.max(0, health - Math.max(0, amount)));
	}

	private void die() {
		dying = true;
		List<ItemStack> drops = inventory.getStacks();
		String message = killer == null ? name + " died" : name + " was slain by " + killer.getName();
		PlayerDeathEvent event = new PlayerDeathEvent(this, drops, level, message);
		server.getPluginManager().callEvent(event);
		inventory.clear();
		for (ItemStack drop : event.getDrops()) {
			getWorld().dropItem(getLocation(), drop);
		}
		if (event.getDeathMessage() != null && event.getDeathMessage().length() > 0) {
			server.print("server", event.getDeathMessage());
		}
		if (!event.getKeepLevel()) {
			level = 0;
			exp = 0;
		}
		health = 20;
		killer = null;
		dying = false;
	}

	@Override
	public Player getKiller() {
		return killer;
	}

	/**
	 * Host: the player who hit this one last.
	 */
	public void setKiller(Player killer) {
		this.killer = killer;
	}

	@Override
	public int getFoodLevel() {
		return foodLevel;
	}

	@Override
	public void setFoodLevel(int value) {
		foodLevel = value;
	}

	@Override
	public float getSaturation() {
		return saturation;
	}

	@Override
	public void setSaturation(float value) {
		saturation = value;
	}

	@Override
	public int getLevel() {
		return level;
	}

	@Override
	public void setLevel(int level) {
		this.level = level;
	}

	@Override
	public float getExp() {
		return exp;
	}

	@Override
	public void setExp(float exp) {
		this.exp = exp;
	}

	@Override
	public GameMode getGameMode() {
		return gameMode;
	}

	@Override
	public void setGameMode(GameMode mode) {
		gameMode = mode;
	}

	@Override
	public boolean getAllowFlight() {
		return allowFlight;
	}

	@Override
	public void setAllowFlight(boolean flight) {
		allowFlight = flight;
		if (!flight) {
			flying = false;
		}
	}

	@Override
	public boolean isFlying() {
		return flying;
	}

	@Override
	public void setFlying(boolean value) {
		flying = value;
	}

	public boolean isSneaking() {
		return sneaking;
	}

	public void setSneaking(boolean sneaking) {
		this.sneaking = sneaking;
	}

	@Override
	public PlayerInventory getInventory() {
		return inventory;
	}

	@Override
	public ItemStack getItemInHand() {
		return inventory.getItemInHand();
	}

	/**
	 * The projectile starts at the player's eyes, flying where they look.
	 */
	@Override
	public <T extends Projectile> T launchProjectile(Class<? extends T> projectile) {
		Location eyes = getLocation().add(0, 1.62, 0);
		CraftProjectile launched;
		if (projectile == Arrow.class) {
			launched = new CraftArrow(server.nextEntityId(), eyes, this);
		} else if (projectile == EnderPearl.class) {
			launched = new CraftEnderPearl(server.nextEntityId(), eyes, this);
		} else if (projectile == Fireball.class) {
			launched = new CraftFireball(server.nextEntityId(), eyes, this);
		} else {
			throw new IllegalArgumentException("Unknown projectile " + projectile);
		}
		launched.setVelocity(eyes.getDirection());
		getWorld().addEntity(launched, true);
		return projectile.cast(launched);
	}

	@Override
	public void playEffect(Location loc, Effect effect, int data) {
		show("effect " + effect + " " + data + " at " + loc.getBlockX() + " " + loc.getBlockY() + " " + loc.getBlockZ());
	}

	/**
	 * The sound is likewise printed for this player rather than sent to the client.
	 */
	@Override
	public void playSound(Location location, Sound sound, float volume, float pitch) {
		show("sound " + sound + " at " + location.getBlockX() + " " + location.getBlockY() + " " + location.getBlockZ()
				+ " volume " + volume + " pitch " + pitch);
	}

	/**
	 * Host: what the console's status action prints.
	 */
	public String status() {
		Location at = getLocation();
		return "position " + at + " yaw " + at.getYaw() + " pitch " + at.getPitch() + ", health " + health + ", food "
				+ foodLevel + ", level " + level + ", exp " + exp + ", allow-flight " + allowFlight + ", flying " + flying
				+ ", velocity " + getVelocity() + ", game mode " + gameMode + ", op " + op + ", inventory "
				+ inventory.getStacks() + ", metadata " + keys();
	}

	@Override
	public String toString() {
		return "Player " + name;
	}
}
