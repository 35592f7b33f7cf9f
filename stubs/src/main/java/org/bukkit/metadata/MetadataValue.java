// Stand-in for Bukkit 1.5.2's MetadataValue: a value stored on a block or entity by a plug-in.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public interface MetadataValue {
	Object value();

	Plugin getOwningPlugin();
}
