// Stand-in for PlotSquared's com.intellectualcrafters.plot.api.PlotAPI: finds the plot at a location among the
// PlotSquared areas (ids "x;y") the stand-in server was told of.
package com.intellectualcrafters.plot.api;

import org.bukkit.Location;

import server.StandInServer;

public class PlotAPI {

	public Plot getPlot(Location location) {
		StandInServer.Area plot = StandInServer.areaAt("PlotSquared", location);
		return plot == null ? null : new Plot(plot.getId().split(";"));
	}

	public static class Plot {

		private final PlotId id = new PlotId();

		Plot(String[] xy) {
			id.x = Integer.valueOf(xy[0]);
			id.y = Integer.valueOf(xy[1]);
		}

		public PlotId getId() {
			return id;
		}
	}

	public static class PlotId {

		public Integer x, y;
	}
}
