// Stand-in for Bukkit's org.bukkit.configuration.file.YamlConfiguration; org.bspfsystems:yamlconfiguration does the work.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class YamlConfiguration extends FileConfiguration {

	/**
	 * Private, unlike Bukkit's public no-argument constructor, so only loadConfiguration makes
	 * one.
	 */
	private YamlConfiguration(org.bspfsystems.yamlconfiguration.file.YamlConfiguration config) {
		super(config);
	}

	public static YamlConfiguration loadConfiguration(File file) {
		return new YamlConfiguration(org.bspfsystems.yamlconfiguration.file.YamlConfiguration.loadConfiguration(file));
	}

	public static YamlConfiguration loadConfiguration(InputStream stream) {
		return new YamlConfiguration(org.bspfsystems.yamlconfiguration.file.YamlConfiguration
				.loadConfiguration(new InputStreamReader(stream, StandardCharsets.UTF_8)));
	}
}
