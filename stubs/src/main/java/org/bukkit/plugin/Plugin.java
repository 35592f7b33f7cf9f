// Stand-in for Bukkit 1.5.2's Plugin.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;

public interface Plugin {
	String getName();

	File getDataFolder();

	Logger getLogger();

	Server getServer();

	boolean isEnabled();
}
