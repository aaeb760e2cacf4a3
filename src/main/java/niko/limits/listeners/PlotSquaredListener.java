/*
 * Keeps per-plot counts of limited block types on PlotSquared plots as blocks are placed, broken
 * or swapped, and cancels placements that would pass the player's limit unless an override
 * permission is held. Every handler filters to counted types inside a plot, reads the current
 * count from the plugin's limit manager, tells the player the new count, then raises or lowers the
 * matching region record in the shared map and saves it. Right-clicking a counted block with a
 * breaker item schedules a check a few ticks later that treats the block as broken if it has
 * become air. Plots are found, and their names built, through a new PlotAPI on each lookup.
 */
package niko.limits.listeners;

import com.intellectualcrafters.plot.api.PlotAPI;

import niko.limits.Limits;
import niko.limits.api.LimitedRegion;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.scheduler.BukkitRunnable;

@SuppressWarnings("deprecation")
public class PlotSquaredListener implements Listener {
	
	/**
	 * The plugin instance, whose lm field holds the counted types, per-player limits, current
	 * counts and the region map keyed by world name, a dot and the plot name.
	 */
	private Limits limits;
	
	public PlotSquaredListener(final Limits plugin) {
		limits=plugin;
	}
	
	
	@EventHandler
	public void CountedBlockPlace(BlockPlaceEvent e) {
		// Exceptions are logged with a stack trace; the event is then left uncancelled and no
		// count changes.
		try {
			
			if (e.getPlayer()==null) return;
			if (e.getBlockPlaced()==null) return;
			
			String name = e.getBlockPlaced().getType().toString();
			
			// The type test runs first, so the plot lookup is skipped for blocks that are never
			// counted.
			if (!limits.lm.tocount.contains(name)) return;
			
			if (!isPlot(e.getBlockPlaced().getLocation())) return;
			
			int l = limits.lm.getLimit(e.getPlayer(), e.getBlockPlaced()).Limit;
			// -1 stands for no limit, so such a placement is not counted at all.
			if (l==-1) return;
			
			String rname = getPlotName(e.getBlockPlaced().getLocation());
			
			int data = e.getBlockPlaced().getData();
			
			// The count is looked up by world name, plot name, type name and data value.
			int a = limits.lm.getAlready(e.getBlockPlaced().getLocation().getWorld().getName(), rname, name, data);
			
			// Either override permission passes a full limit. With limit 3, a count of
			// 3 cancels the event and a count of 2 allows it and reports 3.
			if ((a>=l)&&!(e.getPlayer().hasPermission("nilimits.override.*")||e.getPlayer().hasPermission("nilimits.override."+name+":"+data))) { //can't place
				e.setCancelled(true);
				e.getPlayer().sendMessage(limits.cp("Msg.Toomuch").replace("%1", name+":"+data).replace("%2", Integer.toString(a)).replace("%typeof", limits.c("Msg.Plot")));
			}
			else {
				// The reported count, a+1, includes the block just placed, shown against the limit
				// l.
				e.getPlayer().sendMessage(limits.cp("Msg.Placed").replace("%1", name+":"+data).replace("%2", Integer.toString(a+1)).replace("%3", Integer.toString(l)).replace("%typeof", limits.c("Msg.Plot")));
				// A region missing from the data map gets no count change, though the player is
				// still sent the placement message.
				if (limits.lm.data.containsKey(e.getBlockPlaced().getLocation().getWorld().getName()+"."+rname)) {
					LimitedRegion r = limits.lm.data.get(e.getBlockPlaced().getLocation().getWorld().getName()+"."+rname);
					// The key joins the type name and data value with no separator, so data 2 of
					// WOOL becomes WOOL2.
					r.addOne(name+data);
					r.storeToFile();
					limits.lm.data.put(e.getBlockPlaced().getLocation().getWorld().getName()+"."+rname, r);
				}
			}
		}catch (Exception ex) {
			limits.plogger.warning(ex.getLocalizedMessage());
			ex.printStackTrace();						
		}
	}
	
	
	// Not registered as an event handler; performs only checks and has no effect.
	public void CountedBlockPlace1(BlockPlaceEvent e) {
		try {
			
			if (e.getPlayer()==null) return;
			if (e.getBlockPlaced()==null) return;
			
			String name = e.getBlockPlaced().getType().toString();
			
			if (!limits.lm.tocount.contains(name)) return;
			
			if (isPlot(e.getBlockPlaced().getLocation())) return;
			
		}catch (Exception ex) {
			limits.plogger.warning(ex.getLocalizedMessage());
			ex.printStackTrace();						
		}
	}

