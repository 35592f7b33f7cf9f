/*
 * Handles the plugin's command by choosing a subcommand from the first argument, checking the
 * sender's permission and passing the work to one private handler per subcommand. onCommand copies
 * the sender, arguments and player details into fields, the chosen handler reads only those
 * fields, and setWorkingVariables clears them before onCommand returns. Because this state is
 * shared, the handlers only make sense during an onCommand call, and calls must not overlap.
 * Handlers that change an arena save it with saveToFile after the change succeeds, and they report
 * every outcome to the sender through language strings from Utils.
 */
package net.valletec.Bukkit.Smash;

import com.sk89q.worldedit.bukkit.selections.CuboidSelection;
import com.sk89q.worldedit.bukkit.selections.Selection;

import java.security.InvalidParameterException;

import net.valletec.Bukkit.Smash.Arena.Arena;
import net.valletec.Bukkit.Smash.Arena.PickupPlaces;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * One instance serves every invocation and keeps each call's inputs in fields rather than passing
 * them to the handlers as parameters.
 */
public class CommandHandler implements CommandExecutor{
	private final Smash plugin; // Reference to Plugin's main class!
	/**
	 * The fields from here to hasPerm hold one call's inputs and are valid only while onCommand
	 * runs.
	 */
	private CommandSender sender;
	private String[] args;
	private boolean sentByPlayer;
	private Player senderPlayer;
	/**
	 * A value of -1 marks that no command is in progress; during a call it equals args.length.
	 */
	private int argsCnt; //For use elsewhere
	/**
	 * onCommand sets this to true for each call that has arguments, and only the list permission
	 * check can lower it. If it is false when no branch matches, onCommand returns false instead
	 * of sending help.
	 */
	private boolean hasPerm;
	
	public CommandHandler(Smash plugin){
		this.plugin = plugin;
		setWorkingVariables();
	}// CommandHandler Constructor.
	
	/**
	 * The arguments and the sender reference are dropped here, but hasPerm is left alone because
	 * onCommand sets it again before reading it.
	 */
	private void setWorkingVariables(){
		sender = null;
		args = null;
		sentByPlayer = false;
		senderPlayer = null;
		argsCnt = -1;
	}//set all working variables to null or unknown, called at the end of command to reset
	
