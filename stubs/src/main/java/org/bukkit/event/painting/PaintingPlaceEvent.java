// Stand-in for Bukkit 1.5.2's PaintingPlaceEvent.
package org.bukkit.event.painting;

import org.bukkit.entity.Painting;
import org.bukkit.entity.Player;
import org.bukkit.event.CancellableEvent;

public class PaintingPlaceEvent extends CancellableEvent {
	private final Painting painting;
	private final Player player;

	public PaintingPlaceEvent(Painting painting, Player player) {
		this.painting = painting;
		this.player = player;
	}

	public Painting getPainting() {
		return painting;
	}

	public Player getPlayer() {
		return player;
	}
}
