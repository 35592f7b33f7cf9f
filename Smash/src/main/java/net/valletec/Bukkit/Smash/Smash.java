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
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point. It holds the loaded arenas and the general settings, which are read from
 * config.yml and written back to it.
 */
public class Smash extends JavaPlugin {
	public static final String ARENA_FOLDER = "arenas";
	public static final String PICKUP_METAKEY = "Smash_Pickup";
	public static final String TOGGLEDOOR_METAKEY = "Smash_Toggle";
	public static final String PLAYER_ARENA_METAKEY = "Smash_Arena";
	
	public static WorldEditPlugin worldEdit = null;
	
	// Minimum size for an arena to be accepted
	private int MIN_X = 10;
	private int MIN_Y = 5;
	private int MIN_Z = 10;
	
	// Maximum radius for a player to be able to join an arena
	// auto joins the closest arena if several arenas are within range of each other
	private int maxJoinRadius = 24;
	
	//Door toggle block and door height above the block
	private int toggleDoorBlockId = 19; //Sponge
	private int toggleDoorHeight = 7;
	
	//Ready block
	private int readyBlock = 42; //Iron
	private int readyTimer = 5;//Seconds
	
	private List<Arena> arenas = new ArrayList<Arena>();
	
	private File arenaDir;
	// Arena files that failed to load or were refused, kept by saveArenas
	private List<File> unloadedArenaFiles = new ArrayList<File>();
	private CommandHandler commandHandler;
	
	private static Random rand;
	
    @Override
    public void onDisable(){
        // Saving comes before closing so that the arena files and settings are written while the
        // arenas are still loaded. Cancelling afterwards stops every task this plugin scheduled,
        // including respawn countdowns. Without an arena folder onEnable stopped early and
        // loaded nothing, so nothing is written over the files.
        if (arenaDir != null){
        	this.saveConfig();
        }
        deInitAll();
        this.getServer().getScheduler().cancelTasks(this);
        
		getLogger().info("Smash has been successfully disabled!");
    }
    
    private void deInitAll() {
        for (Arena arena : arenas){
            arena.closeArena();
        } 
    }
    
    @Override
    public void onEnable(){
        getServer().getPluginManager().registerEvents(new DoubleJump(this), this);
        
        DoubleJump.disallowedBlocks.clear();
        DoubleJump.disallowedBlocks.add(Material.TNT);
        DoubleJump.disallowedBlocks.add(Material.PISTON_BASE);
        DoubleJump.disallowedBlocks.add(Material.PISTON_EXTENSION);
        DoubleJump.disallowedBlocks.add(Material.PISTON_MOVING_PIECE);
        DoubleJump.disallowedBlocks.add(Material.PISTON_STICKY_BASE);
        
        // Null when no plugin named WorldEdit is loaded, or when that plugin is not a
        // WorldEditPlugin.
        worldEdit = getWorldEdit();
        
        if(worldEdit == null){
        	setEnabled(false);
        	return;
        }else{
        	setEnabled(true);
        }
        
        Utils.init();
        
        //Check Folders
        arenaDir = new File(getDataFolder() + File.separator + ARENA_FOLDER);
        // The arena folder must exist before reloadConfig, which lists it to load arenas.
        if (!arenaDir.exists()){
            arenaDir.mkdirs();
        }

        //Check config
        if (!new File(getDataFolder() + File.separator + "config.yml").exists()) {
            this.saveDefaultConfig();
        }
        //Check language files
        Utils.writeAllDefaultLanguages(this);
        this.reloadConfig();
        
        new SmashPlayerListener(this);
        commandHandler = new CommandHandler(this);
        getCommand("smash").setExecutor(commandHandler);
        
        getLogger().info("Smash successfully enabled!");
    } 
    
    public static WorldEditPlugin getWorldEdit(){
    	Plugin wPlugin = Bukkit.getServer()
				.getPluginManager()
				.getPlugin("WorldEdit");
		
		if (wPlugin != null && wPlugin instanceof WorldEditPlugin){
			return (WorldEditPlugin) wPlugin;
		}else{
			return null;
		}
    }
    
    public List<Arena> getArenas(){
    	return arenas;
    }
    
