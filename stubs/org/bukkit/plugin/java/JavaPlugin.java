// Stand-in for Bukkit's org.bukkit.plugin.java.JavaPlugin: a plugin's data folder, config.yml, bundled
// resources and logger.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

	private File dataFolder;
	private Logger logger;
	private FileConfiguration config;

	/** Stand-in only: what the server's plugin loader gives a plugin before it is enabled. */
	public void init(String name, File dataFolder) {
		this.dataFolder = dataFolder;
		logger = Logger.getLogger(name);
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public Logger getLogger() {
		return logger;
	}

	public InputStream getResource(String filename) {
		return getClass().getClassLoader().getResourceAsStream(filename);
	}

	public void saveResource(String resourcePath, boolean replace) {
		File out = new File(dataFolder, resourcePath);
		if (out.exists() && !replace) {
			// Returns silently here; Bukkit logs a warning that the file already exists.
			return;
		}
		out.getParentFile().mkdirs();
		// A resource missing from the classpath isn't checked, unlike Bukkit, which throws
		// IllegalArgumentException.
		try (InputStream in = getResource(resourcePath)) {
			Files.copy(in, out.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}

	public void saveDefaultConfig() {
		saveResource("config.yml", false);
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	public void reloadConfig() {
		config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
		// No check for a missing bundled config.yml, which Bukkit skips instead of failing.
		config.setDefaults(YamlConfiguration.loadConfiguration(getResource("config.yml")));
	}

	public void saveConfig() {
		try {
			getConfig().save(new File(dataFolder, "config.yml"));
		} catch (IOException ex) {
			logger.log(Level.SEVERE, "Could not save config.yml", ex);
		}
	}
}
