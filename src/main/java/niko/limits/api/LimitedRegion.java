package niko.limits.api;

import java.util.HashMap;
import java.util.Map;

import niko.limits.Limits;

import org.bukkit.configuration.ConfigurationSection;

/**
 * The counts of one area, keyed by type plus data (for example "HOPPER0"), stored in data.yml under
 * WORLD.NAME.
 */
public class LimitedRegion {

	private Limits plugin;

	public String NAME;
	public String WORLD;

	private HashMap<String,Integer> items = new HashMap<String,Integer>();

	public LimitedRegion(Limits plugin) {
		this.plugin = plugin;
	}

	/** The count, entered as 0 when missing. */
	public int getItem(String key) {
		if (!items.containsKey(key)) items.put(key, 0);
		return items.get(key);
	}

	/** The count, 0 when missing, entering nothing. */
	public int getDirtyItem(String key) {
		return items.getOrDefault(key, 0);
	}

	public void addOne(String key) {
		items.put(key, getItem(key) + 1);
	}

	public void removeOne(String key) {
		items.put(key, getItem(key) - 1);
	}

	public void loadFromFile() {
		ConfigurationSection cs = plugin.dh.getDataFile().getConfigurationSection(WORLD + "." + NAME);
		if (cs == null) return;
		for (String key : cs.getKeys(false)) {
			items.put(key, cs.getInt(key));
		}
	}

	public void storeToConfig() {
		for (Map.Entry<String,Integer> e : items.entrySet()) {
			plugin.dh.getDataFile().set(WORLD + "." + NAME + "." + e.getKey(), e.getValue());
		}
	}

	public void storeToFile() {
		storeToConfig();
		plugin.dh.saveDataFile();
	}

}
