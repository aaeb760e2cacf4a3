// Stand-in for Bukkit's org.bukkit.configuration.ConfigurationSection; org.bspfsystems:yamlconfiguration does the work.
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

/**
 * A class wrapping one yamlconfiguration section, where Bukkit's ConfigurationSection is an
 * interface.
 */
public class ConfigurationSection {

	protected final org.bspfsystems.yamlconfiguration.configuration.ConfigurationSection section;

	protected ConfigurationSection(org.bspfsystems.yamlconfiguration.configuration.ConfigurationSection section) {
		this.section = section;
	}

	public Set<String> getKeys(boolean deep) {
		return section.getKeys(deep);
	}

	public ConfigurationSection getConfigurationSection(String path) {
		org.bspfsystems.yamlconfiguration.configuration.ConfigurationSection found = section.getConfigurationSection(path);
		return found == null ? null : new ConfigurationSection(found);
	}

	public String getString(String path) {
		return section.getString(path);
	}

	public List<String> getStringList(String path) {
		return section.getStringList(path);
	}

	public List<Integer> getIntegerList(String path) {
		return section.getIntList(path);
	}

	public int getInt(String path) {
		return section.getInt(path);
	}

	public boolean getBoolean(String path, boolean def) {
		return section.getBoolean(path, def);
	}

	public void set(String path, Object value) {
		section.set(path, value);
	}
}
