// Stand-in for Bukkit 1.5.2's CommandSender.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);

	void sendMessage(String[] messages);

	boolean hasPermission(String name);

	String getName();
}
