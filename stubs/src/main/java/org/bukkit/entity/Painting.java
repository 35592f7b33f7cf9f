// Stand-in for Bukkit 1.5.2's Painting.
package org.bukkit.entity;

public interface Painting extends Entity {
}
