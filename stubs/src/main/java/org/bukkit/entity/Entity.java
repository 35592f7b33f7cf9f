// Stand-in for Bukkit 1.5.2's Entity.
package org.bukkit.entity;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.metadata.Metadatable;
import org.bukkit.util.Vector;

public interface Entity extends Metadatable {
	int getEntityId();

	Location getLocation();

	World getWorld();

	boolean teleport(Location location);

	void setVelocity(Vector velocity);

	Vector getVelocity();

	List<Entity> getNearbyEntities(double x, double y, double z);

	int getFireTicks();

	void setFireTicks(int ticks);

	void remove();
}
