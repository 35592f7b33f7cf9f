package net.valletec.Bukkit.Smash;

import java.lang.reflect.Field;

import net.minecraft.server.v1_5_R3.Packet63WorldParticles;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_5_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;

/**
 * Particles that a player's client draws, sent as a world particles packet.
 */
public enum ParticleEffects {
	HEART("heart"),
	HAPPY_VILLAGER("happyVillager"),
	LAVA("lava"),
	LARGE_SMOKE("largesmoke"),
	FLAME("flame"),
	CLOUD("cloud"),
	EXPLODE("explode");

	private final String particleName;

	private ParticleEffects(String particleName) {
		this.particleName = particleName;
	}

	/**
	 * Sends count particles around the location to the player only. The packet's fields are
	 * private, so they are filled by reflection: a the name, b c d the position, e f g the
	 * offsets, h the speed and i the count.
	 */
	public void sendToPlayer(Player player, Location location, float offsetX, float offsetY,
			float offsetZ, float speed, int count) throws Exception {
		Packet63WorldParticles packet = new Packet63WorldParticles();
		setField(packet, "a", particleName);
		setField(packet, "b", (float) location.getX());
		setField(packet, "c", (float) location.getY());
		setField(packet, "d", (float) location.getZ());
		setField(packet, "e", offsetX);
		setField(packet, "f", offsetY);
		setField(packet, "g", offsetZ);
		setField(packet, "h", speed);
		setField(packet, "i", count);
		((CraftPlayer) player).getHandle().playerConnection.sendPacket(packet);
	}

	private static void setField(Object packet, String fieldName, Object value) throws Exception {
		Field field = packet.getClass().getDeclaredField(fieldName);
		field.setAccessible(true);
		field.set(packet, value);
	}
}
