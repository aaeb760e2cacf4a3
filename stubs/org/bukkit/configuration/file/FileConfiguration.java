// Stand-in for Bukkit's org.bukkit.configuration.file.FileConfiguration; org.bspfsystems:yamlconfiguration does the work.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.ConfigurationSection;

public abstract class FileConfiguration extends ConfigurationSection {

	protected final org.bspfsystems.yamlconfiguration.file.YamlConfiguration config;

	protected FileConfiguration(org.bspfsystems.yamlconfiguration.file.YamlConfiguration config) {
		super(config);
		this.config = config;
	}

	public void save(File file) throws IOException {
		config.save(file);
	}

	public void setDefaults(FileConfiguration defaults) {
		// Takes only another FileConfiguration here, where Bukkit accepts any Configuration.
		config.setDefaults(defaults.config);
	}
}
