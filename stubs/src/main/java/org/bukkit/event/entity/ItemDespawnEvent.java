// Stand-in for Bukkit 1.5.2's ItemDespawnEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.Item;
import org.bukkit.event.CancellableEvent;

public class ItemDespawnEvent extends CancellableEvent {
	private final Item item;

	public ItemDespawnEvent(Item item) {
		this.item = item;
	}

	public Item getEntity() {
		return item;
	}
}
