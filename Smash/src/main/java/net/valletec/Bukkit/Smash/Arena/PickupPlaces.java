/*
 * Keeps one pickup item on the ground. `dropItem` removes any earlier drop, then drops a copy of
 * the template at `floor` (or at `position` if `initFloor` was never called) and tags it with
 * metadata whose value is this place, so an `Item` entity can be traced back here, and
 * `compareDropped` can match it by entity id. A pickup clears the reference and starts one delayed
 * redrop, while a despawn redrops at once. The `initialized` flag gates both paths, so
 * `DeinitPickup` stops further drops. `writeToFile` and `loadFromFile` round-trip the place under
 * the same keys.
 */
package net.valletec.Bukkit.Smash.Arena;

import java.util.Map;

import net.valletec.Bukkit.Smash.Smash;
import net.valletec.Bukkit.Smash.Utils;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;

/**
 * A place in an arena where an item lies to be picked up during a match. A taken item comes back
 * after RESPAWN_DELAY, a despawning one at once, as long as the place is initialized.
 */
public class PickupPlaces
{

    /**
     * Ticks until a picked up item is dropped again (10 seconds).
     */
    public static final long RESPAWN_DELAY = 200;

    private final Smash plugin;
    private final Location position;
    private final ItemStack item;
    /**
     * Null until `initFloor` runs.
     */
    private Location floor = null;
    /**
     * The live entity on the ground, null while taken or after deinit.
     */
    private Item dropped = null;
    /**
     * Read by the delayed respawn task and by `itemIsDespawning`, so a place deinitialized in the
     * meantime drops nothing.
     */
    private boolean initialized = false;

    /**
     * -1 means no respawn is scheduled.
     */
    private int respawnTaskId = -1;

    public PickupPlaces(Location position, ItemStack item, Smash plugin) {
        this.position = position;
        this.item = item;
        this.plugin = plugin;
    }

    public Location getPosition() {
        return this.position;
    }

    /**
     * Keeps the place under pickups.NAME: its position and its item's type id, amount, durability
     * and enchantment levels by id.
     */
    public void writeToFile(FileConfiguration config, String name) {
        // For name "p1" the keys become "pickups.p1.posX", "pickups.p1.enchantments.16" and so on.
        String path = "pickups." + name + ".";
        config.set(path + "posX", this.position.getX());
        config.set(path + "posY", this.position.getY());
        config.set(path + "posZ", this.position.getZ());
        config.set(path + "itemId", this.item.getTypeId());
        config.set(path + "amount", this.item.getAmount());
        config.set(path + "durability", this.item.getDurability());
        Map<Enchantment, Integer> enchantments = this.item.getEnchantments();
        for (Integer id : Utils.getEnchantmentIntList(enchantments.keySet())) {
            config.set(path + "enchantments." + id, enchantments.get(Enchantment.getById(id)));
        }
    }

    public static PickupPlaces loadFromFile(FileConfiguration config, String name, Smash plugin, World world) {
        String path = "pickups." + name + ".";
        Location position = new Location(world, config.getDouble(path + "posX"), config.getDouble(path + "posY"),
                config.getDouble(path + "posZ"));
        // A missing amount falls back to 1, while a missing item id or durability reads as 0.
        ItemStack item = new ItemStack(config.getInt(path + "itemId"), config.getInt(path + "amount", 1),
                (short) config.getInt(path + "durability"));
        String enchantments = path + "enchantments.";
        // `getKeys(true)` walks every deep key in the whole file. The trailing dot in the prefix
        // excludes the section key itself, and only this pickup's enchantment entries pass. A key
        // such as "pickups.p1.enchantments.16" yields id 16. A non-numeric suffix throws
        // NumberFormatException, and an unknown id is skipped.
        for (String key : config.getKeys(true)) {
            if (key.startsWith(enchantments)) {
                Enchantment enchantment = Enchantment.getById(Integer.parseInt(key.substring(enchantments.length())));
                if (enchantment != null) {
                    // The unsafe variant accepts levels and item types that `addEnchantment` would
                    // refuse.
                    item.addUnsafeEnchantment(enchantment, config.getInt(key));
                }
            }
        }
        return new PickupPlaces(position, item, plugin);
    }

    /**
     * Finds the first non-air block at or below the position; the item is dropped on top of it.
     */
    public void initFloor() {
        Block block = this.position.getWorld().getBlockAt(this.position);
        // The y > 0 bound ends the walk even above a column of air. From a position at y 70 over
        // ground at y 64, the floor becomes the centre of the block above it: x + 0.5, 65, z +
        // 0.5.
        while (block.getTypeId() == 0 && block.getY() > 0) {
            block = block.getRelative(BlockFace.DOWN);
        }
        this.floor = block.getLocation().add(0.5, 1, 0.5);
    }

    /**
     * Drops immediately, so `initFloor` must run first or the item falls from the raw position.
     */
    public void InitPickup() {
        this.initialized = true;
        dropItem();
    }

    public void DeinitPickup() {
        this.initialized = false;
        cancelRespawn();
        removeDropped();
    }

    public void itemPickedUp() {
        // The picked-up entity is no longer this place's, so `removeDropped` must not remove it
        // later.
        this.dropped = null;
        // Keeps at most one respawn pending.
        cancelRespawn();
        this.respawnTaskId = this.plugin.getServer().getScheduler()
                .scheduleSyncDelayedTask(this.plugin, new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before dropping so a later `cancelRespawn` does not cancel an
                        // already finished task.
                        respawnTaskId = -1;
                        if (initialized) {
                            dropItem();
                        }
                    }
                }, RESPAWN_DELAY);
    }

    public void itemIsDespawning() {
        this.dropped = null;
        if (this.initialized) {
            dropItem();
        }
    }

    /**
     * Matches by entity id, not by reference; a null on either side gives false.
     */
    public boolean compareDropped(Item item) {
        return this.dropped != null && item != null && this.dropped.getEntityId() == item.getEntityId();
    }

    public String toListLine() {
        return this.item.getType() + " x" + this.item.getAmount() + " at " + Utils.locToString(this.position);
    }

    private void dropItem() {
        // Removing first keeps at most one item per place on the ground.
        removeDropped();
        Location at = (this.floor != null) ? this.floor : this.position;
        // The clone keeps the dropped stack separate from the template that later drops copy.
        this.dropped = at.getWorld().dropItem(at, this.item.clone());
        this.dropped.setMetadata(Smash.PICKUP_METAKEY, new FixedMetadataValue(this.plugin, this));
    }

    private void removeDropped() {
        if (this.dropped != null) {
            this.dropped.remove();
            this.dropped = null;
        }
    }

    private void cancelRespawn() {
        if (this.respawnTaskId >= 0) {
            this.plugin.getServer().getScheduler().cancelTask(this.respawnTaskId);
            this.respawnTaskId = -1;
        }
    }

}
