// Stand-in for Bukkit 1.5.2's GameMode, with the game's numeric values.
package org.bukkit;

public enum GameMode {
	SURVIVAL(0), CREATIVE(1), ADVENTURE(2);

	private final int value;

	GameMode(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static GameMode getByValue(int value) {
		for (GameMode mode : values()) {
			if (mode.value == value) {
				return mode;
			}
		}
		return null;
	}
}
