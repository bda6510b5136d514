/*
 * Runs the plugin built in target/classes inside the server classes under stubs, and checks its
 * replies as printed text. Each test gets a fresh server folder and sends standard output into a
 * buffer. Players, Vault providers and config switches are set up, then load is called. run then
 * dispatches one command line and returns only what that command printed.
 */
package me.nordevik.WITG;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;

import net.milkbowl.vault.Vault;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The plugin loaded from target/classes by the stand-in server, as it loads a jar. */
class WhoIsThatGuyTest {
	/**
	 * A new empty server folder for each test, so config files and saved player data never carry
	 * over between tests.
	 */
	@TempDir File dir;
	/**
	 * The console and the players print their replies to standard output, which start redirects
	 * into this buffer.
	 */
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	final PrintStream stdout = System.out;
	Server server;
	World world;

	@BeforeEach void start() {
		// Redirected before the server is built; autoflush makes each printed line reach the
		// buffer at once.
		System.setOut(new PrintStream(out, true));
		server = new Server(dir);
		world = server.getWorlds().get(0);
	}

	@AfterEach void stop() { System.setOut(stdout); }

	/**
	 * The data folder takes its name from plugin.yml, and the plugin's config.yml is kept there.
	 */
	File config() { return new File(dir, "plugins/WhoIsThatGuy/config.yml"); }

	/** Loads the plugin, first turning the given config switches on. */
	JavaPlugin load(String... switches) throws Exception {
		if (switches.length > 0) {
			String text = Files.readString(Path.of("target/classes/config.yml"));
			// Only text written exactly as "name: false" is flipped, so load("enable-nbt") turns
			// "enable-nbt: false" into "enable-nbt: true", while a misspelt switch is silently
			// left off.
			for (String s : switches) text = text.replace(s + ": false", s + ": true");
			config().getParentFile().mkdirs();
			Files.writeString(config().toPath(), text);
		}
		// Needs a built target/classes holding plugin.yml and config.yml; the plugin manager under
		// stubs enables the plugin right away.
		return server.getPluginManager().loadPlugin(new File("target/classes").toURI().toURL());
	}

	String run(CommandSender sender, String line) {
		// Cleared first so the reply holds only this command's output, not the messages printed on
		// load.
		out.reset();
		server.dispatchCommand(sender, line);
		return out.toString();
	}

	/**
	 * The console has every permission and prints without a "[to name]" prefix.
	 */
	String run(String line) { return run(server.getConsoleSender(), line); }

	Player join(String name) {
		Player p = new Player(name, world);
		server.join(p);
		return p;
	}

	@Test void enableWritesConfigAndDisableSavesIt() throws Exception {
		JavaPlugin plugin = load();
		assertTrue(config().isFile());
		assertTrue(out.toString().contains("[WITG] enabled!"));
		// Deleted before disabling, so the file read below can only have been written by the
		// disable.
		config().delete();
		server.getPluginManager().disablePlugin(plugin);
		assertTrue(out.toString().contains("[WITG] disabled!"));
		assertTrue(Files.readString(config().toPath()).contains("enable-vault: false"));
		// A disabled plugin's command reaches no handler, so the server answers on its own.
		assertEquals("Unknown command.\n", run("witg"));
	}

	@Test void vaultWithoutProvidersDisables() throws Exception {
		JavaPlugin plugin = load("enable-vault");
		assertTrue(out.toString().contains("[WITG] is not loaded correctly. Disabling plugin..."));
		assertFalse(out.toString().contains("enabled!"));
		assertFalse(plugin.isEnabled());
	}

	@Test void infoHelpAndReload() throws Exception {
		load();
		assertTrue(run("who").contains("Version: §a1.4.1"));
		// The first word is lowercased before lookup, so WHOIS finds the same command as the alias
		// whois.
		assertTrue(run("WHOIS info").contains("Aliases: §a/witg"));
		assertTrue(run("whoisthatguy help").contains("§e/whoisthatguy <name> §a- info about player"));
		// Changing the message on disk and getting "&b" back as "§b" shows that reload reads the
		// file again.
		Files.writeString(config().toPath(), Files.readString(config().toPath()).replace("&aConfiguration reloaded.", "&bfresh"));
		assertEquals("§bfresh\n", run("witg reload"));
	}

	@Test void errorReplies() throws Exception {
		load();
		Player bob = join("Bob");
		// Bob is neither an operator nor given any permission, so every form is refused alike.
		for (String command : new String[] { "witg", "witg info", "witg help", "witg reload", "witg Bob" }) {
			assertEquals("[to Bob] §cYou do not have permission to do that.\n", run(bob, command));
		}
		bob.permissions.add("witg.use");
		// An unknown name gives a new player record whose playedBefore is false.
		assertEquals("[to Bob] §cThat player has never played here.\n", run(bob, "witg nobody"));
		// The console has every permission, so this reply comes from the two arguments.
		assertEquals("§cToo many arguments. Type /whoisthatguy help\n", run("witg a b"));
	}

