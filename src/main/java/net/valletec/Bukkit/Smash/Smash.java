package net.valletec.Bukkit.Smash;

import com.sk89q.worldedit.bukkit.WorldEditPlugin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.logging.Level;

import net.valletec.Bukkit.Smash.Arena.Arena;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The most basic Smash class, contains data about other Classes and objects
 */
public class Smash extends JavaPlugin {
	public static final String ARENA_FOLDER = "arenas";
	public static final String PICKUP_METAKEY = "Smash_Pickup";
	public static final String TOGGLEDOOR_METAKEY = "Smash_Toggle";
	public static final String PLAYER_ARENA_METAKEY = "Smash_Arena";

	public static WorldEditPlugin worldEdit = null;

	private static Random rand;
	private int MIN_X = 10;
	private int MIN_Y = 5;
	private int MIN_Z = 10;

	private int toggleDoorBlockId = 19;
	private int toggleDoorHeight = 7;

	private int readyBlock = 42;
	private int readyTimer = 5;

	private int maxJoinRadius = 24;
	private List<Arena> arenas = new ArrayList<Arena>();
	private File arenaDir;
	// Arena files that failed to load or were refused, kept by saveArenas
	private List<File> unloadedArenaFiles = new ArrayList<File>();

	private CommandHandler commandHandler;

	/**
	 * Will be called if plugin gets disabled
	 */
	@Override
	public void onDisable() {
		// Config and arena files are written before the arenas are closed. Without an arena
		// folder onEnable stopped early and loaded nothing, so nothing is written over the files.
		if (this.arenaDir != null)
			saveConfig();
		deInitAll();

		getServer().getScheduler().cancelTasks(this);
		getLogger().info("Smash has been successfully disabled!");
	}

	/**
	 * Deinitializes all arenas and kicks players from them
	 */
	private void deInitAll() {
		for (Arena arena : this.arenas)
			arena.closeArena();
	}

	/**
	 * Will be called on a plugin reload, if the plugin get's enabled. Calls the
	 * Constructor for the arenas, Utils, and Listeners.
	 */
	@Override
	public void onEnable() {
		worldEdit = getWorldEdit();
		if (worldEdit == null) {
			setEnabled(false);
			return;
		} else
			setEnabled(true);

		Utils.init();

		// The arena folder must be set before reloadConfig below, because reloadConfig loads the
		// arenas from it through loadArenasFromConfig.
		this.arenaDir = new File(
				this.getDataFolder() + File.separator + ARENA_FOLDER);
		if (!this.arenaDir.exists())
			this.arenaDir.mkdirs();

		File configFile = new File(
				this.getDataFolder() + File.separator + "config.yml");
		if (!configFile.exists())
			saveDefaultConfig();
		// The language files are written before reloadConfig reads the one that config.yml names.
		Utils.writeAllDefaultLanguages(this);
		reloadConfig();

		new SmashPlayerListener(this);
		this.commandHandler = new CommandHandler(this);
		this.getCommand("smash").setExecutor(commandHandler);

		getLogger().info("Smash successfully enabled!");
	}

	/**
	 * Returns the WorldEdit plugin.
	 * 
	 * @return If WorldEdit here it return the WorldEdit-Plugin, otherwise it
	 *         returns null
	 */
	public static WorldEditPlugin getWorldEdit() {
		Plugin wPlugin = Bukkit.getServer().getPluginManager()
				.getPlugin("WorldEdit");
		if (wPlugin != null && wPlugin instanceof WorldEditPlugin)
			return (WorldEditPlugin) wPlugin;
		return null;
	}

	/**
	 * Returns the arena-List
	 * 
	 * @return the arena's of the created arenas
	 */
	public List<Arena> getArenas() {
		return arenas;
	}

	/**
	 * reloads the config.yml and calls loadArenasFromConfig()
	 */
	@Override
	public void reloadConfig() {
		// Open arenas are closed first and dropped from the list.
		deInitAll();
		this.arenas.clear();

		super.reloadConfig();

		// getInt returns 0 for a missing key, so a config without these entries accepts arenas of
		// any size from then on.
		this.MIN_X = getConfig().getInt("general.minX");
		this.MIN_Y = getConfig().getInt("general.minY");
		this.MIN_Z = getConfig().getInt("general.minZ");
		this.maxJoinRadius = getConfig().getInt("general.maxJoinRadius");

		this.toggleDoorBlockId = getConfig().getInt("general.toggleDoor");
		this.toggleDoorHeight = getConfig().getInt("general.toggleDoorHeight", this.toggleDoorHeight);
		this.readyBlock = getConfig().getInt("general.readyBlock");
		this.readyTimer = getConfig().getInt("general.readyTimer");

		// Arenas are loaded after the size limits are read, so they are checked against the
		// minimums of this reload.
		loadArenasFromConfig();

		Utils.initLangStrings(getConfig().getString("general.lang"), this);
	}

