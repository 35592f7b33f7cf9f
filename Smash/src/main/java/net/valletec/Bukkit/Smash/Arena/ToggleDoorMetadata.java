package net.valletec.Bukkit.Smash.Arena;

import net.valletec.Bukkit.Smash.Smash;

import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.util.Vector;

/**
 * Metadata on each block that seals a toggle door, whose value is the position of the door's
 * marker block.
 */
public class ToggleDoorMetadata extends FixedMetadataValue
{

    public ToggleDoorMetadata(Smash plugin, Vector marker) {
        super(plugin, marker);
    }

}
