package net.valletec.Bukkit.Smash;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;

import net.valletec.Bukkit.Smash.Arena.Arena;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.Console;
import org.bukkit.craftbukkit.v1_5_R3.entity.CraftPlayer;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * The one setup of the tests: the stand-in server in a fresh folder, with the plug-in loaded
 * from its plugin.yml, driven through the console's actions.
 */
public abstract class SmashTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	protected Console console;
	protected Server server;
	protected Smash smash;

	@Before
	public void startServer() throws Exception {
		console = new Console(folder.getRoot(), null);
		server = console.getServer();
		smash = (Smash) console.load(new File("target/classes"));
	}

	@After
	public void stopServer() {
		console.stop();
	}

	/**
	 * Runs console actions, after forgetting what was printed before.
	 */
	protected void run(String... actions) {
		server.output.clear();
		for (String action : actions) {
			console.exec(action);
		}
	}

	/**
	 * Whether a printed line holds the text.
	 */
	protected boolean printed(String text) {
		for (String line : server.output) {
			if (line.contains(text)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * How many printed lines hold the text.
	 */
	protected int count(String text) {
		int n = 0;
		for (String line : server.output) {
			if (line.contains(text)) {
				n++;
			}
		}
		return n;
	}

	protected void assertPrinted(String text) {
		assertTrue("expected \"" + text + "\" in " + server.output, printed(text));
	}

	protected CraftPlayer player(String name) {
		return server.getPlayerExact(name);
	}

	protected File dataFile(String path) {
		return new File(folder.getRoot(), "plugins/Smash/" + path);
	}

	protected YamlConfiguration yml(String path) {
		return YamlConfiguration.loadConfiguration(dataFile(path));
	}

	/**
	 * Sets one key of a YAML file in the data folder, as an admin editing it would.
	 */
	protected void setYml(String path, String key, Object value) throws IOException {
		YamlConfiguration yml = yml(path);
		yml.set(key, value);
		yml.save(dataFile(path));
	}

	/**
	 * The op "admin" builds arena a1 over x 0..20, y 64..70, z 0..20 with its lobby, spectator
	 * spot, respawn point and spawn points s1 and s2; the ready block lies at 10 63 12.
	 */
	protected Arena buildArena() {
		run("join admin 0 64 0 op", "admin //pos1", "move admin 20 70 20", "admin //pos2", "admin /smash create a1",
				"move admin 10 64 2", "admin /smash lobby", "move admin 10 64 18", "admin /smash setspec",
				"move admin 2 64 10", "admin /smash death", "move admin 5 64 5", "admin /smash addspawn s1",
				"move admin 15 64 15", "admin /smash addspawn s2", "fill 10 63 12 10 63 12 IRON_BLOCK");
		return smash.getArenaByName("a1");
	}

	/**
	 * alice and bob join a1, ready up and wait until the match has started.
	 */
	protected Arena startMatch() {
		Arena arena = buildArena();
		run("join alice 10 64 12", "join bob 11 64 12", "alice /smash join", "bob /smash join",
				"click alice left 10 63 12", "click bob left 10 63 12", "wait 6");
		return arena;
	}
}
