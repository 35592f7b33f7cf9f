package net.valletec.Bukkit.Smash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.Collection;

import net.valletec.Bukkit.Smash.Arena.Arena;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.junit.Test;

/**
 * The arena game: ready, match start, kills and score, pickups and protection.
 */
public class GameTest extends SmashTest {
	/**
	 * Builds a1 with a sword pickup at 15 64 15, a toggle door at 3 64 17 (stone 3 blocks up), one
	 * at 6 64 17 (stone 8 blocks up, above a gap of the door height 7), a sponge with nothing
	 * above at 8 64 17 and an open door at 14 64 3; sets general.scoreLimit in
	 * the arena file, reloads, and lets alice, bob and the others ("NAME X Y Z [op]") join.
	 */
	private Arena join(int scoreLimit, String... others) throws IOException {
		buildArena();
		run("hold admin DIAMOND_SWORD", "admin /smash addpickup sword", "fill 3 64 17 3 64 17 SPONGE",
				"fill 3 67 17 3 67 17 STONE", "fill 8 64 17 8 64 17 SPONGE", "fill 14 64 3 14 64 3 WOODEN_DOOR:4",
				"fill 20 64 5 20 64 5 SPONGE", "fill 20 67 5 20 67 5 STONE", "fill 14 64 20 14 64 20 WOODEN_DOOR:4",
				"fill 6 64 17 6 64 17 SPONGE", "fill 6 72 17 6 72 17 STONE");
		setYml("arenas/a1.yml", "general.scoreLimit", scoreLimit);
		run("console smash reload", "join alice 10 64 12", "join bob 11 64 12", "alice /smash join", "bob /smash join");
		for (String player : others) {
			run("join " + player, player.split(" ")[0] + " /smash join");
		}
		return smash.getArenaByName("a1");
	}

	/**
	 * alice, bob and the others click the ready block and wait for the start.
	 */
	private void ready(String... others) {
		run("click alice left 10 63 12", "click bob left 10 63 12");
		for (String name : others) {
			console.exec("click " + name + " left 10 63 12");
		}
		console.exec("wait 6");
	}

	private static String spot(Player player) {
		return player.getLocation().getBlockX() + " " + player.getLocation().getBlockY() + " "
				+ player.getLocation().getBlockZ();
	}

	private void assertAtSpawn(String name) {
		assertTrue(name + " at " + spot(player(name)), spot(player(name)).matches("5 64 5|15 64 15"));
	}

	private Material type(int x, int y, int z) {
		return server.getWorld("world").getBlockAt(x, y, z).getType();
	}

	/**
	 * The names' rows come in this order in alice's /smash score table.
	 */
	private void assertRanks(String... names) {
		run("alice /smash score");
		String table = server.output.toString();
		int at = -1;
		for (String name : names) {
			int row = table.indexOf("] " + name + "  ");
			assertTrue(table, row > at);
			at = row;
		}
	}

	@Test
	public void readyPlayersStartTheMatch() throws IOException {
		// Ready toggles; all ready counts down, drops pickups, seals toggle doors, spawns
		Arena arena = join(6);
		run("click alice left 10 63 12", "click alice left 10 63 12", "click bob left 10 63 12", "wait 6");
		assertPrinted("[alice] You are now not ready.");
		assertFalse(arena.isStarted());
		run("click alice left 10 63 12", "wait 6");
		assertTrue(arena.isStarted());
		assertPrinted("[alice] Starting in:1");
		assertPrinted("spawned Item #");
		assertPrinted("DIAMOND_SWORD x1 at 15.50 64.00 15.50");
		assertEquals(Material.STONE, type(3, 65, 17));
		assertEquals(Material.STONE, type(3, 66, 17));
		assertEquals(Material.AIR, type(8, 65, 17));
		assertEquals("a door on the far face", Material.STONE, type(20, 66, 5));
		assertEquals("a door as high as the door height", Material.STONE, type(6, 71, 17));
		assertEquals(Material.STONE, type(6, 65, 17));
		assertAtSpawn("alice");
		assertAtSpawn("bob");
	}

	@Test
	public void killsScoreAndVictimsRespawn() throws IOException {
		// A kill scores for the killer, a death without killer costs a point, respawn
		join(6);
		ready();
		run("hit bob alice", "damage alice LAVA 20", "damage bob LAVA 20");
		assertPrinted("alice got killed by bob");
		assertEquals("2 64 10", spot(player("alice")));
		run("wait 4", "alice /smash score");
		assertPrinted("[alice] Respawn in 1 seconds.");
		assertAtSpawn("alice");
		assertAtSpawn("bob");
		assertPrinted("[alice] bob        0      1     1");
		assertPrinted("[alice] alice      0      0     1");
	}

