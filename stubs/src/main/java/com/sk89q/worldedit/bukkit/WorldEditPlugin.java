// Stand-in for WorldEdit's Bukkit plug-in: each player's two selection corners, set with //pos1
// and //pos2 at the player's block position and shown with //size.
package com.sk89q.worldedit.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import com.sk89q.worldedit.bukkit.selections.CuboidSelection;
import com.sk89q.worldedit.bukkit.selections.Selection;

/**
 * Selection corners sit in this class's own map, keyed by player, and getSelection gives null
 * until both corners are set in one world.
 */
public class WorldEditPlugin extends JavaPlugin {
	private final Map<Player, Location[]> corners = new HashMap<Player, Location[]>();

	/**
	 * The player's selection, or null until both corners are set in one world.
	 */
	public Selection getSelection(Player player) {
		Location[] points = corners.get(player);
		if (points == null || points[0] == null || points[1] == null || points[0].getWorld() != points[1].getWorld()) {
			return null;
		}
		return new CuboidSelection(points[0].getWorld(), points[0], points[1]);
	}

	public void setSelection(Player player, Selection selection) {
		corners.put(player, new Location[] { selection.getMinimumPoint(), selection.getMaximumPoint() });
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Here no permission is checked and the arguments are ignored, whereas WorldEdit checks
		// the sender's permissions for these commands.
		if (!(sender instanceof Player)) {
			sender.sendMessage("This command must be used by a player.");
			return true;
		}
		Player player = (Player) sender;
		if (label.equalsIgnoreCase("/size")) {
			Selection selection = getSelection(player);
			if (selection == null) {
				player.sendMessage("Make a region selection first.");
			} else {
				// Only the type and size are sent here; WorldEdit's //size also lists the corners
				// and the block count.
				player.sendMessage("Type: cuboid");
				player.sendMessage("Size: (" + selection.getWidth() + ", " + selection.getHeight() + ", "
						+ selection.getLength() + ")");
			}
			return true;
		}
		int index = label.equalsIgnoreCase("/pos1") ? 0 : 1;
		Location[] points = corners.get(player);
		if (points == null) {
			points = new Location[2];
			corners.put(player, points);
		}
		Location at = player.getLocation();
		points[index] = new Location(at.getWorld(), at.getBlockX(), at.getBlockY(), at.getBlockZ());
		player.sendMessage((index == 0 ? "First" : "Second") + " position set to (" + at.getBlockX() + ", "
				+ at.getBlockY() + ", " + at.getBlockZ() + ").");
		return true;
	}
}
