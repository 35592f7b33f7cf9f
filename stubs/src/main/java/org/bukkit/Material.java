// Stand-in for Bukkit 1.5.2's Material: the blocks and items the plug-in and its console use, with
// the game's numeric ids.
package org.bukkit;

public enum Material {
	AIR(0), STONE(1), GRASS(2), DIRT(3), COBBLESTONE(4), WOOD(5), SAND(12), LOG(17), SPONGE(19),
	GLASS(20), PISTON_STICKY_BASE(29), PISTON_BASE(33), PISTON_EXTENSION(34), WOOL(35),
	PISTON_MOVING_PIECE(36), RED_ROSE(38), GOLD_BLOCK(41), IRON_BLOCK(42), TNT(46), CHEST(54),
	DIAMOND_BLOCK(57), WOODEN_DOOR(64), STONE_PLATE(70), TRAP_DOOR(96), APPLE(260), BOW(261),
	ARROW(262), DIAMOND(264), IRON_INGOT(265), GOLD_INGOT(266), DIAMOND_SWORD(276),
	DIAMOND_AXE(279), PAINTING(321), ENDER_PEARL(368), FIREBALL(385);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public static Material getMaterial(int id) {
		for (Material material : values()) {
			if (material.id == id) {
				return material;
			}
		}
		return null;
	}

	/**
	 * A Material by name, ignoring case, or by its numeric id; null when unknown.
	 */
	public static Material matchMaterial(String name) {
		try {
			return getMaterial(Integer.parseInt(name));
		} catch (NumberFormatException e) {
			for (Material material : values()) {
				if (material.name().equalsIgnoreCase(name)) {
					return material;
				}
			}
			return null;
		}
	}
}