	/**
	 * Check if there are any arenas in your data folder. If yes, it loads them
	 */
	private void loadArenasFromConfig() {
		this.unloadedArenaFiles.clear();
		if (arenaDir.isDirectory())
			for (File file : arenaDir.listFiles()) {
				try {
					if (file.getName().endsWith(".yml") && !file.isDirectory())
						if (addArena(new Arena(file, this)) != 0)
							this.unloadedArenaFiles.add(file);
				} catch (Exception e) {
					this.unloadedArenaFiles.add(file);
					getLogger().log(Level.SEVERE,
							String.format("Couldn't load arena: %s",
									file.getName()), e);
				}

			}
	}

	/**
	 * Securely add or overwrite an arena without saving it
	 * 
	 * @param newArena
	 *            the new arena that should be added
	 * @return -1=to small, -2=There is an arena with the same name, -3 the new
	 *         arena overlapping an other arena - 0 successfully added the arena
	 */
	private byte addArena(Arena newArena) {
		// Used by the loader: nothing is written to disk, and an arena with the same name is
		// replaced.
		return addArena(newArena, false, true);
	}

	/**
	 * Securely try to add an arena without overwriting an existing one
	 * 
	 * @param newArena
	 *            the new arena that should be added
	 * @return -1=to small, -2=There is an arena with the same name, -3 the new
	 *         arena overlapping an other arena - 0 successfully added the arena
	 */
	public byte addArena(Arena newArena, boolean save) {
		return addArena(newArena, save, false);
	}

	/**
	 * Securely try to add an arena, overwriting an existing one with the same
	 * name if allowOverwrite is enabled
	 * 
	 * @param newArena
	 *            the new arena that should be added
	 * @param save
	 *            it should be saved to disk
	 * @param allowOverwrite
	 *            if it is allowed to overwrite the existing arena
	 * @return -1=to small, -2=There is an arena with the same name, -3 the new
	 *         arena overlapping an other arena - 0 successfully added the arena
	 */
	public byte addArena(Arena newArena, boolean save, boolean allowOverwrite) {
		// The checks run in this order, so an arena that is both too small and overlapping reports
		// -1. Overlap is tested before the name, against every listed arena except the one with
		// the same name that an allowed overwrite replaces.
		if (!checkArenaSize(newArena))
			return -1;
		if (checkOverLapping(newArena, allowOverwrite ? getArenaByName(newArena.getName()) : null))
			return -3;
		Arena existing = getArenaByName(newArena.getName());
		if (existing != null)
			if (allowOverwrite) {
				// The replaced arena is disabled before it is dropped from the list.
				existing.setEnabled(false);
				this.arenas.remove(existing);
			} else
				return -2;

		this.arenas.add(newArena);
		// Saving writes every arena file and the config, not only the new arena.
		if (save)
			saveConfig();
		return 0;
	}

	/**
	 * Checks if the new Arena overlaps with already existing ones
	 * 
	 * @param newArena
	 *            the new Arena, that won't be added
	 * @param replaced
	 *            the Arena that newArena replaces, passed over (or null)
	 * @return true if newArena is overlapping with an already existing one.
	 *         false otherwise
	 */
	private boolean checkOverLapping(Arena newArena, Arena replaced) {
		// Arenas in different worlds never count as overlapping.
		for (Arena arena : arenas)
			if (arena != replaced && arena.getWorld().equals(newArena.getWorld()))
				if (newArena.intersects(arena))
					return true;
		return false;
	}

	public Arena getArenaByName(String name) {
		// Names match ignoring case. A null name matches nothing and gives null.
		for (Arena singleArena : arenas)
			if (singleArena.getName().equalsIgnoreCase(name))
				return singleArena;
		return null;
	}

	/**
	 * Removes an Arena by its name and saves the remaining arenas
	 * 
	 * @param name
	 *            the name of the arena that should be removed
	 * @return true if an arena was removed, false otherwise
	 */
	public boolean removeArena(String name) {
		Arena toRemove = getArenaByName(name);
		if (toRemove != null) {
			// The arena is ended first, so its players leave. Its file is deleted by saveArenas,
			// because its name is no longer in the list.
			toRemove.setEnabled(false);
			this.arenas.remove(toRemove);
			saveArenas();
			return true;
		} else
			return false;
	}

