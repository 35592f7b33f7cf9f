/*
 * Scripted end-to-end checks of the /smash subcommands. Each test feeds lines to `run`, where a
 * line is either a player or console command or a setup step such as join, move, hold, click or
 * wait. It then checks console output with `assertPrinted` and `printed`, the plugin state, and
 * the arena YAML files read through `yml` and `dataFile`. Judging by the listing it prints,
 * `buildArena` leaves arena a1 spanning 0 64 0 to 20 70 20, with a lobby, a spectator point, a
 * respawn point and spawns s1 and s2.
 */
package net.valletec.Bukkit.Smash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import net.valletec.Bukkit.Smash.Arena.Arena;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Test;

import com.sk89q.worldedit.bukkit.selections.CuboidSelection;

/**
 * The /smash commands and the rules they rest on.
 */
public class CommandsTest extends SmashTest {
	/**
	 * admin selects the box between the two spots and creates the arena.
	 */
	private void create(String name, String from, String to) {
		// The two spots are the admin's standing positions, taken as WorldEdit corners with //pos1
		// and //pos2.
		run("move admin " + from, "admin //pos1", "move admin " + to, "admin //pos2", "admin /smash create " + name);
	}

	@Test
	public void createMakesAnArenaFromTheSelection() {
		Arena arena = buildArena();
		assertPrinted("[admin] Created arena.");
		assertNotNull(arena);
		// The listing shows the larger corner first, so x1 holds the a1 box's maximum x of 20.
		assertEquals(20, yml("arenas/a1.yml").getInt("general.area.x1"));
	}

	@Test
	public void createRefusesWithoutSelectionTooSmallOverlappingAndTakenNames() {
		// Smash.addArena's refusals and Arena.intersects (a shared face overlaps)
		buildArena();
		run("admin /smash create", "join carol 30 64 30 op", "carol /smash create c");
		assertPrinted("[admin] too few args.");
		assertPrinted("[carol] Select a region using WorldEdit first.");
		// Both ends count, so x 21..29 is 9 blocks wide, one short of the minimum 10, and the size
		// check refuses before any overlap test.
		create("b", "21 64 0", "29 68 9");
		assertPrinted("[admin] Arena too small! Minimum size is 10 x 5 x 10 (x, y, z).");
		// x 20 is a1's own edge, so the boxes share a face and the overlap refusal leaves no file
		// behind.
		create("b", "20 64 0", "30 68 9");
		assertPrinted("[admin] The selection intersects another arena.");
		assertFalse(dataFile("arenas/b.yml").exists());
		// The size is fine and there is no overlap, so this reaches the name check, where "A1"
		// equals "a1" ignoring case.
		create("A1", "40 64 0", "49 68 9");
		assertPrinted("[admin] An arena with this name already exists.");
		// x 21..30 is exactly 10 wide and starts just past a1's edge.
		create("b", "21 64 0", "30 68 9");
		assertPrinted("[admin] Created arena.");
		// y 71..75 sits directly above a1's top at 70: a stacked arena of exactly 10 x 5 x 10 that
		// touches nothing.
		create("c", "0 71 0", "9 75 9");
		assertPrinted("[admin] Created arena.");
		// a1, b and c; every refused attempt added nothing.
		assertEquals(3, smash.getArenas().size());
	}

	@Test
	public void listShowsEveryArenaWithItsCorners() {
		buildArena();
		run("console smash list");
		assertPrinted("[console] Arena List:");
		assertPrinted("[console] - a1 (world:20;70;20|0;64;0)");
	}

