package net.valletec.Bukkit.Smash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.valletec.Bukkit.Smash.Arena.Arena;

import org.junit.Test;

/**
 * The arena game: ready, match start, kills and score.
 */
public class GameTest extends SmashTest {
	@Test
	public void readyPlayersStartTheMatch() {
		Arena arena = startMatch();
		assertTrue(arena.isStarted());
		assertPrinted("[alice] You are now ready.");
		assertPrinted("Starting in:1");
	}
}
