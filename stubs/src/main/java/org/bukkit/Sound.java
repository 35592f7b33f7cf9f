// Stand-in for Bukkit 1.5.2's Sound: the sounds the plug-in plays.
package org.bukkit;

public enum Sound {
	BAT_TAKEOFF, CHICKEN_EGG_POP, GHAST_SCREAM, HURT, PORTAL_TRAVEL
}
