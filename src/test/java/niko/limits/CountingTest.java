/*
 * Tests how placed and broken blocks are counted in WorldGuard regions, ASkyBlock and AcidIsland
 * islands, and PlotMe and PlotSquared plots, using sessions on the test server. It covers which
 * area wins where areas overlap, Vault group limits, per-world items, override nodes, the delayed
 * check for blocks that turn to air, direct calls to CountedBlockChange, and counts that survive a
 * restart.
 */
package niko.limits;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import niko.limits.api.LimitedRegion;
import niko.limits.listeners.PlotSquaredListener;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/**
 * HOPPER:0 is limited to 2 (vip 4) everywhere, BEACON:0 to 1 in "world", TNT:0 to 5.
 */
class CountingTest extends SessionTest {

	/**
	 * An area line gives the plugin, the world, the id and two x,z corners, here 0,0 to 20,20.
	 */
	static final String REGION = "area WorldGuard world spawn 0 0 20 20";
	static final String ALICE = "player alice world 5 64 5";

	@Test
	void regionCountsToTheLimitAndABreakLetsOneMoreIn() throws Exception {
		// The hoppers at x 1 and 2 fill the limit and the one at x 3 is refused. Breaking 3,64,1,
		// which stayed empty, sends nothing; breaking 1,64,1 leaves 1; the hopper at x 4 brings
		// the count back to 2/2, which data.yml keeps.
		String out = play("WorldGuard", REGION, ALICE, "place alice HOPPER 0 1 64 1", "place alice HOPPER 0 2 64 1",
				"place alice HOPPER 0 3 64 1", "break alice 3 64 1", "break alice 1 64 1", "place alice HOPPER 0 4 64 1");
		assertHas(out, "[alice] [Limits] Placed HOPPER:0 in this region: 1/2\n[alice] [Limits] Placed HOPPER:0 in this region: 2/2\n"
				+ "[alice] [Limits] This region already has 2 of HOPPER:0, your limit.\n"
				+ "[alice] [Limits] Removed HOPPER:0 from this region: 1 left.\n[alice] [Limits] Placed HOPPER:0 in this region: 2/2\n");
		assertHas(read("data.yml"), "world:\n  spawn:\n    HOPPER0: 2");
	}

	@Test
	void islandsCountUnderTheCentresNameAndARegionComesFirst() throws Exception {
		// The island spans 100 to 200, so its centre is 150,150 and its key is
		// ASKYBLOCKISLAND150-150. The "inner" region lies inside that island and still wins at
		// 115,115 because regions are checked first. The AcidIsland in sea spans 0 to 40, giving
		// ACIDISLAND20-20.
		String out = play("WorldGuard ASkyBlock AcidIsland", "area ASkyBlock world a 100 100 200 200", "area AcidIsland sea b 0 0 40 40",
				"area WorldGuard world inner 110 110 120 120", "player bob world 150 64 150", "place bob HOPPER 0 150 64 150",
				"place bob HOPPER 0 115 64 115", "player bob sea 5 64 5", "place bob HOPPER 0 5 64 5", "cmd bob limits info");
		assertHas(out, "[bob] [Limits] Placed HOPPER:0 in this island: 1/2\n[bob] [Limits] Placed HOPPER:0 in this region: 1/2\n"
				+ "[bob] [Limits] Placed HOPPER:0 in this island: 1/2\n", "Name: ACIDISLAND20-20 | World: sea | Kind: island");
		assertHas(read("data.yml"), "ASKYBLOCKISLAND150-150:\n    HOPPER0: 1", "inner:\n    HOPPER0: 1", "ACIDISLAND20-20:\n    HOPPER0: 1");
	}

	@Test
	void islandsCountOnlyWhenTheirPluginIsPresent() throws Exception {
		// An ASkyBlock area exists but the plugin is not loaded, so the askyblock flag is false
		// and bob gets no message at all.
		String out = play("WorldGuard", "area ASkyBlock world a 100 100 200 200", "player bob world 150 64 150", "place bob HOPPER 0 150 64 150");
		assertHasNot(out, "[bob]");
	}

