// Stand-in for Bukkit's org.bukkit.Bukkit: the plugin manager, services and inventories of the stand-in server.
package org.bukkit;

import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;

public final class Bukkit {

	private static PluginManager pluginManager;
	private static ServicesManager servicesManager;

	/** Stand-in only: the server starts with no plugins, listeners or services. */
	public static void reset() {
		pluginManager = new PluginManager();
		servicesManager = new ServicesManager();
	}

	public static PluginManager getPluginManager() {
		return pluginManager;
	}

	public static ServicesManager getServicesManager() {
		return servicesManager;
	}

	public static Inventory createInventory(Object owner, int size, String title) {
		return new Inventory(size, title);
	}
}
