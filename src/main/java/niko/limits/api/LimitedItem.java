package niko.limits.api;

import java.util.HashMap;
import java.util.List;

/**
 * One entry under "Limits" in config.yml: its key, names, data values, worlds and the limit per group.
 */
public class LimitedItem {

	public String TECHNAME;
	public List<String> NAME;
	public List<Integer> DATA;
	public List<String> WORLDS;
	public HashMap<String,Integer> LIMITS = new HashMap<String,Integer>();

	/** The node that lets a player past this item's limit, for example "nilimits.override.HOPPER:0". */
	public String getPermission() {
		return "nilimits.override." + NAME.get(0) + ":" + DATA.get(0);
	}

}