    @Override
    public void reloadConfig(){
    	// Arenas are closed and dropped before the config is read again.
    	deInitAll();
    	arenas.clear();
    	super.reloadConfig();
        
        //General settings, read before the arenas that are checked against them
        MIN_X = getConfig().getInt("general.minX");
        MIN_Y = getConfig().getInt("general.minY");
        MIN_Z = getConfig().getInt("general.minZ");
        maxJoinRadius = getConfig().getInt("general.maxJoinRadius");
        toggleDoorBlockId = getConfig().getInt("general.toggleDoor");
        // Only the door height keeps its current value when the key is missing. The other reads
        // fall back to the config defaults, or to 0.
        toggleDoorHeight = getConfig().getInt("general.toggleDoorHeight", toggleDoorHeight);
        readyBlock = getConfig().getInt("general.readyBlock");
        readyTimer = getConfig().getInt("general.readyTimer");
        
        //Load all arenas
        loadArenasFromConfig();
        
        Utils.initLangStrings(getConfig().getString("general.lang"), this);
    }
    
    private void loadArenasFromConfig(){
    	unloadedArenaFiles.clear();
    	if(arenaDir.isDirectory()){
        	// Each file loads on its own, so a broken arena file is logged and skipped while the
        	// rest still load.
        	for (File file : arenaDir.listFiles()){
        		try{
        			//Skip directories and non-yml files
        			if (!file.getName().endsWith(".yml") || file.isDirectory()){
        				continue;
        			}
        			
    				if (addArena(new Arena(file, this)) != 0){
    					unloadedArenaFiles.add(file);
    				}
        		} catch (Exception e){
        			unloadedArenaFiles.add(file);
        			getLogger().log(
        					Level.SEVERE, 
        					String.format("Couldn't load arena: %s", file.getName()), 
        					e
        					);
        		}
        	}
        }
    }
	
	/**
	 * Adds a new Arena, overwriting one with the same name. Does not save to file!
	 * Returns 0 on success, -1 on too small size, -2 on duplicate name and -3 on overlapping
	 */
	private byte addArena(Arena newArena){
		return addArena(newArena, false, true);
	}
	
	/**
	 * Adds a new Arena. If save is true saves changes to file!
	 * Returns 0 on success, -1 on too small size, -2 on duplicate name and -3 on overlapping
	 */
	public byte addArena(Arena newArena, boolean save){
		return addArena(newArena, save, false);
	}
	
	/**
	 * Adds a new Arena. If save is true saves changes to file!
	 * Returns 0 on success, -1 on too small size, -2 on duplicate name and -3 on overlapping
	 */
	public byte addArena(Arena newArena, boolean save, boolean overwriteDuplicates){
		//Check size of arena
		if (!checkArenaSize(newArena)){
			return -1;
		}
		
		//Check for overlapping arenas
		if(checkOverLapping(newArena, overwriteDuplicates ? getArenaByName(newArena.getName()) : null)){
			return -3;
		}
		
		//Check for duplicate names
		Arena existing = getArenaByName(newArena.getName());
		if(existing != null){
			
			//Overwrite when set to on
			if(overwriteDuplicates){
				existing.setEnabled(false);
				arenas.remove(existing);
			}else{
				return -2;
			}
		}
		
		arenas.add(newArena);
		if(save){
			saveConfig();
		}
		return 0;
	}
	
    
    /**
     * Checks for overlapping arenas, passing over the arena that newArena replaces
     * @return true If the spaces overlap, false otherwise
     */
    private boolean checkOverLapping(Arena newArena, Arena replaced) {
    	for (Arena singleArena : arenas){
    		// Only arenas in the same world can overlap.
    		if(singleArena != replaced && singleArena.getWorld().equals(newArena.getWorld()) && newArena.intersects(singleArena)){
    			return true;
    		}
    	}
		return false;
	}

	public Arena getArenaByName(String name){
    	for (Arena singleArena : arenas){
    		// Names are compared ignoring case, matching the file-name check in saveArenas.
    		if(singleArena.getName().equalsIgnoreCase(name)){
    			return singleArena;
    		}
    	}
		return null;
    }
	
	public boolean removeArena(String name){
		Arena toRemove = getArenaByName(name);
		
		if(toRemove != null){
			toRemove.setEnabled(false);
			arenas.remove(toRemove);
			// Saving after removal also deletes the removed arena's file, because it no longer
			// matches any loaded arena.
			saveArenas();
			return true;
		}
		
		return false;
	}
    
    private boolean checkArenaSize(Arena newArena){
    	int x = newArena.getArea().getWidth();
    	int y = newArena.getArea().getHeight();
    	int z = newArena.getArea().getLength();
    	
    	// All three sizes must reach their minimum, and equal counts as enough. With 10/5/10, a
    	// 10x5x10 arena passes and a 9x5x10 one is refused.
    	if (x >= MIN_X && y >= MIN_Y && z >= MIN_Z){
    		return true;
    	}else{
    		return false;
    	}
    }

