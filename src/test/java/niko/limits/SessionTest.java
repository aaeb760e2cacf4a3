/*
 * Base for the session tests. It runs the test server in a per-test folder with the named plugins,
 * collects everything the server prints as a UTF-8 string, and reads the files the plugin wrote
 * under plugins/Limits.
 */
package niko.limits;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.io.TempDir;

import server.StandInServer;

/**
 * Plays sessions on the stand-in server in a fresh folder, the plugin loaded from plugin.yml.
 */
abstract class SessionTest {

	/**
	 * JUnit gives each test a new folder, and every play call within one test shares it, so files
	 * and counts carry over between sessions.
	 */
	@TempDir
	Path dir;

	String play(String plugins, String... lines) throws Exception {
		return play(plugins, new BufferedReader(new StringReader(String.join("\n", lines))));
	}

	String play(String plugins, BufferedReader in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The plugin names are split on spaces, so "WorldGuard Vault" loads two plugins.
		StandInServer.run(dir.toFile(), List.of(plugins.split(" ")), in, new PrintStream(bytes, true, StandardCharsets.UTF_8));
		return bytes.toString(StandardCharsets.UTF_8);
	}

	/** The plugin the last session enabled. */
	Limits plugin() {
		// Bukkit's plugin manager is static, so this returns the plugin of the most recent
		// session.
		return (Limits) Bukkit.getPluginManager().getPlugin("Limits");
	}

	Path file(String name) {
		return dir.resolve("plugins/Limits/" + name);
	}

	String read(String name) throws Exception {
		return Files.readString(file(name));
	}

	static void assertHas(String out, String... texts) {
		for (String text : texts) {
			assertTrue(out.contains(text), "no \"" + text + "\" in:\n" + out);
		}
	}

	static void assertHasNot(String out, String... texts) {
		for (String text : texts) {
			assertTrue(!out.contains(text), "\"" + text + "\" in:\n" + out);
		}
	}
}