	/**
	 * With no arguments nothing is dispatched and false is returned, which tells Bukkit to show
	 * the command's usage text. Otherwise the first branch whose name matches, ignoring case, and
	 * whose permission test passes runs its handler. A matching name with a failed permission
	 * falls through to the later branches. For example, "reload" from a sender without smash.admin
	 * matches nothing else, so it reaches the final else and gets the help text.
	 */
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args){
		this.sender = sender;//sender, who created event
		this.args = args;//assign parameter to our global array
		sentByPlayer = sender instanceof Player;
		senderPlayer = null;
		if (sentByPlayer)
			senderPlayer = (Player) sender;//set senderPlayer to sender if player
		// Handlers compare this count with 2 or 3 before they read args[1] or args[2].
		argsCnt = args.length;//store length of args, may be needed elsewhere
		boolean retVar = false;
		if (argsCnt > 0){
			// Defaults to success, so every handled subcommand returns true whether or not its
			// handler reported an error.
			hasPerm = true;
			retVar = true;
			if (args[0].equalsIgnoreCase("reload") && sender.hasPermission("smash.admin")){
				plugin.reloadConfig();//reload configuration file
			}
			else if (args[0].equalsIgnoreCase("forcelang") && sender.hasPermission("smash.admin")){
				plugin.forceLangUpdate();//force language file to get updated
			}
			else if (args[0].equalsIgnoreCase("save") && sender.hasPermission("smash.admin")){
				plugin.saveConfig();
			}
			else if (args[0].equalsIgnoreCase("create") && sender.hasPermission("smash.create")){
				handleCreate();//handle create command
			}
			else if (args[0].equalsIgnoreCase("list") && hasPermission(senderPlayer, "list.arena")){
				handleListArenas();
			}
			else if ((args[0].equalsIgnoreCase("listpickups") || args[0].equalsIgnoreCase("listp")) && sender.hasPermission("smash.list.pickup")){
				handleListPickups();
			}
			else if ((args[0].equalsIgnoreCase("listspawn") || args[0].equalsIgnoreCase("lists")) && sender.hasPermission("smash.list.spawn")){
				handleListSpawns();
			}
			else if (args[0].equalsIgnoreCase("remove") && sender.hasPermission("smash.create")){
				handleRemoveArena();
			}
			else if (args[0].equalsIgnoreCase("redefine") && sender.hasPermission("smash.create")){
				handleRedefineArena();
			}		
			else if (args[0].equalsIgnoreCase("select") && sender.hasPermission("smash.create")){
				handleSelectArena();
			}
			else if ((args[0].equalsIgnoreCase("addpickup") || args[0].equalsIgnoreCase("+p")) && sender.hasPermission("smash.create.points")){
				handleAddPickup();
			}
			else if ((args[0].equalsIgnoreCase("removepickup") || args[0].equalsIgnoreCase("-p")) && sender.hasPermission("smash.create.points")){
				handleRemovePickup();
			}
			else if (args[0].equalsIgnoreCase("setenable") && sender.hasPermission("smash.admin")){
				handleSetEnable();
			}
			else if (args[0].equalsIgnoreCase("lobby") && sender.hasPermission("smash.create")){
				handleSetLobby();
			}
			else if (args[0].equalsIgnoreCase("death") && sender.hasPermission("smash.create")){
				handleSetDeath();
			}
			else if ((args[0].equalsIgnoreCase("setspec") || args[0].equalsIgnoreCase("setspectator")) && sender.hasPermission("smash.create")){
				handleSetSpectator();
			}
			else if ((args[0].equalsIgnoreCase("addspawn") || args[0].equalsIgnoreCase("+s")) && sender.hasPermission("smash.create.points")){
				handleAddSpawn();
			}
			else if ((args[0].equalsIgnoreCase("delspawn") || args[0].equalsIgnoreCase("-s")) && sender.hasPermission("smash.create.points")){
				handleRemoveSpawn();
			}
			else if (args[0].equalsIgnoreCase("join") && sender.hasPermission("smash.use")){
				handleJoinArena();
			}
			else if (args[0].equalsIgnoreCase("leave") && sender.hasPermission("smash.use")){
				handleLeaveArena();
			}
			else if (args[0].equalsIgnoreCase("start") && sender.hasPermission("smash.admin")){
				handleForceArenaStart();
			}
			else if (args[0].equalsIgnoreCase("stop") && sender.hasPermission("smash.admin")){
				handleForceArenaStop();
			}
			else if (args[0].equalsIgnoreCase("close") && sender.hasPermission("smash.admin")){
				handleForceArenaClose();
			}
			else if ((args[0].equalsIgnoreCase("score") || args[0].equalsIgnoreCase("s")) && sender.hasPermission("smash.use")){
				handleShowScore();
			}
			else{
				// This is reached on an unknown subcommand or a denied permission. Only a denied
				// "list" leaves hasPerm false and returns false; every other case sends the help
				// lines.
				if (!hasPerm)
					retVar = false;
				else{
					// Sends each value of the help map as a separate message line.
					sender.sendMessage(Utils.getHelpMessages().values().toArray(new String[0]));
				}
			}
		}
		// Runs on every path, so no sender or argument array stays referenced after the call.
		setWorkingVariables();
		return retVar;
	}//onCommand, main delegator
	/**
	 * Stores the result as well as returning it, so the fallback branch in onCommand can tell that
	 * the permission was denied.
	 */
	private boolean hasPermission(Player senderPlayer, String permissionNode) {
		hasPerm = Utils.hasPermission(senderPlayer, permissionNode);
		return hasPerm;
	}

	/**
	 * The player's current location becomes the respawn point of the arena that contains it, so
	 * the player must stand inside that arena.
	 */
	private void handleSetDeath(){
		if (sentByPlayer){
			Location pos = senderPlayer.getLocation();
			Arena inArena = plugin.getArenaAt(pos);
			if (inArena != null){
				inArena.setRespawn(pos);
				sender.sendMessage(String.format(Utils.getLangString("Set the respawn!"), inArena.getName()));
				inArena.saveToFile();
			}
			else
				sender.sendMessage(Utils.getLangString("Error: Not in arena!"));
		}
		else
			sender.sendMessage(Utils.getLangString("Only Player"));
	}
	/**
	 * The arena is found from metadata set on the player, not from position, so the admin must
	 * already have joined the arena they want to close.
	 */
	private void handleForceArenaClose(){
		if (sentByPlayer){
			Arena inArena = Arena.getArenaFromMetadata(senderPlayer);
			if (inArena != null)
				inArena.closeArena();
			else
				sender.sendMessage(Utils.getLangString("Must join!"));
		}//check if player is in arena, and close it if they are.
		else
			sender.sendMessage(Utils.getLangString("Only Player"));
	}//handle Closing an arena
	
	/**
	 * Like the close handler, this acts only on the arena recorded in the sender's metadata.
	 */
	private void handleForceArenaStop(){
		if (sentByPlayer){
			Arena inArena = Arena.getArenaFromMetadata(senderPlayer);
			if (inArena != null)
				inArena.stopGame();
			else
				sender.sendMessage(Utils.getLangString("Must join!"));
		}//check if player is in arena, and stop game if they are.
		else
			sender.sendMessage(Utils.getLangString("Only Player"));
	}//handle stopping an arena
	
	/**
	 * Starts the game in the sender's joined arena, whatever state that arena's own checks allow.
	 */
	private void handleForceArenaStart(){
		if (sentByPlayer){
			Arena inArena = Arena.getArenaFromMetadata(senderPlayer);
			if (inArena != null)
				inArena.startGame();
			else
				sender.sendMessage(Utils.getLangString("Must join!"));
		}//check if player is in arena, and start game if they are.
		else
			sender.sendMessage(Utils.getLangString("Only Player"));
	}//handle forcing an arena start
	
	/**
	 * The score table comes from the joined arena, so standing inside an arena without joining it
	 * gives "Not in Arena".
	 */
	private void handleShowScore(){
		if (sentByPlayer){
			Arena targetArena = Arena.getArenaFromMetadata(senderPlayer);
			if (targetArena != null)
				sender.sendMessage(targetArena.showScoreTable());
			else
				sender.sendMessage(Utils.getLangString("Not in Arena"));
		}//check if player is in arena, and if they are, show the score.
		else
			sender.sendMessage(Utils.getLangString("Only Player"));
	}//handle Showing scores command
	
	/**
	 * The arena is looked up by its name in args[1], so the console can use this command too.
	 */
	private void handleListSpawns(){
		if (argsCnt >= 2){//ensure that there is name present
			Arena toList = plugin.getArenaByName(args[1]);//look up arena by name
			String response = "";
			if (toList == null)
				response = String.format(Utils.getLangString("Arena Does not exist!"), args[1]);
			else
				response = toList.listSpawns();
			sender.sendMessage(response);			
		}//if there are less then 2 arguments.
		else{
			sender.sendMessage(Utils.getLangString("Few arguments"));
		}
	}//handle Listing an arena's spawnpoints

	/**
	 * The arena is taken from where the player stands, not from a name, while args[1] names the
	 * spawn. The arena is saved only when removeSpawn reports that the spawn existed.
	 */
	private void handleRemoveSpawn(){
		if (sentByPlayer){
			if (argsCnt >= 2){
				String spawnName = args[1];
				Location pos = senderPlayer.getLocation();
				Arena inArena = plugin.getArenaAt(pos);
				if (inArena != null){
					boolean response = inArena.removeSpawn(spawnName);
					if (response){
						sender.sendMessage(String.format(Utils.getLangString("Spawnpoint Removed"), spawnName, inArena.getName()));
						inArena.saveToFile();
					}
					else
						sender.sendMessage(String.format(Utils.getLangString("Spawnpoint does not Exist"), spawnName, inArena.getName()));
				}
				else
					sender.sendMessage(Utils.getLangString("Not in arena!"));
			}
			else{
				sender.sendMessage(Utils.getLangString("Few arguments"));
			}
		}
		else
			sender.sendMessage(Utils.getLangString("Only Player"));
	}//Handle removing an arena's spawnpoint

	/**
	 * The spawn is stored at the player's location. addSpawn returning false is reported as a name
	 * that is already taken, and in that case nothing is saved.
	 */
	private void handleAddSpawn(){
		if (sentByPlayer){
			if (argsCnt >= 2){
				String spawnName = args[1];
				Location pos = senderPlayer.getLocation();
				Arena inArena = plugin.getArenaAt(pos);
				if (inArena != null){
					boolean response = inArena.addSpawn(spawnName, pos);
					if (response){
						sender.sendMessage(String.format(Utils.getLangString("Spawnpoint added"), spawnName, inArena.getName()));
						inArena.saveToFile();
					}
					else
						sender.sendMessage(String.format(Utils.getLangString("Spawnpoint already exists"), spawnName, inArena.getName()));
				}
				else
					sender.sendMessage(Utils.getLangString("Not in Arena"));//TODO: nearest arena?
			}
			else{
				sender.sendMessage(Utils.getLangString("Few arguments"));
			}
		}
		else
			sender.sendMessage(Utils.getLangString("Only Player"));
	}//handles Adding a spawnpoint to an arena

	/**
	 * Unlike the editing commands, this uses getNearestArenaAt, so the player can join from
	 * outside the arena's region.
	 */
	private void handleJoinArena(){
		if (sentByPlayer){
			Location pos = senderPlayer.getLocation();
			Arena inArena = plugin.getNearestArenaAt(pos);
			if (inArena != null){
				byte response = inArena.joinArena(senderPlayer);
				// Maps joinArena's result code to a message: 0 joined, -1 disabled, -2 unfinished,
				// -3 already joined, -4 full. Any other code falls to the generic error.
				switch (response){
				case -4:
					sender.sendMessage(String.format(Utils.getLangString("Arena full"), inArena.getName()));
					break;
				case -3:
					sender.sendMessage(Utils.getLangString("Already joined"));
					break;
				case -2:
					sender.sendMessage(String.format(Utils.getLangString("Arena not Finished"), inArena.getName()));
					break;
				case -1:
					sender.sendMessage(String.format(Utils.getLangString("Arena not Enabled"), inArena.getName()));
					break;
				case 0:
					sender.sendMessage("§6Joined arena: " + inArena.getName());
					break;
				default:
					sender.sendMessage(Utils.getLangString("Generic Error, please report this.. http://dev.bukkit.org/profiles/PluginMaker"));
					break;
				}
			}
			else{
				sender.sendMessage(Utils.getLangString("No arena found in area"));
			}
		}
		else
			sender.sendMessage(Utils.getLangString("Only player"));
	}//handle a player joining an arena

	/**
	 * leaveArena's boolean says whether the player was in an arena to leave.
	 */
	private void handleLeaveArena(){
		if (sentByPlayer){
			if (plugin.leaveArena(senderPlayer)){
				sender.sendMessage("Left arena.");
			}
			else{
				sender.sendMessage(Utils.getLangString("Not in arena"));
			}
		}
		else
			sender.sendMessage(Utils.getLangString("Only player"));
	}//handle a player leaving an Arena
	
	/**
	 * Sets the spectator point to the player's location in the arena that contains them, then
	 * saves the arena.
	 */
	private void handleSetSpectator(){
		if (sentByPlayer){
			Location pos = senderPlayer.getLocation();
			Arena inArena = plugin.getArenaAt(pos);
			if (inArena != null){
				inArena.setSpec(pos);
				sender.sendMessage(String.format(Utils.getLangString("Set spectator!"), inArena.getName()));
				inArena.saveToFile();
			}
			else
				sender.sendMessage(Utils.getLangString("Not in arena"));
		}
		else
			sender.sendMessage(Utils.getLangString("Only player"));
	}
	
	/**
	 * Sets the lobby point the same way as the spectator point and saves the arena.
	 */
	private void handleSetLobby(){
		if (sentByPlayer){
			Location pos = senderPlayer.getLocation();
			Arena inArena = plugin.getArenaAt(pos);
			if (inArena != null){
				inArena.setLobby(pos);
				sender.sendMessage(String.format(Utils.getLangString("Set lobby!"), inArena.getName()));
				inArena.saveToFile();
			}
			else
				sender.sendMessage(Utils.getLangString("Not in arena"));
		}
		else
			sender.sendMessage(Utils.getLangString("Only player"));
	}
	
	/**
	 * Expects a name and a value, as in "setenable arena1 true", and works from the console
	 * because it needs no player.
	 */
	private void handleSetEnable() {
		if (argsCnt >= 3){
			Arena toEnable = plugin.getArenaByName(args[1]);
			if (toEnable == null)
				sender.sendMessage(String.format(Utils.getLangString("Arena does not exist"), args[1]));
			else{
				boolean value = false;
				// If Utils.getBoolean rejects the text, it throws InvalidParameterException. The
				// handler then sends the "setenable" help entry and returns before changing or
				// saving anything.
				try{
					value = Utils.getBoolean(args[2]);			
				} catch (InvalidParameterException e) {
					sender.sendMessage(Utils.getHelpMessages().get("setenable"));
					return;
				}
				toEnable.setEnabled(value);
				toEnable.saveToFile();
			}
		}//if there are less then 3 arguments.
		else
			sender.sendMessage("too few args. | /smash help.");
	}
	
	/**
	 * Requires the player's current WorldEdit selection and uses args[1] as the new arena's name.
	 */
	private void handleCreate(){
		if (sentByPlayer){
			if (argsCnt >= 2){
				Selection select = Smash.worldEdit.getSelection(senderPlayer);
				if (select == null){
					sender.sendMessage("Select a region using WorldEdit first.");
				}
				else{
					// Builds a new CuboidSelection from cloned Location copies, so later edits to
					// the player's WorldEdit selection do not move the points stored in the arena.
					select = new CuboidSelection(select.getWorld(), select.getMaximumPoint().clone(), select.getMinimumPoint().clone());//Get selection's maximum and minimum points.
					byte response =  plugin.addArena(new Arena(select, args[1], plugin), true);
					// Result codes from addArena: 0 created, -1 region smaller than the plugin's
					// minimum sizes, -2 name already used, -3 overlaps another arena. Any other
					// code falls to the generic error.
					switch(response){
					case -3:
						sender.sendMessage(Utils.getLangString("Arena intersects")); 
						break;
					case -2:
						sender.sendMessage(Utils.getLangString("Arena already exists"));
						break;
					case -1:
						// The message is filled with the minimum X, Y and Z sizes from the plugin,
						// so the player sees the size that is required.
						sender.sendMessage(String.format(Utils.getLangString("Arena too small"), plugin.getMinX(), plugin.getMinY(), plugin.getMinZ()));
						break;
					case 0:
						sender.sendMessage("Created arena.");
						break;
					default:
						sender.sendMessage(Utils.getLangString("Generic Error, please report this.. http://dev.bukkit.org/profiles/PluginMaker"));
						break;
					}
				}
			}//if there are less then 2 arguments.
			else{
				sender.sendMessage("too few args. | /smash help.");
			}
		}
		else
			sender.sendMessage(Utils.getLangString("Only player"));
	}
	
	/**
	 * Needs no arguments; each arena's toString is put on its own line under a header.
	 */
	private void handleListArenas(){
		StringBuilder sb = new StringBuilder("Arena List:");
		for (Arena arena : plugin.getArenas()){
			sb.append("\n- ").append(arena.toString());
		}
		sender.sendMessage(sb.toString());
	}
	
	/**
	 * Looks up the arena by the name in args[1] and sends either that arena's pickup listing or a
	 * not-found message.
	 */
	private void handleListPickups(){
		if (argsCnt >= 2){//ensure that there is name present
			Arena toList = plugin.getArenaByName(args[1]);//look up arena by name
			String response = "";
			if (toList == null)
				response = String.format(Utils.getLangString("Arena does not exist"), args[1]);
			else
				response = toList.listPickups();
			sender.sendMessage(response);			
		}//if there are less then 2 arguments.
		else{
			sender.sendMessage(Utils.getLangString("Few arguments"));
		}
	}
	
	/**
	 * removeArena returns false when no arena has that name, and that case is reported as a
	 * missing arena.
	 */
	private void handleRemoveArena(){
		if (argsCnt >= 2){
			boolean response = plugin.removeArena(args[1]);//remove arena by name
			if (response){
				sender.sendMessage(String.format(Utils.getLangString("Arena deleted! :("), args[1]));
			}
			else{
				sender.sendMessage(String.format(Utils.getLangString("Arena does not exist"), args[1]));
			}
		}//if too few arguments present
		else{
			sender.sendMessage(Utils.getLangString("Few arguments"));
		}
	}//handle Removing an arena command
	
	/**
	 * Replaces a named arena's region with the player's current WorldEdit selection.
	 */
	private void handleRedefineArena(){
		if (sentByPlayer){//check if player
			if (argsCnt >= 2){//if there are arguments, continue, otherwise, error
				Selection select = Smash.worldEdit.getSelection(senderPlayer);//get selection
				if (select == null){//no selection!
					sender.sendMessage(Utils.getLangString("Select before redefining"));
				}
				else{//selection exists
					select = new CuboidSelection(select.getWorld(), select.getMaximumPoint().clone(), select.getMinimumPoint().clone());//Get selection's maximum and minimum points.
					Arena toRedefine = plugin.getArenaByName(args[1]);//search for arena by name
					// The success text is prepared first and replaced only when the arena is not
					// found. Then one message is sent for both outcomes.
					String response = Utils.getLangString("Redefine successful!");
					if (toRedefine == null)
						response = String.format(Utils.getLangString("Arena does not exist!"), args[1]);
					else{
						toRedefine.setArea(select);
						toRedefine.saveToFile();
					}
					sender.sendMessage(response);
				}					
			}//if there are no arguments
			else{
				sender.sendMessage(Utils.getLangString("Few arguments"));
			}
		}//if sender is player
		else{
			sender.sendMessage(Utils.getLangString("Only Player"));
		}
	}//handles redefining arena's region
	
	/**
	 * Works the opposite way to redefine: the arena's stored region is copied into the player's
	 * WorldEdit selection so it can be seen or edited.
	 */
	private void handleSelectArena(){//handles selecting an arena's region.
		if (sentByPlayer){
			if (argsCnt >= 2){
				Arena toSelect = plugin.getArenaByName(args[1]);
				if (toSelect != null){
					sender.sendMessage(String.format(Utils.getLangString("Arena selected"), args[1]));
					// The points are cloned here too, so changing the player's selection cannot
					// alter the arena's stored area.
					Selection select = new CuboidSelection(toSelect.getArea().getWorld(), toSelect.getArea().getMaximumPoint().clone(), toSelect.getArea().getMinimumPoint().clone());
					Smash.worldEdit.setSelection(senderPlayer, select);
				}
				else{
					sender.sendMessage(String.format(Utils.getLangString("Arena does not exist"), args[1]));
				}
			}
			else
				sender.sendMessage(Utils.getLangString("Few arguments"));
		}
		else//if the sender is not a player
			sender.sendMessage(Utils.getLangString("Only player"));
	}//handles selecting the named arena's region
	
	/**
	 * The pickup uses the item in the player's hand and the player's location, inside the arena
	 * that contains them.
	 */
	private void handleAddPickup(){
		if (sentByPlayer){
			if (argsCnt >= 2){
				String pickupName = args[1];
				// Cloned so that later changes to the stack in the player's hand do not change the
				// stored pickup item.
				ItemStack itemStack = senderPlayer.getItemInHand().clone();
				// An empty hand reads as AIR, and a pickup needs a real item.
				if (itemStack.getType() == Material.AIR){
					sender.sendMessage(Utils.getLangString("Need hand"));
				}
				else{
					Location pos = senderPlayer.getLocation();
					Arena inArena = plugin.getArenaAt(pos);
					if (inArena != null){
						// addPickup returns false when the name is already used. The result is
						// negated here, so exist is true in that case and nothing is saved.
						boolean exist = !inArena.addPickup(pickupName, new PickupPlaces(pos, itemStack, plugin));
						if (exist)
							sender.sendMessage(String.format(Utils.getLangString("Pickup exists"), pickupName, inArena.getName()));
						else{
							sender.sendMessage(String.format(Utils.getLangString("Pickup added"), pickupName, inArena.getName()));
							inArena.saveToFile();
						}
					}
					else
						sender.sendMessage(Utils.getLangString("Not in arena"));//TODO: nearest arena?
				}
			}
			else{
				sender.sendMessage(Utils.getLangString("Few arguments"));
			}
		}
		else
			sender.sendMessage(Utils.getLangString("Only Player"));
	}//handles adding a pickup to an arena
	
	/**
	 * Like spawn removal, the arena comes from the player's position and the pickup from args[1].
	 * The arena is saved only when something was removed.
	 */
	private void handleRemovePickup(){
		if (sentByPlayer){
			if (argsCnt >= 2){
				String pickupName = args[1];
				Location pos = senderPlayer.getLocation();
				Arena inArena = plugin.getArenaAt(pos);
				if (inArena != null){
					if (inArena.removePickup(pickupName)){
						sender.sendMessage(String.format(Utils.getLangString("Pickup removed"), pickupName, inArena.getName()));
						inArena.saveToFile();
					}
					else
						sender.sendMessage(String.format(Utils.getLangString("Pickup does not exist"), pickupName, inArena.getName()));
				}
				else
					sender.sendMessage(Utils.getLangString("Not in arena"));
			}
			else{
				sender.sendMessage(Utils.getLangString("Few arguments"));
			}
		}
		else
			sender.sendMessage(Utils.getLangString("Only Player"));
	}//handles removing a pickup from an arena
}
