// Stand-in for Bukkit 1.5.2's PlayerEvent: an event about one player. (In the stand-in every
// player event can be cancelled; the host honours it where the game does.)
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.CancellableEvent;

public abstract class PlayerEvent extends CancellableEvent {
	private final Player player;

	protected PlayerEvent(Player player) {
		this.player = player;
	}

	public Player getPlayer() {
		return player;
	}
}
