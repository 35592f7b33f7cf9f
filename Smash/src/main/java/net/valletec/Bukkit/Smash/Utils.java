package net.valletec.Bukkit.Smash;

import com.sk89q.worldedit.bukkit.selections.Selection;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.zip.ZipException;

import org.bukkit.Location;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Contains several util-Functiones
 */
public class Utils {
	private static HashMap<String, String> languageStrings;
	private static final String DEFAULT_LANGUAGE_FILE = "local_EN.lang";
	private static final String LANGUAGES_FOLDER = "languages";

	private static final HashMap<String, String> commandHelper = new HashMap<String, String>();

	/**
	 * Generates the Hashmap<String, String> with the help messages for the
	 * commands, keyed by the command name. The messages are formatted with
	 * Minecraft color codes.
	 */
	public static void init() {
		// "------" holds the base-command text, and the other keys are command names. Repeated
		// calls overwrite the same entries.
		commandHelper.put("------",
				"§2This is the base command, Start all commands with /smash");
		commandHelper.put("reload",
				"§2reload - Reloads the configuration files from the disk");
		commandHelper
				.put("forcelang", "§2forcelang - Forces the Default-Langfile to be written");
		commandHelper.put("save",
				"§2save - Saves the current settings of your arenas");
		commandHelper.put("create",
				"§2create <name> - Creates an new arena");
		commandHelper.put("list",
				"§2list - Lists all arenas");
		commandHelper.put("listpickups",
				"§2listpickups <arena> - Lists all pickups");
		commandHelper.put("listspawn",
				"§2listspawn <arena> - Lists all spawnpoints");
		commandHelper.put("remove", "§2remove <arena> - Removes an arena (cannot be undone!)");
		commandHelper.put("redefine", "§2redefine <arena> - Reset the area of an arena");
		commandHelper.put("select",
				"§2select <arena> - Selects your current area as your WorldEdit-Selection");
		commandHelper.put("addpickup",
				"§2addpickup <name> - Adds a new pickupplace");
		commandHelper.put("removepickup",
				"§2removepickup <name> - Removes the pickup from the arena");
		commandHelper.put("setenable",
				"§2setenable <arena> <true|false> - Enables/Disables the arena");
		commandHelper.put("lobby",
				"§2lobby - Sets the lobby-spawn");
		commandHelper.put("death",
				"§2death - Sets the point where you wait to respawn");
		commandHelper.put("setspec",
				"§2setspec - Sets the spectator-spawn");
		commandHelper.put("addspawn",
				"§2addspawn <name> - Adds a spawnpoint");
		commandHelper.put("delspawn",
				"§2delspawn <name> - Removes a spawnpoint");
		commandHelper.put("join",
				"§2join - Joins an arena");
		commandHelper.put("leave",
				"§2leave - Leaves an arena");
		commandHelper.put("start",
				"§2start - Forces the arena to start");
		commandHelper.put("stop",
				"§2stop - Forces the arena to stop the current game");
		commandHelper.put("close",
				"§2close - Stops the game and kicks every player out");
		commandHelper.put("score",
				"§2score - Shows the score table of the current game");
	}

	/**
	 * Parses a String to a boolean
	 * 
	 * @param value
	 *            a boolean names as string
	 * @return the specified boolean
	 */
	public static boolean getBoolean(String value) {
		// Only "true" or "false" are accepted, ignoring case. parseBoolean alone would turn any
		// other text into false. Other text throws InvalidParameterException, and null throws
		// NullPointerException.
		if (value.equalsIgnoreCase(Boolean.TRUE.toString())
				|| value.equalsIgnoreCase(Boolean.FALSE.toString()))
			return Boolean.parseBoolean(value);
		else
			throw new InvalidParameterException();
	}

	/**
	 * Returns the String for a Location. The String format is: X;Y;Z
	 * 
	 * @param loc
	 *            The location, which should be parsed to a string
	 * @return the string for the loaction. Format: x;y;z
	 */
	public static String locToString(Location loc) {
		// Coordinates are floored to blocks: (-0.5, 64.9, 3.2) gives "-1;64;3".
		return loc.getBlockX() + ";" + loc.getBlockY() + ";" + loc.getBlockZ();
	}

