// Stand-in for Bukkit 1.5.2's CommandExecutor.
package org.bukkit.command;

public interface CommandExecutor {
	boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