	/**
	 * Checks if the Arenas width, height and length fit the minimum of Smash
	 * 
	 * @param newArena
	 *            the Arena that should be checked for the size
	 * @return true if it fits the size, false otherwise
	 */
	private boolean checkArenaSize(Arena newArena) {
		int x, y, z;
		x = newArena.getArea().getWidth();
		y = newArena.getArea().getHeight();
		z = newArena.getArea().getLength();

		if (x < MIN_X)
			return false;
		if (y < MIN_Y)
			return false;
		if (z < MIN_Z)
			return false;

		return true;
	}

	/**
	 * Save the arena's and related to config.yml Calls saveArenas()
	 */
	@Override
	public void saveConfig() {
		saveArenas();

		getConfig().set("general.minX", MIN_X);
		getConfig().set("general.minY", MIN_Y);
		getConfig().set("general.minZ", MIN_Z);
        getConfig().set("general.maxJoinRadius", maxJoinRadius);

        getConfig().set("general.toggleDoor", this.toggleDoorBlockId);
        getConfig().set("general.toggleDoorHeight", this.toggleDoorHeight);
        getConfig().set("general.readyBlock", this.readyBlock);
        getConfig().set("general.readyTimer", this.readyTimer);

        // The stored language is the file name of the active language, which initLangStrings keeps
        // under the key "HOME".
        getConfig().set("general.lang", Utils.getLangString("HOME"));

		super.saveConfig();
	}

	/**
	 * Checks every arena if it should be saved (if a file should be written)
	 * and if a file would be left empty (it will delete the file)
	 */
	public void saveArenas() {
		for (Arena arena : this.arenas)
			arena.saveToFile();

		// Every plain file in the arena folder is deleted unless its name matches an arena name
		// plus ".yml", ignoring case, or it failed to load. This includes files with other
		// extensions. Subfolders are kept.
		for (File file : this.arenaDir.listFiles()) {
			if (!file.isDirectory()) {
				boolean found = false;
				for (Arena arena : this.arenas)
					if (file.getName().equalsIgnoreCase(arena.getName() + ".yml")) {
						found = true;
						break;
					}
				if (!found && !this.unloadedArenaFiles.contains(file))
					file.delete();
			}
		}
	}

	/**
	 * Checks every Arena if the area has the location
	 * 
	 * @param pos
	 *            the location that should be checked
	 * @return the found arena, if no arena is found it will return null
	 */
	public Arena getArenaAt(Location pos) {
		for (Arena item : arenas)
			if (item.getArea().contains(pos))
				return item;
		return null;
	}

	/**
	 * Returns nearest arena in a 'maxJoinRadius'
	 * 
	 * @param pos
	 *            the location that should be checked for an arena
	 * @return the found arena with the shortest distance to the location
	 */
	public Arena getNearestArenaAt(Location pos) {
		double minDist = Double.MAX_VALUE;
		int index = -1;

		for (int i = 0; i < arenas.size(); i++) {
			Arena arena = arenas.get(i);
			// The world check also keeps Location.distance from being called across worlds, which
			// Bukkit rejects with an exception.
			if (!arena.isEnabled() || !arena.getWorld().equals(pos.getWorld()))
				continue;

			Location center = Utils.getCenterOfSelection(arena.getArea());

			// This is the distance from the arena's center minus half its diagonal, so it is
			// negative inside the arena. Example: corners (0,0,0) and (20,10,20) give center
			// (10,5,10) and radius 15. A player at (40,5,10) gets 30 - 15 = 15, which is within
			// the default radius of 24.
			double dist = center.distance(pos) - Utils.getRadius(arena.getArea());
			if (dist <= maxJoinRadius)
				if (index < 0 || dist < minDist) {
					minDist = dist;
					index = i;
				}
		}

		return (index >= 0 ? arenas.get(index) : null);
	}

	/**
	 * Let's a player leave the arena if he is using a metadata from his arena.
	 * 
	 * @param player
	 *            the player that should leave an arena
	 * @return true if the player left an arena or false if the player wasn't in
	 *         an arena
	 */
	public boolean leaveArena(Player player) {
		Arena inArena = Arena.getArenaFromMetadata(player);
		if (inArena != null)
			return inArena.leaveArena(player);

		return false;
	}

	public int getMinX() {
		return MIN_X;
	}

	public int getMinY() {
		return MIN_Y;
	}

	public int getMinZ() {
		return MIN_Z;
	}

	public int getToggleDoor() {
		return toggleDoorBlockId;
	}

	public int getDoorHeight() {
		return toggleDoorHeight;
	}

	/**
	 * One shared Random is created on first use and reused afterwards.
	 */
	public static Random getRandom() {
		if (rand == null)
			rand = new Random();
		return rand;
	}

	public int getReadyBlock() {
		return readyBlock;
	}

	public int getReadyTimer() {
		return readyTimer;
	}

	public void forceLangUpdate() {
		Utils.writeAllDefaultLanguages(this, true);
		Utils.initLangStrings(this);
	}
}
