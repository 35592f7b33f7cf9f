/*
 * Each test drives a simulated server through text actions, with the attacker named before the
 * victim in "hit", "arrow" and "interact", then checks printed lines and player state. Experience
 * works as the double-jump charge: 1 when ready and 0 when spent. Level works as the knockback
 * meter, which sets how hard a hit pushes and kills at 250.
 */
package net.valletec.Bukkit.Smash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.bukkit.Material;
import org.bukkit.util.Vector;
import org.junit.Before;
import org.junit.Test;

/**
 * The game rules of DoubleJump: double jump, knockback meter, ground smash, items, slap, blasts.
 */
public class DoubleJumpTest extends SmashTest {
	@Before
	public void clearCooldown() {
		// The cooldown map is reached through the class, so it outlives a single test; without
		// this clear, a smash in one test could leave a later test's smash refused.
		DoubleJump.cooldown.clear();
	}

	/**
	 * Each axis is compared within 1e-6, and the whole vector goes into the failure message.
	 */
	private void assertVelocity(String name, double x, double y, double z) {
		Vector v = player(name).getVelocity();
		String at = name + " velocity " + v;
		assertEquals(at, x, v.getX(), 1e-6);
		assertEquals(at, y, v.getY(), 1e-6);
		assertEquals(at, z, v.getZ(), 1e-6);
	}

	@Test
	public void doubleJump() {
		// Moving onto the block at y 64 charges the jump, so experience reads 1.
		run("join alice 10 64 12", "move alice 10 64 13");
		assertEquals(1f, player("alice").getExp(), 0);
		run("fly alice");
		assertPrinted("PlayerToggleFlightEvent cancelled");
		// The jump cancels the flight toggle and pushes 0.7 up and 0.5 along z, using up the
		// charge and the right to fly.
		assertVelocity("alice", 0, 0.7, 0.5);
		assertEquals(0f, player("alice").getExp(), 0);
		assertFalse(player("alice").getAllowFlight());
		// With experience 0 and flight no longer allowed, a second toggle does not start flying.
		run("fly alice");
		assertFalse("a spent jump does nothing", player("alice").isFlying());
		run("move alice 10 64 14");
		assertEquals(1f, player("alice").getExp(), 0);
		assertTrue(player("alice").getAllowFlight());
		// Fall damage is cancelled, so health stays at 20.
		run("damage alice FALL 5");
		assertPrinted("EntityDamageEvent cancelled");
		assertEquals(20, player("alice").getHealth());
	}

	@Test
	public void doubleJumpIsNotChargedInTheAir() {
		// Only a block under the player recharges the jump
		run("join alice 10 70 12", "move alice 10 70 13", "fly alice");
		// Starting at y 70 leaves no block underneath, so the toggle is not cancelled and the
		// velocity stays zero.
		assertEquals(0f, player("alice").getExp(), 0);
		assertFalse(printed("cancelled"));
		assertVelocity("alice", 0, 0, 0);
	}

	@Test
	public void hitsRaiseTheKnockbackMeter() {
		run("join alice 10 64 12", "join bob 11 64 12 op");
		player("alice").setLevel(7);
		// bob hits alice, who is not an op, so her meter goes up 3, from 7 to 10; both messages
		// show the new level.
		run("hit bob alice");
		assertEquals(10, player("alice").getLevel());
		assertPrinted("[bob]                  You (bob) Hit alice with 10 knockback");
		assertPrinted("[alice]                  bob hit you with 10 knockback");
		assertPrinted("[alice] particle largesmoke");
		assertPrinted("[bob] particle flame");
		assertPrinted("[alice] sound HURT");
	}

	@Test
	public void meterOpOneOthersThreeSwordAndArrowMore() {
		// Op +1, others +3, diamond sword +15 on top, arrow +8
		run("join alice 10 64 12", "join bob 11 64 12 op", "hit alice bob");
		// An op victim gains only 1.
		assertEquals(1, player("bob").getLevel());
		assertPrinted("[alice]                  You (alice) Hit [Op] bob with 1 knockback");
		assertPrinted("[alice] sound GHAST_SCREAM");
		assertPrinted("[bob] particle heart");
		run("hit bob alice");
		assertEquals(3, player("alice").getLevel());
		// The sword adds 15 on top of the op's 1, so bob goes from 1 to 17.
		run("hold alice DIAMOND_SWORD", "hit alice bob");
		assertEquals(17, player("bob").getLevel());
		// An arrow adds 8, so alice goes from 3 to 11.
		run("arrow bob alice");
		assertEquals(11, player("alice").getLevel());
	}

	@Test
	public void knockbackTiers() {
		// The highest tier reached decides the push, away from the victim's facing
		run("join alice 10 64 12", "join bob 11 64 12", "move alice 10 64 12 90 0");
		// Each hit adds 3, so the levels after the hit are 9, 10, 40, 80, 100 and 150. For
		// example, 6 becomes 9 and pushes (0.1, 0.1), while 7 becomes 10 and pushes (0.3, 0.3).
		int[] before = { 6, 7, 37, 77, 97, 147 };
		double[][] push = { { 0.1, 0.1 }, { 0.3, 0.3 }, { 0.5, 0.7 }, { 0.8, 0.9 }, { 3.8, 1 }, { 5.8, 1 } };
		for (int i = 0; i < before.length; i++) {
			// The level is set again before every hit, so the loop's hits don't add up.
			player("alice").setLevel(before[i]);
			run("hit bob alice");
			assertEquals(before[i] + 3, player("alice").getLevel());
			assertVelocity("alice", push[i][0], push[i][1], 0);
		}
	}

