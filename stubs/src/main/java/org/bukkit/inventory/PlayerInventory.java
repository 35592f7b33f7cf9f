// Stand-in for Bukkit 1.5.2's PlayerInventory: 36 slots, slot 0 held in hand, null for an empty
// slot.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Material;

public class PlayerInventory {
	private final ItemStack[] slots = new ItemStack[36];

	public int getSize() {
		return slots.length;
	}

	public ItemStack getItem(int index) {
		return slots[index];
	}

	public void setItem(int index, ItemStack item) {
		slots[index] = item == null || item.getType() == Material.AIR ? null : item;
	}

	/**
	 * The stack in hand, or an AIR stack when the hand is empty.
	 */
	public ItemStack getItemInHand() {
		return slots[0] == null ? new ItemStack(Material.AIR, 0) : slots[0];
	}

	public void setItemInHand(ItemStack item) {
		setItem(0, item);
	}

	public void clear() {
		for (int i = 0; i < slots.length; i++) {
			slots[i] = null;
		}
	}

	/**
	 * Puts each stack into the first empty slot; returns what found no room.
	 */
	public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
		HashMap<Integer, ItemStack> left = new HashMap<Integer, ItemStack>();
		for (int i = 0; i < items.length; i++) {
			int free = 0;
			while (free < slots.length && slots[free] != null) {
				free++;
			}
			if (free < slots.length) {
				slots[free] = items[i].clone();
			} else {
				left.put(i, items[i]);
			}
		}
		return left;
	}

	/**
	 * Takes the amount of each stack from the similar stacks held; returns what could not be
	 * taken.
	 */
	public HashMap<Integer, ItemStack> removeItem(ItemStack... items) {
		HashMap<Integer, ItemStack> left = new HashMap<Integer, ItemStack>();
		for (int i = 0; i < items.length; i++) {
			ItemStack wanted = items[i].clone();
			int toRemove = wanted.getAmount();
			for (int slot = 0; slot < slots.length && toRemove > 0; slot++) {
				if (slots[slot] != null && slots[slot].isSimilar(wanted)) {
					int taken = Math.min(toRemove, slots[slot].getAmount());
					toRemove -= taken;
					slots[slot].setAmount(slots[slot].getAmount() - taken);
					if (slots[slot].getAmount() <= 0) {
						slots[slot] = null;
					}
				}
			}
			if (toRemove > 0) {
				wanted.setAmount(toRemove);
				left.put(i, wanted);
			}
		}
		return left;
	}

	/**
	 * The stacks held, for the death drops and the console.
	 */
	public List<ItemStack> getStacks() {
		List<ItemStack> list = new ArrayList<ItemStack>();
		for (ItemStack item : slots) {
			if (item != null) {
				list.add(item);
			}
		}
		return list;
	}
}
