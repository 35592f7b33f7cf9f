/*
 * Routes Bukkit player, block, item and painting events to the Smash arena they concern. Most
 * handlers look up the player's arena with Arena.getArenaFromMetadata, then either pass the event
 * to that arena or cancel it; a null arena leaves the event alone. Pickup and despawn handlers
 * read the PickupPlaces stored on an item under Smash.PICKUP_METAKEY and notify it. The painting
 * handlers find the arena by the painting's location through the plugin instead of by player.
 */
package net.valletec.Bukkit.Smash;

import java.util.List;

import net.valletec.Bukkit.Smash.Arena.Arena;
import net.valletec.Bukkit.Smash.Arena.PickupPlaces;

import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.entity.Painting;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.ItemDespawnEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.painting.PaintingBreakEvent;
import org.bukkit.event.painting.PaintingPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.metadata.MetadataValue;

/*
 * (Dis-)Connect, Death and Damage - Event - Listener
 */
public class SmashPlayerListener implements Listener {
	private final Smash plugin;

	public SmashPlayerListener(Smash parent) {
		this.plugin = parent;
		// Registering here means constructing the listener is enough to receive events; each extra
		// instance would register its handlers again.
		plugin.getServer().getPluginManager().registerEvents(this, parent);
	}

	@EventHandler(priority = EventPriority.LOW)
	public void onPlayerPickupItem(PlayerPickupItemEvent pe) {
		Item pickedUp = pe.getItem();
		// Items without the pickup key have an empty list and are ignored.
		List<MetadataValue> metaData = pickedUp.getMetadata(Smash.PICKUP_METAKEY);
		if (metaData.size() > 0) {
			// Only the first value under the key is read, and it is cast to the PickupPlaces that
			// spawned the item.
			PickupPlaces spawnedFrom = (PickupPlaces) metaData.get(0).value();
			spawnedFrom.itemPickedUp();
		}
	}

	@EventHandler(priority = EventPriority.LOW)
	public void onItemDespawn(ItemDespawnEvent event) {
		Item despawning = event.getEntity();
		List<MetadataValue> metaData = despawning.getMetadata(Smash.PICKUP_METAKEY);
		if (metaData.size() > 0) {
            // A value of another type under the key is ignored through the caught
            // ClassCastException.
            try{
                PickupPlaces spawnedFrom = (PickupPlaces) metaData.get(0).value();
                spawnedFrom.itemIsDespawning();
            }catch(ClassCastException e){}
        }
	}

	/*
	 * Kill Event
	 */
	@EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
	public void onKill(PlayerDeathEvent e) {
		Player victim = e.getEntity();
		// getKiller is null when no player caused the death, and playerDied receives it as it is.
		Player killer = e.getEntity().getKiller();

		Arena arena = Arena.getArenaFromMetadata(victim);
		if (arena != null)
			arena.playerDied(victim, killer, e);
	}

	/*
	 * Damage Event
	 */
	@EventHandler
	public void onEntityHitEntity(EntityDamageByEntityEvent event) {
		// Only direct player-on-player hits reach the arena; damage from any other damager entity
		// is not passed on.
		if (event.getEntity() instanceof Player
				&& event.getDamager() instanceof Player) {
			Player victim = (Player) event.getEntity();

			Arena arena = Arena.getArenaFromMetadata(victim);
			if (arena != null)
				arena.playerHitPlayer(victim, event);
		}
	}

	/*
	 * Player quit event
	 */
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event) {
		Arena arena = Arena.getArenaFromMetadata(event.getPlayer());
		if (arena != null) {
			arena.leaveArena(event.getPlayer());
		}
	}

	/*
	 * Various Functions (keep small in here)
	 */
	@EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
	public void onPlayerInteract(PlayerInteractEvent event) {
		// Left-clicking a block whose type id equals the configured ready block toggles the
		// clicker's ready state in their arena.
		if (event.getAction() == Action.LEFT_CLICK_BLOCK)
			if (event.getClickedBlock().getTypeId() == plugin.getReadyBlock()) {
				Player p = event.getPlayer();
				Arena arena = Arena.getArenaFromMetadata(p);
				if (arena != null)
					arena.toggleReady(p);
			}

		if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
			if (event.getClickedBlock().getTypeId() == Material.CHEST.getId()) {
				Player p = event.getPlayer();
				Arena arena = Arena.getArenaFromMetadata(p);
				// Chests stay usable for arena players until the game starts, then opening them is
				// cancelled.
				if (arena != null && arena.isStarted())
					event.setCancelled(true);
			}
		}
	}

	@EventHandler(priority = EventPriority.LOW)
	public void onBlockBreak(BlockBreakEvent event) {
		Player player = event.getPlayer();
		// Any block break by a player in an arena is cancelled, wherever the block is.
		Arena arena = Arena.getArenaFromMetadata(player);
		if (arena != null)
			event.setCancelled(true);
	}

	@EventHandler(priority = EventPriority.LOW)
	public void onBlockPlace(BlockPlaceEvent event) {
		Player player = event.getPlayer();
		Arena arena = Arena.getArenaFromMetadata(player);
		if (arena != null)
			event.setCancelled(true);
	}

	@EventHandler
	public void onFoodDrop(FoodLevelChangeEvent event) {
		Player p = (Player) event.getEntity();
		Arena arena = Arena.getArenaFromMetadata(p);
		if (arena != null)
			event.setCancelled(true);
	}

	@EventHandler
	public void onPlayerMove(PlayerMoveEvent event) {
		// Casting to int truncates, so moves are compared per block; turning or moving from x 3.2
		// to 3.9 keeps 3 and skips the area check.
		int fromX = (int) event.getFrom().getX();
		int fromY = (int) event.getFrom().getY();
		int fromZ = (int) event.getFrom().getZ();

		int toX = (int) event.getTo().getX();
		int toY = (int) event.getTo().getY();
		int toZ = (int) event.getTo().getZ();
		if (fromX != toX || fromZ != toZ || fromY != toY) {
			Player p = event.getPlayer();
			Arena arena = Arena.getArenaFromMetadata(p);
			if (arena != null) {
				// The destination, not the origin, is tested, so the step that leaves the area
				// triggers playerWalkedOut.
				if (!arena.getArea().contains(event.getTo()))
					arena.playerWalkedOut(p);
			}
		}
	}

	@EventHandler
	public void onPaintingBreak(PaintingBreakEvent event) {
		Painting p = event.getPainting();
		// getArenaAt returns the first arena whose area contains the painting; breaking is
		// cancelled only once that arena is initialized.
		Arena a = plugin.getArenaAt(p.getLocation());
		if (a != null && a.isInitialized())
			event.setCancelled(true);
	}

	@EventHandler
	public void onPaintingPlace(PaintingPlaceEvent event) {
		Painting p = event.getPainting();
		// Placing is blocked by the same location rule as breaking.
		Arena a = plugin.getArenaAt(p.getLocation());
		if (a != null && a.isInitialized())
			event.setCancelled(true);
	}
}
