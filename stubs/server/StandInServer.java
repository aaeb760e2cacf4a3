// Stand-in for a Bukkit server: loads the plugin that plugin.yml names, plays the actions read one per line from
// standard input (see README.md), prints what players are sent, and disables the plugin at the end of input.
// The names on its command line are the outside plugins present: WorldGuard Vault PlotMe PlotSquared ASkyBlock AcidIsland.
package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

import com.worldcretornica.plotme_core.bukkit.PlotMe_CorePlugin;

import net.milkbowl.vault.permission.Permission;

public class StandInServer {

	/** A WorldGuard region, PlotMe or PlotSquared plot or ASkyBlock or AcidIsland island, at every height. */
	public record Area(String kind, String world, String id, int x1, int z1, int x2, int z2) {

		public String getId() {
			return id;
		}

		public Location getCenter() {
			return new Location(StandInServer.world(world), (x1 + x2) / 2, 0, (z1 + z2) / 2);
		}
	}

	private static final List<Area> areas = new ArrayList<>();
	private static final Map<String, World> worlds = new HashMap<>();
	private static final Map<String, Player> players = new HashMap<>();
	private static PrintStream out = System.out;

	public static void main(String[] args) throws Exception {
		run(new File(System.getProperty("server.dir", "target/server")), Arrays.asList(args),
				new BufferedReader(new InputStreamReader(System.in)), System.out);
		System.exit(0);
	}

	/** Prints a line as a console shows it, without colour codes. */
	public static synchronized void print(String text) {
		out.println(text.replaceAll("\u00a7.", ""));
	}

	public static Area areaAt(String kind, Location l) {
		for (Area a : areas) {
			if (a.kind.equals(kind) && a.world.equals(l.getWorld().getName()) && Math.min(a.x1, a.x2) <= l.getBlockX()
					&& l.getBlockX() <= Math.max(a.x1, a.x2) && Math.min(a.z1, a.z2) <= l.getBlockZ() && l.getBlockZ() <= Math.max(a.z1, a.z2)) {
				return a;
			}
		}
		return null;
	}

	static World world(String name) {
		return worlds.computeIfAbsent(name, World::new);
	}

	public static void run(File folder, List<String> present, BufferedReader in, PrintStream output) throws Exception {
		out = output;
		areas.clear();
		worlds.clear();
		players.clear();
		Logger root = Logger.getLogger("");
		for (Handler h : root.getHandlers()) {
			root.removeHandler(h);
		}
		root.addHandler(new Handler() {
			public void publish(LogRecord r) {
				print("[" + r.getLevel() + "] [" + r.getLoggerName() + "] " + r.getMessage());
			}
			public void flush() {
			}
			public void close() {
			}
		});
		Bukkit.reset();
		BukkitRunnable.reset();
		PluginManager pm = Bukkit.getPluginManager();
		Permission vault = new Permission();
		for (String name : present) {
			pm.addPlugin(name, name.equals("PlotMe") ? new PlotMe_CorePlugin() : new Plugin() {});
		}
		if (present.contains("Vault")) {
			Bukkit.getServicesManager().register(Permission.class, vault);
		}
		YamlConfiguration desc = YamlConfiguration.loadConfiguration(StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml"));
		String name = desc.getString("name");
		for (String depend : desc.getStringList("depend")) {
			if (!present.contains(depend)) {
				print("Could not load " + name + ": unknown dependency " + depend);
				return;
			}
		}
		JavaPlugin plugin = (JavaPlugin) Class.forName(desc.getString("main")).getDeclaredConstructor().newInstance();
		plugin.init(name, new File(folder, "plugins/" + name));
		pm.addPlugin(name, plugin);
		plugin.onEnable();
		CommandSender console = new CommandSender() {
			public String getName() {
				return "console";
			}
			public void sendMessage(String message) {
				print("[console] " + message);
			}
			public boolean hasPermission(String node) {
				return true;
			}
		};
		for (String line; (line = in.readLine()) != null;) {
			String[] a = line.trim().split("\\s+");
			if (a[0].isEmpty() || a[0].startsWith("#")) {
				continue;
			}
			try {
				switch (a[0]) {
				case "area" -> areas.add(new Area(a[1], a[2], a[3], num(a[4]), num(a[5]), num(a[6]), num(a[7])));
				case "player" -> players.computeIfAbsent(a[1], Player::new).teleport(new Location(world(a[2]), num(a[3]), num(a[4]), num(a[5])));
				case "perm" -> player(a[1]).addPermission(a[2]);
				case "group" -> vault.groups.put(a[1], a[2]);
				case "hold" -> {
					ItemStack item = new ItemStack(Material.valueOf(a[2]));
					item.setDurability(a.length > 3 ? Short.parseShort(a[3]) : 0);
					player(a[1]).setItemInHand(item);
				}
				case "place" -> {
					Block b = block(a[1], a, 4);
					Material oldType = b.getType();
					byte oldData = b.getData();
					b.setType(Material.valueOf(a[2]));
					b.setData(Byte.parseByte(a[3]));
					BlockPlaceEvent e = new BlockPlaceEvent(b, player(a[1]));
					pm.callEvent(e);
					if (e.isCancelled()) {
						b.setType(oldType);
						b.setData(oldData);
					}
				}
				case "break" -> {
					Block b = block(a[1], a, 2);
					BlockBreakEvent e = new BlockBreakEvent(b, player(a[1]));
					pm.callEvent(e);
					if (!e.isCancelled()) {
						b.setType(Material.AIR);
						b.setData((byte) 0);
					}
				}
				// Every click is a right click on a block with the held item; Bukkit also fires
				// this event for left clicks and clicks in the air.
				case "click" -> pm.callEvent(new PlayerInteractEvent(player(a[1]), Action.RIGHT_CLICK_BLOCK, player(a[1]).getItemInHand(), block(a[1], a, 2)));
				case "set" -> {
					Block b = world(a[1]).getBlockAt(num(a[2]), num(a[3]), num(a[4]));
					b.setType(Material.valueOf(a[5]));
					b.setData((byte) 0);
				}
				// Ticks pass only here, on this thread, so 120 ms runs 2 ticks and anything under
				// 50 ms runs none, where a Bukkit server ticks on its own.
				case "sleep" -> BukkitRunnable.runTicks(Long.parseLong(a[1]) / 50);
				case "cmd" -> {
					CommandSender sender = a[1].equals("console") ? console : player(a[1]);
					// Only the command's name is matched, not its aliases, and the permission
					// plugin.yml gives it isn't tested, unlike Bukkit.
					if (desc.getConfigurationSection("commands").getKeys(false).contains(a[2])) {
						// The return value is ignored; Bukkit sends the command's usage from
						// plugin.yml when it is false.
						plugin.onCommand(sender, new Command(a[2]), a[2], Arrays.copyOfRange(a, 3, a.length));
					} else {
						sender.sendMessage("Unknown command: " + a[2]);
					}
				}
				default -> print("Unknown action: " + a[0]);
				}
			} catch (Exception ex) {
				print("Could not play \"" + line + "\": " + ex);
			}
		}
		plugin.onDisable();
	}

	private static int num(String text) {
		return Integer.parseInt(text);
	}

	private static Player player(String name) {
		Player p = players.get(name);
		if (p == null) {
			throw new IllegalArgumentException("no player " + name);
		}
		return p;
	}

	private static Block block(String playerName, String[] a, int i) {
		return player(playerName).getLocation().getWorld().getBlockAt(num(a[i]), num(a[i + 1]), num(a[i + 2]));
	}
}
