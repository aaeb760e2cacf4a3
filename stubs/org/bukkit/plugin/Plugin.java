// Stand-in for Bukkit's org.bukkit.plugin.Plugin: a plugin the server has loaded.
package org.bukkit.plugin;

public interface Plugin {
}
