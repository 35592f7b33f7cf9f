// Stand-in for the server's v1_5_R3 EntityPlayer: the player's connection.
package net.minecraft.server.v1_5_R3;

public class EntityPlayer {
	public PlayerConnection playerConnection;

	public EntityPlayer(PlayerConnection playerConnection) {
		this.playerConnection = playerConnection;
	}
}
