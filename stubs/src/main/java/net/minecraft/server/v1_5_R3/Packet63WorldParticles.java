// Stand-in for the server's v1_5_R3 Packet63WorldParticles; its private fields are filled by
// reflection, as on the real server.
package net.minecraft.server.v1_5_R3;

import java.util.Locale;

public class Packet63WorldParticles extends Packet {
	private String a;
	private float b;
	private float c;
	private float d;
	private float e;
	private float f;
	private float g;
	private float h;
	private int i;

	public Packet63WorldParticles() {
	}

	@Override
	public String toString() {
		return String.format(Locale.ROOT, "particle %s at %.1f %.1f %.1f offset %.1f %.1f %.1f speed %.1f count %d", a, b,
				c, d, e, f, g, h, i);
	}
}
