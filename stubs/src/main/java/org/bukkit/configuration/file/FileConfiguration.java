// Stand-in for Bukkit 1.5.2's FileConfiguration: a tree of nested maps addressed by dotted paths, saved and loaded as YAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * A configuration held as a tree of {@code LinkedHashMap<String, Object>} sections.
 * Paths use dots to separate sections, e.g. {@code "general.area.x1"}. Values missing
 * here are looked up in an optional defaults configuration.
 */
public class FileConfiguration {
	private Map<String, Object> root = new LinkedHashMap<String, Object>();
	private FileConfiguration defaults;

	/**
	 * Sets the value at a path, creating intermediate sections as needed.
	 * A null value removes the key; its parent section stays.
	 */
	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] parts = split(path);
		Map<String, Object> section = root;
		for (int i = 0; i < parts.length - 1; i++) {
			Object child = section.get(parts[i]);
			if (!(child instanceof Map)) {
				if (value == null) {
					return;
				}
				child = new LinkedHashMap<String, Object>();
				section.put(parts[i], child);
			}
			section = (Map<String, Object>) child;
		}
		String last = parts[parts.length - 1];
		if (value == null) {
			section.remove(last);
		} else if (value instanceof Map) {
			section.put(last, toTree((Map<?, ?>) value));
		} else {
			section.put(last, value);
		}
	}

	/** Returns the value (or section map) at a path, else the defaults' value, else null. */
	public Object get(String path) {
		return get(path, null);
	}

	/** Returns the value (or section map) at a path, else the defaults' value, else {@code def}. */
	public Object get(String path, Object def) {
		Object value = getOwn(path);
		if (value != null) {
			return value;
		}
		return defaults != null ? defaults.get(path, def) : def;
	}

	/** Tells whether the path holds a value or a section, here or in the defaults. */
	public boolean contains(String path) {
		return get(path) != null;
	}

	/** Returns the value at a path as a string (via toString), or null when missing. */
	public String getString(String path) {
		Object value = get(path);
		return value != null ? value.toString() : null;
	}

	/** Returns the number at a path as an int, or 0. */
	public int getInt(String path) {
		return getInt(path, 0);
	}

	/** Returns the number at a path as an int, or {@code def}. */
	public int getInt(String path, int def) {
		Number n = getNumber(path);
		return n != null ? n.intValue() : def;
	}

	/** Returns the number at a path as a double, or 0. */
	public double getDouble(String path) {
		return getDouble(path, 0.0);
	}

	/** Returns the number at a path as a double, or {@code def}. */
	public double getDouble(String path, double def) {
		Number n = getNumber(path);
		return n != null ? n.doubleValue() : def;
	}

	/** Returns the boolean at a path, or false. */
	public boolean getBoolean(String path) {
		return getBoolean(path, false);
	}

	/** Returns the boolean at a path, or {@code def}. */
	public boolean getBoolean(String path, boolean def) {
		Object value = getOwn(path);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		return defaults != null ? defaults.getBoolean(path, def) : def;
	}

	/**
	 * Returns the keys of this configuration (not the defaults) in insertion order:
	 * every section and value path when {@code deep}, else only the top-level keys.
	 */
	public Set<String> getKeys(boolean deep) {
		Set<String> keys = new LinkedHashSet<String>();
		collectKeys(root, "", deep, keys);
		return keys;
	}

	/** Sets the configuration consulted for missing values (may be null). */
	public void setDefaults(FileConfiguration defaults) {
		this.defaults = defaults;
	}

	/** Writes this configuration as block-style YAML in UTF-8, creating missing parent folders. */
	public void save(File file) throws IOException {
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
			throw new IOException("Cannot create folder " + parent);
		}
		Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
		try {
			out.write(saveToString());
		} finally {
			out.close();
		}
	}

	/** Returns this configuration as block-style YAML (empty text for an empty tree). */
	public String saveToString() {
		if (root.isEmpty()) {
			return "";
		}
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		return new Yaml(options).dump(root);
	}

	/** Replaces the tree with the YAML read from a UTF-8 file. */
	public void load(File file) throws IOException {
		Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
		try {
			load(in);
		} finally {
			in.close();
		}
	}

	/** Replaces the tree with the YAML read from a reader; an empty document gives an empty tree. */
	void load(Reader reader) throws IOException {
		Object data = new Yaml().load(reader);
		if (data == null) {
			root = new LinkedHashMap<String, Object>();
		} else if (data instanceof Map) {
			root = toTree((Map<?, ?>) data);
		} else {
			throw new IOException("Top level of the YAML document is not a map");
		}
	}

	private Number getNumber(String path) {
		Object value = getOwn(path);
		if (value instanceof Number) {
			return (Number) value;
		}
		return defaults != null ? defaults.getNumber(path) : null;
	}

	@SuppressWarnings("unchecked")
	private Object getOwn(String path) {
		String[] parts = split(path);
		Object current = root;
		for (String part : parts) {
			if (!(current instanceof Map)) {
				return null;
			}
			current = ((Map<String, Object>) current).get(part);
		}
		return current;
	}

	@SuppressWarnings("unchecked")
	private static void collectKeys(Map<String, Object> section, String prefix, boolean deep, Set<String> keys) {
		for (Map.Entry<String, Object> e : section.entrySet()) {
			String key = prefix + e.getKey();
			keys.add(key);
			if (deep && e.getValue() instanceof Map) {
				collectKeys((Map<String, Object>) e.getValue(), key + ".", deep, keys);
			}
		}
	}

	private static Map<String, Object> toTree(Map<?, ?> map) {
		Map<String, Object> tree = new LinkedHashMap<String, Object>();
		for (Map.Entry<?, ?> e : map.entrySet()) {
			Object value = e.getValue();
			if (value instanceof Map) {
				value = toTree((Map<?, ?>) value);
			}
			tree.put(String.valueOf(e.getKey()), value);
		}
		return tree;
	}

	private static String[] split(String path) {
		if (path == null || path.isEmpty()) {
			throw new IllegalArgumentException("Path must not be empty");
		}
		return path.split("\\.", -1);
	}
}