	@EventHandler
	public void CountedBlockBreak(BlockBreakEvent e) {
		try {
			
			if (e.getPlayer()==null) return;
			if (e.getBlock()==null) return;
			
			String name = e.getBlock().getType().toString();
			
			// Only the type and the plot are checked here; no limit or permission is consulted
			// before the count is lowered.
			if (!limits.lm.tocount.contains(name)) return;
			if (!isPlot(e.getBlock().getLocation())) return;
			
			String rname = getPlotName(e.getBlock().getLocation());
			
			int data = e.getBlock().getData();
			
			int a = limits.lm.getAlready(e.getBlock().getLocation().getWorld().getName(), rname, name, data);
			// Stops at zero, so breaking an uncounted block never takes the count below zero.
			if (a<=0) return;
			
			e.getPlayer().sendMessage(limits.cp("Msg.Broke").replace("%1", name+":"+data).replace("%2", Integer.toString(a-1)).replace("%typeof", limits.c("Msg.Plot")));
			if (limits.lm.data.containsKey(e.getBlock().getLocation().getWorld().getName()+"."+rname)) {
				LimitedRegion r = limits.lm.data.get(e.getBlock().getLocation().getWorld().getName()+"."+rname);
				r.removeOne(name+data);
				r.storeToFile();
				limits.lm.data.put(e.getBlock().getLocation().getWorld().getName()+"."+rname, r);
			}
		}catch (Exception ex) {
			limits.plogger.warning(ex.getLocalizedMessage());
			ex.printStackTrace();						
		}
	}
	
