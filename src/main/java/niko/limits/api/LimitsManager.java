/*
 * Holds the plugin's limit rules and per-region placement counters in memory and turns them into
 * menu icons. The constructor reads the Tocount list, the advanced-break settings and every entry
 * under Limits into LimitedItem rules, then loads each region stored in the data file. The
 * getLimit overloads scan the rules in list order and return the first match as a LimitedData,
 * with Limit -1 when nothing matches. getAlready and getDirtyAlready then read that region's
 * counter for the match. addItem writes a new rule to the config and reloads the rules and
 * regions; saveRegions writes the counters back.
 */
package niko.limits.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import niko.limits.Limits;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class LimitsManager {
	
	private Limits plugin;
	
	/**
	 * Regions keyed "world.region", for example "world.spawn", the same form every lookup below
	 * builds.
	 */
	public HashMap<String,LimitedRegion> data = new HashMap<String,LimitedRegion>();

	/**
	 * Rules in config order; every getLimit overload returns the first rule that matches, so order
	 * decides overlaps.
	 */
	public List<LimitedItem> items = new ArrayList<LimitedItem>();
	
	/**
	 * Material names from the Tocount config list; addItem appends new names and writes the list
	 * back.
	 */
	public List<String> tocount;

	/**
	 * Substrings tested by isBreaker, read from AdvancedBreakItems.
	 */
	public List<String> advancednames;
	
	public boolean advancedcheck = false;
	
	public LimitsManager(Limits plugin){
		this.plugin = plugin;
		tocount = plugin.getConfig().getStringList("Tocount");
		advancednames = plugin.getConfig().getStringList("AdvancedBreakItems");
		// Falls back to false when AdvancedBreakCheck is absent.
		advancedcheck = plugin.getConfig().getBoolean("AdvancedBreakCheck", false);
		initItems();
		initRegions();
	}
	public void initItems(){
		ConfigurationSection cs = plugin.getConfig().getConfigurationSection("Limits");
		// Each child key of Limits becomes one rule: NAMES holds material names, DATA data values
		// with -1 meaning any, WORLDS world names or "all", and LIMITS maps group names to counts,
		// where "default" is the value used when no group entry applies.
		for (String key : cs.getKeys(false)){
			LimitedItem it = new LimitedItem();
			it.TECHNAME = key;
			it.NAME = cs.getStringList(key + ".NAMES");
			it.DATA = cs.getIntegerList(key + ".DATA");
			it.WORLDS = cs.getStringList(key + ".WORLDS");
			for (String group : cs.getConfigurationSection(key + ".LIMITS").getKeys(false)){
				it.LIMITS.put(group, cs.getInt(key + ".LIMITS." + group));
			}
			items.add(it);
		}
	}
	
	public void initRegions(){
		ConfigurationSection cs = plugin.dh.getDataFile();
		// First-level keys of the data file are world names and second-level keys are region
		// names; both are joined into the map key.
		for (String key : cs.getKeys(false)){
			ConfigurationSection cs2 = cs.getConfigurationSection(key);
			for (String key2 : cs2.getKeys(false)){
				LimitedRegion r = new LimitedRegion(plugin);
				r.NAME = key2;
				r.WORLD = key;
				r.loadFromFile();
				data.put(key + "." + key2, r);
			}
		}
	}
	
	/**
	 * Returns null when no region is stored under that "world.region" key.
	 */
	public LimitedRegion getRegion(String name){
		if (data.containsKey(name)) return data.get(name); 
		return null;
	}
	
	public void saveRegions(){
		// Every region copies its counters into the data file's configuration first, so the single
		// save that follows writes all of them.
		for (String key : data.keySet()){
			data.get(key).storeToConfig();
		}
		plugin.dh.saveDataFile();
		plugin.plogger.info("Saved region data to a file.");
	}
	
	public void addItem(ItemStack item){
		final String name = item.getType().toString();
		final int durability = item.getDurability();
		if (!tocount.contains(name)){
			tocount.add(name);
			plugin.getConfig().set("Tocount", tocount);
		}
		// The rule key is the material name plus the durability, so a HOPPER with durability 0
		// becomes "Limits.HOPPER0" with that one name, that one data value, all worlds and a
		// default limit of 100; adding the same item again overwrites that entry.
		plugin.getConfig().set("Limits." + name + durability + ".NAMES", new ArrayList<String>(){{
			add(name);
		}});
		plugin.getConfig().set("Limits." + name + durability + ".DATA", new ArrayList<Integer>(){{
			add(durability);
		}});
		plugin.getConfig().set("Limits." + name + durability + ".WORLDS", new ArrayList<String>(){{
			add("all");
		}});
		plugin.getConfig().set("Limits." + name + durability + ".LIMITS.default", 100);
		plugin.saveConfig();
		// After the save, the Tocount list, rules and regions on plugin.lm are replaced and
		// reloaded from the config and data file, so the new rule takes effect at once.
		plugin.lm.tocount = plugin.getConfig().getStringList("Tocount");
		plugin.lm.items = new ArrayList<LimitedItem>();
		plugin.lm.data = new HashMap<String,LimitedRegion>();
		plugin.lm.initItems();
		plugin.lm.initRegions();
    } 
	
	public List<ItemStack> getLimitsAsItemStack(Player pl){
		List<ItemStack> result = new ArrayList<ItemStack>();
		for (LimitedItem it : items){
			result.add(getItemStackFromLimitedItem(it, pl));
		}
		return result;
	}
	
    public List<ItemStack> getLimitedRegionAsItemStack(Player pl) { 
    	LimitedRegion r = null;
    	List<ItemStack> result = new ArrayList<ItemStack>();
    	Location loc = pl.getLocation();
    	String type = plugin.c("Msg.Region");
    	String world = loc.getWorld().getName();
    	// Region kinds are tried in a fixed order, and each later kind only when its support flag
    	// is on; the first kind that claims the location decides the region and the %type label.
    	if (plugin.gListener.isRegion(loc)){
    		r = data.get(world + "." + plugin.gListener.getRegionName(loc));
    	} else if(plugin.askyblock && plugin.gListener.isASkyBlockIsland(loc)){
    		r = data.get(world + "." + plugin.gListener.getASkyBlockIslandName(loc));
    		type = plugin.c("Msg.Island");
    	} else if(plugin.acid && plugin.gListener.isAcidIsland(loc)){
    		r = data.get(world + "." + plugin.gListener.getAcidIslandName(loc));
    		type = plugin.c("Msg.Island");
    	} else if(plugin.plotme && plugin.gListener.isPlotMePlot(loc)){
    		r = data.get(world + "." +plugin.gListener.getPlotMePlotName(loc));
    		type = plugin.c("Msg.Plot");
    	} else if(plugin.plotsquared && plugin.gListener.isPlotSquaredPlot(loc)){
    		r = data.get(world + "." +plugin.gListener.getPlotSquaredPlotName(loc));
    		type = plugin.c("Msg.Plot");
    	}
    	// The list stays empty when no kind claims the location or the region has no entry in the
    	// map; unlike getAlready, nothing is created here.
    	if (r!=null){
    		for (LimitedItem it : items){
    			// The counter key joins the rule's first name and first data value, for example
    			// NAMES [HOPPER] and DATA [0] give "HOPPER0"; the info sign is appended after all
    			// rule icons.
    			result.add(getItemStackFromRegionCount(it.NAME, it.DATA, r.getItem(it.NAME.get(0) + it.DATA.get(0)), pl));
    		}
    		result.add(getInfoSign(r,type,pl));
    		return result;
    	} else {
    		return result;
    	}

    }
    
    /**
     * Fills %name, %world and %type from the region and the caller's label, and appends the
     * AdminLore lines for players holding nilimits.reset.
     */
    private ItemStack getInfoSign(LimitedRegion r,String type,Player pl){
    	ItemStack result = new ItemStack(Material.SIGN);
		
		ItemMeta meta = result.getItemMeta();
		meta.setDisplayName(plugin.c("Info.SignName"));
		List<String> lore = plugin.cl("Info.SignLore");
    	List<String> lr = new ArrayList<String>();
		
    	for (String l : lore){
			String line = l.replace("%name", r.NAME).replace("%world", r.WORLD).replace("%type", type);
			lr.add(line);
		}
    	
    	if (pl.hasPermission("nilimits.reset")){
    		lr.addAll(plugin.cl("Info.AdminLore"));
    	}
		
		meta.setLore(lr);
		
		result.setItemMeta(meta);
		return result;
    }
    
	/**
	 * Builds the icon for one rule inside a region: the first material name picks the item,
	 * %current shows the used count and %limit the player's limit from the list form of getLimit.
	 */
	private ItemStack getItemStackFromRegionCount(List<String> name, List<Integer> data, int used, Player pl){
		Material mat = Material.getMaterial(name.get(0));
		ItemStack result = new ItemStack(mat);
		// A -1 in the data list means any data value, so the icon then keeps its default
		// durability.
		if (!data.contains(-1)) result.setDurability((short) (int) data.get(0));
		
		ItemMeta meta = result.getItemMeta();
		meta.setDisplayName(plugin.c("Info.Name").replace("%name", name.get(0)));
		List<String> lore = plugin.cl("Info.Lore");
		
		String limit = Integer.toString(getLimit(pl,name,data).Limit);
		// Holders of the per-item override, for example nilimits.override.HOPPER:0, or of the
		// wildcard see the Infinity text instead of a number.
		if (pl.hasPermission("nilimits.override."+name.get(0)+":"+data.get(0)) || pl.hasPermission("nilimits.override.*")) limit = plugin.c("View.Infinity");
		
		// Names and data values are each joined with ", " for the %material and %data
		// placeholders.
		String nm = "";
    	for (String s : name){
    		nm += s;
    		if (name.indexOf(s)+1 < name.size()) nm += ", ";
    	}
    	
    	String da = "";
    	for (Integer s : data){
    		da += s;
    		if (data.indexOf(s)+1 < data.size()) da += ", ";
    	}

    	List<String> lr = new ArrayList<String>();
		
    	for (String l : lore){
			String line = l.replace("%material", nm).replace("%data", da).replace("%limit", limit).replace("%current", Integer.toString(used));
			lr.add(line);
		}

		meta.setLore(lr);
		
		result.setItemMeta(meta);
		return result;
	}
	
	/**
	 * Builds the rule-overview icon, titled with the rule's config key and showing its materials,
	 * data values, worlds and the player's limit.
	 */
	private ItemStack getItemStackFromLimitedItem(LimitedItem it, Player pl){
		Material mat = Material.getMaterial(it.NAME.get(0));
		ItemStack result = new ItemStack(mat);
		if (!it.DATA.contains(-1)) result.setDurability((short) (int) it.DATA.get(0));
		
		ItemMeta meta = result.getItemMeta();
		meta.setDisplayName(plugin.c("View.Name").replace("%name", it.TECHNAME));
		List<String> lore = plugin.cl("View.Lore");
		
		String limit = Integer.toString(getLimit(pl,it.NAME,it.DATA).Limit);
		if (pl.hasPermission(it.getPermission()) || pl.hasPermission("nilimits.override.*")) limit = plugin.c("View.Infinity");
		
		// Each world gets the "&e" prefix and all but the last are followed by "&8, "; the counter
		// i marks the last one, and the whole string passes through plugin.f before it replaces
		// %world.
		int i = 0;
    	String worlds = "";
    	for (String s : it.WORLDS){
    		i++;
    		worlds += "&e"+s;
    		if (i!=it.WORLDS.size()) worlds += "&8, ";
    	}
		
    	String nm = "";
    	for (String s : it.NAME){
    		nm += s;
    		if (it.NAME.indexOf(s)+1 < it.NAME.size()) nm += ", ";
    	}
    	
    	String da = "";
    	for (Integer s : it.DATA){
    		da += s;
    		if (it.DATA.indexOf(s)+1 < it.DATA.size()) da += ", ";
    	}

    	List<String> lr = new ArrayList<String>();
		
    	for (String l : lore){
			String line = l.replace("%material", nm).replace("%data", da).replace("%world", plugin.f(worlds)).replace("%limit", limit);
			lr.add(line);
		}

		meta.setLore(lr);
		
		result.setItemMeta(meta);
		return result;
	}
    
    /**
     * Group-blind lookup that matches material, data or a -1 wildcard, and world or "all", and
     * returns only the default limit. Type and Data keep the block's own values, and a wildcard
     * rule adds -1, so a STONE block with data 3 gives Data [3, -1].
     */
    public LimitedData getLimit(Block block){
    	LimitedData data = new LimitedData();
    	data.Data.add(Integer.valueOf(block.getData()));
    	data.Type.add(block.getType().toString());
    	data.Limit = -1;
    	for (LimitedItem item : items){
    		if (item.NAME.contains(block.getType().toString())){
    			if (item.DATA.contains(Integer.valueOf(block.getData())) || item.DATA.contains(-1)){
    				if (item.WORLDS.contains(block.getLocation().getWorld().getName()) || item.WORLDS.contains("all")){
    					data.Limit = item.LIMITS.get("default");
    					if (item.DATA.contains(-1)) data.Data.add(-1);
    					return data;	
    			    }
    			}
    		} else continue;
    	}
    	return data;
    }
    
    /**
     * Filters by world first, then needs the block's material in NAMES and its data in DATA unless
     * DATA holds -1. Limit is the default unless Vault is on and the rule lists the player's
     * primary group: LIMITS {default: 10, vip: 20} gives 20 to a vip player.
     */
    public LimitedData getLimit(Player pl, Block block){
    	LimitedData data = new LimitedData();
    	data.Data.add(Integer.valueOf(block.getData()));
    	data.Type.add(block.getType().toString());
    	data.Limit = -1;
    	for (LimitedItem item : items){
    		if (item.DATA.contains(-1)) data.Data.add(-1);
    		if (item.WORLDS.contains(block.getWorld().getName()) || item.WORLDS.contains("all")){
    			boolean hasall = true;
    			if (!item.NAME.contains(block.getType().toString())) hasall = false;
    			if (!item.DATA.contains(Integer.valueOf(block.getData())) && !item.DATA.contains(-1)) hasall = false;
    			if (hasall){
    				// Taking the rule's own lists makes the counter key Type.get(0) + Data.get(0)
    				// come from the rule, so all materials of one rule share one counter, and a
    				// rule whose first DATA entry is -1 counts under a key such as "HOPPER-1".
    				data.Data = item.DATA;
    				data.Type = item.NAME;
    				data.Limit = item.LIMITS.get("default");
				    if (plugin.vault && item.LIMITS.containsKey(plugin.permission.getPrimaryGroup(pl))){
					    data.Limit = item.LIMITS.get(plugin.permission.getPrimaryGroup(pl));
				    }
					return data;	
				}
			}
		} 
    	return data;
    }
    
    /**
     * Same matching as the block form, but the world comes from the location and the material and
     * data are passed in.
     */
    public LimitedData getLimit(Player pl, Location loc, String name, int data_){
    	LimitedData data = new LimitedData();
    	data.Data.add(Integer.valueOf(data_));
    	data.Type.add(name);
    	data.Limit = -1;
    	for (LimitedItem item : items){
    		if (item.WORLDS.contains(loc.getWorld().getName()) || item.WORLDS.contains("all")){
    			boolean hasall = true;
    			for (String i : data.Type){
    				if (!item.NAME.contains(i)) {
    					hasall = false;
    					break;
    				}
    			}
    			// A rule holding -1 accepts any data value, so the check is skipped.
    			if (!item.DATA.contains(-1)) for (int i : data.Data){
    				if (!item.DATA.contains(i)) {
    					hasall = false;
    					break;
    				}
    			}
    			if (hasall){
    				data.Data = item.DATA;
    				data.Type = item.NAME;
    				data.Limit = item.LIMITS.get("default");
				    if (plugin.vault && item.LIMITS.containsKey(plugin.permission.getPrimaryGroup(pl))){
					    data.Limit = item.LIMITS.get(plugin.permission.getPrimaryGroup(pl));
				    }
					return data;	
				}
			}
		} 
    	return data;
    }
    
    /**
     * Same matching without any world filter, so a rule applies in every world.
     */
    public LimitedData getLimit(Player pl, String name, int data_){
    	LimitedData data = new LimitedData();
    	data.Data.add(Integer.valueOf(data_));
    	data.Type.add(name);
    	data.Limit = -1;
    	for (LimitedItem item : items){
    		boolean hasall = true;
    		for (String i : data.Type){
				if (!item.NAME.contains(i)) {
					hasall = false;
					break;
				}
			}
    		if (!item.DATA.contains(-1)) for (int i : data.Data){
				if (!item.DATA.contains(i)) {
					hasall = false;
					break;
				}
			}
			if (hasall){
				data.Data = item.DATA;
				data.Type = item.NAME;
				data.Limit = item.LIMITS.get("default");
			    if (plugin.vault && item.LIMITS.containsKey(plugin.permission.getPrimaryGroup(pl))){
				    data.Limit = item.LIMITS.get(plugin.permission.getPrimaryGroup(pl));
			    }
				return data;	
			}
			
		} 
    	return data;
    }
    
    /**
     * List form used by the icons: every given name and, unless the rule holds -1, every given
     * data value must appear in the rule. With no match, Type and Data stay the caller's lists and
     * Limit stays -1.
     */
    public LimitedData getLimit(Player pl, List<String> name, List<Integer> data_){
    	LimitedData data = new LimitedData();
    	data.Data = data_;
    	data.Type = name;
    	data.Limit = -1;
    	for (LimitedItem item : items){
    		boolean hasall = true;
    		for (String i : data.Type){
				if (!item.NAME.contains(i)) {
					hasall = false;
					break;
				}
			}
    		if (!item.DATA.contains(-1)) for (int i : data.Data){
				if (!item.DATA.contains(i)) {
					hasall = false;
					break;
				}
			}
			if (hasall){
				data.Data = item.DATA;
				data.Type = item.NAME;
				data.Limit = item.LIMITS.get("default");
			    if (plugin.vault && item.LIMITS.containsKey(plugin.permission.getPrimaryGroup(pl))){
				    data.Limit = item.LIMITS.get(plugin.permission.getPrimaryGroup(pl));
				    return data;
			    } else {
					return data;	
			    }
				
			}
			
		} 
    	return data;
    }
    
    public int getAlready(String world, String regionName, LimitedData item){
    	// The count comes from the region's counter keyed by the first type and first data value,
    	// for example "HOPPER0".
    	if (plugin.lm.data.containsKey(world + "." + regionName)){
			LimitedRegion r = plugin.lm.data.get(world + "." + regionName);
			return r.getItem(item.Type.get(0) + item.Data.get(0));
		} else {
			// An unknown region is created and registered under "world.region" so later calls find
			// it; getItem's return is ignored and 0 is returned.
			LimitedRegion r = new LimitedRegion(plugin);
			r.NAME = regionName;
			r.WORLD = world;
			r.getItem(item.Type.get(0) + item.Data.get(0));
			plugin.lm.data.put(world + "." + regionName, r);
			return 0;
		}
    }
    
    /**
     * The listeners' form: the counter key is the name plus the data value, for example "HOPPER0".
     */
    public int getAlready(String world, String regionName, String name, int data){
    	LimitedData item = new LimitedData();
    	item.Type.add(name);
    	item.Data.add(data);
    	return getAlready(world, regionName, item);
    }
    
    /**
     * Same lookup and creation as getAlready, but it reads the region's getDirtyItem counter.
     */
    public int getDirtyAlready(String world, String regionName, LimitedData item){
    	if (plugin.lm.data.containsKey(world + "." + regionName)){
			LimitedRegion r = plugin.lm.data.get(world + "." + regionName);
			return r.getDirtyItem(item.Type.get(0) + item.Data.get(0));
		} else {
			LimitedRegion r = new LimitedRegion(plugin);
			r.NAME = regionName;
			r.WORLD = world;
			r.getDirtyItem(item.Type.get(0) + item.Data.get(0));
			plugin.lm.data.put(world + "." + regionName, r);
			return 0;
		}
    }

	/**
	 * Matches by substring: with an entry "PICKAXE", the name "IRON_PICKAXE" returns true; an
	 * empty list always gives false.
	 */
	public boolean isBreaker(String name) {
		for (String s : advancednames){
			if (name.contains(s)) return true;
		}
		return false;
	}

}
