// Stand-in for ASkyBlock's com.wasteofplastic.askyblock.ASkyBlockAPI: finds the island at a location among the
// ASkyBlock areas the stand-in server was told of.
package com.wasteofplastic.askyblock;

import org.bukkit.Location;

import server.StandInServer;

public class ASkyBlockAPI {

	private static final ASkyBlockAPI instance = new ASkyBlockAPI();

	public static ASkyBlockAPI getInstance() {
		return instance;
	}

	public StandInServer.Area getIslandAt(Location location) {
		return StandInServer.areaAt("ASkyBlock", location);
	}
}
