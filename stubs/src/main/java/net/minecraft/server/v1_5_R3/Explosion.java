// Stand-in for the server's v1_5_R3 Explosion class; the plug-in only tests against its type.
package net.minecraft.server.v1_5_R3;

public class Explosion {
}