	@Test
	public void redefineDropsOutsidePositionsAndSelectSetsTheSelection() {
		buildArena();
		// The new box is x 4..20, z 0..14, which keeps s1 at 5 64 5 and cuts s2 off.
		run("move admin 4 64 0", "admin //pos1", "move admin 20 70 14", "admin //pos2", "admin /smash redefine a1",
				"console smash list", "console smash listspawn a1");
		assertPrinted("[admin] Arena redefined successfully!");
		assertPrinted("- a1 (world:20;70;14|4;64;0)");
		assertPrinted("- s1: 5;64;5");
		assertFalse(printed("- s2:"));
		run("move admin 30 64 30", "admin //pos1", "admin /smash select a1", "admin //size");
		assertPrinted("[admin] Arena a1 selected.");
		// `select` replaces the admin's own selection, so the size is the arena's: 20-4+1 = 17,
		// 70-64+1 = 7, 14-0+1 = 15.
		assertPrinted("[admin] Size: (17, 7, 15)");
		YamlConfiguration file = yml("arenas/a1.yml");
		assertTrue(file.contains("general.lobby"));
		assertFalse(file.contains("general.spectator"));
		assertFalse("respawn point (2 64 10) lies outside the new area", file.contains("general.respawn"));
		// Cutting off the last spawn point and, during a match, a pickup with its item
		run("move admin 10 64 10", "admin /smash setspec", "admin /smash death", "hold admin DIAMOND_SWORD",
				"move admin 5 64 8", "admin /smash addpickup p1", "admin /smash join", "admin /smash start",
				"join carol 6 64 0 op", "carol //pos1", "move carol 20 70 14", "carol //pos2",
				"carol /smash redefine a1", "join alice 10 64 12", "alice /smash join");
		// carol's box starts at x 6, which cuts off both the last spawn at x 5 and the pickup at 5
		// 64 8, whose dropped item is removed mid-match. With no spawn left, alice's join is
		// refused.
		assertPrinted("[server] removed Item #");
		assertPrinted("[alice] Arena a1 is not finished yet.");
	}

	@Test
	public void setenableAndRemove() {
		Arena arena = buildArena();
		// The flag is written to the arena file at once.
		run("console smash setenable a1 false");
		assertFalse(arena.isEnabled());
		assertFalse(yml("arenas/a1.yml").getBoolean("general.enabled"));
		// After the reload, re-enabling makes the arena joinable again.
		run("console smash reload", "console smash setenable a1 true", "join alice 10 64 12", "alice /smash join");
		assertPrinted("[alice] Joined arena: a1");
		run("console smash remove a1");
		assertPrinted("[console] Arena a1 deleted.");
		assertNull(smash.getArenaByName("a1"));
		// Removing the arena also clears the joined player's arena metadata and deletes its file.
		assertNull(Arena.getArenaFromMetadata(player("alice")));
		assertFalse(dataFile("arenas/a1.yml").exists());
	}

	@Test
	public void setenableTakesOnlyTrueOrFalseIgnoringCase() {
		// Utils.getBoolean
		Arena arena = buildArena();
		run("console smash setenable a1 FALSE");
		assertFalse(arena.isEnabled());
		run("console smash setenable a1 True");
		assertTrue(arena.isEnabled());
		// Anything other than true or false prints the usage line and leaves the arena as it was.
		run("console smash setenable a1 yes");
		assertTrue("\"yes\" must be refused, not read as false", arena.isEnabled());
		assertPrinted("[console] setenable <arena> <true|false> - Enables/Disables the arena");
		assertFalse(printed("does not exist"));
	}

	@Test
	public void lobbySpecAndDeathSetThePointsInsideTheArena() {
		buildArena();
		assertPrinted("[admin] Lobby of arena a1 set!");
		assertPrinted("[admin] Spectator spawn of arena a1 set!");
		assertPrinted("[admin] Respawn point of arena a1 set!");
		// All three commands are refused away from an arena, and the points checked below remain
		// those set when the arena was built.
		run("move admin 30 64 30", "admin /smash lobby", "admin /smash setspec", "admin /smash death");
		assertPrinted("[admin] You are not in an arena.");
		assertPrinted("[admin] Error: You are not in an arena!");
		YamlConfiguration file = yml("arenas/a1.yml");
		assertEquals(2, file.getInt("general.lobby.z"));
		assertEquals(18, file.getInt("general.spectator.z"));
		assertEquals(2, file.getInt("general.respawn.x"));
	}

