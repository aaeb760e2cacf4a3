package niko.limits.api;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;

import niko.limits.Limits;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class LimitsHandler {

	// Declare variables
	private Limits plugin;

	private FileConfiguration Data = null;
	private File DataFile = null;

	/**
	 * Stores the reference to the plugin.
	 * 
	 * @param plugin
	 *            {@code plugin} is the plugin that will be referenced to
	 */
	public LimitsHandler(Limits plugin) {
		super();
		this.plugin = plugin;
	}

	/**
	 * Loads data.yml from the data folder, using the bundled data.yml as
	 * defaults.
	 */
	public void reloadDataFile() {
		if (DataFile == null) {
			DataFile = new File(plugin.getDataFolder(), "data.yml");
		}
		// A missing data.yml gives an empty configuration; reads then fall back to the bundled
		// defaults.
		Data = YamlConfiguration.loadConfiguration(DataFile);

		// Look for defaults in the jar
		InputStream defConfigStream = plugin.getResource("data.yml");
		if (defConfigStream != null) {
			YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
			Data.setDefaults(defConfig);
		}
		plugin.getLogger().info("Loaded Data File.");
	}

	/**
	 * Returns the data configuration, loading it first if needed.
	 * 
	 * @return {@linkplain FileConfiguration} {@code data}
	 */
	public FileConfiguration getDataFile() {
		// Loads on first access, so callers never get null here.
		if (Data == null) {
			reloadDataFile();
		}
		return Data;
	}

	/**
	 * Copies the bundled data.yml into the data folder if it does not exist
	 * there yet.
	 */
	public void saveDefaultDataConfig() {
		if (DataFile == null) {
			DataFile = new File(plugin.getDataFolder(), "data.yml");
		}
		if (!DataFile.exists()) {
			plugin.saveResource("data.yml", false);
		}
	}

	/**
	 * Saves the loaded data configuration to its file.
	 */
	public void saveDataFile() {
		// Skips the write when nothing has been loaded, leaving the file on disk as it is.
		if (Data == null || DataFile == null) {
			return;
		}
		try {
			// Data is already loaded here, so this call does not reload and discard unsaved
			// changes.
			getDataFile().save(DataFile);
		} catch (IOException ex) {
			plugin.getLogger().log(Level.SEVERE, "Could not save config to " + DataFile, ex);
		}
	}

}
