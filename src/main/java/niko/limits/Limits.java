/*
 * Bukkit plugin that caps placed blocks per area and serves the /limits command. onEnable first
 * writes the default config, language and data files, then records which area plugins and which
 * Vault permission provider are present, and only then builds the LimitsManager and registers the
 * listeners. Other code reads the flags it sets: for example, GeneralListener checks askyblock and
 * acid before it asks those plugins. onCommand checks the console and permission rules before it
 * dispatches; reload and reset write counts to data.yml before they replace or drop them. All
 * player text goes through c, cp and cl, which read the language file and turn & codes into
 * colours.
 */
package niko.limits;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import net.milkbowl.vault.permission.Permission;
import niko.limits.api.LimitsHandler;
import niko.limits.api.LimitsManager;
import niko.limits.listeners.GeneralListener;
import niko.limits.listeners.PlotMeListener;
import niko.limits.listeners.PlotSquaredListener;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

import com.worldcretornica.plotme_core.bukkit.PlotMe_CorePlugin;

/**
 * Caps how many blocks of the configured types players place per WorldGuard region, island or plot.
 */
public class Limits extends JavaPlugin {

	/**
	 * Set in onEnable; it is used by debug, so debug must not be called before enabling.
	 */
	public Logger plogger;
	public LanguageHandler lh;
	/**
	 * Owns data.yml, which holds the counts that reset clears and LimitedRegion loads and stores.
	 */
	public LimitsHandler dh;
	/**
	 * Replaced by a new instance on reload, so code should read plugin.lm each time rather than
	 * keep its own reference.
	 */
	public LimitsManager lm;
	/**
	 * The listener registered in onEnable, also kept so that other code can ask which area a
	 * location lies in.
	 */
	public GeneralListener gListener;

	// Which outside plugins are present; vault also needs a Vault permission provider.
	public boolean vault, plotme, plotsquared, askyblock, acid;
	/**
	 * Stays null unless Vault is installed and a Permission provider is registered.
	 */
	public Permission permission;
	/**
	 * Null when PlotMe is absent; plotme mirrors that.
	 */
	public PlotMe_CorePlugin plotmep;

	@Override
	public void onEnable() {
		plogger = getLogger();
		saveDefaultConfig();
		lh = new LanguageHandler(this);
		lh.saveDefaultLangConfig();
		lh.reloadLangFile();
		dh = new LimitsHandler(this);
		dh.saveDefaultDataConfig();

		PluginManager pm = Bukkit.getPluginManager();
		plotmep = (PlotMe_CorePlugin) pm.getPlugin("PlotMe");
		plotme = plotmep != null;
		plotsquared = pm.getPlugin("PlotSquared") != null;
		askyblock = pm.getPlugin("ASkyBlock") != null;
		acid = pm.getPlugin("AcidIsland") != null;
		// Vault alone is not enough: without a registered Permission service, vault stays false.
		// The Vault test shows that a vip group then has no effect and the default limit of 2
		// applies.
		if (pm.getPlugin("Vault") != null) {
			RegisteredServiceProvider<Permission> rsp = Bukkit.getServicesManager().getRegistration(Permission.class);
			if (rsp != null) permission = rsp.getProvider();
		}
		vault = permission != null;

		lm = new LimitsManager(this);
		gListener = new GeneralListener(this);
		pm.registerEvents(gListener, this);
		if (plotme) pm.registerEvents(new PlotMeListener(this), this);
		if (plotsquared) pm.registerEvents(new PlotSquaredListener(this), this);
	}

	@Override
	public void onDisable() {
		// Counts kept in memory are written out here, so they survive a restart.
		lm.saveRegions();
	}

