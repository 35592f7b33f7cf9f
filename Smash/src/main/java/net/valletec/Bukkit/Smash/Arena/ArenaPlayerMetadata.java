package net.valletec.Bukkit.Smash.Arena;

import net.valletec.Bukkit.Smash.Smash;

import org.bukkit.metadata.FixedMetadataValue;

/**
 * Metadata on a joined player, whose value is the arena the player joined.
 */
public class ArenaPlayerMetadata extends FixedMetadataValue
{

    public ArenaPlayerMetadata(Smash plugin, Arena arena) {
        super(plugin, arena);
    }

}