	@Test
	void plotMePlotsCount() throws Exception {
		// The PlotMe id "1;2" becomes PLOTMEPLOT1;2, and after the break its HOPPER0 entry stays
		// in data.yml at 0.
		String out = play("WorldGuard PlotMe", "area PlotMe world 1;2 -50 -50 -30 -30", "player bob world -40 64 -40",
				"place bob HOPPER 0 -40 64 -40", "break bob -40 64 -40");
		assertHas(out, "[bob] [Limits] Placed HOPPER:0 in this plot: 1/2\n[bob] [Limits] Removed HOPPER:0 from this plot: 0 left.");
		assertHas(read("data.yml"), "PLOTMEPLOT1;2:\n    HOPPER0: 0");
	}

	@Test
	void plotSquaredPlotsCount() throws Exception {
		// Plot id 2;-3 becomes PLOTSQUAREDPLOT2--3, with the minus sign kept after the dash.
		// BEACON's limit of 1 refuses the second beacon.
		String out = play("WorldGuard PlotSquared", "area PlotSquared world 2;-3 300 300 320 320", "player bob world 310 64 310",
				"place bob BEACON 0 310 64 310", "place bob BEACON 0 311 64 310");
		assertHas(out, "[bob] [Limits] Placed BEACON:0 in this plot: 1/1\n[bob] [Limits] This plot already has 1 of BEACON:0, your limit.");
		assertHas(read("data.yml"), "PLOTSQUAREDPLOT2--3:\n    BEACON0: 1");
	}

	@Test
	void limitsFollowTheVaultGroupAndTheItemsWorlds() throws Exception {
		// The same session runs twice in one folder. With Vault, the vip group raises HOPPER's
		// limit to 4, and BEACON, limited only in "world", sends nothing in the nether. Without
		// Vault the default of 2 applies, and the count stored by the first run makes this run
		// 2/2.
		String session[] = { REGION, ALICE, "group alice vip", "place alice HOPPER 0 1 64 1", "area WorldGuard nether hell 0 0 20 20",
				"player alice nether 5 64 5", "place alice BEACON 0 1 64 1" };
		String out = play("WorldGuard Vault", session);
		assertHas(out, "[alice] [Limits] Placed HOPPER:0 in this region: 1/4");
		assertHasNot(out, "BEACON");
		assertHas(play("WorldGuard", session), "[alice] [Limits] Placed HOPPER:0 in this region: 2/2");
	}

	@Test
	void eitherOverrideNodePassesAFullLimitInRegionsAndPlots() throws Exception {
		// alice holds the item's own node and bob holds the wildcard; both go past the limit to
		// 2/1 with no refusal.
		String out = play("WorldGuard PlotSquared", REGION, "area PlotSquared world 0;0 300 300 320 320", ALICE, "player bob world 310 64 310",
				"perm alice nilimits.override.BEACON:0", "perm bob nilimits.override.*", "place alice BEACON 0 1 64 1",
				"place alice BEACON 0 2 64 1", "place bob BEACON 0 310 64 310", "place bob BEACON 0 311 64 310");
		assertHas(out, "[alice] [Limits] Placed BEACON:0 in this region: 2/1", "[bob] [Limits] Placed BEACON:0 in this plot: 2/1");
		assertHasNot(out, "already has");
	}