	/**
	 * Handles /limits view, info, add, reload and reset; anything else gets the usage.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// With no arguments sub is "", which falls through to the usage case rather than to
		// Unknown.
		String sub = args.length > 0 ? args[0].toLowerCase() : "";
		// view, info and add cast the sender to Player, so the console is turned away from them;
		// reload, reset and usage work from the console.
		if (!(sender instanceof Player) && (sub.equals("view") || sub.equals("info") || sub.equals("add"))) {
			sender.sendMessage(cp("Cmd.PlayersOnly"));
			return true;
		}
		// The node is built from the lowercased name, so "/limits Reset" needs nilimits.reset;
		// view and info need no node.
		if ((sub.equals("add") || sub.equals("reload") || sub.equals("reset")) && !sender.hasPermission("nilimits." + sub)) {
			sender.sendMessage(cp("Cmd.NoPermission"));
			return true;
		}
		switch (sub) {
		case "view":
			open((Player) sender, "View.Title", lm.getLimitsAsItemStack((Player) sender));
			break;
		case "info":
			List<ItemStack> items = lm.getLimitedRegionAsItemStack((Player) sender);
			// An empty list means the player stands in no counted area.
			if (items.isEmpty()) sender.sendMessage(cp("Cmd.NoArea"));
			else open((Player) sender, "Info.Title", items);
			break;
		case "add":
			ItemStack hand = ((Player) sender).getItemInHand();
			// An empty hand may come back as null or as AIR; both are refused before addItem.
			if (hand == null || hand.getType() == Material.AIR) {
				sender.sendMessage(cp("Cmd.EmptyHand"));
				break;
			}
			lm.addItem(hand);
			// Shows the item as type:durability, for example "STONE:0".
			sender.sendMessage(cp("Cmd.Added").replace("%1", hand.getType() + ":" + hand.getDurability()));
			break;
		case "reload":
			// Counts are saved before lm is replaced below, because the new manager would
			// otherwise start without the unsaved counts; the reload test places 2/3 after the
			// reload, so the count carries over.
			lm.saveRegions();
			// The config is reloaded before getLang, so a changed Language value is the one
			// applied.
			reloadConfig();
			lh.setLang(getLang());
			lh.reloadLangFile();
			lm = new LimitsManager(this);
			sender.sendMessage(cp("Cmd.Reloaded"));
			break;
		case "reset":
			// The key is "world.name", for example "world.spawn"; with fewer than two names after
			// reset it is empty.
			String key = args.length > 2 ? args[1] + "." + args[2] : "";
			if (lm.getRegion(key) == null) {
				sender.sendMessage(cp("Cmd.UnknownArea").replace("%1", key));
				break;
			}
			// Both the entry in memory and the section in data.yml are dropped, so the reset
			// test's next placement counts 1/2 again.
			lm.data.remove(key);
			dh.getDataFile().set(key, null);
			dh.saveDataFile();
			sender.sendMessage(cp("Cmd.Reset").replace("%1", key));
			break;
		case "":
			for (String line : cl("Cmd.Usage")) sender.sendMessage(line);
			break;
		default:
			sender.sendMessage(cp("Cmd.Unknown"));
		}
		// Always returns true, so Bukkit never prints plugin.yml's usage text on top of these
		// messages.
		return true;
	}

	/**
	 * Opens a view in the smallest multiple of 9 slots that holds the items.
	 */
	private void open(Player pl, String title, List<ItemStack> items) {
		// Rounds up to whole rows of 9: 10 items give (10+8)/9*9 = 18 slots, and 0 items give 0,
		// which max raises to 9. The title is a language key, resolved through c.
		Inventory inv = Bukkit.createInventory(null, Math.max(9, (items.size() + 8) / 9 * 9), c(title));
		// The items fill the slots from 0 onward, in list order.
		inv.setContents(items.toArray(new ItemStack[0]));
		pl.openInventory(inv);
	}

	public String getLang() {
		return getConfig().getString("Language");
	}

	/** Turns {@code &} colour codes into colours. */
	public String f(String text) {
		return ChatColor.translateAlternateColorCodes('&', text);
	}

	/** The language file's text for {@code key}, coloured. */
	public String c(String key) {
		return f(lh.getLangFile().getString(key));
	}

	/** Like {@link #c(String)}, behind the language file's Prefix. */
	public String cp(String key) {
		// The prefix comes first; the tests show it as "[Limits] ".
		return c("Prefix") + c(key);
	}

	/** The language file's list for {@code key}, each line coloured. */
	public List<String> cl(String key) {
		List<String> result = new ArrayList<String>();
		// Each line is coloured separately; a missing key gives whatever getStringList returns,
		// which the loop then copies.
		for (String line : lh.getLangFile().getStringList(key)) result.add(f(line));
		return result;
	}

	/** Logs {@code msg} when the config's Debug level is at least {@code level}. */
	public void debug(String msg, int level) {
		// With Debug set to 2, messages of levels 1 and 2 are logged and those of level 3 are not.
		if (getConfig().getInt("Debug") >= level) plogger.info("[Debug] " + msg);
	}

}