	@Test
	public void matchEndsAtTheScoreLimitOfTheArenaFile() throws IOException {
		// checkEndByScore with general.scoreLimit 2; the end names the winner, resets all
		Arena arena = join(2, "carol 12 64 12");
		ready("carol");
		run("hit bob alice", "damage alice LAVA 20");
		assertTrue(arena.isStarted());
		// alice is still waiting to respawn when bob's second kill ends the match.
		run("hit bob carol", "damage carol LAVA 20", "wait 4");
		assertFalse(arena.isStarted());
		assertPrinted("[alice]  Winner: bob");
		assertPrinted("removed Item #");
		assertEquals(Material.AIR, type(3, 65, 17));
		assertEquals(Material.STONE, type(3, 67, 17));
		assertEquals(0, server.getWorld("world").getBlockAt(14, 64, 3).getData());
		assertEquals(0, server.getWorld("world").getBlockAt(14, 64, 20).getData());
		for (String name : new String[] { "bob", "carol", "alice" }) {
			assertEquals(name, "10 64 2", spot(player(name)));
		}
	}

	@Test
	public void hitsOnWaitingPlayersAreCancelledAndWalkingOutKills() throws IOException {
		// No damage in the lobby or while respawning; leaving the area kills
		join(6);
		run("hit alice bob");
		assertPrinted("EntityDamageByEntityEvent cancelled");
		ready();
		run("move alice 21 64 10");
		assertPrinted("alice died");
		String diedAt = spot(player("alice"));
		run("hit bob alice");
		assertPrinted("EntityDamageByEntityEvent cancelled");
		run("wait 4", "hit bob alice");
		assertFalse(printed("cancelled"));
		assertEquals(19, player("alice").getHealth());
		assertEquals("respawn point", "2 64 10", diedAt);
	}

	@Test
	public void pickupsComeBack() throws IOException {
		// A picked up pickup drops again after 10 seconds; a despawning one is replaced
		join(6);
		ready();
		run("move alice 15 64 14", "pickup alice", "wait 9");
		assertEquals(Material.DIAMOND_SWORD, player("alice").getInventory().getItem(0).getType());
		assertFalse(printed("spawned Item"));
		run("wait 2");
		assertPrinted("spawned Item #");
		World world = server.getWorld("world");
		Collection<Entity> items = world.getEntitiesByClasses(Item.class);
		run("despawn " + items.iterator().next().getEntityId());
		assertPrinted("spawned Item #");
		assertEquals(1, world.getEntitiesByClasses(Item.class).size());
	}

	@Test
	public void arenaPlayersAndPaintingsAreProtected() throws IOException {
		// No building or hunger in the arena, no chests in a match, paintings, quitting
		Arena arena = join(6);
		run("fill 14 64 4 14 64 4 CHEST", "break alice 10 63 5", "place alice 10 64 6 STONE", "hunger alice 3",
				"click alice right 14 64 4", "painting place admin 12 65 12");
		assertPrinted("BlockBreakEvent cancelled");
		assertPrinted("BlockPlaceEvent cancelled");
		assertPrinted("FoodLevelChangeEvent cancelled");
		assertFalse(printed("PlayerInteractEvent cancelled"));
		assertFalse(printed("PaintingPlaceEvent cancelled"));
		ready();
		run("click alice right 14 64 4", "painting break admin 12 65 12", "painting place admin 12 65 13");
		assertPrinted("PlayerInteractEvent cancelled");
		assertPrinted("PaintingBreakEvent cancelled");
		assertPrinted("PaintingPlaceEvent cancelled");
		Player alice = player("alice");
		run("quit alice");
		assertFalse(arena.isCombatant(alice));
		assertEquals("10 64 12", spot(alice));
		assertTrue(arena.isStarted());
	}

	@Test
	public void scoreTableRanksByScoreThenFewerDeathsThenFewerKills() throws IOException {
		// Combatant.compareTo orders the table and picks the winner; limit 0 never ends
		Arena arena = join(0, "carol 12 64 12 op");
		ready("carol");
		run("hit bob alice", "damage alice LAVA 20");
		assertTrue(arena.isStarted());
		assertRanks("bob", "carol", "alice");
		assertFalse(printed("Score limit"));
		run("damage bob LAVA 20");
		assertRanks("carol", "alice", "bob");
		run("carol /smash stop");
		assertPrinted("[alice]  Winner: carol");
	}
}
