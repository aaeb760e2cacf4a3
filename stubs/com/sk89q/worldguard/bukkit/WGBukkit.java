// Stand-in for WorldGuard's com.sk89q.worldguard.bukkit.WGBukkit: a world's region manager, which finds the
// region at a location among the WorldGuard areas the stand-in server was told of.
package com.sk89q.worldguard.bukkit;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;

import server.StandInServer;

public class WGBukkit {

	public static RegionManager getRegionManager(World world) {
		return new RegionManager();
	}

	public static class RegionManager {

		public List<StandInServer.Area> getApplicableRegions(Location location) {
			StandInServer.Area region = StandInServer.areaAt("WorldGuard", location);
			return region == null ? List.of() : List.of(region);
		}
	}
}
