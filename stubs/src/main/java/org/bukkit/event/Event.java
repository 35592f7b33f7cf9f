// Stand-in for Bukkit 1.5.2's Event: the base of every event the host fires.
package org.bukkit.event;

public abstract class Event {
	public String getEventName() {
		return getClass().getSimpleName();
	}
}
