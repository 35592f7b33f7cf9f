// Stand-in for Bukkit 1.5.2's YamlConfiguration: a FileConfiguration read from a YAML file or stream.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import org.yaml.snakeyaml.error.YAMLException;

/**
 * A configuration stored as YAML.
 */
public class YamlConfiguration extends FileConfiguration {

	/**
	 * Loads a configuration from a file. A missing file gives an empty configuration;
	 * an unreadable or broken one is reported on System.err and also gives an empty one.
	 */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		if (file == null || !file.exists()) {
			return config;
		}
		try {
			config.load(file);
		} catch (IOException | YAMLException e) {
			System.err.println("Cannot load " + file + ": " + e.getMessage());
			config = new YamlConfiguration();
		}
		return config;
	}

	/**
	 * Loads a configuration from a UTF-8 stream, which is closed afterwards. A null stream
	 * gives an empty configuration; an unreadable or broken one is reported on System.err
	 * and also gives an empty one.
	 */
	public static YamlConfiguration loadConfiguration(InputStream stream) {
		YamlConfiguration config = new YamlConfiguration();
		if (stream == null) {
			return config;
		}
		try {
			Reader in = new InputStreamReader(stream, StandardCharsets.UTF_8);
			try {
				config.load(in);
			} finally {
				in.close();
			}
		} catch (IOException | YAMLException e) {
			System.err.println("Cannot load configuration from stream: " + e.getMessage());
			config = new YamlConfiguration();
		}
		return config;
	}
}
