/*
 * Runs the rules of a knockback brawl game as one Bukkit event listener. Each player's experience
 * level acts as a knockback meter. Hits, arrows and blasts raise it, and higher levels bring
 * stronger launches, wall explosions and, at 250, a lethal hit. The experience bar, set to 0 or 1,
 * marks whether a double jump is charged: onMove charges it on solid ground, and onFly spends it
 * and turns flight off, which is the state onPlayerSneak needs for its slam. After a slam the
 * shared static cooldown list blocks further slams until another player lands a hit. Items in hand
 * trigger pearls, fireballs and self-centred blasts, and many handlers dispatch the same console
 * command.
 */
package net.valletec.Bukkit.Smash;

import java.util.ArrayList;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.EnderPearl;
import org.bukkit.entity.Entity;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class DoubleJump implements Listener {

	/**
	 * Plugin instance handed to the scheduler in onBlockExplode. The constructor must set it
	 * before any explosion is handled.
	 */
	public Smash plugin;
	
	public DoubleJump(Smash instance){
		plugin = instance;
	}
	/**
	 * Block types that onBlockExplode never turns into flying debris. Such blocks are still
	 * destroyed by the blast, and because the yield is set to 0 they drop nothing. Being static,
	 * the list is shared by every instance of this listener.
	 */
	public static ArrayList<Material> disallowedBlocks = new ArrayList<Material>();
	
	/**
	 * Players who have used the sneak slam and may not use it again yet. onPlayerSneak adds a
	 * player after a slam, and onEntityDamageByEntity removes the victim of any player-on-player
	 * hit. The list stays free of duplicates only because of the contains check made before each
	 * add.
	 */
	public static ArrayList<Player> cooldown = new ArrayList<Player>();

	/**
	 * Plays the block step effect, keyed by the placed block's numeric type id, at the placed
	 * block. Player.playEffect shows it to the placing player's client alone, so nobody else sees
	 * it.
	 */
	@EventHandler
	public void onBlockPlace(BlockPlaceEvent e){
		final Player player = e.getPlayer();
		
		int typeId = e.getBlock().getTypeId();
		
		player.playEffect(e.getBlock().getLocation(), Effect.STEP_SOUND, typeId);
	}
	
	
	
	/**
	 * Sends the same effect as onBlockPlace seven times at the broken block, which gives the
	 * breaker a denser burst of particles. Other players see none of it.
	 */
	@EventHandler
	public void onBlockBreak(BlockBreakEvent e){
		final Player player = e.getPlayer();
		
		int typeId = e.getBlock().getTypeId();
		
		player.playEffect(e.getBlock().getLocation(), Effect.STEP_SOUND, typeId);
		player.playEffect(e.getBlock().getLocation(), Effect.STEP_SOUND, typeId);
		player.playEffect(e.getBlock().getLocation(), Effect.STEP_SOUND, typeId);
		player.playEffect(e.getBlock().getLocation(), Effect.STEP_SOUND, typeId);
		player.playEffect(e.getBlock().getLocation(), Effect.STEP_SOUND, typeId);
		player.playEffect(e.getBlock().getLocation(), Effect.STEP_SOUND, typeId);
		player.playEffect(e.getBlock().getLocation(), Effect.STEP_SOUND, typeId);
	}
	/**
	 * Grants flight permission to every joining player who lacks it, so that a double tap of jump
	 * reaches onFly. onPlayerJoin listens to the same event at the same priority, and this class
	 * does not fix which of the two runs first. If this one runs first, the flight check in
	 * onPlayerJoin always passes.
	 */
	@EventHandler
	public void onPlayerLogin (PlayerJoinEvent e){
		if( !(e.getPlayer().getAllowFlight()) ) {
			e.getPlayer().setAllowFlight(true);
		}
	}
	
	/**
	 * Turns each block that an explosion destroys into a falling block thrown away from the blast
	 * centre, instead of an item drop. The handler returns at once for a cancelled event or an
	 * empty block list, so nothing is spawned in those cases.
	 */
	@EventHandler(priority=EventPriority.NORMAL)
	public void onBlockExplode(EntityExplodeEvent e){
		if (e.isCancelled()) return;
		if (e.blockList().isEmpty()) return;
		// A yield of 0 means the destroyed blocks drop no items. That covers blocks skipped by the
		// disallowedBlocks check too, since they are still in the block list and still destroyed.
		e.setYield(0.0f);
		double x=0, y=0, z=0;
		
		Location eLoc = e.getLocation();
		World w = eLoc.getWorld();
		
 		for(int i=0; i < e.blockList().size(); i++){
			Block b = e.blockList().get(i);
			Location bLoc = b.getLocation();
			
			if(disallowedBlocks.contains(b.getType())) continue;
			
			// The velocity is the offset from the blast centre to the block's corner, so farther
			// blocks fly faster. For a blast at (8, 63, 5) and a block at (10, 64, 5), the vector
			// is (2.3, 1.0, 0.3). The added 0.3 on x and z gives even a block straight above the
			// centre some sideways motion.
			x = bLoc.getX() - eLoc.getX() + 0.3;
			y = bLoc.getY() - eLoc.getY() + 0.0;
			z = bLoc.getZ() - eLoc.getZ() + 0.3;
			
			// The falling block takes the destroyed block's type and data value.
			// setDropItem(false) stops it from dropping an item if it lands where it cannot be
			// placed.
			final FallingBlock fb = w.spawnFallingBlock(bLoc, b.getType(), b.getData());
			fb.setDropItem(false);
			fb.setVelocity(new Vector (x, y, z));
			
			// This second falling block appears at the blast centre with no velocity set. Like the
			// first it drops no item.
			fb.getLocation().getWorld().spawnFallingBlock(eLoc, b.getType(), b.getData()).setDropItem(false);
			// Seven step effects play at the blast centre for each block. These go through
			// World.playEffect, so players near the blast see them, unlike the Player.playEffect
			// calls in the block handlers.
			fb.getLocation().getWorld().playEffect(eLoc, Effect.STEP_SOUND, b.getTypeId());
			fb.getLocation().getWorld().playEffect(eLoc, Effect.STEP_SOUND, b.getTypeId());
			fb.getLocation().getWorld().playEffect(eLoc, Effect.STEP_SOUND, b.getTypeId());
			fb.getLocation().getWorld().playEffect(eLoc, Effect.STEP_SOUND, b.getTypeId());
			fb.getLocation().getWorld().playEffect(eLoc, Effect.STEP_SOUND, b.getTypeId());
			fb.getLocation().getWorld().playEffect(eLoc, Effect.STEP_SOUND, b.getTypeId());
			
			fb.getLocation().getWorld().playEffect(eLoc, Effect.STEP_SOUND, b.getTypeId());
			
			// The command is dispatched once per debris block, so a blast that breaks 30 allowed
			// blocks dispatches it 30 times.
			Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "remove drops 5000");

			// The list holds only this one falling block, and the task empties it after 40 ticks,
			// which is two seconds at the normal 20 ticks per second. Clearing it drops only the
			// reference; the entity keeps flying and lands on its own.
			final ArrayList<FallingBlock> remove = new ArrayList<FallingBlock>();
			remove.add(fb);
			
			Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
				public void run(){
					remove.clear();
				}
				
			}, 40L);

		}
	}
	
	

	/**
	 * Cancels all fall damage for players, so landings after double jumps and launches cost no
	 * health. A player hit by a falling block takes 5 extra damage, on top of the event's own
	 * damage, because that event is left uncancelled.
	 */
	@EventHandler
	 public void onEntityDamage(EntityDamageEvent e){
		 // Non-player entities become null here. The instanceof checks below are false for null,
		 // so they also serve as null checks.
		 Player attacked = (Player)((e.getEntity() instanceof Player) ? e.getEntity() : null);
		 
		 
		 if(attacked instanceof Player && e.getCause() == EntityDamageEvent.DamageCause.FALL){
			 e.setCancelled(true);
		 }
		 
		 if(attacked instanceof Player && e.getCause() == EntityDamageEvent.DamageCause.FALLING_BLOCK){
			 attacked.damage(5);
		 }

	 }
	/**
	 * Raises the victim's level as a knockback meter and then launches them by level tier.
	 * Increments stack within one event: an arrow adds 8, a diamond sword in the attacker's hand
	 * adds 15, and every player-on-player hit then adds 1 for an operator victim or 3 for anyone
	 * else. For example, a non-operator at level 0 struck with a diamond sword reaches 15 + 3 =
	 * 18, and both messages show 18.
	 */
	@EventHandler
    public void onEntityDamageByEntity(EntityDamageByEntityEvent e) {
		Player attacked = (Player)((e.getEntity() instanceof Player) ? e.getEntity() : null);
		Player attacker =  (Player)((e.getDamager() instanceof Player) ? e.getDamager() : null);
		
	
		 // Here the damager is the arrow itself, so attacker is null and the player-on-player
		 // block below is skipped. The cause is also not an explosion, so an arrow hit only adds 8
		 // levels.
		 if(attacked instanceof Player && e.getDamager() instanceof Arrow){
			 attacked.damage(0);
			 attacked.setLevel(attacked.getLevel()+8);
		 }
		 // The check reads the attacker's held item at the moment of the hit. Its bonus stacks
		 // with the per-hit increment below, so a sword hit on an operator adds 16 levels in
		 // total.
		 if(attacked instanceof Player && attacker instanceof Player && attacker.getItemInHand().getType() == Material.DIAMOND_SWORD){
			 attacked.damage(0);
			 attacked.setLevel(attacked.getLevel()+15);
		 }
		 // The first push, 0.1 backwards and 0.1 upwards, is the base launch for low levels. The
		 // tiers below replace it once the level is high enough. Multiplying the victim's facing
		 // direction by a negative number sends them opposite to where they look, not away from
		 // the attacker.
		 if(attacked instanceof Player && attacker instanceof Player){
			 Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "remove drops 5000");
			 attacked.setVelocity(attacked.getLocation().getDirection().multiply(-0.1).setY(0.1));
			 attacked.damage(0);
			 // Operator victims gain only 1 level per hit, against 3 for others. They also get
			 // hearts, happy-villager and lava particles instead of smoke, flame and cloud.
			 if(attacked.isOp()){
				 attacked.setLevel(attacked.getLevel()+1);
				 cooldown.remove(attacked);
				 // The level in these messages is read after the increment, so it shows the new
				 // total.
				 attacker.sendMessage("                 §6You (" + attacker.getName() + ")" + " §6Hit §f[§cOp§f]§6 " + attacked.getName() +   "§r" + " §6with " + attacked.getLevel() + " §6knockback");
				 attacked.sendMessage("                 §6 " + attacker.getName() +   "§r" + " §6hit you with "  + attacked.getLevel() + " §6knockback");
				 // Only the attacker hears this sound, played at the victim's position.
				 attacker.playSound(attacked.getLocation(), Sound.GHAST_SCREAM, 15, 11);
				 
			 	try{
			 		// Each ParticleEffects call reaches one player, so every effect is sent twice,
			 		// once to the victim and once to the attacker. An exception from any call is
			 		// printed, and the remaining calls in the block are skipped.
			 		ParticleEffects.HEART.sendToPlayer(attacked, attacked.getLocation(), 0, 0, 0, 1f, 50);
			 		ParticleEffects.HEART.sendToPlayer(attacker, attacked.getLocation(), 0, 0, 0, 1f, 50);
			 		ParticleEffects.HAPPY_VILLAGER.sendToPlayer(attacked, attacked.getLocation(), 0, 0, 0, 1f, 50);
			 		ParticleEffects.HAPPY_VILLAGER.sendToPlayer(attacker, attacked.getLocation(), 0, 0, 0, 1f, 50);
			 		ParticleEffects.LAVA.sendToPlayer(attacked, attacked.getLocation(), 0, 0, 0, 1f, 50);
			 		ParticleEffects.LAVA.sendToPlayer(attacker, attacked.getLocation(), 0, 0, 0, 1f, 50);
			 	} catch (Exception e1) {e1.printStackTrace();}
			 }else{
			 		cooldown.remove(attacked);
			 		attacked.setLevel(attacked.getLevel()+3);
			 		 attacker.sendMessage("                 §6You (" + attacker.getName() + ")" + " §6Hit " + attacked.getName() +   "§r" + " §6with " + attacked.getLevel() + " §6knockback");
					 attacked.sendMessage("                 §6" + attacker.getName() +   "§r" + " §6hit you with "  + attacked.getLevel() + " §6knockback");
					 
					try{
						ParticleEffects.LARGE_SMOKE.sendToPlayer(attacked, attacked.getLocation(), 0, 0, 0, 1f, 50);
						ParticleEffects.LARGE_SMOKE.sendToPlayer(attacker, attacked.getLocation(), 0, 0, 0, 1f, 50);
						ParticleEffects.FLAME.sendToPlayer(attacked, attacked.getLocation(), 0, 0, 0, 1f, 50);
						ParticleEffects.FLAME.sendToPlayer(attacker, attacked.getLocation(), 0, 0, 0, 1f, 50);
						ParticleEffects.CLOUD.sendToPlayer(attacked, attacked.getLocation(), 0, 0, 0, 1f, 50);
						ParticleEffects.CLOUD.sendToPlayer(attacker, attacked.getLocation(), 0, 0, 0, 1f, 50);
					} catch (Exception e1) {e1.printStackTrace();}
				 	
			 }
			 
			 // The tiers are separate ifs checked in rising order, so each matching tier sets the
			 // velocity again and the last match wins. At level 120, the tiers for 10, 40, 80 and
			 // 100 all match. The final push is then 3.8 times the facing direction backwards with
			 // 1 upwards, and the hurt sound plays four times, at volumes 1 to 4.
			 if(attacked.getLevel() >=10){
				 attacked.setVelocity(attacked.getLocation().getDirection().multiply(-0.3).setY(0.3));
				 attacked.getLocation().getWorld().playSound(attacked.getLocation(), Sound.HURT, 1, 1);
			 }
			 
			 if(attacked.getLevel() >=40){
				 attacked.setVelocity(attacked.getLocation().getDirection().multiply(-0.5).setY(0.7));
				 attacked.getLocation().getWorld().playSound(attacked.getLocation(), Sound.HURT, 2, 1);
			 }
			 
			 if(attacked.getLevel() >=80){
				 attacked.setVelocity(attacked.getLocation().getDirection().multiply(-0.8).setY(0.9));
				 attacked.getLocation().getWorld().playSound(attacked.getLocation(), Sound.HURT, 3, 1);
			 }
			 
			 if(attacked.getLevel() >=100){
				 attacked.setVelocity(attacked.getLocation().getDirection().multiply(-3.8).setY(1));
				 attacked.getLocation().getWorld().playSound(attacked.getLocation(), Sound.HURT, 4, 1);
			 }
			 
			 if(attacked.getLevel() >=150){
				 attacked.setVelocity(attacked.getLocation().getDirection().multiply(-5.8).setY(1));
				 attacked.getLocation().getWorld().playSound(attacked.getLocation(), Sound.HURT, 5, -1);
			 }
			 
			 // At 250 or more, health is set to 1 and then 1 damage is dealt to the player. This
			 // handler does not reset the level afterwards.
			 if(attacked.getLevel() >=250){
				 attacked.sendMessage("§c§lREACHED MAXIMUM KNOCKBACK. YOU WERE KILLED");
				 attacked.setHealth(1);
				 attacked.damage(1);
				 attacked.getLocation().getWorld().playSound(attacked.getLocation(), Sound.PORTAL_TRAVEL, 25, -21);
			 }
		 }
		 
		 // BOOM KNOCKBACK
		 
		 if(attacked instanceof Player && (e.getCause() == EntityDamageEvent.DamageCause.ENTITY_EXPLOSION
				 || e.getCause() == EntityDamageEvent.DamageCause.BLOCK_EXPLOSION)){
			 // The damager is the exploding entity, such as a fireball, so the cause tells a blast.
			 attacked.damage(1);
			 // A blast adds 15 levels whether or not a player caused it. A player at level 90
			 // caught in a fireball blast reaches 105, and the next player hit on them then uses
			 // the 100 tier. The message below reads the level after the increment.
			 attacked.setLevel(attacked.getLevel()+15);
			 attacked.sendMessage("§6§nEXPLOSION §6hit you with "  + attacked.getLevel() + " §6knockback");
		 }
	
	}
	/**
	 * Runs on every movement event of a player who is not in creative mode, so each check below
	 * repeats as often as the player moves. That includes the wall explosions and the
	 * pressure-plate blast.
	 */
	@EventHandler
	public void onMove(PlayerMoveEvent event)
	{
		if (event.getPlayer().getGameMode() != GameMode.CREATIVE){
			// When the block under the player's feet is not air and the bar is empty, flight is
			// allowed again and the bar is set to 1, meaning full. onFly reads that as a ready
			// double jump. While the bar stays at 1, this branch does nothing.
			if(event.getPlayer().getLocation().getBlock().getRelative(BlockFace.DOWN).getType() != Material.AIR && event.getPlayer().getExp() == 0) {
				event.getPlayer().setAllowFlight(true);
				event.getPlayer().setExp(1);
				
			}
			
			// A block directly south of the player, other than air, grass, dirt or glass, sets off
			// an explosion of power 1 at a player on level 80 or more. The three wall checks are
			// independent, so at level 160 one move beside such a block triggers powers 1, 4 and
			// 7, each followed by the console command.
			if (event.getPlayer().getLocation().getBlock().getRelative(BlockFace.SOUTH).getType() != Material.AIR && event.getPlayer().getLocation().getBlock().getRelative(BlockFace.SOUTH).getType() != Material.GRASS &&
					event.getPlayer().getLocation().getBlock().getRelative(BlockFace.SOUTH).getType() != Material.DIRT && event.getPlayer().getLocation().getBlock().getRelative(BlockFace.SOUTH).getType() != Material.GLASS && event.getPlayer().getLevel() >= 80){
				Location loc = event.getPlayer().getLocation();
				event.getPlayer().getLocation().getWorld().createExplosion(loc, 1);
				 Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "remove drops 5000");
				
			}
			
			if (event.getPlayer().getLocation().getBlock().getRelative(BlockFace.SOUTH).getType() != Material.AIR && event.getPlayer().getLocation().getBlock().getRelative(BlockFace.SOUTH).getType() != Material.GRASS &&
					event.getPlayer().getLocation().getBlock().getRelative(BlockFace.SOUTH).getType() != Material.DIRT && event.getPlayer().getLocation().getBlock().getRelative(BlockFace.SOUTH).getType() != Material.GLASS && event.getPlayer().getLevel() >= 100){
				Location loc = event.getPlayer().getLocation();
				event.getPlayer().getLocation().getWorld().createExplosion(loc, 4);
				 Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "remove drops 5000");
				
			}
			
			
		// Standing in a stone pressure plate block sets off a power 3 explosion at any level. Like
		// the wall checks, this sits inside the non-creative branch, so creative players never
		// trigger it.
		if(event.getPlayer().getLocation().getBlock().getType() == Material.STONE_PLATE){
			Location loc = event.getPlayer().getLocation();
			event.getPlayer().getLocation().getWorld().createExplosion(loc, 3);
				
			}
		
		if (event.getPlayer().getLocation().getBlock().getRelative(BlockFace.SOUTH).getType() != Material.AIR && event.getPlayer().getLocation().getBlock().getRelative(BlockFace.SOUTH).getType() != Material.GRASS &&
				event.getPlayer().getLocation().getBlock().getRelative(BlockFace.SOUTH).getType() != Material.DIRT && event.getPlayer().getLocation().getBlock().getRelative(BlockFace.SOUTH).getType() != Material.GLASS && event.getPlayer().getLevel() >= 150){
			Location loc = event.getPlayer().getLocation();
			event.getPlayer().getLocation().getWorld().createExplosion(loc, 7);
			 Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "remove drops 5000");
			
		}
	    }
	}
	/**
	 * Bukkit fires this when a player allowed to fly double-taps jump. onMove and the join
	 * handlers keep allowFlight on so that the tap reaches this handler.
	 */
	@EventHandler
	public void onFly(PlayerToggleFlightEvent event)
	{
	    Player player = event.getPlayer();
	    
	    // Double jump: the flight toggle is turned into a boost while a jump is charged
	    if(player.getGameMode() != GameMode.CREATIVE && event.getPlayer().getExp() == 1){
	    event.setCancelled(true); // Flying not allowed
	    player.setAllowFlight(false);
	    player.setFlying(false); // Make them touch the ground
	    
	    // The launch is half the facing direction with the vertical part replaced by 0.7, and it
	    // overwrites the current velocity. A player looking level toward north gets (0, 0.7,
	    // -0.5).
	    player.setVelocity(player.getLocation().getDirection().multiply(0.5).setY(0.7));
	    player.getLocation().getWorld().playSound(player.getLocation(), Sound.BAT_TAKEOFF, 1, -5);
	    Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "remove drops 5000");
        for (Player p : Bukkit.getOnlinePlayers()) {
		// The bar is reset to 0 inside the loop, after each viewer's particle send. With flight
		// turned off above, the next jump can only be charged once onMove sees solid ground under
		// the player again.
		try{ParticleEffects.CLOUD.sendToPlayer(p, player.getLocation(), 1, 1, 1, 1f, 40);event.getPlayer().setExp(0);} catch (Exception e) {e.printStackTrace();}
        }
	    }
	}
	
 /**
  * Base explosion power shared by the slam, fireball, pearl and axe effects, which add -1, 0, +1
  * or +4 to it. It starts at 0, so with no other change the powers are -1, 0, 1 and 4. It is an
  * instance field, so each listener instance has its own value.
  */
 int earthquake = 0;

    /**
     * Sneaking while flight is disallowed, which after onFly means during a double jump, performs
     * a ground slam: a downward dive plus a line of explosions. A player on cooldown gets a
     * message instead, and sneaking with flight allowed does nothing. The event fires both when
     * sneaking starts and when it stops, so releasing sneak before landing may show the cooldown
     * message.
     */
    @EventHandler
	public void onPlayerSneak(PlayerToggleSneakEvent e){
		Player p = e.getPlayer();
		
		if(p.getAllowFlight() == false){
			
		    if(!cooldown.contains(p)){
		    	// The horizontal part of the facing direction is kept and the vertical part is
		    	// forced to 0.7 downward, so the player dives along the way they look.
		    	p.setVelocity(p.getLocation().getDirection().setY(-0.7));
		       int x = e.getPlayer().getLocation().getBlockX();
			   int y = e.getPlayer().getLocation().getBlockY();
			   int z = e.getPlayer().getLocation().getBlockZ();
			   World world = e.getPlayer().getWorld();
			   	// The blast centre is the corner of the player's block, built from whole-block
			   	// coordinates.
			   	Location loc = new Location(world, x, y, z);
			   world.createExplosion(loc, earthquake-1);
			   world.createExplosion(loc, earthquake-1);

			   Random generator = new Random();
			   // Each offset lies in the range -4 to 5, so the eight further points sit on a
			   // straight line, stepping by changex in x and by minus changez in z. With changex 2
			   // and changez -3, loc2 is 2 blocks along +x and 3 along +z from loc, and loc9 is 16
			   // and 24 blocks away. If both offsets are 0, every point sits on loc.
			   int changex = generator.nextInt(10)-4;
			   int changez = generator.nextInt(10)-4;
			   x += changex;
			   z -= changez;
			   Location loc2 = new Location(world, x, y, z);
			   x += changex;
			   z -= changez;
			   Location loc3 = new Location(world, x, y, z);
			   x += changex;
			   z -= changez;
			   Location loc4 = new Location(world, x, y, z);
			   x += changex;
			   z -= changez;
			   Location loc5 = new Location(world, x, y, z);
			   x += changex;
			   z -= changez;
			   Location loc6 = new Location(world, x, y, z);
			   x += changex;
			   z -= changez;
			   Location loc7 = new Location(world, x, y, z);
			   x += changex;
			   z -= changez;
			   Location loc8 = new Location(world, x, y, z);
			   x += changex;
			   z -= changez;
			   Location loc9 = new Location(world, x, y, z);
			   
			   // Sixteen explosions follow, each at power earthquake+1, which is 1 while the field
			   // is 0. They cover loc through loc9 once and then loc through loc7 a second time.
			   world.createExplosion(loc, earthquake+1);
			   world.createExplosion(loc2, earthquake+1);
			   world.createExplosion(loc3, earthquake+1);
			   world.createExplosion(loc4, earthquake+1);
			   world.createExplosion(loc5, earthquake+1);
			   world.createExplosion(loc6, earthquake+1);
			   world.createExplosion(loc7, earthquake+1);
			   world.createExplosion(loc8, earthquake+1);
			   world.createExplosion(loc9, earthquake+1);
			   world.createExplosion(loc, earthquake+1);
			   world.createExplosion(loc2, earthquake+1);
			   world.createExplosion(loc3, earthquake+1);
			   world.createExplosion(loc4, earthquake+1);
			   world.createExplosion(loc5, earthquake+1);
			   world.createExplosion(loc6, earthquake+1);
			   world.createExplosion(loc7, earthquake+1);

				// The particle block, the cooldown add and the console commands all sit inside
				// this loop over online players. Each viewer receives the full particle burst
				// once, but the nine commands run once per viewer, so with three players online
				// they run 27 times.
				for (Player viewer : Bukkit.getOnlinePlayers()) {

				 	try{
				 		ParticleEffects.LARGE_SMOKE.sendToPlayer(viewer, loc, 0, 0, 0, 1f, 50);
				 		ParticleEffects.LARGE_SMOKE.sendToPlayer(viewer, loc, 0, 0, 0, 1f, 50);
				 		ParticleEffects.FLAME.sendToPlayer(viewer, loc2, 0, 0, 0, 1f, 50);
				 		ParticleEffects.FLAME.sendToPlayer(viewer, loc2, 0, 0, 0, 1f, 50);
				 		ParticleEffects.CLOUD.sendToPlayer(viewer, loc3, 0, 0, 0, 1f, 50);
				 		ParticleEffects.CLOUD.sendToPlayer(viewer, loc3, 0, 0, 0, 1f, 50);
				 		ParticleEffects.EXPLODE.sendToPlayer(viewer, loc4, 0, 0, 0, 1f, 50);
				 		ParticleEffects.EXPLODE.sendToPlayer(viewer, loc4, 0, 0, 0, 1f, 50);
				 		ParticleEffects.FLAME.sendToPlayer(viewer, loc5, 0, 0, 0, 1f, 50);
				 		ParticleEffects.FLAME.sendToPlayer(viewer, loc5, 0, 0, 0, 1f, 50);
				 		ParticleEffects.CLOUD.sendToPlayer(viewer, loc6, 0, 0, 0, 1f, 50);
				 		ParticleEffects.CLOUD.sendToPlayer(viewer, loc6, 0, 0, 0, 1f, 50);
				 		ParticleEffects.LARGE_SMOKE.sendToPlayer(viewer, loc7, 0, 0, 0, 1f, 50);
				 		ParticleEffects.LARGE_SMOKE.sendToPlayer(viewer, loc7, 0, 0, 0, 1f, 50);
				 		ParticleEffects.FLAME.sendToPlayer(viewer, loc8, 0, 0, 0, 1f, 50);
				 		ParticleEffects.FLAME.sendToPlayer(viewer, loc8, 0, 0, 0, 1f, 50);
				 		ParticleEffects.CLOUD.sendToPlayer(viewer, loc9, 0, 0, 0, 1f, 50);
				 		ParticleEffects.CLOUD.sendToPlayer(viewer, loc9, 0, 0, 0, 1f, 50);
				 		ParticleEffects.LARGE_SMOKE.sendToPlayer(viewer, loc, 0, 0, 0, 1f, 50);
				 		ParticleEffects.LARGE_SMOKE.sendToPlayer(viewer, loc, 0, 0, 0, 1f, 50);
				 		ParticleEffects.FLAME.sendToPlayer(viewer, loc2, 0, 0, 0, 1f, 50);
				 		ParticleEffects.FLAME.sendToPlayer(viewer, loc2, 0, 0, 0, 1f, 50);
				 		ParticleEffects.CLOUD.sendToPlayer(viewer, loc3, 0, 0, 0, 1f, 50);
				 		ParticleEffects.CLOUD.sendToPlayer(viewer, loc3, 0, 0, 0, 1f, 50);
				 		ParticleEffects.EXPLODE.sendToPlayer(viewer, loc4, 0, 0, 0, 1f, 50);
				 		ParticleEffects.EXPLODE.sendToPlayer(viewer, loc4, 0, 0, 0, 1f, 50);
				 		ParticleEffects.FLAME.sendToPlayer(viewer, loc5, 0, 0, 0, 1f, 50);
				 		ParticleEffects.FLAME.sendToPlayer(viewer, loc5, 0, 0, 0, 1f, 50);
				 		ParticleEffects.CLOUD.sendToPlayer(viewer, loc6, 0, 0, 0, 1f, 50);
				 		ParticleEffects.CLOUD.sendToPlayer(viewer, loc6, 0, 0, 0, 1f, 50);
				 		ParticleEffects.LARGE_SMOKE.sendToPlayer(viewer, loc7, 0, 0, 0, 1f, 50);
				 		ParticleEffects.LARGE_SMOKE.sendToPlayer(viewer, loc7, 0, 0, 0, 1f, 50);
				 		ParticleEffects.FLAME.sendToPlayer(viewer, loc8, 0, 0, 0, 1f, 50);
				 		ParticleEffects.FLAME.sendToPlayer(viewer, loc8, 0, 0, 0, 1f, 50);
				 		ParticleEffects.CLOUD.sendToPlayer(viewer, loc9, 0, 0, 0, 1f, 50);
				 		ParticleEffects.CLOUD.sendToPlayer(viewer, loc9, 0, 0, 0, 1f, 50);
				 		ParticleEffects.LARGE_SMOKE.sendToPlayer(viewer, loc, 0, 0, 0, 1f, 50);
				 		ParticleEffects.LARGE_SMOKE.sendToPlayer(viewer, loc, 0, 0, 0, 1f, 50);
				 		ParticleEffects.FLAME.sendToPlayer(viewer, loc2, 0, 0, 0, 1f, 50);
				 		ParticleEffects.FLAME.sendToPlayer(viewer, loc2, 0, 0, 0, 1f, 50);
				 		ParticleEffects.CLOUD.sendToPlayer(viewer, loc3, 0, 0, 0, 1f, 50);
				 		ParticleEffects.CLOUD.sendToPlayer(viewer, loc3, 0, 0, 0, 1f, 50);
				 	} catch (Exception e1) {e1.printStackTrace();}
					
				   // Added once however many players are online, so that one hit ends the cooldown.
				   if(!cooldown.contains(p)){
					   cooldown.add(p);
				   }
				   Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "remove drops 5000");
				   Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "remove drops 5000");
				   Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "remove drops 5000");
				   Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "remove drops 5000");
				   Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "remove drops 5000");
				   Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "remove drops 5000");
				   Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "remove drops 5000");
				   Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "remove drops 5000");
				   Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "remove drops 5000");
	}
		    }else{
		    	 // A sneak toggle during cooldown only sends this message. The slam stays blocked
		    	 // until another player hits this one.
		    	 if(cooldown.contains(p)){
					    p.sendMessage("                 §6§nSmash§r§6 is cooling down!");
					   
				    }
		    }
		}
	}
    
	/**
	 * Applies to every player and every ender pearl teleport, including pearls thrown by means
	 * other than onPlayerInteract.
	 */
	@EventHandler(ignoreCancelled = true)
	public void onTeleport (final PlayerTeleportEvent e){
		// Pearls launched in onPlayerInteract never move the thrower. onProjectileHit teleports
		// players with Player.teleport, whose cause is PLUGIN, so this check does not cancel it.
		if (e.getCause() == PlayerTeleportEvent.TeleportCause.ENDER_PEARL){
			e.setCancelled(true);
		} else {
			// A teleport that a handler at a lower priority cancelled never gets here, so it stays
			// cancelled.
			e.setCancelled(false);
		}
	}
	
	 /**
	  * Handles the impact of fireballs and ender pearls. A fireball makes two explosions at its
	  * block and then five independent random rays of six explosions each. A pearl pulls every
	  * nearby player to its location and blasts them. Other projectiles pass through untouched.
	  */
	 @EventHandler
	 public void onProjectileHit(final ProjectileHitEvent event) {
	  Entity entity = event.getEntity();
	
	  if (event.getEntity() instanceof Fireball) {
		   final  Entity p=event.getEntity();
		   int x = p.getLocation().getBlockX();
		   int y = p.getLocation().getBlockY();
		   int z = p.getLocation().getBlockZ();
		   // All five ray origins start at the impact block. Each ray gets its own random step
		   // from the generator, so the rays usually spread in different directions.
		   int x1 = p.getLocation().getBlockX();
		   int y1 = p.getLocation().getBlockY();
		   int z1 = p.getLocation().getBlockZ();
		   int x2 = p.getLocation().getBlockX();
		   int y2 = p.getLocation().getBlockY();
		   int z2 = p.getLocation().getBlockZ();
		   int x3 = p.getLocation().getBlockX();
		   int y3 = p.getLocation().getBlockY();
		   int z3 = p.getLocation().getBlockZ();
		   int x4 = p.getLocation().getBlockX();
		   int y4 = p.getLocation().getBlockY();
		   int z4 = p.getLocation().getBlockZ();
		   int x5 = p.getLocation().getBlockX();
		   int y5 = p.getLocation().getBlockY();
		   int z5 = p.getLocation().getBlockZ();
		   World world = p.getWorld();
		   	Location loc = new Location(world, x, y, z);
		   // The centre blasts use earthquake+1 while the ray blasts use earthquake itself, so the
		   // centre is one power step stronger.
		   world.createExplosion(loc, earthquake+1);
		   world.createExplosion(loc, earthquake+1);
			
		   Random generator = new Random();
		   // Steps lie in the range -4 to 5 per axis. With changex -4 and changez 5, the first ray
		   // moves 4 blocks along -x and 5 along -z per point, ending 24 and 30 blocks from the
		   // impact after six steps.
		   int changex = generator.nextInt(10)-4;
		   int changez = generator.nextInt(10)-4;
		   x += changex;
		   z -= changez;
		   Location loc1 = new Location(world, x, y, z);
		   world.createExplosion(loc1, earthquake);
		   x += changex;
		   z -= changez;
		   Location loc2 = new Location(world, x, y, z);
		   world.createExplosion(loc2, earthquake);
		   x += changex;
		   z -= changez;
		   Location loc3 = new Location(world, x, y, z);
		   world.createExplosion(loc3, earthquake);
		   x += changex;
		   z -= changez;
		   Location loc4 = new Location(world, x, y, z);
		   world.createExplosion(loc4, earthquake);
		   x += changex;
		   z -= changez;
		   Location loc5 = new Location(world, x, y, z);
		   world.createExplosion(loc5, earthquake);
		   x += changex;
		   z -= changez;
		   Location loc6 = new Location(world, x, y, z);
		   world.createExplosion(loc6, earthquake);
		   
		   int changex1 = generator.nextInt(10)-4;
		   int changez1 = generator.nextInt(10)-4;
		   x1 += changex1;
		   z1 -= changez1;
		   Location loc11 = new Location(world, x1, y1, z1);
		   world.createExplosion(loc11, earthquake);
		   x1 += changex1;
		   z1 -= changez1;
		   Location loc21 = new Location(world, x1, y1, z1);
		   world.createExplosion(loc21, earthquake);
		   x1 += changex1;
		   z1 -= changez1;
		   Location loc31 = new Location(world, x1, y1, z1);
		   world.createExplosion(loc31, earthquake);
		   x1 += changex1;
		   z1 -= changez1;
		   Location loc41 = new Location(world, x1, y1, z1);
		   world.createExplosion(loc41, earthquake);
		   x1 += changex1;
		   z1 -= changez1;
		   Location loc51 = new Location(world, x1, y1, z1);
		   world.createExplosion(loc51, earthquake);
		   x1 += changex1;
		   z1 -= changez1;
		   Location loc61 = new Location(world, x1, y1, z1);
		   world.createExplosion(loc61, earthquake);
		   
		   int changex2 = generator.nextInt(10)-4;
		   int changez2 = generator.nextInt(10)-4;
		   x2 += changex2;
		   z2 -= changez2;
		   Location loc12 = new Location(world, x2, y2, z2);
		   world.createExplosion(loc12, earthquake);
		   x2 += changex2;
		   z2 -= changez2;
		   Location loc22 = new Location(world, x2, y2, z2);
		   world.createExplosion(loc22, earthquake);
		   x2 += changex2;
		   z2 -= changez2;
		   Location loc32 = new Location(world, x2, y2, z2);
		   world.createExplosion(loc32, earthquake);
		   x2 += changex2;
		   z2 -= changez2;
		   Location loc42 = new Location(world, x2, y2, z2);
		   world.createExplosion(loc42, earthquake);
		   x2 += changex2;
		   z2 -= changez2;
		   Location loc52 = new Location(world, x2, y2, z2);
		   world.createExplosion(loc52, earthquake);
		   x2 += changex2;
		   z2 -= changez2;
		   Location loc62 = new Location(world, x2, y2, z2);
		   world.createExplosion(loc62, earthquake);
		   
		   int changex21 = generator.nextInt(10)-4;
		   int changez21 = generator.nextInt(10)-4;
		   x3 += changex21;
		   z3 -= changez21;
		   Location loc121 = new Location(world, x3, y3, z3);
		   world.createExplosion(loc121, earthquake);
		   x3 += changex21;
		   z3 -= changez21;
		   Location loc221 = new Location(world, x3, y3, z3);
		   world.createExplosion(loc221, earthquake);
		   x3 += changex21;
		   z3 -= changez21;
		   Location loc321 = new Location(world, x3, y3, z3);
		   world.createExplosion(loc321, earthquake);
		   x3 += changex21;
		   z3 -= changez21;
		   Location loc421 = new Location(world, x3, y3, z3);
		   world.createExplosion(loc421, earthquake);
		   x3 += changex21;
		   z3 -= changez21;
		   Location loc521 = new Location(world, x3, y3, z3);
		   world.createExplosion(loc521, earthquake);
		   x3 += changex21;
		   z3 -= changez21;
		   Location loc621 = new Location(world, x3, y3, z3);
		   world.createExplosion(loc621, earthquake);
		   
		   int changex211 = generator.nextInt(10)-4;
		   int changez211 = generator.nextInt(10)-4;
		   x4 += changex211;
		   z4 -= changez211;
		   Location loc1211 = new Location(world, x4, y4, z4);
		   world.createExplosion(loc1211, earthquake);
		   x4 += changex211;
		   z4 -= changez211;
		   Location loc2211 = new Location(world, x4, y4, z4);
		   world.createExplosion(loc2211, earthquake);
		   x4 += changex211;
		   z4 -= changez211;
		   Location loc3211 = new Location(world, x4, y4, z4);
		   world.createExplosion(loc3211, earthquake);
		   x4 += changex211;
		   z4 -= changez211;
		   Location loc4211 = new Location(world, x4, y4, z4);
		   world.createExplosion(loc4211, earthquake);
		   x4 += changex211;
		   z4 -= changez211;
		   Location loc5211 = new Location(world, x4, y4, z4);
		   world.createExplosion(loc5211, earthquake);
		   x4 += changex211;
		   z4 -= changez211;
		   Location loc6211 = new Location(world, x4, y4, z4);
		   world.createExplosion(loc6211, earthquake);
		   
		   int changex2111 = generator.nextInt(10)-4;
		   int changez2111 = generator.nextInt(10)-4;
		   x5 += changex2111;
		   z5 -= changez2111;
		   Location loc122 = new Location(world, x5, y5, z5);
		   world.createExplosion(loc122, earthquake);
		   x5 += changex2111;
		   z5 -= changez2111;
		   Location loc222 = new Location(world, x5, y5, z5);
		   world.createExplosion(loc222, earthquake);
		   x5 += changex2111;
		   z5 -= changez2111;
		   Location loc322 = new Location(world, x5, y5, z5);
		   world.createExplosion(loc322, earthquake);
		   x5 += changex2111;
		   z5 -= changez2111;
		   Location loc422 = new Location(world, x5, y5, z5);
		   world.createExplosion(loc422, earthquake);
		   x5 += changex2111;
		   z5 -= changez2111;
		   Location loc522 = new Location(world, x5, y5, z5);
		   world.createExplosion(loc522, earthquake);
		   x5 += changex2111;
		   z5 -= changez2111;
		   Location loc622 = new Location(world, x5, y5, z5);
		   world.createExplosion(loc622, earthquake);
		 
		}
	
	  if (entity instanceof EnderPearl) {
		  EnderPearl pearl = (EnderPearl) entity;
		  // getNearbyEntities(5, 5, 5) searches a box reaching 5 blocks each way from the pearl.
		  // Several players can be pulled by one pearl, and the thrower is included when close
		  // enough. Each pulled player gets the full sequence below.
		  for (Entity e : pearl.getNearbyEntities(5, 5, 5)) {
			   if (e instanceof Player) {
			    Player pulled = (Player)e;
			    pearl.setBounce(true);
			    // Moves the player to the pearl's exact position. The blast origin below is then
			    // taken from the player's new block.
			    pulled.teleport(pearl.getLocation());
			   int x = pulled.getLocation().getBlockX();
			   int y = pulled.getLocation().getBlockY();
			   int z = pulled.getLocation().getBlockZ();
			   World world = pulled.getWorld();
			   	Location loc = new Location(world, x, y, z);
			   world.createExplosion(loc, earthquake+1);
			   world.createExplosion(loc, earthquake+1);
			   Random generator = new Random();
			   int changex = generator.nextInt(10)-4;
			   int changez = generator.nextInt(10)-4;
			   x += changex;
			   z -= changez;
			   Location loc1 = new Location(world, x, y, z);
			   world.createExplosion(loc1, earthquake);
			   x += changex;
			   z -= changez;
			   Location loc2 = new Location(world, x, y, z);
			   world.createExplosion(loc2, earthquake);
			   x += changex;
			   z -= changez;
			   Location loc3 = new Location(world, x, y, z);
			   world.createExplosion(loc3, earthquake);
			   x += changex;
			   z -= changez;
			   Location loc4 = new Location(world, x, y, z);
			   world.createExplosion(loc4, earthquake);
			   x += changex;
			   z -= changez;
			   Location loc5 = new Location(world, x, y, z);
			   world.createExplosion(loc5, earthquake);
			   x += changex;
			   z -= changez;
			   Location loc6 = new Location(world, x, y, z);
			   world.createExplosion(loc6, earthquake);
			   
			   // Seventeen damage(1) calls on the pulled player alternate with sixteen explosions
			   // of power earthquake+4 at the same block. That is power 4 while the field is 0.
			   pulled.damage(1);
			   world.createExplosion(loc, earthquake+4);
			   pulled.damage(1);
			   world.createExplosion(loc, earthquake+4);
			   pulled.damage(1);
			   world.createExplosion(loc, earthquake+4);
			   pulled.damage(1);
			   world.createExplosion(loc, earthquake+4);
			   pulled.damage(1);
			   world.createExplosion(loc, earthquake+4);
			   pulled.damage(1);
			   world.createExplosion(loc, earthquake+4);
			   pulled.damage(1);
			   world.createExplosion(loc, earthquake+4);
			   pulled.damage(1);
			   world.createExplosion(loc, earthquake+4);
			   pulled.damage(1);
			   world.createExplosion(loc, earthquake+4);
			   pulled.damage(1);
			   world.createExplosion(loc, earthquake+4);
			   pulled.damage(1);
			   world.createExplosion(loc, earthquake+4);
			   pulled.damage(1);
			   world.createExplosion(loc, earthquake+4);
			   pulled.damage(1);
			   world.createExplosion(loc, earthquake+4);
			   pulled.damage(1);
			   world.createExplosion(loc, earthquake+4);
			   pulled.damage(1);
			   world.createExplosion(loc, earthquake+4);
			   pulled.damage(1);
			   world.createExplosion(loc, earthquake+4);
			   pulled.damage(1);
			   
			   // Two steps are added before loc7, so loc7, loc8 and loc9 lie 8, 9 and 10 steps
			   // from loc, while loc1 to loc6 lie 1 to 6 steps away. These three points serve only
			   // as particle positions.
			   x += changex;
			   z -= changez;
			   x += changex;
			   z -= changez;
			   Location loc7 = new Location(world, x, y, z);
			   x += changex;
			   z -= changez;
			   Location loc8 = new Location(world, x, y, z);
			   x += changex;
			   z -= changez;
			   Location loc9 = new Location(world, x, y, z);
		
			 	try{
			 		// Particles go to the pulled player only, at loc and at the ray points, with
			 		// each type sent twice per spot.
			 		ParticleEffects.LARGE_SMOKE.sendToPlayer(pulled, loc, 0, 0, 0, 1f, 50);
			 		ParticleEffects.LARGE_SMOKE.sendToPlayer(pulled, loc, 0, 0, 0, 1f, 50);
			 		ParticleEffects.FLAME.sendToPlayer(pulled, loc2, 0, 0, 0, 1f, 50);
			 		ParticleEffects.FLAME.sendToPlayer(pulled, loc2, 0, 0, 0, 1f, 50);
			 		ParticleEffects.CLOUD.sendToPlayer(pulled, loc3, 0, 0, 0, 1f, 50);
			 		ParticleEffects.CLOUD.sendToPlayer(pulled, loc3, 0, 0, 0, 1f, 50);
			 		ParticleEffects.EXPLODE.sendToPlayer(pulled, loc4, 0, 0, 0, 1f, 50);
			 		ParticleEffects.EXPLODE.sendToPlayer(pulled, loc4, 0, 0, 0, 1f, 50);
			 		ParticleEffects.FLAME.sendToPlayer(pulled, loc5, 0, 0, 0, 1f, 50);
			 		ParticleEffects.FLAME.sendToPlayer(pulled, loc5, 0, 0, 0, 1f, 50);
			 		ParticleEffects.CLOUD.sendToPlayer(pulled, loc6, 0, 0, 0, 1f, 50);
			 		ParticleEffects.CLOUD.sendToPlayer(pulled, loc6, 0, 0, 0, 1f, 50);
			 		ParticleEffects.LARGE_SMOKE.sendToPlayer(pulled, loc7, 0, 0, 0, 1f, 50);
			 		ParticleEffects.LARGE_SMOKE.sendToPlayer(pulled, loc7, 0, 0, 0, 1f, 50);
			 		ParticleEffects.FLAME.sendToPlayer(pulled, loc8, 0, 0, 0, 1f, 50);
			 		ParticleEffects.FLAME.sendToPlayer(pulled, loc8, 0, 0, 0, 1f, 50);
			 		ParticleEffects.CLOUD.sendToPlayer(pulled, loc9, 0, 0, 0, 1f, 50);
			 		ParticleEffects.CLOUD.sendToPlayer(pulled, loc9, 0, 0, 0, 1f, 50);
			 		ParticleEffects.LARGE_SMOKE.sendToPlayer(pulled, loc, 0, 0, 0, 1f, 50);
			 		ParticleEffects.LARGE_SMOKE.sendToPlayer(pulled, loc, 0, 0, 0, 1f, 50);
			 		ParticleEffects.FLAME.sendToPlayer(pulled, loc2, 0, 0, 0, 1f, 50);
			 		ParticleEffects.FLAME.sendToPlayer(pulled, loc2, 0, 0, 0, 1f, 50);
			 		ParticleEffects.CLOUD.sendToPlayer(pulled, loc3, 0, 0, 0, 1f, 50);
			 		ParticleEffects.CLOUD.sendToPlayer(pulled, loc3, 0, 0, 0, 1f, 50);
			 		ParticleEffects.EXPLODE.sendToPlayer(pulled, loc4, 0, 0, 0, 1f, 50);
			 		ParticleEffects.EXPLODE.sendToPlayer(pulled, loc4, 0, 0, 0, 1f, 50);
			 		ParticleEffects.FLAME.sendToPlayer(pulled, loc5, 0, 0, 0, 1f, 50);
			 		ParticleEffects.FLAME.sendToPlayer(pulled, loc5, 0, 0, 0, 1f, 50);
			 		ParticleEffects.CLOUD.sendToPlayer(pulled, loc6, 0, 0, 0, 1f, 50);
			 		ParticleEffects.CLOUD.sendToPlayer(pulled, loc6, 0, 0, 0, 1f, 50);
			 		ParticleEffects.LARGE_SMOKE.sendToPlayer(pulled, loc7, 0, 0, 0, 1f, 50);
			 		ParticleEffects.LARGE_SMOKE.sendToPlayer(pulled, loc7, 0, 0, 0, 1f, 50);
			 		ParticleEffects.FLAME.sendToPlayer(pulled, loc8, 0, 0, 0, 1f, 50);
			 		ParticleEffects.FLAME.sendToPlayer(pulled, loc8, 0, 0, 0, 1f, 50);
			 		ParticleEffects.CLOUD.sendToPlayer(pulled, loc9, 0, 0, 0, 1f, 50);
			 		ParticleEffects.CLOUD.sendToPlayer(pulled, loc9, 0, 0, 0, 1f, 50);
			 		ParticleEffects.LARGE_SMOKE.sendToPlayer(pulled, loc, 0, 0, 0, 1f, 50);
			 		ParticleEffects.LARGE_SMOKE.sendToPlayer(pulled, loc, 0, 0, 0, 1f, 50);
			 		ParticleEffects.FLAME.sendToPlayer(pulled, loc2, 0, 0, 0, 1f, 50);
			 		ParticleEffects.FLAME.sendToPlayer(pulled, loc2, 0, 0, 0, 1f, 50);
			 		ParticleEffects.CLOUD.sendToPlayer(pulled, loc3, 0, 0, 0, 1f, 50);
			 		ParticleEffects.CLOUD.sendToPlayer(pulled, loc3, 0, 0, 0, 1f, 50);
			 	} catch (Exception e1) {e1.printStackTrace();}
			
				   // Nine console commands run for each pulled player, after the particles.
				   Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "remove drops 5000");
				   Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "remove drops 5000");
				   Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "remove drops 5000");
				   Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "remove drops 5000");
				   Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "remove drops 5000");
				   Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "remove drops 5000");
				   Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "remove drops 5000");
				   Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "remove drops 5000");
				   Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "remove drops 5000");
				   
			   }
		  }
	
	  } 

	 }
	
	/**
	 * Acts on the click type and the held item. Each of the four checks needs a different item
	 * type in hand: ender pearl, rose, diamond axe or fireball item.
	 */
	@EventHandler
	 public void onPlayerInteract(PlayerInteractEvent e){
	  Player p = e.getPlayer();
	 
	  if((e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK)
	    && p.getInventory().getItemInHand().getType() == Material.ENDER_PEARL){
	   // removeItem is given one pearl, so the thrown pearl comes out of the inventory rather
	   // than through vanilla throwing.
	   p.getInventory().removeItem(new ItemStack(Material.ENDER_PEARL, 1));
	   // launchProjectile starts the pearl from the player, with the player as shooter.
	   // onProjectileHit handles its impact, and onTeleport stops the thrower from being moved by
	   // it.
	   p.launchProjectile(EnderPearl.class);

	  }
	  
	  if((e.getAction() == Action.RIGHT_CLICK_BLOCK || e.getAction() == Action.RIGHT_CLICK_AIR)
			    && p.getInventory().getItemInHand().getType() == Material.RED_ROSE){
		  	// Eight fireballs leave at once and one rose is then removed.
		  	p.launchProjectile(Fireball.class);
		  	p.launchProjectile(Fireball.class);
		  	p.launchProjectile(Fireball.class);
		  	p.launchProjectile(Fireball.class);
		   p.launchProjectile(Fireball.class);
		   p.launchProjectile(Fireball.class);
		   p.launchProjectile(Fireball.class);
		   p.launchProjectile(Fireball.class);
		   // One rose is removed only after all eight launches, so even the last rose in a stack
		   // fires a full volley.
		   p.getInventory().removeItem(new ItemStack(Material.RED_ROSE, 1));

			  }
	  
	  // Left-clicking a block with a diamond axe blasts the user's own block. Seventeen damage(1)
	  // calls on the user alternate with sixteen explosions of power earthquake+4. After that,
	  // items matching the held stack are removed, and particles are shown to the user alone.
	  if((e.getAction() == Action.LEFT_CLICK_BLOCK)
			    && p.getInventory().getItemInHand().getType() == Material.DIAMOND_AXE){

		   int x = p.getLocation().getBlockX();
		   int y = p.getLocation().getBlockY();
		   int z = p.getLocation().getBlockZ();
		   World world = p.getWorld();
		   	Location loc = new Location(world, x, y, z);
		   	p.damage(1);
		   world.createExplosion(loc, earthquake+4);
		   p.damage(1);
		   world.createExplosion(loc, earthquake+4);
		   p.damage(1);
		   world.createExplosion(loc, earthquake+4);
		   p.damage(1);
		   world.createExplosion(loc, earthquake+4);
		   p.damage(1);
		   world.createExplosion(loc, earthquake+4);
		   p.damage(1);
		   world.createExplosion(loc, earthquake+4);
		   p.damage(1);
		   world.createExplosion(loc, earthquake+4);
		   p.damage(1);
		   world.createExplosion(loc, earthquake+4);
		   p.damage(1);
		   world.createExplosion(loc, earthquake+4);
		   p.damage(1);
		   world.createExplosion(loc, earthquake+4);
		   p.damage(1);
		   world.createExplosion(loc, earthquake+4);
		   p.damage(1);
		   world.createExplosion(loc, earthquake+4);
		   p.damage(1);
		   world.createExplosion(loc, earthquake+4);
		   p.damage(1);
		   world.createExplosion(loc, earthquake+4);
		   p.damage(1);
		   world.createExplosion(loc, earthquake+4);
		   p.damage(1);
		   world.createExplosion(loc, earthquake+4);
		   p.damage(1);
		   Random generator = new Random();
		   // loc2 to loc9 lie 1 to 8 steps along the random offset from loc and are used only for
		   // particles. No explosion is placed on them.
		   int changex = generator.nextInt(10)-4;
		   int changez = generator.nextInt(10)-4;
		   x += changex;
		   z -= changez;
		   Location loc2 = new Location(world, x, y, z);
		   x += changex;
		   z -= changez;
		   Location loc3 = new Location(world, x, y, z);
		   x += changex;
		   z -= changez;
		   Location loc4 = new Location(world, x, y, z);
		   x += changex;
		   z -= changez;
		   Location loc5 = new Location(world, x, y, z);
		   x += changex;
		   z -= changez;
		   Location loc6 = new Location(world, x, y, z);
		   x += changex;
		   z -= changez;
		   Location loc7 = new Location(world, x, y, z);
		   x += changex;
		   z -= changez;
		   Location loc8 = new Location(world, x, y, z);
		   x += changex;
		   z -= changez;
		   Location loc9 = new Location(world, x, y, z);
		   // removeItem is given the held stack itself, so items matching it in type and amount
		   // are taken from the inventory, and the axe is gone after one use.
		   p.getInventory().removeItem(p.getItemInHand());
		   
			try{
				ParticleEffects.LARGE_SMOKE.sendToPlayer(p, loc, 0, 0, 0, 1f, 50);
				ParticleEffects.LARGE_SMOKE.sendToPlayer(p, loc, 0, 0, 0, 1f, 50);
				ParticleEffects.FLAME.sendToPlayer(p, loc2, 0, 0, 0, 1f, 50);
				ParticleEffects.FLAME.sendToPlayer(p, loc2, 0, 0, 0, 1f, 50);
				ParticleEffects.CLOUD.sendToPlayer(p, loc3, 0, 0, 0, 1f, 50);
				ParticleEffects.CLOUD.sendToPlayer(p, loc3, 0, 0, 0, 1f, 50);
				ParticleEffects.EXPLODE.sendToPlayer(p, loc4, 0, 0, 0, 1f, 50);
				ParticleEffects.EXPLODE.sendToPlayer(p, loc4, 0, 0, 0, 1f, 50);
				ParticleEffects.FLAME.sendToPlayer(p, loc5, 0, 0, 0, 1f, 50);
				ParticleEffects.FLAME.sendToPlayer(p, loc5, 0, 0, 0, 1f, 50);
				ParticleEffects.CLOUD.sendToPlayer(p, loc6, 0, 0, 0, 1f, 50);
				ParticleEffects.CLOUD.sendToPlayer(p, loc6, 0, 0, 0, 1f, 50);
				ParticleEffects.LARGE_SMOKE.sendToPlayer(p, loc7, 0, 0, 0, 1f, 50);
				ParticleEffects.LARGE_SMOKE.sendToPlayer(p, loc7, 0, 0, 0, 1f, 50);
				ParticleEffects.FLAME.sendToPlayer(p, loc8, 0, 0, 0, 1f, 50);
				ParticleEffects.FLAME.sendToPlayer(p, loc8, 0, 0, 0, 1f, 50);
				ParticleEffects.CLOUD.sendToPlayer(p, loc9, 0, 0, 0, 1f, 50);
				ParticleEffects.CLOUD.sendToPlayer(p, loc9, 0, 0, 0, 1f, 50);
				ParticleEffects.LARGE_SMOKE.sendToPlayer(p, loc, 0, 0, 0, 1f, 50);
				ParticleEffects.LARGE_SMOKE.sendToPlayer(p, loc, 0, 0, 0, 1f, 50);
				ParticleEffects.FLAME.sendToPlayer(p, loc2, 0, 0, 0, 1f, 50);
				ParticleEffects.FLAME.sendToPlayer(p, loc2, 0, 0, 0, 1f, 50);
				ParticleEffects.CLOUD.sendToPlayer(p, loc3, 0, 0, 0, 1f, 50);
				ParticleEffects.CLOUD.sendToPlayer(p, loc3, 0, 0, 0, 1f, 50);
				ParticleEffects.EXPLODE.sendToPlayer(p, loc4, 0, 0, 0, 1f, 50);
				ParticleEffects.EXPLODE.sendToPlayer(p, loc4, 0, 0, 0, 1f, 50);
				ParticleEffects.FLAME.sendToPlayer(p, loc5, 0, 0, 0, 1f, 50);
				ParticleEffects.FLAME.sendToPlayer(p, loc5, 0, 0, 0, 1f, 50);
				ParticleEffects.CLOUD.sendToPlayer(p, loc6, 0, 0, 0, 1f, 50);
				ParticleEffects.CLOUD.sendToPlayer(p, loc6, 0, 0, 0, 1f, 50);
				ParticleEffects.LARGE_SMOKE.sendToPlayer(p, loc7, 0, 0, 0, 1f, 50);
				ParticleEffects.LARGE_SMOKE.sendToPlayer(p, loc7, 0, 0, 0, 1f, 50);
				ParticleEffects.FLAME.sendToPlayer(p, loc8, 0, 0, 0, 1f, 50);
				ParticleEffects.FLAME.sendToPlayer(p, loc8, 0, 0, 0, 1f, 50);
				ParticleEffects.CLOUD.sendToPlayer(p, loc9, 0, 0, 0, 1f, 50);
				ParticleEffects.CLOUD.sendToPlayer(p, loc9, 0, 0, 0, 1f, 50);
				ParticleEffects.LARGE_SMOKE.sendToPlayer(p, loc, 0, 0, 0, 1f, 50);
				ParticleEffects.LARGE_SMOKE.sendToPlayer(p, loc, 0, 0, 0, 1f, 50);
				ParticleEffects.FLAME.sendToPlayer(p, loc2, 0, 0, 0, 1f, 50);
				ParticleEffects.FLAME.sendToPlayer(p, loc2, 0, 0, 0, 1f, 50);
				ParticleEffects.CLOUD.sendToPlayer(p, loc3, 0, 0, 0, 1f, 50);
				ParticleEffects.CLOUD.sendToPlayer(p, loc3, 0, 0, 0, 1f, 50);
			} catch (Exception e1) {e1.printStackTrace();}
			
		   // Nine console command runs follow each axe use.
		   Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "remove drops 5000");
		   Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "remove drops 5000");
		   Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "remove drops 5000");
		   Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "remove drops 5000");
		   Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "remove drops 5000");
		   Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "remove drops 5000");
		   Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "remove drops 5000");
		   Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "remove drops 5000");
		   Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "remove drops 5000");
		   
	   }
	  
	  // Each click fires one fireball and then consumes one fireball item. The Fireball branch of
	  // onProjectileHit handles its impact.
	  if((e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK)
			    && p.getInventory().getItemInHand().getType() == Material.FIREBALL){
			  	p.launchProjectile(Fireball.class);
			   p.getInventory().removeItem(new ItemStack(Material.FIREBALL, 1));

			  }
	 }
	
	/**
	 * Right-clicking a player whose level is 80 or more slaps them away. Lower levels, or clicking
	 * a non-player, do nothing. The click changes no one's level.
	 */
	@EventHandler
	 public void onPlayerInteractEntity(PlayerInteractEntityEvent e){
		Player clicked = (Player)((e.getRightClicked() instanceof Player) ? e.getRightClicked() : null);
		Player player = e.getPlayer();
		
	 
	  if(player instanceof Player && clicked instanceof Player && clicked.getLevel() >= 80){
		  player.sendMessage("§6You slapped " + clicked.getName() + " §6!");
		  clicked.sendMessage("§6" + player.getName() + " §6Slapped you!");
		  Location loc = clicked.getLocation();
		  clicked.getLocation().getWorld().playSound(loc, Sound.CHICKEN_EGG_POP, 1, 1);
		  // A player at level 80 looking level toward east is pushed to (-6.8, 0.9, 0). That is
		  // far harder than the 100-tier hit push of 3.8.
		  clicked.setVelocity(clicked.getLocation().getDirection().multiply(-6.8).setY(0.9));
		  try{
			  ParticleEffects.LARGE_SMOKE.sendToPlayer(clicked, loc, 0, 0, 0, 1f, 50);
			  ParticleEffects.LARGE_SMOKE.sendToPlayer(clicked, loc, 0, 0, 0, 1f, 50);
			  ParticleEffects.FLAME.sendToPlayer(clicked, loc, 0, 0, 0, 1f, 50);
			  ParticleEffects.FLAME.sendToPlayer(clicked, loc, 0, 0, 0, 1f, 50);
			  ParticleEffects.CLOUD.sendToPlayer(clicked, loc, 0, 0, 0, 1f, 50);
			  ParticleEffects.CLOUD.sendToPlayer(clicked, loc, 0, 0, 0, 1f, 50);
		  } catch (Exception e1) {e1.printStackTrace();}

	  }
	}
	

	/**
	 * Players who join already allowed to fly are moved to their world's spawn, with flight
	 * switched off during the teleport and back on afterwards. The join message becomes the
	 * display name followed by "joined." Two fixed account names, compared ignoring case, get
	 * their own developer line instead.
	 */
	@EventHandler
	public void onPlayerJoin (PlayerJoinEvent e)
	{
			final Player player = e.getPlayer();
			// Players allowed to fly are sent to the world spawn
			if( player.getAllowFlight() ){
				player.setAllowFlight(false);
				Location loc = player.getLocation().getWorld().getSpawnLocation();
				player.teleport(loc);
				player.setAllowFlight(true);
			}
			// The first test excludes both special names, so each later branch matches exactly one
			// of them.
			if( !(player.getName().equalsIgnoreCase( "devalpha" ) || player.getName().equalsIgnoreCase( "devbravo" ) ) ) {
				e.setJoinMessage( player.getDisplayName() + " joined." );
			}else if( player.getName().equalsIgnoreCase( "devalpha" ) ) {
				e.setJoinMessage( "[DEV] DevAlpha, creator of Smash joined the game!" );
			}else if( player.getName().equalsIgnoreCase( "devbravo" ) ) {
				e.setJoinMessage( "[DEV] DevBravo, creator of Smash joined the game!" );
		}
	}
	/**
	 * Emptying the drop list means a dying player leaves no items behind. Dropped experience is
	 * left as the event sets it.
	 */
	@EventHandler
	public void onPlayerDeath (PlayerDeathEvent e){
		e.getDrops().clear();
		}
	
	}
