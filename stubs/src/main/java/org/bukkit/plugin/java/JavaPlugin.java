// Stand-in for Bukkit 1.5.2's JavaPlugin: a plug-in's data folder, config.yml (with the jar's
// config.yml as defaults), commands from plugin.yml, logger and enabled state.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * The host calls initialize to wire up the server, data folder and the commands named in
 * plugin.yml, then setEnabled to run onEnable or onDisable. getConfig loads config.yml on first
 * use, and log records go to the server's print with the plug-in's name as a prefix.
 */
public abstract class JavaPlugin implements Plugin, CommandExecutor {
	private Server server;
	private String name;
	private File dataFolder;
	private File configFile;
	private ClassLoader classLoader;
	private FileConfiguration config;
	private Logger logger;
	private boolean enabled;
	private final Map<String, PluginCommand> commands = new LinkedHashMap<String, PluginCommand>();

	/**
	 * Host: called once after the main class is created, before it is enabled.
	 */
	public final void initialize(final Server server, String name, File dataFolder, ClassLoader classLoader,
			FileConfiguration description) {
		this.server = server;
		this.name = name;
		this.dataFolder = dataFolder;
		this.configFile = new File(dataFolder, "config.yml");
		this.classLoader = classLoader;
		for (String key : description.getKeys(true)) {
			String[] parts = key.split("\\.");
			if (parts.length == 2 && parts[0].equals("commands")) {
				String usage = description.getString(key + ".usage");
				PluginCommand command = new PluginCommand(parts[1], usage == null ? "" : usage, this);
				command.setExecutor(this);
				commands.put(parts[1], command);
			}
		}
		logger = Logger.getAnonymousLogger();
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				Throwable thrown = record.getThrown();
				server.print("server", "[" + JavaPlugin.this.name + "] " + record.getMessage()
						+ (thrown == null ? "" : ": " + thrown));
				if (thrown != null) {
					thrown.printStackTrace();
				}
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public File getDataFolder() {
		return dataFolder;
	}

	@Override
	public Logger getLogger() {
		return logger;
	}

	@Override
	public Server getServer() {
		return server;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Calls onEnable or onDisable when the state changes.
	 */
	public void setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;
			if (enabled) {
				onEnable();
			} else {
				onDisable();
			}
		}
	}

	public PluginCommand getCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	public void reloadConfig() {
		config = YamlConfiguration.loadConfiguration(configFile);
		if (classLoader != null) {
			config.setDefaults(YamlConfiguration.loadConfiguration(classLoader.getResourceAsStream("config.yml")));
		}
	}

	public void saveConfig() {
		try {
			getConfig().save(configFile);
		} catch (IOException e) {
			logger.log(Level.SEVERE, "Could not save config to " + configFile, e);
		}
	}

	/**
	 * Copies the jar's config.yml into the data folder unless one is there.
	 */
	public void saveDefaultConfig() {
		if (configFile.exists() || classLoader == null) {
			return;
		}
		InputStream in = classLoader.getResourceAsStream("config.yml");
		// A jar with no config.yml is skipped here without a word, unlike Bukkit, whose
		// saveDefaultConfig throws IllegalArgumentException when the embedded resource cannot be
		// found.
		if (in == null) {
			return;
		}
		try {
			dataFolder.mkdirs();
			OutputStream out = new FileOutputStream(configFile);
			byte[] buffer = new byte[4096];
			for (int read; (read = in.read(buffer)) > 0;) {
				out.write(buffer, 0, read);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			logger.log(Level.SEVERE, "Could not save config.yml to " + configFile, e);
		}
	}
}