	public static Location getCenterOfSelection(Selection area) {
		// The minimum point is cloned because add changes the Location in place. Example: corners
		// (0,0,0) and (20,10,20) give (10,5,10).
		Location center = area.getMinimumPoint().clone();
		center.add(area.getMaximumPoint().subtract(area.getMinimumPoint())
				.multiply(0.5));

		return center;
	}

	/**
	 * Removes all key's in one HashMap, which are in the given list
	 * 
	 * @param hashMap
	 *            the HashMap in which the the keys will be removed
	 * @param toRemove
	 *            the list of keys to remove
	 */
	public static <T, K> void removeAllFromHashMap(HashMap<T, K> hashMap, List<T> toRemove) {
		for (T key : toRemove)
			hashMap.remove(key);
	}

	/**
	 * Returns the given Enchantment ID's
	 * 
	 * @param keySet
	 *            KeySet of a Enchantment HashMap
	 * @return The set IDs
	 */
	public static List<Integer> getEnchantmentIntList(Set<Enchantment> keySet) {
		List<Integer> list = new ArrayList<Integer>();
		for (Enchantment enchantment : keySet) {
			list.add(enchantment.getId());
		}
		return list;
	}

	public static double getRadius(Selection area) {
		// Half the diagonal between the corners: (0,0,0) to (20,10,20) gives the half vector
		// (10,5,10), of length 15.
		return area.getMaximumPoint()
			.subtract(area.getMinimumPoint())
			.multiply(0.5)
			.length();
	}

	public static void initLangStrings(Plugin plugin) {
		// Reloads the file currently named under "HOME". It does nothing before the first load.
		if (languageStrings != null && languageStrings.containsKey("HOME")) {
			initLangStrings(languageStrings.get("HOME"), plugin);
		}
	}