	@Test
	public void level250Kills() {
		run("join alice 10 64 12", "join bob 11 64 12");
		// 246 + 3 = 249 stays below the limit.
		player("alice").setLevel(246);
		run("hit bob alice");
		assertFalse(printed("REACHED MAXIMUM KNOCKBACK"));
		assertEquals(249, player("alice").getLevel());
		// 247 + 3 = 250 reaches the limit and kills, and the killer is named.
		player("alice").setLevel(247);
		run("hit bob alice");
		assertPrinted("[alice] REACHED MAXIMUM KNOCKBACK. YOU WERE KILLED");
		assertPrinted("[server] alice was slain by bob");
	}

	@Test
	public void groundSmash() {
		// Sneaking without having jumped does not smash.
		run("join alice 10 64 12", "move alice 10 64 13", "sneak alice");
		assertFalse(printed("explosion"));
		run("fly alice", "sneak alice");
		assertPrinted("[server] explosion at 10 64 13 power -1.0");
		assertPrinted("[server] explosion at 10 64 13 power 1.0");
		// A smash prints 18 explosion lines, which include power -1.0 and power 1.0 at the
		// smasher's spot.
		assertEquals(18, count("explosion at"));
		assertPrinted("[alice] particle explode");
	}

	@Test
	public void smashCoolsDownUntilHit() {
		// A second smash is refused until a player hits the smasher
		run("join alice 10 64 12", "join bob 12 64 12", "move alice 10 64 13", "fly alice", "sneak alice");
		// The second smash right after the first is refused.
		run("sneak alice");
		assertPrinted("[alice]                  Smash is cooling down!");
		assertFalse(printed("explosion"));
		// bob's hit lifts the cooldown, so the next sneak smashes again.
		run("hit bob alice", "sneak alice");
		assertFalse(printed("cooling down"));
		assertPrinted("[server] explosion at 10 64 13 power 1.0");
	}

	@Test
	public void items() {
		run("join alice 0 64 0", "join bob 22 64 20", "hold alice ENDER_PEARL 2", "click alice right");
		assertPrinted("spawned EnderPearl");
		assertEquals("one pearl of two is used", 1, player("alice").getItemInHand().getAmount());
		// The pearl explodes at power 4 where it lands, bringing bob to 3 health, while alice
		// stays at x 0.
		run("land 20 64 20");
		assertEquals(20, player("bob").getLocation().getBlockX());
		assertPrinted("[server] explosion at 20 64 20 power 4.0");
		assertEquals(3, player("bob").getHealth());
		assertEquals(0, player("alice").getLocation().getBlockX());
		// One rose launches 8 fireballs and uses one item.
		run("hold alice RED_ROSE 2", "click alice right");
		assertEquals(8, count("spawned Fireball"));
		assertEquals("one rose of two is used", 1, player("alice").getItemInHand().getAmount());
		run("land 5 64 5");
		assertPrinted("[server] explosion at 5 64 5 power 1.0");
		run("hold alice FIREBALL 2", "click alice right");
		assertEquals(1, count("spawned Fireball"));
		assertEquals(1, player("alice").getItemInHand().getAmount());
		// A left click on the block at 0 63 0 explodes one block higher, at y 64, hurting alice
		// herself; the axe is used up.
		run("hold alice DIAMOND_AXE", "click alice left 0 63 0");
		assertPrinted("[server] explosion at 0 64 0 power 4.0");
		assertEquals(3, player("alice").getHealth());
		assertEquals(Material.AIR, player("alice").getItemInHand().getType());
	}

	@Test
	public void slap() {
		run("join alice 10 64 12", "join bob 11 64 12", "move alice 10 64 12 90 0");
		// At level 79 the slap does nothing; it needs at least 80.
		player("alice").setLevel(79);
		run("interact bob alice");
		assertFalse(printed("slapped"));
		player("alice").setLevel(80);
		run("interact bob alice");
		assertPrinted("[bob] You slapped alice !");
		assertPrinted("[alice] bob Slapped you!");
		// A slap at level 80 pushes harder along x than a hit at the same level does.
		assertVelocity("alice", 6.8, 0.9, 0);
	}

	@Test
	public void blastsFallingBlocksDropsEffectsAndJoin() {
		run("join alice 10 64 12", "join devalpha 0 64 0");
		assertPrinted("[server] alice joined.");
		assertPrinted("[server] [DEV] DevAlpha, creator of Smash joined the game!");
		assertTrue(player("alice").getAllowFlight());
		// A blast turns the stone into a falling block but not the TNT beside it.
		run("fill 5 70 5 5 70 5 STONE", "fill 6 70 5 6 70 5 TNT", "explode 5 70 5 1");
		assertPrinted("[server] spawned FallingBlock");
		assertPrinted("STONE at 5.00 70.00 5.00");
		assertFalse(printed(" TNT at"));
		// Damage from a falling block leaves alice at 14.
		run("damage alice FALLING_BLOCK 1");
		assertEquals(14, player("alice").getHealth());
		run("place alice 12 64 12 STONE");
		assertPrinted("[alice] effect STEP_SOUND 1 at 12 64 12");
		run("break alice 12 64 12");
		// Output was cleared by the break action, so these 7 step-sound lines come from the break
		// alone.
		assertEquals(7, count("[alice] effect STEP_SOUND 1 at 12 64 12"));
		// A void death drops none of the held diamonds as items.
		run("hold alice DIAMOND 3", "damage alice VOID 20");
		assertPrinted("[server] alice died");
		assertFalse(printed("spawned Item"));
	}
}