	@Test
	void advancedBreakCheckLowersTheCountOfABlockGoneToAir() throws Exception {
		// The hopper at 1,64,1 turns to AIR with no break event, and after the pause only that
		// hopper is taken off the count, leaving 1.
		String out = play("WorldGuard", REGION, ALICE, "place alice HOPPER 0 1 64 1", "place alice HOPPER 0 2 64 1",
				"hold alice DIAMOND_PICKAXE", "click alice 1 64 1", "click alice 2 64 1", "set world 1 64 1 AIR", "sleep 500");
		assertHas(out, "[alice] [Limits] Removed HOPPER:0 from this region: 1 left.");
		assertHas(read("data.yml"), "HOPPER0: 1");
		// The check runs as a server task, with no timer thread left behind.
		assertTrue(Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("Timer")));
	}

	@Test
	void countedBlockChangeChecksTheNewTypeBeforeLoweringTheOld() throws Exception {
		// This setup fills HOPPER at 2/2 and puts one TNT in both the region and the plot.
		play("WorldGuard PlotSquared", REGION, "area PlotSquared world 0;0 300 300 320 320", ALICE, "player bob world 310 64 310",
				"place alice HOPPER 0 1 64 1", "place alice HOPPER 0 2 64 1", "place alice TNT 0 3 64 1",
				"place bob HOPPER 0 310 64 310", "place bob HOPPER 0 311 64 310", "place bob TNT 0 312 64 310");
		Limits limits = plugin();
		Player pl = new Player("carl");
		World world = new World("world");
		Location inRegion = new Location(world, 3, 64, 1), inPlot = new Location(world, 312, 64, 310);
		PlotSquaredListener plots = new PlotSquaredListener(limits);
		// The first material is the old type and the second the new one: changing TNT into HOPPER
		// is refused because HOPPER is full, and TNT keeps its count of 1.
		assertFalse(limits.gListener.CountedBlockChange(pl, inRegion, 0, Material.TNT, 0, Material.HOPPER));
		assertFalse(plots.CountedBlockChange(pl, inPlot, 0, Material.TNT, 0, Material.HOPPER));
		// getDirtyItem is used so that reading a count never adds an entry.
		LimitedRegion region = limits.lm.getRegion("world.spawn"), plot = limits.lm.getRegion("world.PLOTSQUAREDPLOT0-0");
		assertEquals(1, region.getDirtyItem("TNT0"));
		assertEquals(1, plot.getDirtyItem("TNT0"));
		// A zero old count no longer keeps the new type from being counted.
		assertTrue(limits.gListener.CountedBlockChange(pl, inRegion, 0, Material.BEACON, 0, Material.TNT));
		assertTrue(plots.CountedBlockChange(pl, inPlot, 0, Material.BEACON, 0, Material.TNT));
		assertEquals(2, region.getDirtyItem("TNT0"));
		assertEquals(2, plot.getDirtyItem("TNT0"));
		// HOPPER turning into TNT lowers HOPPER from 2 to 1 and raises TNT from 2 to 3.
		assertTrue(limits.gListener.CountedBlockChange(pl, inRegion, 0, Material.HOPPER, 0, Material.TNT));
		assertEquals(1, region.getDirtyItem("HOPPER0"));
		assertEquals(3, region.getDirtyItem("TNT0"));
	}

	@Test
	void countsLastAfterARestart() throws Exception {
		play("WorldGuard", REGION, ALICE, "place alice HOPPER 0 1 64 1", "place alice HOPPER 0 2 64 1");
		// A new session in the same folder refuses the third hopper, so the two counted before
		// were loaded from data.yml.
		String out = play("WorldGuard", REGION, ALICE, "place alice HOPPER 0 3 64 1");
		assertHas(out, "[alice] [Limits] This region already has 2 of HOPPER:0, your limit.");
	}

	@Test
	void uncountedOrUnlimitedPlacesAndBreaksAtZeroSendNothing() throws Exception {
		// None of these should send a message. DIRT is not limited. The HOPPER set directly was
		// never counted, so its break finds 0. The hopper at 50,64,50 lies outside spawn, and
		// HOPPER with data 1 has no limit. Only the hopper at x 4 counts.
		String out = play("WorldGuard", REGION, ALICE, "place alice DIRT 0 1 64 1", "set world 2 64 1 HOPPER", "break alice 2 64 1",
				"place alice HOPPER 0 50 64 50", "place alice HOPPER 1 3 64 1", "place alice HOPPER 0 4 64 1");
		assertHas(out, "[alice] [Limits] Placed HOPPER:0 in this region: 1/2");
		// Splitting on "[alice]" gives one more piece than there are matches, so exactly one
		// message went to alice.
		assertEquals(1, out.split("\\[alice\\]").length - 1, out);
	}
}
