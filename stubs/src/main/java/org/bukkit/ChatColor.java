// Stand-in for Bukkit 1.5.2's ChatColor: the colours the plug-in uses, as their § codes.
package org.bukkit;

public enum ChatColor {
	GRAY('7'), WHITE('f'), UNDERLINE('n');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
