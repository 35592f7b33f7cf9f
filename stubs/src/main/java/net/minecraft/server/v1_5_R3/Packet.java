// Stand-in for the server's v1_5_R3 Packet: something sent to one client.
package net.minecraft.server.v1_5_R3;

public abstract class Packet {
}
