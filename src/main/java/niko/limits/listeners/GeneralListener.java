package niko.limits.listeners;

import niko.limits.Limits;

import org.bukkit.Location;

import com.sk89q.worldguard.bukkit.WGBukkit;
import com.wasteofplastic.askyblock.ASkyBlockAPI;

/**
 * Counts placed and broken blocks in WorldGuard regions and ASkyBlock/AcidIsland islands with the
 * PlotMe listener's handlers, the area being looked for in the order the info view uses. Also
 * tells which area of each kind a location lies in.
 */
public class GeneralListener extends PlotMeListener {

	private Limits limits;

	public GeneralListener(final Limits plugin) {
		super(plugin);
		limits = plugin;
	}

	@Override
	boolean isPlot(Location l) {
		return getPlotName(l) != null;
	}

	/**
	 * The name of the region or island at the location, null outside all of them.
	 */
	@Override
	String getPlotName(Location l) {
		if (isRegion(l)) return getRegionName(l);
		if (limits.askyblock && isASkyBlockIsland(l)) return getASkyBlockIslandName(l);
		if (limits.acid && isAcidIsland(l)) return getAcidIslandName(l);
		return null;
	}

	@Override
	String getTypeOf(Location l) {
		return limits.c(isRegion(l) ? "Msg.Region" : "Msg.Island");
	}

	public boolean isRegion(Location l) {
		return WGBukkit.getRegionManager(l.getWorld()).getApplicableRegions(l).size() > 0;
	}

	public String getRegionName(Location l) {
		return WGBukkit.getRegionManager(l.getWorld()).getApplicableRegions(l).iterator().next().getId();
	}

	public boolean isASkyBlockIsland(Location l) {
		return ASkyBlockAPI.getInstance().getIslandAt(l) != null;
	}

	/**
	 * Named after the island's centre, for example "ASKYBLOCKISLAND100-200".
	 */
	public String getASkyBlockIslandName(Location l) {
		Location c = ASkyBlockAPI.getInstance().getIslandAt(l).getCenter();
		return "ASKYBLOCKISLAND" + c.getBlockX() + "-" + c.getBlockZ();
	}

	public boolean isAcidIsland(Location l) {
		return com.wasteofplastic.acidisland.ASkyBlockAPI.getInstance().getIslandAt(l) != null;
	}

	public String getAcidIslandName(Location l) {
		Location c = com.wasteofplastic.acidisland.ASkyBlockAPI.getInstance().getIslandAt(l).getCenter();
		return "ACIDISLAND" + c.getBlockX() + "-" + c.getBlockZ();
	}

	public boolean isPlotMePlot(Location l) {
		return super.isPlot(l);
	}

	public String getPlotMePlotName(Location l) {
		return super.getPlotName(l);
	}

	public boolean isPlotSquaredPlot(Location l) {
		return new PlotSquaredListener(limits).isPlot(l);
	}

	public String getPlotSquaredPlotName(Location l) {
		return new PlotSquaredListener(limits).getPlotName(l);
	}

}
