/*
 * Checks that a session with only WorldGuard enables the plugin, logs its language, data and save
 * messages, and writes data.yml, config.yml and the English language file.
 */
package niko.limits;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class StartTest extends SessionTest {

	@Test
	void enablesFromPluginYmlAndWritesItsFiles() throws Exception {
		String out = play("WorldGuard");
		assertHas(out, "[Limits] Loaded Language File: English (en)", "[Limits] Loaded Data File.", "[Limits] Saved region data to a file.");
		assertTrue(Files.exists(file("data.yml")));
		assertHas(read("config.yml"), "Language: en");
		assertHas(read("lang/en.yml"), "LanguageName: English");
	}
}
