/*
 * Runs one arena-combat area: its region, lobby, spectator and respawn positions, named spawn
 * points and pickups, stored in a YAML file that saveToFile writes and loadFromFile reads back.
 * Players join through joinArena, which tags them with player metadata and adds them to the
 * combatants map. toggleReady drives a once-per-second countdown that calls startGame, which sets
 * up pickups and toggle doors through init and teleports every combatant to a random spawn point.
 * playerDied adjusts scores, schedules respawns and may end the match at the score limit. stopGame
 * announces the winner, and deinit returns players to the lobby and restores doors, pickups and
 * loose entities.
 */
package net.valletec.Bukkit.Smash.Arena;

import com.sk89q.worldedit.bukkit.selections.CuboidSelection;
import com.sk89q.worldedit.bukkit.selections.Selection;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import net.valletec.Bukkit.Smash.Smash;
import net.valletec.Bukkit.Smash.Utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.util.Vector;

public class Arena
{

    private final Smash plugin;
    private String name;
    /**
     * Disabling through setEnabled also forces checkReady to false, so a disabled arena can be
     * neither joined nor initialised.
     */
    private boolean enabled = true;
    /**
     * Public and not read or written anywhere in this class.
     */
    public Arena arena;
    private Selection area;
    private Location lobby = null;
    private Location spectator = null;
    private Location respawnPos = null;
    /**
     * Keyed by the spawn name the caller chose; spawnPlayer picks among the values at random.
     */
    private HashMap<String, Location> spawnPoints = new HashMap<String, Location>(); // name => spawn
    private HashMap<String, PickupPlaces> pickups = new HashMap<String, PickupPlaces>(); // name => pickup

    private final File configFile;

    private boolean initialized = false;
    /**
     * Cached result of checkReady. It is recomputed after each change to the enabled flag, a
     * special position or the spawn set, and it gates both joinArena and init.
     */
    private boolean ready = false;
    /**
     * Set when every combatant has readied up, and cleared by joinPlayer; the countdown task only
     * decrements while it is true.
     */
    private boolean readyToStart = false;

    /**
     * Scheduler id of the running start countdown, or -1 when none is scheduled.
     */
    private int startTimerTaskId = -1;
    /**
     * Seconds remaining in the countdown, seeded from the plugin's ready timer.
     */
    private int timeLeftToGameStart = 0;

    /**
     * Seconds a dead player waits before setRespawn's delayed task spawns them again.
     */
    private int respawnTime = 3;

    private HashMap<Player, Combatant> combatants = new HashMap<Player, Combatant>();

    private int maxPlayers = 6;
    private int minPlayers = 2;

    /**
     * Base blocks of toggle doors found by closeToggleDoors; openToggleDoors walks up from each of
     * these.
     */
    private List<Vector> toggleDoors = new ArrayList<Vector>();

    private boolean started = false;

    private int scoreLimit = 6;
    /**
     * Never assigned in this class, so it keeps its default of 0 unless set elsewhere;
     * showScoreTable only announces it when positive.
     */
    private int timeLimit;

    /**
     * True only while closeArena runs, so that the leaveArena calls made by kickAll do not trigger
     * a second stopGame.
     */
    private boolean forceClose = false;

    /**
     * New Arena
     *
     * @param area
     *            Selected Area
     * @param name
     *            Name of new Arenas
     * @param plugin
     *            Plugin
     */
    public Arena(Selection area, String name, Smash plugin) {
        this.plugin = plugin;
        this.area = area;
        // The configuration file path is derived from the name, so two arenas with the same name
        // share one file.
        this.name = name;
        // Not saved here: Smash.addArena saves the arena once it is accepted.
        this.configFile = new File(this.plugin.getDataFolder() + File.separator + Smash.ARENA_FOLDER + File.separator
                + name + ".yml");
    }

    /**
     * Loads file and creates Arena
     *
     * @param config
     *            File location of Arena.yml
     * @param plugin
     *            Plugin
     */
    public Arena(File config, Smash plugin) {
        this.plugin = plugin;
        this.configFile = config;
        // loadFromFile assigns every field the file provides, including name and area, before
        // ready is computed from the loaded positions.
        loadFromFile();
        this.ready = checkReady();
    }

    /**
     * Name of Arena
     *
     * @return Arena name
     */
    public String getName() {
        return name;
    }

    /**
     * Set enabled state
     *
     * @param value
     *            Enabled state
     */
    public void setEnabled(boolean value) {
        this.enabled = value;
        this.ready = checkReady();
        if (!this.enabled) {
            // Kicks only active combatants and then tears down the initialised state; the new
            // enabled value is not written to disk here.
            endArena();
        }
    }

    /**
     * Terminates Arena
     */
    private void endArena() {
        kickAll();
        deinit();
    }

