/*
 * Tests each /limits subcommand by playing scripted sessions on the test server and checking the
 * printed messages and the files the plugin writes. Each session names the plugins to load,
 * followed by action lines such as area, player, place, perm, hold and cmd.
 */
package niko.limits;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class CommandsTest extends SessionTest {

	/**
	 * Reuses the "spawn" region in world and puts alice at 5,64,5 inside it.
	 */
	static final String REGION = CountingTest.REGION, ALICE = CountingTest.ALICE;

	@Test
	void viewShowsEveryLimitAndInfinityWithAnOverride() throws Exception {
		// view runs twice; only the second run follows the TNT override, so only it should show
		// Infinity for TNT.
		String out = play("WorldGuard", ALICE, "cmd alice limits view", "perm alice nilimits.override.TNT:0", "cmd alice limits view");
		assertHas(out, "Your limits\n  HOPPER 0 HOPPER0 | Block: HOPPER:0 | Worlds: all | Limit: 2\n"
				+ "  BEACON 0 BEACON0 | Block: BEACON:0 | Worlds: world | Limit: 1\n  TNT 0 TNT0 | Block: TNT:0 | Worlds: all | Limit: 5\n",
				"TNT 0 TNT0 | Block: TNT:0 | Worlds: all | Limit: Infinity");
	}

	@Test
	void infoShowsTheAreasCountsAndSignOrSaysThereIsNone() throws Exception {
		// The first info lists the counts and the area sign, the second runs after nilimits.reset
		// is granted and should add the reset hint, and the third runs from 50,64,50, outside
		// spawn, so it gets the no-area message.
		String out = play("WorldGuard", REGION, ALICE, "place alice HOPPER 0 1 64 1", "perm alice nilimits.override.TNT:0",
				"cmd alice limits info", "perm alice nilimits.reset", "cmd alice limits info", "player alice world 50 64 50", "cmd alice limits info");
		assertHas(out, "Limits here\n  HOPPER 0 HOPPER | Block: HOPPER:0 | Placed: 1/2\n  BEACON 0 BEACON | Block: BEACON:0 | Placed: 0/1\n"
				+ "  TNT 0 TNT | Block: TNT:0 | Placed: 0/Infinity\n  SIGN 0 Area | Name: spawn | World: world | Kind: region\n",
				"Kind: region | Clear these counts: /limits reset <world> <name>", "[alice] [Limits] You are in no counted area.");
	}

	@Test
	void addLimitsTheHeldItemAtOnce() throws Exception {
		// The first add has an empty hand and is refused; the stone placed after the second add
		// already counts 1/100, with no reload.
		String out = play("WorldGuard", REGION, ALICE, "perm alice nilimits.add", "cmd alice limits add", "hold alice STONE",
				"cmd alice limits add", "place alice STONE 0 1 64 1");
		assertHas(out, "[alice] [Limits] Hold the item to limit in your hand.\n[alice] [Limits] Added a limit of 100 for STONE:0.\n"
				+ "[alice] [Limits] Placed STONE:0 in this region: 1/100");
		// The new entry is keyed STONE0, with STONE:0, every world and a default limit of 100.
		assertHas(read("config.yml"), "- STONE\n", "STONE0:\n    NAMES:\n    - STONE\n    DATA:\n    - 0\n    WORLDS:\n    - all\n    LIMITS:\n      default: 100");
	}

	@Test
	void reloadPutsAChangedLimitAndMessageInForce() throws Exception {
		// This first session writes the default config and language files, so that edit has text
		// to change in the second session.
		play("WorldGuard");
		String session = String.join("\n", REGION, ALICE, "place alice HOPPER 0 1 64 1", "cmd console limits reload", "place alice HOPPER 0 2 64 1");
		// The files are edited when the reload line is read, before the server runs it, so the
		// reload picks up limit 3 and the "Put" wording.
		String out = play("WorldGuard", new BufferedReader(new StringReader(session)) {
			@Override
			public String readLine() throws IOException {
				String line = super.readLine();
				if ("cmd console limits reload".equals(line)) {
					edit("config.yml", "default: 2", "default: 3");
					edit("lang/en.yml", "Placed %1", "Put %1");
				}
				return line;
			}
		});
		assertHas(out, "[alice] [Limits] Placed HOPPER:0 in this region: 1/2\n", "[console] [Limits] Reloaded the config and language.\n"
				+ "[alice] [Limits] Put HOPPER:0 in this region: 2/3");
	}

	/**
	 * read declares Exception, so any failure is rethrown unchecked to satisfy readLine's throws
	 * clause.
	 */
	void edit(String name, String from, String to) {
		try {
			Files.writeString(file(name), read(name).replace(from, to));
		} catch (Exception ex) {
			throw new UncheckedIOException(new IOException(ex));
		}
	}

	@Test
	void resetClearsAnAreasCounts() throws Exception {
		// Two hoppers fill the limit, reset clears spawn, an unknown area is reported, and the
		// third hopper counts 1/2 again.
		String out = play("WorldGuard", REGION, ALICE, "place alice HOPPER 0 1 64 1", "place alice HOPPER 0 2 64 1",
				"cmd console limits reset world spawn", "cmd console limits reset world nowhere", "place alice HOPPER 0 3 64 1");
		assertHas(out, "[console] [Limits] Cleared the counts of world.spawn.\n[console] [Limits] No counted area world.nowhere.\n"
				+ "[alice] [Limits] Placed HOPPER:0 in this region: 1/2");
		assertHas(read("data.yml"), "spawn:\n    HOPPER0: 1");
	}

	@Test
	void refusalsAndUsage() throws Exception {
		// Without any nodes, alice is refused add, reload and reset; the console may not view;
		// unknown and bare commands get the unknown message and the usage.
		String out = play("WorldGuard", ALICE, "hold alice STONE", "cmd alice limits add", "cmd alice limits reload",
				"cmd alice limits reset world spawn", "cmd console limits view", "cmd alice limits nonsense", "cmd alice limits");
		assertHas(out, "[alice] [Limits] You may not do that.\n[alice] [Limits] You may not do that.\n[alice] [Limits] You may not do that.\n"
				+ "[console] [Limits] Only players can do that.\n[alice] [Limits] Unknown subcommand; /limits lists them.\n"
				+ "[alice] /limits view - your limits\n");
		// The refused add must leave config.yml without a stone entry.
		assertHasNot(read("config.yml"), "STONE");
	}
}
