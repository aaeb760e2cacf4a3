// Stand-in for PlotMe's com.worldcretornica.plotme_core.bukkit.PlotMe_CorePlugin: the plugin, its API and plot
// manager in one, finding the plot id at a location among the PlotMe areas the stand-in server was told of.
package com.worldcretornica.plotme_core.bukkit;

import org.bukkit.plugin.Plugin;

import com.worldcretornica.plotme_core.bukkit.api.BukkitLocation;

import server.StandInServer;

public class PlotMe_CorePlugin implements Plugin {

	public PlotMe_CorePlugin getAPI() {
		return this;
	}

	public PlotMe_CorePlugin getPlotMeCoreManager() {
		return this;
	}

	public String getPlotId(BukkitLocation location) {
		StandInServer.Area plot = StandInServer.areaAt("PlotMe", location.getLocation());
		return plot == null ? "" : plot.getId();
	}
}