	@Test void onlinePlayerWithoutVault() throws Exception {
		load();
		Player alex = join("Alex");
		alex.level = 20;
		alex.sneaking = true;
		alex.location = new Location(world, -3.7, 64, 10.2, 179.9f, 0);
		world.storm = true;
		String reply = run("witg alex");
		// Exp to level 62 is 37 + (20 - 15) * 5 from the player's formula; x -3.7 shown as -3
		// means the number is cut toward zero, not floored to -4.
		for (String line : new String[] { "Level: §a20", "Exp to level: §a62", "Sneaking: §atrue", "Weather: §astorm",
				"Location: §aworld -3 64 10 (yaw 179", "Vehicle: §a§7unknown", "Address: §a127.0.0.1:50123", "Bed: §a§7unknown" }) {
			assertTrue(reply.contains(line), line);
		}
		// No unreplaced % placeholder is left, and there is no balance line while Vault is off.
		assertFalse(reply.contains("%") || reply.contains("Balance"), reply);
		// The player's own weather is expected to take the place of the world's storm.
		alex.playerWeather = Player.WeatherType.DOWNFALL;
		assertTrue(run("witg alex").contains("Weather: §aDOWNFALL"));
	}

	@Test void onlinePlayerWithVault() throws Exception {
		// Built before load, so its economy and permission providers are already registered.
		Vault vault = new Vault(server);
		vault.balances.put("Alex", 12.5);
		vault.groups.put("Alex", new String[] { "admin", "vip" });
		load("enable-vault");
		join("Alex");
		String reply = run("witg Alex");
		// Primary group admin is the first of the stored groups.
		assertTrue(reply.contains("Balance: §a12.5\n§eGroups: §aadmin, vip\n§ePrimary group: §aadmin\n"), reply);
		assertFalse(reply.contains("%"), reply);
	}

	@Test void failingVaultProviders() throws Exception {
		// Only the groups call fails; the balance, having no entry, reads as 0.0.
		new Vault(server) {
			public String[] getPlayerGroups(Player p) { throw new UnsupportedOperationException(); }
		};
		load("enable-vault");
		join("Alex");
		assertEquals("§cCould not read the groups from Vault.\n", run("witg Alex"));
		// Replaces the Vault economy provider, since one provider is kept per service; the plugin
		// is then loaded again, and its new instance takes over the witg command.
		server.getServicesManager().register(Economy.class, p -> { throw new UnsupportedOperationException(); });
		load("enable-vault");
		assertEquals("§cCould not read the balance from Vault.\n", run("witg Alex"));
	}

	@Test void offlinePlayer() throws Exception {
		load();
		Player steve = join("Steve");
		server.quit(steve);
		// Cleared after quit, which has set lastPlayed, so the first date has no value.
		steve.firstPlayed = 0;
		String reply = run("witg steve");
		assertTrue(reply.startsWith("§e--- Stats of §aSteve §e---\n§eName: §aSteve\n"), reply);
		assertTrue(reply.contains("First played date: §a§7unknown"), reply);
		assertTrue(reply.contains("Last played date: §a" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(steve.lastPlayed)), reply);
		// Without enable-nbt, an offline player shows no location.
		assertFalse(reply.contains("%") || reply.contains("Balance") || reply.contains("Location"), reply);
	}

	@Test void savedPlayerData() throws Exception {
		Vault vault = new Vault(server);
		vault.balances.put("Steve", 80.0);
		load("enable-vault", "enable-nbt");
		Player steve = join("Steve");
		steve.gameMode = Player.GameMode.CREATIVE;
		steve.allowFlight = true;
		steve.health = 17.5;
		steve.location = new Location(world, -104.7, 63, 220.3, 180, -5);
		// quit writes these values to world/playerdata/<uuid>.dat, which enable-nbt makes the
		// plugin read.
		server.quit(steve);
		String reply = run("witg Steve");
		// x -104.7 gives -104 and health 17.5 gives 17; game mode 1 is CREATIVE's position in the
		// enum, and dimension 0 is the index of "world".
		assertTrue(reply.contains("Balance: §a80.0\n§eLocation: §aworld -104 63 220 (yaw 180, pitch -5)\n§eDimension: §a0\n"
				+ "§eDimension name: §aOverworld\n§eGame mode: §a1\n§eGame mode name: §aCreative\n§eHealth: §a17\n"), reply);
		// Can build is true because quit saves mayBuild as true for survival and creative.
		assertTrue(reply.contains("Can build: §atrue\n§eCan fly: §atrue\n"), reply);
		// The game mode name line must appear exactly once.
		assertEquals(reply.indexOf("Game mode name"), reply.lastIndexOf("Game mode name"));
		assertFalse(reply.contains("%"), reply);
	}

	@Test void missingPlayerData() throws Exception {
		load("enable-nbt");
		join("Alex").op = true;
		Player ghost = new Player("Ghost", world);
		// Marked as having played but never quit, so no saved data file exists for him.
		ghost.playedBefore = true;
		server.players.add(ghost);
		// The test expects the error addressed to Alex, the online operator, rather than printed
		// on the console.
		assertTrue(run("witg ghost").contains("[to Alex] §cCould not read the saved player data.\n"));
	}
}
