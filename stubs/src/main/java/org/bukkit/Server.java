// Stand-in for Bukkit 1.5.2's Server, and the host itself: its worlds, online players, plug-ins,
// scheduler, console sender, command dispatch and what it prints.
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.v1_5_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	private final File root;
	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final Map<String, World> worlds = new LinkedHashMap<String, World>();
	private final Map<String, CraftPlayer> players = new LinkedHashMap<String, CraftPlayer>();
	private int nextEntityId = 1;

	/**
	 * Every line the host has printed, for tests to read.
	 */
	public final List<String> output = new ArrayList<String>();

	private final CommandSender console = new CommandSender() {
		@Override
		public void sendMessage(String message) {
			print("console", message);
		}

		@Override
		public void sendMessage(String[] messages) {
			for (String message : messages) {
				sendMessage(message);
			}
		}

		@Override
		public boolean hasPermission(String name) {
			return true;
		}

		@Override
		public String getName() {
			return "CONSOLE";
		}
	};

	/**
	 * @param root
	 *            the folder the server runs in; plug-in data goes to root/plugins/NAME
	 * @param out
	 *            where lines are printed as well, or null
	 */
	public Server(File root, PrintStream out) {
		this.root = root;
		this.out = out;
		worlds.put("world", new World("world", this));
	}

	public File getRoot() {
		return root;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public World getWorld(String name) {
		return worlds.get(name);
	}

	public Player[] getOnlinePlayers() {
		return players.values().toArray(new Player[0]);
	}

	public CraftPlayer getPlayerExact(String name) {
		return players.get(name.toLowerCase());
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	/**
	 * Runs a command line (without its slash) as the sender; an executor that returns false
	 * sends the command's usage.
	 */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.trim().split(" +");
		String label = words[0];
		String[] args = new String[words.length - 1];
		System.arraycopy(words, 1, args, 0, args.length);
		PluginCommand command = null;
		for (Plugin plugin : pluginManager.getPlugins()) {
			if (plugin.isEnabled() && plugin instanceof JavaPlugin && command == null) {
				command = ((JavaPlugin) plugin).getCommand(label);
			}
		}
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"help\" for help.");
			return false;
		}
		try {
			if (!command.getExecutor().onCommand(sender, command, label, args) && command.getUsage().length() > 0) {
				for (String line : command.getUsage().replace("<command>", label).split("\n")) {
					sender.sendMessage(line);
				}
			}
		} catch (Throwable e) {
			sender.sendMessage("An internal error occurred while attempting to perform this command");
			command.getPlugin().getLogger().log(Level.SEVERE, "Exception executing command '" + label + "'", e);
		}
		return true;
	}

	/**
	 * Host: a player logs in at the location.
	 */
	public CraftPlayer addPlayer(String name, Location location, boolean op) {
		CraftPlayer player = new CraftPlayer(this, nextEntityId(), name, location, op);
		players.put(name.toLowerCase(), player);
		location.getWorld().addEntity(player, false);
		return player;
	}

	/**
	 * Host: the player is gone.
	 */
	public void removePlayer(CraftPlayer player) {
		players.remove(player.getName().toLowerCase());
		player.getWorld().removeEntity(player, false);
	}

	public int nextEntityId() {
		return nextEntityId++;
	}

	/**
	 * Host: prints "[who] text" for each line of the text, without colour codes.
	 */
	public void print(String who, String text) {
		for (String line : text.replaceAll("\u00a7.", "").split("\n")) {
			String printed = "[" + who + "] " + line;
			output.add(printed);
			if (out != null) {
				out.println(printed);
			}
		}
	}
}