	@Test
	public void addDelAndListSpawns() {
		// Utils.locToString floors to blocks
		buildArena();
		// The fractional spot is listed floored as 6;64;7, and the second add of s3 is refused.
		run("move admin 6.7 64.9 7.2", "admin /smash addspawn s3", "admin /smash addspawn s3",
				"admin /smash delspawn s2", "console smash listspawn a1");
		assertPrinted("[admin] Spawnpoint s3 added to arena a1.");
		assertPrinted("[admin] Spawnpoint s3 already exists in arena a1.");
		assertPrinted("[admin] Spawnpoint s2 removed from arena a1.");
		assertPrinted("[console] - s1: 5;64;5");
		assertPrinted("[console] - s3: 6;64;7");
		assertFalse(printed("- s2:"));
	}

	@Test
	public void addRemoveAndListPickups() {
		buildArena();
		run("admin /smash addpickup p0");
		assertPrinted("[admin] You need to hold an item in your hand.");
		run("hold admin DIAMOND_SWORD", "admin /smash addpickup p1", "console smash listpickups a1");
		assertPrinted("[admin] Pickup p1 added to arena a1.");
		// The listing shows type, " x" and amount, then " at " and the place's block position.
		assertPrinted("[console] - p1: DIAMOND_SWORD x1 at 15;64;15");
		run("admin /smash removepickup p1", "console smash listpickups a1");
		assertPrinted("[admin] Pickup p1 removed from arena a1.");
		assertFalse(printed("- p1:"));
	}

	@Test
	public void joinAndLeave() {
		buildArena();
		run("join alice 10 64 12", "alice /smash join");
		assertPrinted("[alice] Joined arena: a1");
		// Joining moves alice to the lobby at z 2; leaving returns her to z 12, where she stood.
		assertEquals(2, player("alice").getLocation().getBlockZ());
		run("alice /smash leave");
		assertPrinted("[alice] Left arena.");
		assertEquals(12, player("alice").getLocation().getBlockZ());
		assertNull(Arena.getArenaFromMetadata(player("alice")));
	}

	@Test
	public void joinTakesArenasInTheSameWorldWithinTheRadius() {
		// getNearestArenaAt, radius = distance to the centre minus half the diagonal
		buildArena();
		World other = new World("other", server);
		// w2 lies in another world. At z 49 alice would stand inside it if worlds were ignored,
		// yet only a1 is considered.
		smash.addArena(new Arena(new CuboidSelection(other, new Location(other, 0, 64, 40), new Location(other, 20,
				70, 60)), "w2", smash), false);
		// centre 10 67 10, half diagonal sqrt(209): 24.66 away at z 49, 23.66 at z 48
		run("join alice 10 64 49", "alice /smash join");
		assertPrinted("[alice] No arena found in this area.");
		// 23.66 is within the join radius of 24, so a1 is taken.
		run("move alice 10 64 48", "alice /smash join");
		assertPrinted("[alice] Joined arena: a1");
	}

	@Test
	public void joinRefusesUnfinishedFullDisabledAndJoinedTwice() throws Exception {
		// Arena.joinArena's refusals
		buildArena();
		// Without any spawn the arena counts as unfinished.
		run("move admin 5 64 5", "admin /smash delspawn s1", "admin /smash delspawn s2", "join alice 10 64 12",
				"alice /smash join");
		assertPrinted("[alice] Arena a1 is not finished yet.");
		run("admin /smash addspawn s1");
		// The file change takes effect only after the reload. After that, alice's second join is
		// refused as already joined, and bob finds the arena full.
		setYml("arenas/a1.yml", "general.maxPlayers", 1);
		run("console smash reload", "alice /smash join", "alice /smash join", "join bob 11 64 12", "bob /smash join");
		assertPrinted("[alice] Joined arena: a1");
		assertPrinted("[alice] You have already joined an arena.");
		assertPrinted("[bob] Arena a1 is full.");
		// A disabled arena is skipped by the search, so bob gets the not-found message rather than
		// one about the arena.
		run("console smash setenable a1 false", "bob /smash join");
		assertPrinted("[bob] No arena found in this area.");
		assertNull(Arena.getArenaFromMetadata(player("bob")));
	}

