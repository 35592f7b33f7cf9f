// Stand-in for Bukkit 1.5.2's EventPriority, in the order handlers run.
package org.bukkit.event;

public enum EventPriority {
	LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
