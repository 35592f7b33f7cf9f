/*
 * Combatant wraps a player in an arena. On construction it snapshots position, inventory, game
 * mode, food, saturation and fire ticks, then resets the player to a fixed survival state;
 * leaveArena writes that snapshot back. It also keeps score, kills and deaths, ready, active and
 * lobby flags, and a respawn countdown run as a repeating scheduler task. The stopRespawn flag is
 * shared between teleportTo, leaveArena and that task, and setting it ends the countdown on its
 * next run.
 */
package net.valletec.Bukkit.Smash.Arena;

import java.util.HashMap;
import java.util.Iterator;

import net.valletec.Bukkit.Smash.Smash;
import net.valletec.Bukkit.Smash.Utils;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Combatant implements Comparable<Combatant>{
	private final Player player;
	private boolean ready;
	private boolean activ = true;
	private Location posBefore = null;
	private HashMap<Integer, ItemStack> invBefore = new HashMap<Integer, ItemStack>();
	/**
	 * Holds GameMode.getValue() of the snapshot, turned back with GameMode.getByValue in
	 * leaveArena; -1 only until init runs.
	 */
	private int gameModeBefore = -1;
	private int foodBefore = -1;
	private float saturationBefore = -1f;
	private int fireTicks = -1;
	private int score = 0;
	private int kills;
	private int deaths;
	/**
	 * Scheduler task id while a countdown runs, -1 otherwise; isRespawning reads only this.
	 */
	private int respawnTimer = -1;
	private int timeLeft = 0;
	private boolean stopRespawn = false;
	private boolean inLobby = true;
	
	public Combatant(Player player){
		this.player = player;
		
		init(player);
		clearScore();
		clear();
	}
	
	private void init(Player player){
		posBefore = player.getLocation().clone();
		// The snapshot must be taken before the clear() at the end of init, or the stored
		// inventory would already be empty.
		storeInventoryBefore(player);
		gameModeBefore = player.getGameMode().getValue();
		foodBefore = player.getFoodLevel();
		saturationBefore = player.getSaturation();
		fireTicks = player.getFireTicks();
		clear();
	}
	
	/**
	 * Takes a fresh snapshot that replaces the old one, so a later leaveArena restores the state
	 * at this call.
	 */
	public void reinit(Player player){
		init(player);
	}
	
	public void clear(){
		player.setFoodLevel(10);
		player.setLevel(0);
		player.setSaturation(0);
		player.setHealth(20);
		player.setGameMode(GameMode.SURVIVAL);
		player.setFireTicks(0);
		player.getInventory().clear();
	}
	
	public void clearScore(){
		score = 0;
		kills = 0;
		deaths = 0;
	}
	
	private void storeInventoryBefore(Player player){
		PlayerInventory inventory = player.getInventory();
		// A rejoin takes a new snapshot, so slots that were filled in an earlier one are dropped.
		invBefore.clear();
		for (int i = 0; i < inventory.getSize(); i++){
			ItemStack item = inventory.getItem(i);
			if (item != null){
				invBefore.put(i, item.clone());
			}
		}
	}
	
	private void restoreInventory(Player player){
		PlayerInventory inv = player.getInventory();
		inv.clear();
		Iterator<Integer> keyIterator = invBefore.keySet().iterator();
		while (keyIterator.hasNext()){
			int index = keyIterator.next();
			// Cloning again keeps the stored snapshot unchanged by later edits to the restored
			// items, so it can be restored more than once.
			inv.setItem(index, invBefore.get(index).clone());
		}
	}
	
	public void leaveArena() {
    	teleportBack();
    	restoreInventory(player);
    	player.setGameMode(GameMode.getByValue(gameModeBefore));
    	player.setFoodLevel(foodBefore);
    	player.setSaturation(saturationBefore);
    	player.setFireTicks(fireTicks);
    	// A running respawn countdown sees this on its next run and cancels itself instead of
    	// messaging a player who has left.
    	stopRespawn = true;
    }
	
	private void teleportBack(){
		player.teleport(posBefore);
	}
	
	public void setReady(boolean value){
		ready = value;
	}
	
	public boolean getReady(){
		return ready;
	}
	
	public void setActiv(boolean value){
		activ = value;
	}
	
	public boolean isActiv(){
		return activ;
	}
	
	public String getName(){
		return player.getName();
	}
	
	public int getScore(){
		return score;
	}
	
	public int getKills(){
		return kills;
	}
	
	public int getDeaths(){
		return deaths;
	}
	
	public Player getPlayer(){
		return player;
	}
	
	public boolean isRespawning(){
		if (respawnTimer >= 0){
			return true;
		}
		return false;
	}
	
	public boolean isInLobby(){
		return inLobby;
	}
	
	public void setInLobby(boolean value){
		inLobby = value;
	}

	@Override
	public boolean equals(Object obj) {
		// A Player argument is equal when it is the wrapped player; any other object falls back to
		// identity.
		if (obj instanceof Player){
			Player other = (Player) obj;
			if (player.equals(other)){
				return true;
			}
			return false;
		}
		return super.equals(obj);
	}

	public void decrementScore(){
		score--;
	}
	
	public void incrementScore(){
		score++;
	}
	
	public void incrementKills(){
		kills++;
	}
	
	public void incrementDeaths(){
		deaths++;
	}
	
	public void teleportTo(Location newPos){
		this.stopRespawn = true;
		this.player.teleport(newPos);
	}
	
	@Override
	public int compareTo(Combatant o) {
		if (o.score > score){
			return 1;
		} else if (o.score < score){
			return -1;
		} else {
			if (o.deaths > deaths){
				return -1;
			} else if (o.deaths < deaths){
				return 1;
			} else {
				if (o.kills > kills){
					return -1;
				} else if (o.kills < kills){
					return 1;
				} else {
					return 0;
				}
			}
		}
	}
	
	public void sendMessage(String msg){
		player.sendMessage(msg);
	}

	/**
	 * @return The new 'ready' status
	 */
	public boolean toggleReady() {
		ready = !ready;
		
		//Send status update
		player.sendMessage(String.format(
				Utils.getLangString("Toggle ready"), 
				ready ? "" : Utils.getLangString("Toggle not ready") + " "));
		return ready;
	}

	public void startRespawn(final Location respawnPos, int respawnTime, final Smash plugin) {
		// Cancels an earlier countdown so two tasks never decrement timeLeft at once.
		if (respawnTimer >= 0){
			plugin.getServer().getScheduler().cancelTask(respawnTimer);
		}
		teleportTo(respawnPos);
		// Must follow teleportTo, which sets stopRespawn to true; otherwise the new task would
		// stop on its first run.
		stopRespawn = false;
		timeLeft = respawnTime;	
		
		// Runs every 20 ticks, first after 20. With respawnTime 3 it messages 2, then 1, then at 0
		// cancels and resets respawnTimer to -1.
		respawnTimer = plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
			@Override
			public void run() {
				timeLeft--;
				
				if (stopRespawn || timeLeft <= 0){
					plugin.getServer().getScheduler().cancelTask(respawnTimer);
					respawnTimer = -1;
				}else{
					sendMessage(String.format(Utils.getLangString("Respawn time left"), timeLeft));
				}
			}
		}, 20, 20);
	}


}
