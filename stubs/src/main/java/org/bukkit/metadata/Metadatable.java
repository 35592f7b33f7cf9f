// Stand-in for Bukkit 1.5.2's Metadatable: keeps one value per owning plug-in and key.
package org.bukkit.metadata;

import java.util.List;

import org.bukkit.plugin.Plugin;

public interface Metadatable {
	void setMetadata(String key, MetadataValue value);

	List<MetadataValue> getMetadata(String key);

	void removeMetadata(String key, Plugin owningPlugin);
}
