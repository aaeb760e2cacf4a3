// Stand-in for AcidIsland's com.wasteofplastic.acidisland.ASkyBlockAPI: finds the island at a location among the
// AcidIsland areas the stand-in server was told of.
package com.wasteofplastic.acidisland;

import org.bukkit.Location;

import server.StandInServer;

public class ASkyBlockAPI {

	private static final ASkyBlockAPI instance = new ASkyBlockAPI();

	public static ASkyBlockAPI getInstance() {
		return instance;
	}

	public StandInServer.Area getIslandAt(Location location) {
		return StandInServer.areaAt("AcidIsland", location);
	}
}