	@Test
	public void startStopAndClose() {
		Arena arena = buildArena();
		// Both players click the block beneath them. The forced start then runs during the
		// countdown, and after the wait the start message has still appeared only once.
		run("join alice 10 64 12", "alice /smash join", "admin /smash join", "click alice left 10 63 12",
				"click admin left 10 63 12", "wait 2", "admin /smash start", "wait 6");
		assertEquals("the countdown ends with the forced start", 1, count("[admin]  Match Started"));
		assertTrue(arena.isStarted());
		run("admin /smash stop");
		assertPrinted("Match ended.");
		assertFalse(arena.isStarted());
		// Closing ends the started match and drops the admin's membership.
		run("admin /smash start", "admin /smash close");
		assertFalse(arena.isStarted());
		assertNull(Arena.getArenaFromMetadata(player("admin")));
	}

	@Test
	public void scoreShowsTheTable() {
		buildArena();
		run("admin /smash join", "admin /smash score");
		assertPrinted("[admin] ---------- SCORE ----------");
		// One row per player: name, then three zero columns.
		assertPrinted("[admin] admin      0      0     0");
	}

	@Test
	public void reloadSaveAndListFromTheConsole() throws Exception {
		buildArena();
		assertTrue(dataFile("arenas/a1.yml").delete());
		// `save` rewrites the deleted file from memory, while `lobby` needs a player.
		run("console smash save", "console smash listspawn a1", "console smash lobby");
		assertTrue(dataFile("arenas/a1.yml").exists());
		assertPrinted("[console] - s1: 5;64;5");
		assertPrinted("[console] Only a player can use this command.");
		// Smash.reloadConfig reads the settings before the arenas and drops the arenas it had
		setYml("config.yml", "general.minX", 30);
		// With minX raised to 30, a1 is refused on reload; `save` then keeps its file because it
		// failed to load.
		run("console smash reload", "console smash list", "console smash save");
		assertFalse("a1 is checked against the new minimum", printed("- a1"));
		assertTrue("a refused arena keeps its file", dataFile("arenas/a1.yml").exists());
		// x 21..40 is 20 wide, below the new minimum, which the message echoes.
		create("b", "21 64 0", "40 70 20");
		assertPrinted("Minimum size is 30 x 5 x 10");
		setYml("config.yml", "general.minX", 10);
		run("console smash reload", "console smash list");
		assertPrinted("[console] - a1 (world:20;70;20|0;64;0)");
		assertTrue(dataFile("arenas/a1.yml").delete());
		// With its file gone, the reload finds nothing to load for a1.
		run("console smash reload", "console smash list");
		assertFalse("an arena whose file is gone is gone after a reload", printed("- a1"));
	}

	@Test
	public void helpUsageAndPermissions() {
		run("console smash foo");
		assertPrinted("[console] create <name> - Creates an new arena");
		run("console smash");
		assertPrinted("[console] /smash <subcommand> [args] - /smash help lists them");
		// carol joined without op, so both commands are refused and no arena is made.
		run("join carol 30 64 30", "carol //pos1", "move carol 45 70 45", "carol //pos2", "carol /smash create c",
				"carol /smash list");
		assertFalse(printed("Created arena."));
		assertNull(smash.getArenaByName("c"));
		assertPrinted("[carol] Access denied!");
		assertFalse(printed("Arena List"));
	}

	@Test
	public void arenaFileSurvivesARestart() throws Exception {
		// Arena.saveToFile and loadFromFile keep yaw and pitch, drop removed spawns
		buildArena();
		// The admin stands at 6.5 64 7.5 facing yaw 90, pitch -30 when adding s3; s1 and s2 are
		// then deleted.
		run("move admin 6.5 64 7.5 90 -30", "admin /smash addspawn s3", "admin /smash delspawn s1",
				"admin /smash delspawn s2");
		// Stopping runs `onDisable`, which saves the arena files before the restart loads them
		// again.
		console.stop();
		startServer();
		run("console smash listspawn a1", "join admin 15 64 15 op", "admin /smash join", "admin /smash start");
		assertPrinted("[console] - s3: 6;64;7");
		assertFalse(printed("- s1:"));
		assertFalse(printed("- s2:"));
		// Starting the match puts the admin on s3, the only spawn left, with the exact saved
		// coordinates and facing.
		Location at = player("admin").getLocation();
		assertEquals(6.5, at.getX(), 0.001);
		assertEquals(90, at.getYaw(), 0.001);
		assertEquals(-30, at.getPitch(), 0.001);
	}
}