    @Override
    public void saveConfig(){
    	// Arena files are written first. The general settings are then set and saved to
    	// config.yml.
    	saveArenas();
    	
        //Setters for a nicer config
        getConfig().set("general.minX", MIN_X);
        getConfig().set("general.minY", MIN_Y);
        getConfig().set("general.minZ", MIN_Z);
        getConfig().set("general.maxJoinRadius", maxJoinRadius);
        getConfig().set("general.toggleDoor", toggleDoorBlockId);
        getConfig().set("general.toggleDoorHeight", toggleDoorHeight);
        getConfig().set("general.readyBlock", readyBlock);
        getConfig().set("general.readyTimer", readyTimer);
        getConfig().set("general.lang", Utils.getLangString("HOME"));
        
        super.saveConfig();
    }
    
    public void saveArenas(){
        for (Arena arena : arenas){
            arena.saveToFile();
        }
        // Delete arena files that no longer belong to a loaded arena
        File[] files = arenaDir.listFiles();
        for (int i = 0; i < files.length; i++){
            File file = files[i];
            if (file.isDirectory()){
                continue;
            }

            boolean found = false;
            for (Arena arena : arenas){
                if (file.getName().equalsIgnoreCase(arena.getName() + ".yml")){
                    found = true;
                    break;
                }
            }
            // Every file in the arena folder (not only .yml files) is deleted unless its name
            // equals a loaded arena's name plus ".yml", ignoring case, or it failed to load.
            if (!found && !unloadedArenaFiles.contains(file)){
                file.delete();
            }
        }
    }

    
    public Arena getArenaAt(Location pos){
    	// Returns the first arena in list order whose area contains pos. Whether it is enabled is
    	// not checked.
    	for (Arena item : arenas){
    		if (item.getArea().contains(pos)){
    			return item;
    		}
    	}
    	return null;
    }
    
    /**
     * Gets the closest Arena at pos as long it is enabled, in the same world and within range
     */
    public Arena getNearestArenaAt(Location pos){
    	double minDist = Double.MAX_VALUE;
        int index = -1;

        for (int i = 0; i < arenas.size(); i++){
        	Arena arena = arenas.get(i);
            if (!arena.isEnabled() || !arena.getWorld().equals(pos.getWorld())){
            	continue;
            }

            Location center = Utils.getCenterOfSelection(arena.getArea());
            // Distance is roughly measured to the arena's edge, not its center. A center 30 blocks
            // away with a radius of 10 gives 20, which is within the default 24. Inside the arena
            // the value is negative.
            double dist = center.distance(pos) - Utils.getRadius(arena.getArea()); 
            // The first arena in range is always taken. After that only a strictly closer one
            // replaces it, so on a tie the earlier arena in the list wins.
            if (dist <= maxJoinRadius && (index < 0 || dist < minDist)){
                minDist = dist;
                index = i;
            }
        }
        if (index >= 0){
            return arenas.get(index);
        }
        return null;
    }
    
    /**
	 * Returns true if the player successfully left an arena
	 */
	public boolean leaveArena(Player player){
		// The arena is found from the player's metadata, not from where the player stands.
		Arena inArena = Arena.getArenaFromMetadata(player);
		
		if(inArena != null){
			return inArena.leaveArena(player);
		}
		return false;
	}

    /**
     * Returns the minimum size allowed in any dimension 
     * for wanneabe arena so it gets accepted.
     */
    public int getMinX(){
        return MIN_X;
    }
    
    public int getMinY(){
        return MIN_Y;
    }
    
    public int getMinZ(){
        return MIN_Z;
    }
    
    public int getToggleDoor(){
    	return toggleDoorBlockId;
    }
    
    public int getDoorHeight(){
    	return toggleDoorHeight;
    }
    
    public static Random getRandom(){
    	// Created on first use and shared by all callers.
    	if(rand == null){
			rand = new Random();
		}
		return rand;
	}
    
	public int getReadyBlock(){
		return readyBlock;
	}
	
	/**
	 * Time in seconds
	 */
	public int getReadyTimer(){
		return readyTimer;
	}
	
	//Forces updating of extracted language files 
	public void forceLangUpdate(){
		// Overwrites the extracted language files, then reloads the strings from them.
		Utils.writeAllDefaultLanguages(this, true);
		Utils.initLangStrings(this);
	}
}
