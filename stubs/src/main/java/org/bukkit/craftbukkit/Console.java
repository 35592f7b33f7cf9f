// Stand-in host: the server's console. It loads the WorldEdit stand-in and the plug-in jars,
// enables them, then runs one action a line (see shared/console.md) and prints what the server
// and its players see. Tests drive it through exec.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_5_R3.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_5_R3.entity.CraftPlayer;
import org.bukkit.entity.EnderPearl;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Painting;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.ItemDespawnEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.painting.PaintingBreakEvent;
import org.bukkit.event.painting.PaintingPlaceEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

import com.sk89q.worldedit.bukkit.WorldEditPlugin;

public class Console {
	private final Server server;
	private final World world;
	private boolean stopped;

	/**
	 * Starts a server in the root folder with the WorldEdit stand-in enabled.
	 */
	public Console(File root, PrintStream out) {
		server = new Server(root, out);
		Bukkit.setServer(server);
		world = server.getWorld("world");
		FileConfiguration description = new YamlConfiguration();
		for (String command : new String[] { "/pos1", "/pos2", "/size" }) {
			description.set("commands." + command + ".usage", "/" + command);
		}
		enable(new WorldEditPlugin(), "WorldEdit", null, description);
	}

	public Server getServer() {
		return server;
	}

	/**
	 * Loads a plug-in jar (or classes folder) as the server does: plugin.yml names the main
	 * class, which is created in the jar's own class loader and enabled.
	 */
	public Plugin load(File jar) throws Exception {
		// Unlike Bukkit's plug-in loader, this reads no depend or softdepend entries, so jars are
		// enabled in the order they are given.
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, Console.class.getClassLoader());
		URL descriptionFile = loader.findResource("plugin.yml");
		if (descriptionFile == null) {
			throw new IllegalArgumentException(jar + " holds no plugin.yml");
		}
		FileConfiguration description = YamlConfiguration.loadConfiguration(descriptionFile.openStream());
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getString("main")).newInstance();
		enable(plugin, description.getString("name"), loader, description);
		return plugin;
	}

	private void enable(JavaPlugin plugin, String name, ClassLoader loader, FileConfiguration description) {
		plugin.initialize(server, name, new File(server.getRoot(), "plugins" + File.separator + name), loader,
				description);
		Set<String> forAll = new HashSet<String>();
		// Permission nodes hold dots, so the section is read as a map rather than by paths.
		Object permissions = description.get("permissions");
		if (permissions instanceof Map) {
			for (Map.Entry<?, ?> node : ((Map<?, ?>) permissions).entrySet()) {
				// Only a default of true grants a node to every player here; Bukkit also knows the
				// defaults false, op and not op, which this host does not read.
				if (node.getValue() instanceof Map && "true".equals(String.valueOf(((Map<?, ?>) node.getValue()).get("default")))) {
					forAll.add(node.getKey().toString());
				}
			}
		}
		server.getPluginManager().addPlugin(plugin, forAll);
		server.print("server", "[" + name + "] Enabling " + name);
		// Each plug-in is enabled right after it is created, whereas Bukkit loads every plug-in
		// before it enables any.
		plugin.setEnabled(true);
	}

	/**
	 * Disables the plug-ins, last loaded first, with their tasks and listeners.
	 */
	public void stop() {
		if (stopped) {
			return;
		}
		stopped = true;
		Plugin[] plugins = server.getPluginManager().getPlugins();
		for (int i = plugins.length - 1; i >= 0; i--) {
			server.print("server", "[" + plugins[i].getName() + "] Disabling " + plugins[i].getName());
			((JavaPlugin) plugins[i]).setEnabled(false);
			server.getScheduler().cancelTasks(plugins[i]);
			server.getPluginManager().removeListeners(plugins[i]);
		}
	}

	/**
	 * Runs one console action; false once the action is stop.
	 */
	public boolean exec(String line) {
		String action = line.trim();
		if (action.length() == 0 || action.startsWith("#")) {
			return true;
		}
		try {
			return run(action.split("\\s+"), action);
		} catch (RuntimeException e) {
			server.print("server", "Malformed action: " + action + " (" + e + ")");
			return true;
		}
	}

	private boolean run(String[] w, String action) {
		String verb = w[0].toLowerCase();
		if (verb.equals("stop")) {
			return false;
		} else if (verb.equals("fill")) {
			String[] type = w[7].split(":");
			Material material = material(type[0]);
			for (int x = Math.min(i(w[1]), i(w[4])); x <= Math.max(i(w[1]), i(w[4])); x++) {
				for (int y = Math.min(i(w[2]), i(w[5])); y <= Math.max(i(w[2]), i(w[5])); y++) {
					for (int z = Math.min(i(w[3]), i(w[6])); z <= Math.max(i(w[3]), i(w[6])); z++) {
						world.getBlockAt(x, y, z).setType(material);
						world.getBlockAt(x, y, z).setData(type.length > 1 ? Byte.parseByte(type[1]) : 0);
					}
				}
			}
		} else if (verb.equals("block")) {
			server.print("server", world.getBlockAt(i(w[1]), i(w[2]), i(w[3])).toString());
		} else if (verb.equals("wait")) {
			for (long tick = Math.round(Double.parseDouble(w[1]) * 20); tick > 0; tick--) {
				server.getScheduler().tick();
			}
		} else if (verb.equals("items")) {
			for (Entity entity : world.getEntitiesByClasses(Item.class)) {
				server.print("server", entity.toString());
			}
		} else if (verb.equals("explode")) {
			world.createExplosion(at(w, 1), Float.parseFloat(w[4]));
		} else if (verb.equals("join")) {
			if (server.getPlayerExact(w[1]) != null) {
				throw new IllegalArgumentException(w[1] + " is online already");
			}
			CraftPlayer player = server.addPlayer(w[1], at(w, 2), w.length > 5 && w[5].equalsIgnoreCase("op"));
			PlayerJoinEvent event = new PlayerJoinEvent(player, w[1] + " joined the game");
			server.getPluginManager().callEvent(event);
			if (event.getJoinMessage() != null) {
				server.print("server", event.getJoinMessage());
			}
		} else if (verb.equals("quit")) {
			CraftPlayer player = player(w[1]);
			PlayerQuitEvent event = new PlayerQuitEvent(player, w[1] + " left the game");
			server.getPluginManager().callEvent(event);
			server.print("server", event.getQuitMessage());
			server.removePlayer(player);
		} else if (verb.equals("console")) {
			server.dispatchCommand(server.getConsoleSender(), action.substring(w[0].length()).trim());
		} else if (verb.equals("move")) {
			CraftPlayer player = player(w[1]);
			Location from = player.getLocation();
			Location to = w.length > 6 ? new Location(world, d(w[2]), d(w[3]), d(w[4]), (float) d(w[5]), (float) d(w[6]))
					: new Location(world, d(w[2]), d(w[3]), d(w[4]), from.getYaw(), from.getPitch());
			PlayerMoveEvent event = new PlayerMoveEvent(player, from, to);
			int teleports = player.getTeleports();
			// A teleport by a handler wins over the move, as on the real server.
			if (fire(event) && player.getTeleports() == teleports) {
				player.setLocation(event.getTo());
			}
		} else if (verb.equals("hold")) {
			player(w[1]).getInventory().setItemInHand(new ItemStack(material(w[2]), w.length > 3 ? i(w[3]) : 1));
		} else if (verb.equals("click")) {
			CraftPlayer player = player(w[1]);
			boolean left = w[2].equalsIgnoreCase("left");
			Block block = w.length > 5 ? world.getBlockAt(i(w[3]), i(w[4]), i(w[5])) : null;
			Action click = block == null ? (left ? Action.LEFT_CLICK_AIR : Action.RIGHT_CLICK_AIR)
					: (left ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK);
			fire(new PlayerInteractEvent(player, click, player.getItemInHand(), block));
		} else if (verb.equals("place")) {
			Block block = world.getBlockAt(i(w[2]), i(w[3]), i(w[4]));
			int oldType = block.getTypeId();
			byte oldData = block.getData();
			block.setType(material(w[5]));
			block.setData((byte) 0);
			if (!fire(new BlockPlaceEvent(block, player(w[1])))) {
				block.setTypeId(oldType);
				block.setData(oldData);
			}
		} else if (verb.equals("break")) {
			Block block = world.getBlockAt(i(w[2]), i(w[3]), i(w[4]));
			if (fire(new BlockBreakEvent(block, player(w[1])))) {
				block.setType(Material.AIR);
				block.setData((byte) 0);
			}
		} else if (verb.equals("hit")) {
			CraftPlayer attacker = player(w[1]);
			CraftPlayer victim = player(w[2]);
			victim.setKiller(attacker);
			EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(attacker, victim, DamageCause.ENTITY_ATTACK, 1);
			if (fire(event)) {
				victim.damage(event.getDamage());
			}
		} else if (verb.equals("arrow")) {
			CraftPlayer shooter = player(w[1]);
			CraftPlayer victim = player(w[2]);
			CraftEntity.CraftArrow arrow = new CraftEntity.CraftArrow(server.nextEntityId(), victim.getLocation(), shooter);
			world.addEntity(arrow, true);
			victim.setKiller(shooter);
			EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(arrow, victim, DamageCause.PROJECTILE, 2);
			// An arrow that hurts is gone; one whose hit is cancelled drops where it struck.
			if (fire(event)) {
				victim.damage(event.getDamage());
				arrow.remove();
			}
		} else if (verb.equals("interact")) {
			fire(new PlayerInteractEntityEvent(player(w[1]), player(w[2])));
		} else if (verb.equals("fly")) {
			CraftPlayer player = player(w[1]);
			if (player.getAllowFlight() && fire(new PlayerToggleFlightEvent(player, !player.isFlying()))) {
				player.setFlying(!player.isFlying());
			}
		} else if (verb.equals("sneak")) {
			CraftPlayer player = player(w[1]);
			if (fire(new PlayerToggleSneakEvent(player, !player.isSneaking()))) {
				player.setSneaking(!player.isSneaking());
			}
		} else if (verb.equals("damage")) {
			CraftPlayer player = player(w[1]);
			EntityDamageEvent event = new EntityDamageEvent(player, DamageCause.valueOf(w[2].toUpperCase()), i(w[3]));
			if (fire(event)) {
				player.damage(event.getDamage());
			}
		} else if (verb.equals("hunger")) {
			CraftPlayer player = player(w[1]);
			if (fire(new FoodLevelChangeEvent(player, i(w[2])))) {
				player.setFoodLevel(i(w[2]));
			}
		} else if (verb.equals("pickup")) {
			CraftPlayer player = player(w[1]);
			Item nearest = null;
			for (Entity entity : world.getEntitiesByClasses(Item.class)) {
				double distance = entity.getLocation().distance(player.getLocation());
				if (distance <= 2 && (nearest == null || distance < nearest.getLocation().distance(player.getLocation()))) {
					nearest = (Item) entity;
				}
			}
			if (nearest == null) {
				server.print("server", "no item within 2 blocks of " + player.getName());
			} else if (fire(new PlayerPickupItemEvent(player, nearest))) {
				player.getInventory().addItem(nearest.getItemStack());
				nearest.remove();
			}
		} else if (verb.equals("despawn")) {
			Item item = null;
			for (Entity entity : world.getEntitiesByClasses(Item.class)) {
				if (entity.getEntityId() == i(w[1])) {
					item = (Item) entity;
				}
			}
			if (item == null) {
				server.print("server", "no item #" + w[1]);
			} else if (fire(new ItemDespawnEvent(item))) {
				item.remove();
			}
		} else if (verb.equals("land")) {
			Location target = at(w, 1);
			List<Entity> flying = new ArrayList<Entity>(world.getEntitiesByClasses(CraftEntity.CraftProjectile.class));
			if (flying.isEmpty()) {
				server.print("server", "no projectile in flight");
			}
			for (Entity entity : flying) {
				CraftEntity.CraftProjectile projectile = (CraftEntity.CraftProjectile) entity;
				projectile.setLocation(target);
				server.getPluginManager().callEvent(new ProjectileHitEvent(projectile));
				if (projectile instanceof EnderPearl && server.getPlayerExact(projectile.getShooter().getName()) != null) {
					((CraftPlayer) projectile.getShooter()).teleport(target, TeleportCause.ENDER_PEARL);
				}
				projectile.remove();
			}
		} else if (verb.equals("painting")) {
			CraftPlayer player = player(w[2]);
			Location spot = at(w, 3);
			if (w[1].equalsIgnoreCase("place")) {
				Painting painting = new CraftEntity.CraftPainting(server.nextEntityId(), spot);
				if (fire(new PaintingPlaceEvent(painting, player))) {
					world.addEntity(painting, true);
				}
			} else {
				Painting painting = null;
				for (Entity entity : world.getEntitiesByClasses(Painting.class)) {
					if (world.getBlockAt(entity.getLocation()) == world.getBlockAt(spot)) {
						painting = (Painting) entity;
					}
				}
				if (painting == null) {
					server.print("server", "no painting at " + spot);
				} else if (fire(new PaintingBreakEvent(painting, player))) {
					painting.remove();
				}
			}
		} else if (verb.equals("status")) {
			server.print("server", w[1] + ": " + player(w[1]).status());
		} else if (w.length > 1 && w[1].startsWith("/") && server.getPlayerExact(w[0]) != null) {
			String command = action.substring(w[0].length()).trim();
			server.print("server", w[0] + " issued server command: " + command);
			server.dispatchCommand(player(w[0]), command.substring(1));
		} else {
			server.print("server", "Unknown action: " + action);
		}
		return true;
	}

	/**
	 * Fires the event; false, with a line saying so, when it ends cancelled.
	 */
	private boolean fire(Event event) {
		server.getPluginManager().callEvent(event);
		if (event instanceof Cancellable && ((Cancellable) event).isCancelled()) {
			server.print("server", event.getEventName() + " cancelled");
			return false;
		}
		return true;
	}

	private CraftPlayer player(String name) {
		CraftPlayer player = server.getPlayerExact(name);
		if (player == null) {
			throw new IllegalArgumentException("no player " + name + " online");
		}
		return player;
	}

	private Material material(String name) {
		Material material = Material.matchMaterial(name);
		if (material == null) {
			throw new IllegalArgumentException("unknown material " + name);
		}
		return material;
	}

	private Location at(String[] w, int index) {
		return new Location(world, d(w[index]), d(w[index + 1]), d(w[index + 2]));
	}

	private static int i(String value) {
		return Integer.parseInt(value);
	}

	private static double d(String value) {
		return Double.parseDouble(value);
	}

	public static void main(String[] args) throws Exception {
		Console console = new Console(new File("."), System.out);
		for (String jar : args) {
			console.load(new File(jar));
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		boolean piped = System.console() == null;
		for (String line; (line = in.readLine()) != null;) {
			if (piped && line.trim().length() > 0 && !line.trim().startsWith("#")) {
				System.out.println("> " + line.trim());
			}
			if (!console.exec(line)) {
				break;
			}
		}
		console.stop();
	}
}