    /**
     * Check if Arena is enabled
     *
     * @return Enabled State
     */
    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Set Waiting Game Location
     *
     * @param value
     *            Location Coords (Spawnpoint)
     */
    public void setLobby(Location value) {
        // Passing null clears the lobby, makes the arena not ready, and drops the lobby keys from
        // the saved file, because saveToFile writes a fresh configuration that skips null
        // positions.
        this.lobby = value;
        this.ready = checkReady();
        saveToFile();
    }

    /**
     * Sets Spectating Location
     *
     * @param value
     *            Location Coords
     */
    public void setSpec(Location value) {
        this.spectator = value;
        this.ready = checkReady();
        saveToFile();
    }

    /**
     * Set Respawn Location
     *
     * @param value
     *            Respawn Coords
     */
    public void setRespawn(Location value) {
        this.respawnPos = value;
        this.ready = checkReady();
        saveToFile();
    }

    /**
     * Checks to see if an Arena overlaps another.
     *
     * @param other
     *            Arena to check with
     * @return Overlapping?
     */
    public Boolean intersects(Arena other) {
        // Treats both areas as axis-aligned boxes with inclusive block bounds and reports overlap
        // unless some axis separates them. Example: this area spans x 0..10 and the other starts
        // at x 10; because 10 > 10 is false, sharing that boundary layer counts as intersecting.
        Selection me = this.getArea();
        Selection him = other.getArea();

        if (him.getMinimumPoint().getBlockX() > me.getMaximumPoint().getBlockX()) {
            return false;
        } else if (him.getMaximumPoint().getBlockX() < me.getMinimumPoint().getBlockX()) {
            return false;
        } else if (him.getMinimumPoint().getBlockZ() > me.getMaximumPoint().getBlockZ()) {
            return false;
        } else if (him.getMaximumPoint().getBlockZ() < me.getMinimumPoint().getBlockZ()) {
            return false;
        } else if (him.getMinimumPoint().getBlockY() > me.getMaximumPoint().getBlockY()) {
            return false;
        } else if (him.getMaximumPoint().getBlockY() < me.getMinimumPoint().getBlockY()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Checks to see that all required Locations have been set otherwise Arena isn't ready.
     *
     * @return Ready?
     */
    private boolean checkReady() {
        if (!this.enabled) {
            return false;
        }
        if (this.spectator == null) {
            return false;
        }
        if (this.lobby == null) {
            return false;
        }
        if (this.respawnPos == null) {
            return false;
        }
        // At least one spawn point is required because spawnPlayer draws a random index over the
        // spawn set, and nextInt(0) would throw.
        if (spawnPoints.size() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Saves values to file
     */
    public void saveToFile() {
        // The arena is written into a fresh configuration, so removed positions leave the file. A
        // failed save is only logged.
        FileConfiguration config = new YamlConfiguration();
        config.set("general.name", this.name);
        config.set("general.enabled", this.enabled);
        config.set("general.maxPlayers", this.maxPlayers);
        config.set("general.minPlayers", this.minPlayers);
        config.set("general.respawnTime", this.respawnTime);
        config.set("general.scoreLimit", this.scoreLimit);

        // getWorld reads the area, so the area must be set before saving.
        config.set("general.area.world", this.getWorld().getName());

        // The maximum corner is stored under the "1" keys and the minimum under the "2" keys;
        // loadFromFile rebuilds a cuboid from both corners, so the order does not matter on
        // reload.
        config.set("general.area.x1", this.area.getMaximumPoint().getBlockX());
        config.set("general.area.y1", this.area.getMaximumPoint().getBlockY());
        config.set("general.area.z1", this.area.getMaximumPoint().getBlockZ());

        config.set("general.area.x2", this.area.getMinimumPoint().getBlockX());
        config.set("general.area.y2", this.area.getMinimumPoint().getBlockY());
        config.set("general.area.z2", this.area.getMinimumPoint().getBlockZ());

        if (this.lobby != null) {
            // Lobby, spectator and respawn positions are stored as whole block coordinates without
            // facing, unlike spawn points below, which keep exact doubles plus yaw and pitch.
            config.set("general.lobby.x", this.lobby.getBlockX());
            config.set("general.lobby.y", this.lobby.getBlockY());
            config.set("general.lobby.z", this.lobby.getBlockZ());
        }

        if (this.spectator != null) {
            config.set("general.spectator.x", this.spectator.getBlockX());
            config.set("general.spectator.y", this.spectator.getBlockY());
            config.set("general.spectator.z", this.spectator.getBlockZ());
        }

        if (this.respawnPos != null) {
            config.set("general.respawn.x", this.respawnPos.getBlockX());
            config.set("general.respawn.y", this.respawnPos.getBlockY());
            config.set("general.respawn.z", this.respawnPos.getBlockZ());
        }

        for (String key : this.pickups.keySet()) {
            PickupPlaces place = this.pickups.get(key);
            // Each pickup writes its own keys; loadFromFile later finds them under the
            // "pickups.<name>." prefix.
            place.writeToFile(config, key);
        }

        for (String key : this.spawnPoints.keySet()) {
            Location spawn = this.spawnPoints.get(key);
            config.set("spawnpoints." + key + ".posX", spawn.getX());
            config.set("spawnpoints." + key + ".posY", spawn.getY());
            config.set("spawnpoints." + key + ".posZ", spawn.getZ());
            config.set("spawnpoints." + key + ".posPitch", spawn.getPitch());
            config.set("spawnpoints." + key + ".posYaw", spawn.getYaw());
        }
        try {
            config.save(this.configFile);
        } catch (IOException e) {
            this.plugin.getLogger().info("Couldn't save arena '" + this.name + "'");
        }
    }

    /**
     * Get the world of this Arena
     *
     * @return World this Arena is in
     */
    public World getWorld() {
        return this.area.getWorld();
    }

    /**
     * Replaces the area, special positions, pickups and spawn points from the YAML file. Missing
     * numeric settings fall back to defaults, and missing position sections leave the
     * corresponding field unchanged.
     */
    public void loadFromFile() {
        FileConfiguration config = YamlConfiguration.loadConfiguration(this.configFile);
        this.name = config.getString("general.name");
        this.enabled = config.getBoolean("general.enabled", true);
        this.maxPlayers = config.getInt("general.maxPlayers", 4);
        this.minPlayers = config.getInt("general.minPlayers", 2);
        this.respawnTime = config.getInt("general.respawnTime", 3);
        this.scoreLimit = config.getInt("general.scoreLimit", 25);
        World world = Bukkit.getServer().getWorld(config.getString("general.area.world"));
        Location pt1 = new Location(world, config.getInt("general.area.x1"),
                config.getInt("general.area.y1"), config.getInt("general.area.z1"));
        Location pt2 = new Location(world, config.getInt("general.area.x2"),

        config.getInt("general.area.y2"), config.getInt("general.area.z2"));
        // The area must be assigned before the pickup and spawn loops below, because they call
        // getWorld, which reads this.area.
        this.area = new CuboidSelection(world, pt1, pt2);

        if (config.contains("general.lobby")) {
            this.lobby = new Location(world, config.getInt("general.lobby.x"),
                    config.getInt("general.lobby.y"), config.getInt("general.lobby.z"));
        }

        if (config.contains("general.spectator")) {
            this.spectator = new Location(world, config.getInt("general.spectator.x"),
                    config.getInt("general.spectator.y"), config.getInt("general.spectator.z"));
        }

        if (config.contains("general.respawn")) {
            this.respawnPos = new Location(world, config.getInt("general.respawn.x"), config.getInt("general.respawn.y"),
                    config.getInt("general.respawn.z"));
        }
        this.pickups = new HashMap<String, PickupPlaces>();
        // With deep keys every nested path is listed. For example, "pickups.gold.posX" yields the
        // pickup name "gold", while the bare section key "pickups.gold" has no further dot and is
        // skipped. The containsKey check stops the several keys of one entry from loading it more
        // than once.
        Set<String> configKeys = config.getKeys(true);
        String pick = "pickups.";
        for (String item : configKeys) {
            if (item.startsWith(pick)) {
                String pickupOnlyLine = item.substring(pick.length());
                int index = pickupOnlyLine.indexOf(".");
                // An index of 0 would mean an empty name, and -1 means the key is the entry's own
                // section; both are skipped.
                if (index > 0) {
                    String pickupName = pickupOnlyLine.substring(0, index);
                    if (this.pickups.containsKey(pickupName)) {
                        continue;
                    }
                    this.pickups.put(pickupName, PickupPlaces.loadFromFile(config, pickupName, this.plugin, this.getWorld()));
                }
            }
        }

        this.spawnPoints = new HashMap<String, Location>();
        String spawn = "spawnpoints.";
        for (String item : configKeys) {
            if (item.startsWith(spawn)) {
                String spawnOnlyLine = item.substring(spawn.length());
                int index = spawnOnlyLine.indexOf(".");
                if (index > 0) {
                    String spawnName = spawnOnlyLine.substring(0, index);
                    if (this.spawnPoints.containsKey(spawnName)) {
                        continue;
                    }
                    // The Location constructor takes yaw before pitch, matching the posYaw and
                    // posPitch keys written by saveToFile.
                    this.spawnPoints.put(
                            spawnName,
                            new Location(this.getWorld(), config.getDouble(spawn + spawnName + ".posX"), config
                                    .getDouble(spawn + spawnName + ".posY"), config.getDouble(spawn + spawnName
                                    + ".posZ"), (float) config.getDouble(spawn + spawnName
                                    + ".posYaw"), (float) config
                                    .getDouble(spawn + spawnName + ".posPitch")));
                }
            }
        }
    }

    /**
     * Shows values saved
     */
    @Override
    public String toString() {
        return this.name + " (" + this.getWorld().getName() + ":" + Utils.locToString(this.area.getMaximumPoint())
                + "|" + Utils.locToString(area.getMinimumPoint()) + ")";
    }

    /**
     * Get area
     *
     * @return Selected Area
     */
    public Selection getArea() {
        return this.area;
    }

    /**
     * Set Area
     *
     * @param value
     *            Selected Area
     */
    public void setArea(Selection value) {
        this.area = value;
        keepPositionsInArea();
    }

    /**
     * Run after the area changes so that positions, pickups and spawns outside the new region are
     * dropped. Out-of-area pickups are deinitialised before removal.
     */
    private void keepPositionsInArea() {
        keepPickupsInArena();
        keepSpecialPositionsInArena();
        keepSpawnPointsInArena();
    }

    private void keepSpawnPointsInArena() {
        Set<String> set = this.spawnPoints.keySet();
        List<String> toRemove = new LinkedList<String>();
        // Keys are gathered first and removed afterwards, because removing from the map while
        // iterating its key set would invalidate the iteration.
        for (String key : set) {
            if (!this.area.contains(this.spawnPoints.get(key))) {
                toRemove.add(key);
            }
        }
        Utils.removeAllFromHashMap(this.spawnPoints, toRemove);
        this.ready = checkReady();
    }

    private void keepSpecialPositionsInArena() {
        if ((this.lobby != null) && (!this.area.contains(this.lobby))) {
            // Going through the setters also recomputes ready and rewrites the file for each
            // cleared position.
            this.setLobby(null);
        }
        if (this.spectator != null && !this.area.contains(this.spectator)) {
            this.setSpec(null);
        }
        if (this.respawnPos != null && !this.area.contains(this.respawnPos)) {
            this.setRespawn((Location) null);
        }
    }

    private void keepPickupsInArena() {
        Set<String> set = this.pickups.keySet();
        List<String> toRemove = new LinkedList<String>();
        for (String key : set) {
            if (!this.area.contains(this.pickups.get(key).getPosition())) {
                this.pickups.get(key).DeinitPickup();
                toRemove.add(key);
            }
        }
        Utils.removeAllFromHashMap(this.pickups, toRemove);
    }

    /**
     * Returns false and keeps the existing entry when the name is taken; the new pickup is not
     * saved until saveToFile runs.
     */
    public boolean addPickup(String name, PickupPlaces pickupPlaces) {
        if (this.pickups.containsKey(name)) {
            return false;
        }
        this.pickups.put(name, pickupPlaces);
        return true;
    }

    /**
     * Does nothing unless the arena is ready, and does nothing a second time until deinit clears
     * the initialized flag.
     */
    private void init() {
        if (!this.ready) {
            return;
        }
        if (this.initialized) {
            // already
            return;
        }
        initPickups();
        closeToggleDoors();

        this.initialized = true;
    }

    /**
     * Teardown order: players go back to the lobby, pickups are removed, the blocks placed for
     * toggle doors are cleared, arrows and dropped items inside the area are deleted, and doors
     * are reset. The flag makes repeated calls harmless.
     */
    private void deinit() {
        if (!this.initialized) {
            // already deinitialized
            return;
        }
        putAllPlayersOut();
        for (Combatant fighter : this.combatants.values()) {
            fighter.teleportTo(this.lobby);
            fighter.setInLobby(true);
            fighter.clear();
            fighter.clearScore();
        }
        deinitPickups();
        openToggleDoors();
        clearArena();
        closeDoors();

        this.initialized = false;
    }

    private void putAllPlayersOut() {
        Collection<Combatant> all = this.combatants.values();
        for (Combatant fighter : all) {
            fighter.teleportTo(this.lobby);
            fighter.setInLobby(true);
            fighter.clear();
            fighter.clearScore();
        }
    }

    public void initPickups() {
        for (PickupPlaces pickup : this.pickups.values()) {
            pickup.InitPickup();
        }
    }

    public void deinitPickups() {
        for (PickupPlaces pickup : this.pickups.values()) {
            pickup.DeinitPickup();
        }
    }

    /**
     * Join Arena, returns exit state
     *
     * @param player
     *            Player
     * @return Exit state
     */
    public byte joinArena(Player player) {
        // Result codes: 0 joined, -1 disabled, -2 not ready, -3 already in an arena, -4 full.
        if (!this.enabled) {
            return -1; // not enabled
        }
        if (!this.ready) {
            return -2; // not ready
        }
        // The check is based on player metadata, so membership in any arena, not only this one,
        // blocks the join.
        if (Arena.checkNotJoined(player)) {
            if (checkCanJoin()) {
                joinPlayer(player);
                return 0;
            } else {
                return -4; // game full
            }
        } else {
            return -3; // player is joined already
        }
    }

    /**
     * Performing join functions
     *
     * @param player
     */
    private void joinPlayer(Player player) {
        // An existing Combatant entry is reused and reinitialised for the new Player object,
        // keeping its state.
        if (this.combatants.containsKey(player)) {
            this.combatants.get(player).reinit(player);
        } else {
            this.combatants.put(player, new Combatant(player));
        }
        this.setArenaMetadata(player);

        player.teleport(this.lobby);
        // A new arrival cancels the pending start: the countdown task stops decrementing and
        // cancels itself on its next run.
        this.readyToStart = false;
        int current = this.combatants.size();
        this.sendMessageToAll("§f" + player.getName() + " §9Joined your game. " + "§o(§o" + current
                + "/" + this.maxPlayers + "§o)");
    }

    private boolean checkCanJoin() {
        // Example: with maxPlayers 6, the sixth player is accepted at size 5, and a seventh gets
        // -4.
        if (this.combatants.size() < this.maxPlayers) {
            return true;
        }
        return false;
    }

    public static boolean checkNotJoined(Player player) {
        if (Arena.getArenaFromMetadata(player) == null) {
            return true;
        }
        return false;
    }

    public boolean leaveArena(Player player) {
        // Metadata is removed even when the player is not a combatant here, so a stale arena tag
        // is cleared either way.
        this.removeArenaMetadata(player);
        if (this.combatants.containsKey(player)) {
            Combatant fighter = this.combatants.get(player);
            fighter.leaveArena();
            fighter.setActiv(false);
            this.combatants.remove(player);
            // When the last active combatant leaves, the match stops on its own. closeArena
            // suppresses this through forceClose because it calls stopGame itself.
            if (!this.forceClose && this.getActivCombatants() <= 0) {
                this.stopGame();
            }
            return true;
        }
        return false;
    }

    private int getActivCombatants() {
        int cnt = 0;
        Collection<Combatant> current = this.combatants.values();
        for (Combatant combatant : current) {
            if (combatant.isActiv()) {
                cnt++;
            }
        }
        return cnt;
    }

    private void leaveArena(Combatant comb) {
        leaveArena(comb.getPlayer());
    }

    public String listPickups() {
        StringBuilder sb = new StringBuilder(Utils.getLangString("command.listPickups"));
        for (String key : this.pickups.keySet()) {
            PickupPlaces pickup = this.pickups.get(key);
            sb.append("\n- " + key + ": " + pickup.toListLine());
        }
        return sb.toString();
    }

    public boolean removePickup(String pickupName) {
        if (this.pickups.containsKey(pickupName)) {
            PickupPlaces pickup = this.pickups.get(pickupName);
            pickup.DeinitPickup();
            this.pickups.remove(pickupName);
            return true;
        }
        return false;
    }

    /**
     * Only the first pickup whose dropped item matches is notified.
     */
    public void itemGotPickedUp(Item pickedUp) {
        if ((pickedUp == null) || (this.pickups == null)) {
            return;
        }
        for (PickupPlaces pickup : this.pickups.values()) {
            if (pickup.compareDropped(pickedUp)) {
                pickup.itemPickedUp();
                return;
            }
        }
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    public boolean isCombatant(Player player) {
        return this.combatants.containsKey(player);
    }

    public void startGame() {
        // A forced start ends a running countdown, so the match starts only once.
        this.plugin.getServer().getScheduler().cancelTask(startTimerTaskId);
        startTimerTaskId = -1;
        this.readyToStart = true;
        initPickupFloors();
        sendMessageToAll("§c §eMatch Started");
        sendMessageToAll("§c §eRemember, this plugin was made by DevOne & DevTwo");
        sendMessageToAll("§c §eDownload it here!: http://plugins.example/arena-game/");
        // Set before init and spawning so that the respawn tasks and leaveArena's stopGame see a
        // running match.
        this.started = true;
        init();
        spawnAllPlayers();
    }

    private void spawnAllPlayers() {
        for (Player player : this.combatants.keySet()) {
            this.spawnPlayer(player);
        }
    }

    public void stopGame() {
        // The started flag makes this idempotent, so a score-limit end followed by the last player
        // leaving stops the game only once.
        if (this.started) {
            this.started = false;
            sendMessageToAll("§c §eMatch ended.");
            handleWinner();
            deinit();
        }
    }

    private void handleWinner() {
        if (this.combatants.size() > 0) {
            List<Combatant> combatants = new ArrayList<>(this.combatants.values());
            Collections.sort(combatants);
            // The winner is the first element under Combatant's natural ordering; with an empty
            // map nothing is announced.
            Combatant winner = combatants.get(0);
            sendMessageToAll("§c §aWinner: " + winner.getName());
            sendMessageToAll("§c §aScore: " + winner.getScore());
        }
    }

    /**
     * Scans every block of the area for the plugin's toggle-door block id, remembers each one's
     * position, and builds a door column above it.
     */
    private void closeToggleDoors() {
        this.toggleDoors.clear();
        int startX = this.area.getMinimumPoint().getBlockX();
        int startY = this.area.getMinimumPoint().getBlockY();
        int startZ = this.area.getMinimumPoint().getBlockZ();
        int endX = this.area.getMaximumPoint().getBlockX();
        int endY = this.area.getMaximumPoint().getBlockY();
        int endZ = this.area.getMaximumPoint().getBlockZ();
        int incrX = ((endX - startX) >= 0) ? 1 : -1;
        int incrY = ((endY - startY) >= 0) ? 1 : -1;
        int incrZ = ((endZ - startZ) >= 0) ? 1 : -1;
        for (int x = startX; x <= endX; x += incrX) {
            for (int y = startY; y <= endY; y += incrY) {
                for (int z = startZ; z <= endZ; z += incrZ) {
                    int id = this.getWorld().getBlockAt(x, y, z).getTypeId();
                    if (id == this.plugin.getToggleDoor()) {
                        this.toggleDoors.add(new Vector(x, y, z));
                        closeToggleDoor(x, y, z);
                    }
                }
            }
        }
    }

    private void closeToggleDoor(int x, int y, int z) {
        // Walks upward from y+1 and checks at most doorHeight+1 blocks for the first block whose
        // type id is not 0. It then reverses and copies that block's type and data into each block
        // below it down to y+1, tagging each copy with toggle-door metadata. Example: base at y
        // 64, doorHeight 3, first such block at 67: blocks 66 and 65 are filled and 67 itself is
        // left untouched. If none is found within range, nothing is placed.
        int cnt = 0;
        int blockId = -1;
        byte blockData = -1;
        int incr = 1;
        for (int i = y + 1; (cnt <= this.plugin.getDoorHeight() || incr < 0)
                && i <= this.getWorld().getMaxHeight() && i >= y; i += incr) {
            Block currentBlock = this.getWorld().getBlockAt(x, i, z).getState().getBlock();
            if (incr > 0) {
                if (currentBlock.getTypeId() != 0) {
                    blockId = currentBlock.getTypeId();
                    blockData = currentBlock.getData();
                    incr = -1;
                }
                cnt++;
            } else {
                // Stops at y so the toggle-door base block itself is never overwritten; the loop
                // ends when i drops below y.
                if (i > y) {
                    currentBlock.setTypeId(blockId);
                    currentBlock.setData(blockData);
                    currentBlock.setMetadata(Smash.TOGGLEDOOR_METAKEY, new ToggleDoorMetadata(this.plugin, new Vector(x, y, z)));
                }
            }
        }
    }

    private void openToggleDoors() {
        for (Vector door : this.toggleDoors) {
            openToggleDoor(door.getBlockX(), door.getBlockY(), door.getBlockZ());
        }
    }

    /**
     * Clears blocks upward from y+1 for as long as they carry the toggle-door metadata. It
     * therefore removes exactly the column closeToggleDoor placed and stops at the block it copied
     * from.
     */
    private void openToggleDoor(int x, int y, int z) {
        int i = y + 1;
        while (true) {
            Block currentBlock = this.getWorld().getBlockAt(x, i, z);
            List<MetadataValue> data = currentBlock.getMetadata(Smash.TOGGLEDOOR_METAKEY);
            if (data.size() <= 0) {
                return;
            }
            currentBlock.removeMetadata(Smash.TOGGLEDOOR_METAKEY, plugin);
            currentBlock.setType(Material.AIR);
            currentBlock.setData((byte) 0);
            i++;
        }
    }

    /**
     * Reads only the first metadata value under the arena key; any value of another type is
     * treated as not joined.
     */
    public static Arena getArenaFromMetadata(Player player) {
        try {
            List<MetadataValue> data = player.getMetadata(Smash.PLAYER_ARENA_METAKEY);
            if (data.size() <= 0) {
                return null;
            }
            ArenaPlayerMetadata meta = (ArenaPlayerMetadata) data.get(0);
            return (Arena) meta.value();
        } catch (ClassCastException e) {
            return null;
        }
    }

    public void setArenaMetadata(Player player) {
        player.setMetadata(Smash.PLAYER_ARENA_METAKEY, new ArenaPlayerMetadata(this.plugin, this));
    }

    public void removeArenaMetadata(Player player) {
        player.removeMetadata(Smash.PLAYER_ARENA_METAKEY, plugin);
    }

    /**
     * Precondition: the victim, and the killer when non-null, are combatants of this arena, since
     * their map entries are used directly. Drops and experience are suppressed. A death without a
     * killer costs the victim a point, while a kill scores for the killer, so only a kill can end
     * the match by score.
     */
    public void playerDied(Player victim, Player killer, PlayerDeathEvent sourceEvent) {
        sourceEvent.getDrops().clear();
        sourceEvent.setDroppedExp(0);
        sourceEvent.setKeepLevel(false);
        Combatant killerComb = null;
        Combatant victimComb = this.combatants.get(victim);
        victimComb.incrementDeaths();
        boolean end = false;
        if (killer == null) {
            victimComb.decrementScore();
        } else {
            killerComb = this.combatants.get(killer);
            killerComb.incrementScore();
            killerComb.incrementKills();
            sourceEvent.setDeathMessage("§c §e" + victimComb.getName() + " §egot killed by "
                    + killerComb.getName() + " §a");
            end = checkEndByScore();
        }
        victimComb.clear();
        if (end) {
            stopGame();
        } else {
            setRespawn(victim);
        }
    }

    private boolean checkEndByScore() {
        // A score limit of 0 or less disables this check. Example: with a limit of 6, the kill
        // that brings the top combatant to 6 ends the match.
        if (this.scoreLimit > 0) {
            List<Combatant> combatants = new ArrayList<>(this.combatants.values());
            Collections.sort(combatants);
            Combatant best = combatants.get(0);
            if (best.getScore() >= this.scoreLimit) {
                return true;
            }
        }
        return false;
    }

    private void setRespawn(Player player) {
        Combatant comb = this.combatants.get(player);
        // Uses the respawn position while waiting. Bukkit schedules in ticks at a nominal 20 per
        // second, so with respawnTime 3 the delayed spawn runs after 3 * 20 + 6 = 66 ticks.
        comb.startRespawn(this.respawnPos, this.respawnTime, this.plugin);
        this.plugin.getServer().getScheduler()
                .scheduleSyncDelayedTask(this.plugin, new Runnable() {
                    @Override
                    public void run() {
                        // Only while the match runs and the player is still in it.
                        if (started && combatants.containsKey(player)) {
                            spawnPlayer(player);
                        }
                    }
                }, this.respawnTime * 20 + 6);
    }

    private void sendMessageToAll(String msg) {
        for (Combatant comb : this.combatants.values()) {
            comb.sendMessage(msg);
        }
    }

    @SuppressWarnings("deprecation")
	private void spawnPlayer(Player player) {
        // Draws a random spawn point by index into the values array. This requires a non-empty
        // spawn set, which the ready check guarantees at start.
        int spawnIndex = Smash.getRandom().nextInt(this.spawnPoints.size());
        Combatant comb = this.combatants.get(player);
        comb.setInLobby(false);
        player.getInventory().clear();
        player.teleport((Location) this.spawnPoints.values().toArray()[spawnIndex]);
    }

    /**
     * Returns false without replacing an existing spawn of the same name; the spawn is kept in
     * memory only until saveToFile runs.
     */
    public boolean addSpawn(String spawnName, Location pos) {
        if (this.spawnPoints.containsKey(spawnName)) {
            return false;
        }
        this.spawnPoints.put(spawnName, pos);
        this.ready = checkReady();
        return true;
    }

    public boolean removeSpawn(String spawnName) {
        if (!this.spawnPoints.containsKey(spawnName)) {
            return false;
        }
        this.spawnPoints.remove(spawnName);
        this.ready = checkReady();
        return true;
    }

    public String listSpawns() {
        StringBuilder sb = new StringBuilder("Spawnpoints:");
        for (String key : this.spawnPoints.keySet()) {
            Location spawn = this.spawnPoints.get(key);
            sb.append("\n- " + key + ": " + Utils.locToString(spawn));
        }
        return sb.toString();
    }

    public String showScoreTable() {
        StringBuilder sb = new StringBuilder();
        // Besides building the returned text, this sends the time-limit line to every combatant as
        // a side effect when timeLimit is positive.
        if (this.scoreLimit > 0) {
            sb.append("\n" + String.format(Utils.getLangString("command.scoreLimit"), this.scoreLimit));
        }
        if (this.timeLimit > 0) {
            sendMessageToAll(ChatColor.WHITE + " " + this.timeLimit + ChatColor.GRAY + " Seconds Left.");
        }
        sb.append("\n---------- SCORE ----------");
        List<Combatant> combatants = new ArrayList<>(this.combatants.values());
        Collections.sort(combatants);
        for (Combatant combatant : combatants) {
            // Columns are name, score, kills and deaths, left-aligned to widths 10, 6, 5 and 6, in
            // the same sorted order used to pick the winner.
            sb.append(String.format("\n%-10s %-6d %-5d %-6d", combatant.getName(), combatant.getScore(),
                    combatant.getKills(), combatant.getDeaths()));
        }
        return sb.toString();
    }

    /**
     * Stops and scores the match first, then removes players with forceClose set so that no second
     * stopGame is triggered.
     */
    public void closeArena() {
        this.forceClose = true;
        stopGame();
        kickAll();
        this.forceClose = false;
    }

    /**
     * Only active combatants are sent through leaveArena. It removes them from the map, so a copy
     * of the values is iterated.
     */
    private void kickAll() {
        // Only active combatants are kicked; inactive entries stay in the map.
        for (Combatant comb : new ArrayList<Combatant>(this.combatants.values())) {
            if (comb.isActiv()) {
                leaveArena(comb);
            }
        }
    }

    public void toggleReady(Player p) {
        // Before the match, any change re-evaluates the countdown. During the match, a player who
        // toggles to ready is spawned immediately.
        boolean ready = this.combatants.get(p).toggleReady();
        if (!this.started) {
            checkReadyToStart();
        } else if (ready) {
            spawnPlayer(p);
        }
        int current = this.combatants.size();
        if ((ready) && (current < this.minPlayers)) {
            p.sendMessage("You need to wait for other players to join (" + current + "/" + this.minPlayers + ")");
        }
    }

    private void checkReadyToStart() {
        // Any existing countdown is cancelled first, so toggling readiness restarts the count from
        // the full timer instead of running two tasks.
        if (startTimerTaskId >= 0) {
            this.plugin.getServer().getScheduler().cancelTask(startTimerTaskId);
            startTimerTaskId = -1;
        }

        boolean fullReady = true;
        if (this.combatants.size() >= this.minPlayers) {
            for (Combatant comb : this.combatants.values()) {
                if (!comb.getReady()) {
                    fullReady = false;
                    break;
                }
            }
        } else {
            fullReady = false;
        }
        if (fullReady) {
            this.readyToStart = true;
            this.timeLeftToGameStart = this.plugin.getReadyTimer();
            // Runs every 20 ticks after a 20-tick delay. Example: a ready timer of 5 announces 4,
            // 3, 2 and 1, then reaches 0, cancels itself and calls startGame. If readyToStart was
            // cleared meanwhile, the task cancels without decrementing and without starting.
            startTimerTaskId = this.plugin.getServer().getScheduler()
                    .scheduleSyncRepeatingTask(this.plugin, new Runnable() {
                        @Override
                        public void run() {
                            if (readyToStart) {
                                --timeLeftToGameStart;
                            }
                            if (readyToStart && (timeLeftToGameStart > 0)) {
                                sendMessageToAll(ChatColor.UNDERLINE + "Starting in:§6" + timeLeftToGameStart);
                            } else {
                                plugin.getServer().getScheduler().cancelTask(startTimerTaskId);
                            }
                            if (timeLeftToGameStart <= 0) {
                                startGame();
                            }
                        }
                    }, 20, 20);
        }
    }

    private void initPickupFloors() {
        for (PickupPlaces pick : this.pickups.values()) {
            pick.initFloor();
        }
    }

    public boolean isStarted() {
        return this.started;
    }

    public void playerWalkedOut(Player p) {
        // Drops the player to 1 health before applying 20 damage, so even a small remainder of
        // that damage is lethal.
        p.setHealth(1);
        p.damage(20);
    }

    /**
     * Scans the whole area. For wooden-door blocks whose data has bit 8 unset, and for all trap
     * doors, it clears bit 4 of the data when set; for example, data 5 becomes 1.
     */
    private void closeDoors() {
        World world = getWorld();
        int startX = this.area.getMinimumPoint().getBlockX();
        int startY = this.area.getMinimumPoint().getBlockY();
        int startZ = this.area.getMinimumPoint().getBlockZ();
        int endX = this.area.getMaximumPoint().getBlockX();
        int endY = this.area.getMaximumPoint().getBlockY();
        int endZ = this.area.getMaximumPoint().getBlockZ();
        int incrX = ((endX - startX) >= 0) ? 1 : -1;
        int incrY = ((endY - startY) >= 0) ? 1 : -1;
        int incrZ = ((endZ - startZ) >= 0) ? 1 : -1;
        for (int x = startX; x <= endX; x += incrX) {
            for (int y = startY; y <= endY; y += incrY) {
                for (int z = startZ; z <= endZ; z += incrZ) {
                    Block block = world.getBlockAt(x, y, z);
                    Material mat = block.getType();
                    if (((mat == Material.WOODEN_DOOR) && ((block.getData() & 8) == 0))
                            || (mat == Material.TRAP_DOOR)) {
                        if ((block.getData() & 4) > 0) {
                            byte newData = (byte) (block.getData() & (~(4)));
                            block.setData(newData);
                        }
                    }
                }
            }
        }
    }

    private void clearArena() {
        World world = getWorld();
        // Looks at every arrow and dropped item in the world and removes only those whose location
        // lies inside the area.
        Collection<Entity> entitys = world.getEntitiesByClasses(Arrow.class, Item.class);
        for (Entity entity : entitys) {
            if (this.area.contains(entity.getLocation())) {
                entity.remove();
            }
        }
    }

    /**
     * Precondition: the victim is a combatant here. Hits are cancelled while the victim waits to
     * respawn or is in the lobby, so those players cannot be damaged.
     */
    public void playerHitPlayer(Player victim, EntityDamageByEntityEvent event) {
        Combatant comb = this.combatants.get(victim);
        if (comb.isRespawning() || comb.isInLobby()) {
            event.setCancelled(true);
        }

    }

}
