/*
 * Tests the plug-in's start and stop, and the files it writes into the temporary data folder. A
 * test changes config.yml or a language file on disk, then reloads, restarts or runs a console
 * command. It then checks the printed text, the player's state or the file bytes against the built
 * defaults under target/classes.
 */
package net.valletec.Bukkit.Smash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_5_R3.entity.CraftPlayer;
import org.junit.Test;

/**
 * The plug-in's life: enable, disable and the language files.
 */
public class LifeTest extends SmashTest {
	/**
	 * Sets general.lang in config.yml and reloads from the console.
	 */
	private void useLanguage(String file) throws IOException {
		// Only the file on disk changes, so the reload is what makes the new language take effect.
		setYml("config.yml", "general.lang", file);
		run("console smash reload");
	}

	/**
	 * Reads the whole file, so language files can be compared byte for byte.
	 */
	private byte[] bytes(File file) throws IOException {
		return Files.readAllBytes(file.toPath());
	}

	@Test
	public void enableWritesDefaultsAndLoadsArenas() throws Exception {
		// config.yml defaults, both language files, arenas/*.yml loaded, logged
		assertPrinted("Smash successfully enabled!");
		// Each "key=value" pair is split at "=", and the stored setting is compared with it as
		// text.
		YamlConfiguration config = yml("config.yml");
		for (String pair : ("minX=10 minY=5 minZ=10 maxJoinRadius=24 toggleDoor=19 toggleDoorHeight=7"
				+ " readyBlock=42 readyTimer=5 lang=local_EN.lang").split(" ")) {
			assertEquals(pair, pair.split("=")[1], config.getString("general." + pair.split("=")[0]));
		}
		assertTrue(dataFile("languages/local_EN.lang").isFile());
		assertTrue(dataFile("languages/local_DE.lang").isFile());
		// A restart with a1.yml in the arena folder loads the arena again, so joining works right
		// away.
		buildArena();
		console.stop();
		startServer();
		assertPrinted("Smash successfully enabled!");
		run("join alice 10 64 12", "alice /smash join");
		assertPrinted("[alice] Joined arena: a1");
	}

	@Test
	public void disableSavesAndSendsPlayersBack() throws Exception {
		// On stop the files are written and players leave with their inventory back
		buildArena();
		// Starting the match takes alice's three gold ingots out of her hand.
		run("join alice 10 64 12", "hold alice GOLD_INGOT 3", "join bob 11 64 12", "alice /smash join",
				"bob /smash join", "click alice left 10 63 12", "click bob left 10 63 12", "wait 6");
		CraftPlayer alice = player("alice");
		assertEquals(Material.AIR, alice.getItemInHand().getType());
		// Both files are deleted before the stop, so finding them afterwards proves the stop
		// writes them from memory.
		assertTrue(dataFile("arenas/a1.yml").delete());
		assertTrue(dataFile("config.yml").delete());
		console.stop();
		assertEquals("a1", yml("arenas/a1.yml").getString("general.name"));
		assertEquals("local_EN.lang", yml("config.yml").getString("general.lang"));
		// Leaving returns alice to where she joined, at 10 64 12, and gives her ingots back.
		assertEquals(10, alice.getLocation().getBlockX());
		assertEquals(12, alice.getLocation().getBlockZ());
		assertEquals(Material.GOLD_INGOT, alice.getItemInHand().getType());
		assertEquals(3, alice.getItemInHand().getAmount());
	}

	@Test
	public void langPicksTheFileAndForcelangRewritesBoth() throws Exception {
		// general.lang local_DE.lang speaks German after reload; forcelang restores the files
		useLanguage("local_DE.lang");
		run("console smash leave");
		assertPrinted("[console] Nur ein Spieler kann diesen Befehl benutzen.");
		File en = dataFile("languages/local_EN.lang");
		File de = dataFile("languages/local_DE.lang");
		// The English file is replaced by a short line and the German one is deleted, so forcelang
		// must rewrite both in full.
		Files.write(en.toPath(), "Only player=x\n".getBytes(StandardCharsets.UTF_8));
		assertTrue(de.delete());
		run("console smash forcelang", "console smash leave");
		assertPrinted("[console] Nur ein Spieler kann diesen Befehl benutzen.");
		assertArrayEquals(bytes(new File("target/classes/languages/local_EN.lang")), bytes(en));
		assertArrayEquals(bytes(new File("target/classes/languages/local_DE.lang")), bytes(de));
		console.stop();
		// The German file is deleted while stopped; German still works after the restart, because
		// enabling writes the default languages before reading the one chosen in the config.
		assertTrue(de.delete());
		startServer();
		run("console smash leave");
		assertPrinted("[console] Nur ein Spieler kann diesen Befehl benutzen.");
	}

	@Test
	public void missingLanguageFileFallsBackToTheDefault() throws Exception {
		// Utils.initLangStrings reads local_EN.lang, written anew if gone, for a missing file
		useLanguage("local_DE.lang");
		// The English file is deleted while German is active, so the fallback to English finds no
		// file.
		assertTrue(dataFile("languages/local_EN.lang").delete());
		useLanguage("local_XX.lang");
		assertPrinted("Languagefile 'local_XX.lang' doesn't exist!");
		run("console smash leave");
		assertPrinted("[console] Only a player can use this command.");
	}

	@Test
	public void languageLinesSplitAtTheFirstEqualsSign() throws Exception {
		// key=value at the first '='; # and // lines skipped; a missing key stands for itself
		Files.write(dataFile("languages/local_T.lang").toPath(), Arrays.asList("#c=x", "//c=x", "Only player=a=b"),
				StandardCharsets.UTF_8);
		useLanguage("local_T.lang");
		// Only the first "=" splits the line, so the key "Only player" maps to "a=b". The key with
		// a capital P has no entry and is printed as it stands.
		run("console smash leave", "console smash score");
		assertPrinted("[console] a=b");
		assertPrinted("[console] Only Player");
		// Lines starting with # or // are skipped, so these keys are missing and come back
		// unchanged.
		assertEquals("#c", Utils.getLangString("#c"));
		assertEquals("//c", Utils.getLangString("//c"));
	}
}
