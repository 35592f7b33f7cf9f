// Stand-in for Bukkit 1.5.2's ItemStack: type, amount, durability and enchantments.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;

public class ItemStack implements Cloneable {
	private int typeId;
	private int amount;
	private short durability;
	private Map<Enchantment, Integer> enchantments = new LinkedHashMap<Enchantment, Integer>();

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this(type.getId(), amount, (short) 0);
	}

	public ItemStack(int typeId, int amount, short durability) {
		this.typeId = typeId;
		this.amount = amount;
		this.durability = durability;
	}

	public Material getType() {
		return Material.getMaterial(typeId);
	}

	public int getTypeId() {
		return typeId;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public short getDurability() {
		return durability;
	}

	public Map<Enchantment, Integer> getEnchantments() {
		return new LinkedHashMap<Enchantment, Integer>(enchantments);
	}

	public void addUnsafeEnchantment(Enchantment enchantment, int level) {
		enchantments.put(enchantment, level);
	}

	/**
	 * Same type, durability and enchantments; the amount may differ.
	 */
	public boolean isSimilar(ItemStack other) {
		return other != null && other.typeId == typeId && other.durability == durability
				&& other.enchantments.equals(enchantments);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ItemStack && isSimilar((ItemStack) obj) && ((ItemStack) obj).amount == amount;
	}

	@Override
	public int hashCode() {
		// Only type and amount feed the hash in this stub, while Bukkit's hash also covers
		// durability and item meta; equal stacks still hash alike.
		return typeId * 31 + amount;
	}

	@Override
	public ItemStack clone() {
		ItemStack copy = new ItemStack(typeId, amount, durability);
		copy.enchantments.putAll(enchantments);
		return copy;
	}

	@Override
	public String toString() {
		Material type = getType();
		return (type == null ? "id " + typeId : type.name()) + " x" + amount
				+ (durability != 0 ? " durability " + durability : "") + (enchantments.isEmpty() ? "" : " " + enchantments);
	}
}