	/**
	 * Reads the selected Languagefile to the Hashmap. (This enables dynamic
	 * language support, so if a other language file is loaded, the language
	 * will be changed)
	 * 
	 * @param langFileName
	 *            the languagefile's name inside the languages folder
	 * @param plugin
	 *            the plugin
	 */
	public static void initLangStrings(String langFileName, Plugin plugin) {
		String langRoot = plugin.getDataFolder() + File.separator + LANGUAGES_FOLDER
				+ File.separator;
		File languageFile = new File(langRoot + langFileName);
		// Only the default file is regenerated when missing, so the fallback below can always open
		// it.
		if (langFileName.equalsIgnoreCase(DEFAULT_LANGUAGE_FILE))
			if (!languageFile.exists())
				writeLanguageFile(DEFAULT_LANGUAGE_FILE, plugin);

		try {
			languageStrings = new HashMap<String, String>();
			// The file name is stored before reading, so "HOME" stays set even if the file can't
			// be read.
			languageStrings.put("HOME", langFileName);
			BufferedReader rd = new BufferedReader(new InputStreamReader(
					new FileInputStream(languageFile), "UTF-8"));
			String line = "";
			while ((line = rd.readLine()) != null) {
				if (line.length() == 0 || line.startsWith("#")
						|| line.startsWith("//"))
					continue;

				// Lines are split at the first '=', so values may contain '='. Keys are not
				// trimmed, and lines without '=' are skipped.
				int index = line.indexOf("=");
				if (index >= 0) {
					String key = line.substring(0, index);
					String value = line.substring(index + 1);
					languageStrings.put(key, value);
				}
			}
			rd.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			plugin.getLogger().log(
					Level.SEVERE,
					"Languagefile '" + langFileName + "' doesn't exist! Using Standard! ("
							+ DEFAULT_LANGUAGE_FILE + ")");
			// Falls back to the default file. A missing default file is written before it is
			// opened.
			initLangStrings(DEFAULT_LANGUAGE_FILE, plugin);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the specific language string, which is at the points keyName
	 * 
	 * @param languageStringKey
	 *            the name of the entry in the configuration file
	 * @return the specified String from the configuration file
	 */
	public static String getLangString(String languageStringKey) {
		// An unknown key is returned as is, so keys such as "Access Denied!" double as fallback
		// text.
		if (languageStrings.containsKey(languageStringKey))
			return languageStrings.get(languageStringKey);
		else
			return languageStringKey;
	}

	/**
	 * Writes all defaults languages to there files, but only if they don't
	 * exist yet
	 * 
	 * @param plugin
	 *            the plugin instance
	 */
	public static void writeAllDefaultLanguages(Plugin plugin) {
		writeAllDefaultLanguages(plugin, false);
	}

	/**
	 * Writes all defaults languages to there files
	 * 
	 * @param plugin
	 *            the plugin instance
	 * @param overwrite
	 *            if exiting ones should be overwritten
	 */
	public static void writeAllDefaultLanguages(Plugin plugin, boolean overwrite) {
		String languagesRoot = plugin.getDataFolder() + File.separator + LANGUAGES_FOLDER
				+ File.separator;

		String langFile = DEFAULT_LANGUAGE_FILE;

		// Each bundled file is written when missing, or always when overwrite is set.
		if (overwrite || !new File(languagesRoot + langFile).exists())
			writeLanguageFile(langFile, plugin);

		langFile = "local_DE.lang";
		if (overwrite || !new File(languagesRoot + langFile).exists())
			writeLanguageFile(langFile, plugin);
	}

	/**
	 * Opens a langauge file with a given name from the .jar. Language files are
	 * located in /languages/... (Folder) They ends with an .lang extension
	 * Writes it over the old one if an file already exists
	 * 
	 * @param langFile
	 *            the name of the language file
	 * @param plugin
	 *            the instance of Smash
	 */
	private static void writeLanguageFile(String langFile, Plugin plugin) {
		File langFolder = new File(plugin.getDataFolder() + File.separator + LANGUAGES_FOLDER);
		File newLangFile = new File(plugin.getDataFolder() + File.separator + LANGUAGES_FOLDER
				+ File.separator + langFile);
		// An existing file is deleted and recreated, so local edits to it are lost.
		if (!langFolder.exists()) {
			langFolder.mkdir();
		} else {
			if (newLangFile.exists())
				newLangFile.delete();
		}

		try {
			newLangFile.createNewFile();
			String langFileResPath = "/" + LANGUAGES_FOLDER + "/" + langFile;
			InputStream is = Utils.class.getResourceAsStream(langFileResPath);
			// When the resource is missing, the empty file created above stays in place.
			if (is == null) {
				System.err.println("Language File: " + langFileResPath
						+ " isn't in the ressources");
				return;
			}
			// copy the raw bytes so the UTF-8 encoding of the resource is kept
			FileOutputStream fw = new FileOutputStream(newLangFile);

			int available, len, toWrite;
			byte[] buffer = new byte[64];
			// Reads at most 64 bytes at a time and stops once available() reports 0.
			while ((available = is.available()) > 0) {
				len = buffer.length;
				if (available < len)
					len = available;
				toWrite = is.read(buffer, 0, len);

				if (toWrite > 0)
					fw.write(buffer, 0, toWrite);
			}

			fw.close();
			is.close();
		} catch (ZipException e) {
			System.err
					.println("Please restart server! Java missread the '.jar' File! (NOT my fault!)");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks if the sender has the specified Permission
	 * 
	 * @param senderPlayer
	 *            The player with permissions to check
	 * @param permissionNode
	 *            the node of the desired permission
	 * @return True if the player has the permission
	 */
	public static boolean hasPermission(Player senderPlayer, String permissionNode) {
		// A null player is always allowed.
		if (senderPlayer == null)
			return true;

		// Nodes get the prefix "smash.", so "reload" checks "smash.reload". The denial message is
		// sent here, so callers need not send one.
		boolean perm = senderPlayer.hasPermission("smash." + permissionNode);
		if (!perm) {
			senderPlayer.sendMessage(getLangString("Access Denied!"));
		}

		return perm;
	}

	public static HashMap<String, String> getHelpMessages() {
		// The live map is returned, so changes by callers affect the help text.
		return commandHelper;
	}
}
