/*
 * Keeps per-plot counts of limited block types on PlotMe plots up to date as players place and
 * break them, and refuses placements that would pass a player's limit. The place, break and
 * right-click handlers each keep only counted types inside a plot. They read the current count
 * from the plugin's shared limit manager, message the player, then adjust and save the region
 * record stored under the world name, a dot and the plot name. A right-click with a breaker item
 * schedules a delayed check that lowers the count if the block has turned to air.
 * CountedBlockChange applies the same rules when one block is swapped for another.
 */
package niko.limits.listeners;

import com.worldcretornica.plotme_core.bukkit.api.BukkitLocation;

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

public class PlotMeListener implements Listener {
	
	/**
	 * The plugin instance; its lm field holds the counted types, limits, current counts and the
	 * region map shared by every handler here.
	 */
	private Limits limits;
	
	public PlotMeListener(final Limits plugin) {
		limits=plugin;
	}
	
	
	@EventHandler
	public void CountedBlockPlace(BlockPlaceEvent e) {
		// Any exception is logged with its stack trace, and the placement then goes ahead
		// uncancelled and uncounted.
		try {
			
			if (e.getPlayer()==null) return;
			if (e.getBlockPlaced()==null) return;
			
			String name = e.getBlockPlaced().getType().toString();
			
			// tocount is matched on the bare type name, so every data value of a counted type
			// passes here; limits and counts are then kept per name and data value.
			if (!limits.lm.tocount.contains(name)) return;
			if (!isPlot(e.getBlockPlaced().getLocation())) return;
			
			// A limit of -1 means the player has no limit for this block, so it is neither checked
			// nor counted.
			int l = limits.lm.getLimit(e.getPlayer(), e.getBlockPlaced()).Limit;
			
			if (l==-1) return;
			
			String rname = getPlotName(e.getBlockPlaced().getLocation());
			
			int data = e.getBlockPlaced().getData();
			
			// getAlready finds the count by world name, plot name, type name and data value.
			int a = limits.lm.getAlready(e.getBlockPlaced().getLocation().getWorld().getName(), rname, name, data);
			
			// Placement is refused once the count reaches the limit, unless the player holds the
			// wildcard or the type-specific override permission. With limit 5, a count of 5
			// refuses and a count of 4 allows and reports 5.
			if ((a>=l)&&(!(e.getPlayer().hasPermission("nilimits.override.*")||e.getPlayer().hasPermission("nilimits.override."+name+":"+data)))) {
				e.setCancelled(true);
				e.getPlayer().sendMessage(limits.cp("Msg.Toomuch").replace("%1", name+":"+data).replace("%2", Integer.toString(a)).replace("%typeof", getTypeOf(e.getBlockPlaced().getLocation())));
			}
			else {
				// The message reports the count including this block, a+1, against the limit.
				e.getPlayer().sendMessage(limits.cp("Msg.Placed").replace("%1", name+":"+data).replace("%2", Integer.toString(a+1)).replace("%3", Integer.toString(l)).replace("%typeof", getTypeOf(e.getBlockPlaced().getLocation())));
				// Only a region already in the data map has its count raised and written to file;
				// otherwise the player is still told of the placement but no count changes.
				if (limits.lm.data.containsKey(e.getBlockPlaced().getLocation().getWorld().getName()+"."+rname)) {
					LimitedRegion r = limits.lm.data.get(e.getBlockPlaced().getLocation().getWorld().getName()+"."+rname);
					// Counts are keyed by the type name with the data value appended and no
					// separator, so STONE with data 3 becomes STONE3.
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
	
	@EventHandler
	public void CountedBlockBreak(BlockBreakEvent e) {
		try {
			
			if (e.getPlayer()==null) return;
			if (e.getBlock()==null) return;
			
			// Breaks consult no limit or permission: any counted type broken in a plot lowers the
			// count.
			String name = e.getBlock().getType().toString();
			
			if (!limits.lm.tocount.contains(name)) return;
			if (!isPlot(e.getBlock().getLocation())) return;
			
			String rname = getPlotName(e.getBlock().getLocation());
			
			int data = e.getBlock().getData();
			
			int a = limits.lm.getAlready(e.getBlock().getLocation().getWorld().getName(), rname, name, data);
			// A zero count is left alone, so breaking blocks that were never counted cannot push
			// it below zero.
			if (a<=0) return;
			
			e.getPlayer().sendMessage(limits.cp("Msg.Broke").replace("%1", name+":"+data).replace("%2", Integer.toString(a-1)).replace("%typeof", getTypeOf(e.getBlock().getLocation())));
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
		// Only a right-click on a block while holding an item can start the delayed check.
		if (!e.getAction().equals(Action.RIGHT_CLICK_BLOCK)) return;
		if (e.getClickedBlock()==null) return;
		if (e.getItem()==null) return;
		
		
		String name = e.getClickedBlock().getType().toString();
		
		if (!limits.lm.tocount.contains(name)) return;
		// isBreaker decides, from the held item's type name, whether this click may remove the
		// block.
		if (!limits.lm.isBreaker(e.getItem().getType().toString())) return;
		if (!isPlot(e.getClickedBlock().getLocation())) return;
		// Right-clicking with a breaker item can remove a block without a break event, so the
		// block is checked again 5 ticks (250 ms) later, on the server thread.
		if (limits.lm.advancedcheck) new ScheduledBlockCheck(e.getClickedBlock().getLocation(), e.getPlayer(), name, e.getClickedBlock().getData()).runTaskLater(limits, 5);
		limits.debug("[PossibleCountedBlockBreak] Passed.",1);
		}catch (Exception ex) {
			limits.plogger.warning(ex.getLocalizedMessage());
			ex.printStackTrace();						
		}
		
	}
	
	
	/**
	 * Carries the block's location, the player, the type name and the data value from click time,
	 * because once the block is gone its old type can no longer be read from the world.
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
			String namenew = l.getBlock().getType().toString();
			// Any other type means the block survived, and the count is left as it is.
			if (namenew.equals("AIR")) {						
				limits.debug("[ScheduledBlockCheck] Passed.",1);
				// The location was inside a plot at click time, so the plot name is taken again
				// without a new isPlot check.
				String rname = getPlotName(l);
				int a = limits.lm.getAlready(l.getWorld().getName(), rname, name, data);
				if (a<=0) return;
				pl.sendMessage(limits.cp("Msg.Broke").replace("%1", name+":"+data).replace("%2", Integer.toString(a-1)).replace("%typeof", getTypeOf(l)));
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
	 * Returns false only when the new type would go over its limit, and then no count changes. The
	 * new type is checked and raised before the old type is lowered. A non-plot location, uncounted
	 * types or an exception all return true; a zero count for the old type is left as it is.
	 */
	public boolean CountedBlockChange(Player pl, Location l, int olddata, Material oldm, int newdata, Material newm) {
		try {
			
			String nameold = oldm.toString();
			String namenew = newm.toString();
					
			// Returns early only when neither type is counted; each half below checks its own type
			// again.
			if (!limits.lm.tocount.contains(nameold)&&!limits.lm.tocount.contains(namenew)) return true;
			if (!isPlot(l)) return true;
			
			String rname = getPlotName(l);
			
			// Air is never counted on either side, so a change from air only raises the new type
			// and a change to air only lowers the old one.
			if (!namenew.equals("AIR")) {
				int lnew = limits.lm.getLimit(pl, l, namenew, newdata).Limit;
				if (limits.lm.tocount.contains(namenew)&&lnew!=-1) {
					int a = limits.lm.getAlready(l.getWorld().getName(), rname, namenew, newdata);			
					if ((a>=lnew)&&!(pl.hasPermission("nilimits.override.*")||pl.hasPermission("nilimits.override."+namenew+":"+newdata))) {
						pl.sendMessage(limits.cp("Msg.Toomuch").replace("%1", namenew+":"+newdata).replace("%2", Integer.toString(a)).replace("%typeof", getTypeOf(l)));
						return false;
					}else {
						pl.sendMessage(limits.cp("Msg.Placed").replace("%1", namenew+":"+newdata).replace("%2", Integer.toString(a+1)).replace("%3", Integer.toString(lnew)).replace("%typeof", getTypeOf(l)));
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
				// Unlike the break handler, the old type is lowered only when the player has a
				// limit for it, that is, not -1.
				if (limits.lm.tocount.contains(nameold)&&lold!=-1) {
					int a = limits.lm.getAlready(l.getWorld().getName(), rname, nameold, olddata);
					if (a<=0) return true;
					pl.sendMessage(limits.cp("Msg.Broke").replace("%1", nameold+":"+olddata).replace("%2", Integer.toString(a-1)).replace("%typeof", getTypeOf(l)));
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
	
	boolean isPlot(Location l) {
		// Any non-empty plot id from PlotMe counts as a plot; the location is wrapped for the
		// PlotMe API on each call.
		if (!limits.plotmep.getAPI().getPlotMeCoreManager().getPlotId(new BukkitLocation(l)).equals("")) return true;
		return false;
	}
	String getPlotName(Location l) {
		// The PlotMe plot id prefixed with PLOTMEPLOT is the region name; joined to the world name
		// with a dot it forms the key into lm.data.
		return "PLOTMEPLOT"+limits.plotmep.getAPI().getPlotMeCoreManager().getPlotId(new BukkitLocation(l));
	}
	/**
	 * The kind of area named in the messages' %typeof.
	 */
	String getTypeOf(Location l) {
		return limits.c("Msg.Plot");
	}
	
	
}
