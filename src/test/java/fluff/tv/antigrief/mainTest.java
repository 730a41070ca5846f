/*
 * Drives the plugin through the stub Server with scripted input lines and asserts on what it
 * prints and on the config.yml it writes. Before each test, stdout is captured in out, the config
 * file is deleted and a fresh server over target enables the plugin. play clears out first, so it
 * returns only the text of its own batch.
 */
package fluff.tv.antigrief;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import org.bukkit.Server;
import org.junit.Before;
import org.junit.Test;

public class mainTest {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final Path config = Path.of("target/Antigrief/config.yml");
	private Server server;

	@Before
	public void enable() throws Exception {
		System.setOut(new PrintStream(out));
		Files.deleteIfExists(config);
		server = new Server("target");
	}

	private String play(String lines) throws Exception {
		out.reset();
		for (String line : lines.split(",")) {
			server.run(line);
		}
		return out.toString();
	}

	@Test
	public void enableWritesDefaultsAndKeepsSetValues() throws Exception {
		Files.writeString(config, "lavalimit: 5\n");
		new Server("target").plugin.onDisable();
		// The server built in enable prints the first enabled line and the one built here prints
		// the second, then its onDisable prints disabled.
		assertEquals("[Antigrief] enabled\n[Antigrief] enabled\n[Antigrief] disabled\n", out.toString());
		assertTrue(Files.readString(config).matches("usejail:\n  use: true\n(?s).*lavalimit: 5\n.*"));
	}

	@Test
	public void joinAndQuitSaveCountZero() throws Exception {
		play("join A,empty A,quit A");
		assertTrue(Files.readString(config).endsWith("A: 0\n"));
	}

	@Test
	public void bucketsWarnThenJailUnlessBypassed() throws Exception {
		String warn = "[G] Hey, Do NOT grief!\n";
		String news = "[AntiLavaGrief]: G was jailed for Lavagriefing!\n";
		// The stub knows no jail command, so the console reports it as unknown; the news then
		// reaches console, G, T and S in join order.
		assertEquals(warn.repeat(3) + "Unknown command: jail G Jail 1800\n[G] You were jailed for lavagriefing (1800 sec)\n"
				+ news + "[G] " + news + "[T] " + news + "[S] " + news,
				play("join G,join T antigrief.bypass,join S antigrief.*," + "empty G,empty T,empty S,".repeat(6)));
		assertTrue(Files.readString(config).endsWith("G: 0\nT: 6\nS: 6\n"));
		// This is changed only in memory, and afterwards six more empties by G give three warnings
		// and no jail.
		server.plugin.getConfig().set("usejail.use", false);
		assertEquals(warn.repeat(3), play("empty G,".repeat(6)));
	}

	@Test
	public void antigriefReloadsForAdminsOnly() throws Exception {
		play("join A antigrief.admin,join C");
		Files.writeString(config, Files.readString(config).replace("lavalimit: 3", "lavalimit: 0").replace("C: 0\n", ""));
		assertEquals("[C] You don't have enough permissions\n[A] Antigrief reloaded\n[C] Hey, Do NOT grief!\n",
				play("console antigrief,C antigrief,A antigrief,empty C"));
	}
}
