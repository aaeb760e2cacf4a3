package niko.limits;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class LanguageHandler {

	// Declare variables
	private Limits plugin;
	/**
	 * Replaced by the plugin's language in the constructor, so this value is never used for
	 * loading.
	 */
	private String langname = "en";

	private FileConfiguration lang = null;
	private File langFile = null;

	/**
	 * Stores the reference to the plugin and takes the language name from
	 * it.
	 * 
	 * @param plugin
	 *            {@code plugin} is the plugin that will be referenced to
	 */
	public LanguageHandler(Limits plugin) {
		super();
		this.plugin = plugin;
		this.langname = plugin.getLang();
	}

	/**
	 * Loads the language file from the data folder, using the bundled file of
	 * the same name as defaults.
	 */
	public void reloadLangFile() {
		// The path is resolved once per language; setLang clears it so the next load picks the new
		// file.
		if (langFile == null) {
			langFile = new File(plugin.getDataFolder(), "lang/" + langname + ".yml");
		}
		// A missing file gives an empty configuration, so every key then falls back to the bundled
		// defaults.
		lang = YamlConfiguration.loadConfiguration(langFile);

		// Look for defaults in the jar
		InputStream defConfigStream = plugin.getResource("lang/" + langname + ".yml");
		if (defConfigStream != null) {
			YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
			lang.setDefaults(defConfig);
		}
		// LanguageName may come from the bundled defaults; this prints null if neither file has
		// it.
		plugin.getLogger().info("Loaded Language File: " + lang.getString("LanguageName") + " (" + langname + ")");
	}

	/**
	 * Returns the language configuration, loading it first if needed.
	 * 
	 * @return {@linkplain FileConfiguration} {@code lang}
	 */
	public FileConfiguration getLangFile() {
		if (lang == null) {
			reloadLangFile();
		}
		return lang;
	}

	/**
	 * Copies the bundled language file into the data folder if it does not
	 * exist there yet.
	 */
	public void saveDefaultLangConfig() {
		if (langFile == null) {
			langFile = new File(plugin.getDataFolder(), "lang/" + langname + ".yml");
		}
		if (!langFile.exists()) {
			plugin.saveResource("lang/" + langname + ".yml", false);
		}
	}

	/**
	 * Saves the loaded language configuration to its file.
	 */
	public void saveLangFile() {
		// Nothing loaded yet means nothing to write, so the file on disk is left as it is.
		if (lang == null || langFile == null) {
			return;
		}
		try {
			getLangFile().save(langFile);
		} catch (IOException ex) {
			plugin.getLogger().log(Level.SEVERE, "Could not save config to " + langFile, ex);
		}
	}

	/**
	 * Sets the language to load; its file is resolved again on the next load.
	 * 
	 * @param lang
	 *            {@code lang} is the language to load
	 */
	public void setLang(String lang) {
		// Only the path is reset; the loaded configuration stays in use until reloadLangFile is
		// called.
		this.langFile = null;
		this.langname = lang;
	}

}
