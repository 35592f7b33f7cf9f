// Stand-in for the server's v1_5_R3 PlayerConnection: a packet sent is printed as that player's.
package net.minecraft.server.v1_5_R3;

import org.bukkit.craftbukkit.v1_5_R3.entity.CraftPlayer;

public class PlayerConnection {
	private final CraftPlayer player;

	public PlayerConnection(CraftPlayer player) {
		this.player = player;
	}

	public void sendPacket(Packet packet) {
		player.show(packet.toString());
	}
}