	@EventHandler
	public void PossibleCountedBlockBreak(PlayerInteractEvent e) {
		try {
			if (e.getPlayer()==null) return;
			// Only right-clicks on a block with an item in hand go further.
			if (!e.getAction().equals(Action.RIGHT_CLICK_BLOCK)) return;
			if (e.getClickedBlock()==null) return;
			if (e.getItem()==null) return;
			
			
			String name = e.getClickedBlock().getType().toString();
			
			if (!limits.lm.tocount.contains(name)) return;
			// isBreaker judges, from the held item's type name, whether the click can remove the
			// block.
			if (!limits.lm.isBreaker(e.getItem().getType().toString())) return;
			if (!isPlot(e.getClickedBlock().getLocation())) return;
			// Some breaker items remove a block with no break event, so the block is looked at
			// again after 5 ticks (250 ms), on the server thread.
			if (limits.lm.advancedcheck) new ScheduledBlockCheck(e.getClickedBlock().getLocation(), e.getPlayer(), name, e.getClickedBlock().getData()).runTaskLater(limits, 5);
			limits.debug("[PossibleCountedBlockBreak] Passed.",1);
		}catch (Exception ex) {
			limits.plogger.warning(ex.getLocalizedMessage());
			ex.printStackTrace();						
		}
	}
	
	
	/**
	 * Holds the clicked block's location, the player, the type name and the data value, because
	 * after removal the world reads only air at that spot.
	 */
	class ScheduledBlockCheck extends BukkitRunnable {
		Location l;
		Player pl;
		String name;
		int data;
		public ScheduledBlockCheck(Location location, Player player, String bname, int bdata) {
			l=location;
			pl=player;
			name=bname;
			data=bdata;
		}
		@Override
		public void run() {
			// A type other than AIR means the block is still there, and nothing is counted.
			String namenew = l.getBlock().getType().toString();
			if (namenew.equals("AIR")) {						
				limits.debug("[ScheduledBlockCheck] Passed.",1);
				// getPlotName needs a plot at this location; that was checked when the click was
				// handled.
				String rname = getPlotName(l);
				int a = limits.lm.getAlready(l.getWorld().getName(), rname, name, data);
				if (a<=0) return;
				pl.sendMessage(limits.cp("Msg.Broke").replace("%1", name+":"+data).replace("%2", Integer.toString(a-1)).replace("%typeof", limits.c("Msg.Plot")));
				if (limits.lm.data.containsKey(l.getWorld().getName()+"."+rname)) {
					LimitedRegion r = limits.lm.data.get(l.getWorld().getName()+"."+rname);
					r.removeOne(name+data);
					r.storeToFile();
					limits.lm.data.put(l.getWorld().getName()+"."+rname, r);
				}
			}else {
				limits.debug("[ScheduledBlockCheck] Not AIR, but "+namenew,2);
			}
		}		
	}
	
	
	/**
	 * Returns false only when the new type would exceed its limit, and then no count changes. The
	 * new type is checked and raised before the old type's count is lowered. Uncounted types,
	 * non-plot locations and exceptions return true.
	 */
	public boolean CountedBlockChange(Player pl, Location l, int olddata, Material oldm, int newdata, Material newm) {
		try {
			
			String nameold = oldm.toString();
			String namenew = newm.toString();
					
			// Only the case where neither type is counted returns here; each half below rechecks
			// its own type.
			if (!limits.lm.tocount.contains(nameold)&&!limits.lm.tocount.contains(namenew)) return true;
			if (!isPlot(l)) return true;
			
			String rname = getPlotName(l);
			
			// Air is skipped on both sides, so a change from air only raises the new count and a
			// change to air only lowers the old one.
			if (!namenew.equals("AIR")) {
				int lnew = limits.lm.getLimit(pl, l, namenew, newdata).Limit;
				if (limits.lm.tocount.contains(namenew)&&lnew!=-1) {
					int a = limits.lm.getAlready(l.getWorld().getName(), rname, namenew, newdata);			
					if ((a>=lnew)&&!(pl.hasPermission("nilimits.override.*")||pl.hasPermission("nilimits.override."+namenew+":"+newdata))) { //can't place
						pl.sendMessage(limits.cp("Msg.Toomuch").replace("%1", namenew+":"+newdata).replace("%2", Integer.toString(a)).replace("%typeof", limits.c("Msg.Plot")));
						return false;
					}else {
						pl.sendMessage(limits.cp("Msg.Placed").replace("%1", namenew+":"+newdata).replace("%2", Integer.toString(a+1)).replace("%3", Integer.toString(lnew)).replace("%typeof", limits.c("Msg.Plot")));
						if (limits.lm.data.containsKey(l.getWorld().getName()+"."+rname)) {
							LimitedRegion r = limits.lm.data.get(l.getWorld().getName()+"."+rname);
							r.addOne(namenew+newdata);
							r.storeToFile();
							limits.lm.data.put(l.getWorld().getName()+"."+rname, r);
						}
					}
				}
			}
			
			if (!nameold.equals("AIR")) {
				int lold = limits.lm.getLimit(pl, l, nameold, olddata).Limit;
				// The old type is lowered only when the player has a limit for it (not -1), which
				// the break handler does not require.
				if (limits.lm.tocount.contains(nameold)&&lold!=-1) {
					int a = limits.lm.getAlready(l.getWorld().getName(), rname, nameold, olddata);
					// A zero count is not lowered.
					if (a<=0) {
						return true;
					}
					pl.sendMessage(limits.cp("Msg.Broke").replace("%1", nameold+":"+olddata).replace("%2", Integer.toString(a-1)).replace("%typeof", limits.c("Msg.Plot")));
					if (limits.lm.data.containsKey(l.getWorld().getName()+"."+rname)) {
						LimitedRegion r = limits.lm.data.get(l.getWorld().getName()+"."+rname);
						r.removeOne(nameold+olddata);
						r.storeToFile();
						limits.lm.data.put(l.getWorld().getName()+"."+rname, r);
					}
				}
			}
			return true;
		}catch (Exception ex) {
			limits.plogger.warning(ex.getLocalizedMessage());
			ex.printStackTrace();
			return true;
		}
	}
	
	/**
	 * PlotAPI.getPlot gives null outside any plot, so null means the location is not a plot.
	 */
	boolean isPlot(Location l) {
		PlotAPI a = new PlotAPI();
		if (a.getPlot(l)==null) return false;
		return true;
	}
	String getPlotName(Location l) {
		PlotAPI a = new PlotAPI();
		// getPlot is called twice and assumes a plot here, so a location outside a plot throws
		// NullPointerException; plot id (2,-3) gives PLOTSQUAREDPLOT2--3.
		return "PLOTSQUAREDPLOT"+Integer.toString(a.getPlot(l).getId().x)+"-"+Integer.toString(a.getPlot(l).getId().y);
	}
	
	
}
