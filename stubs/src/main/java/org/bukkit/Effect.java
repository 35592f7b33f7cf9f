// Stand-in for Bukkit 1.5.2's Effect: the effects the plug-in plays.
package org.bukkit;

public enum Effect {
	STEP_SOUND
}
