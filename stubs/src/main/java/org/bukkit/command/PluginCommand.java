// Stand-in for Bukkit 1.5.2's PluginCommand: a command of a plug-in, run by its executor.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public class PluginCommand extends Command {
	private final Plugin owningPlugin;
	private CommandExecutor executor;

	public PluginCommand(String name, String usage, Plugin owningPlugin) {
		super(name, usage);
		this.owningPlugin = owningPlugin;
	}

	public Plugin getPlugin() {
		return owningPlugin;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public CommandExecutor getExecutor() {
		return executor;
	}
}
