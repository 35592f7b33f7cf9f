// Stand-in host part: the metadata of one block or entity, one value per owning plug-in and key;
// blocks and entities extend it.
package org.bukkit.metadata;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;

public class MetadataStore implements Metadatable {
	private final Map<String, List<MetadataValue>> values = new LinkedHashMap<String, List<MetadataValue>>();

	@Override
	public void setMetadata(String key, MetadataValue value) {
		removeMetadata(key, value.getOwningPlugin());
		List<MetadataValue> list = values.get(key);
		if (list == null) {
			list = new ArrayList<MetadataValue>();
			values.put(key, list);
		}
		list.add(value);
	}

	@Override
	public List<MetadataValue> getMetadata(String key) {
		List<MetadataValue> list = values.get(key);
		return list == null ? new ArrayList<MetadataValue>() : new ArrayList<MetadataValue>(list);
	}

	@Override
	public void removeMetadata(String key, Plugin owningPlugin) {
		List<MetadataValue> list = values.get(key);
		if (list == null) {
			return;
		}
		for (Iterator<MetadataValue> it = list.iterator(); it.hasNext();) {
			if (it.next().getOwningPlugin() == owningPlugin) {
				it.remove();
			}
		}
		if (list.isEmpty()) {
			values.remove(key);
		}
	}

	/**
	 * The keys that hold a value, for the console's listings.
	 */
	public String keys() {
		return values.keySet().toString();
	}
}
