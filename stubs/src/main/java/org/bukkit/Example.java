package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import net.milkbowl.vault.Vault;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Start of the stand-in server (stubs/) on the server folder given as argument: Vault with balances
 * and groups, the online operator Alex and Steve, who has played and left; then every plugins/*.jar
 * is loaded and each line of standard input runs as a console command until the input ends.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File(args[0]));
		World world = server.getWorlds().get(0);
		Vault vault = new Vault(server);
		vault.balances.put("Alex", 1250.5);
		vault.groups.put("Alex", new String[] { "admin", "vip" });
		vault.balances.put("Steve", 80.0);
		vault.groups.put("Steve", new String[] { "default" });

		Player alex = new Player("Alex", world);
		alex.op = true;
		alex.location = new Location(world, 12.5, 70, -30.2, 90, 10);
		alex.level = 12;
		server.join(alex);
		Player steve = new Player("Steve", world);
		steve.location = new Location(world, -104.7, 63, 220.3, 180, -5);
		steve.gameMode = Player.GameMode.CREATIVE;
		steve.health = 17.5;
		steve.level = 31;
		steve.totalExperience = 1500;
		server.join(steve);
		server.quit(steve);

		for (File jar : new File(args[0], "plugins").listFiles((dir, name) -> name.endsWith(".jar"))) {
			server.getPluginManager().loadPlugin(jar.toURI().toURL());
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			server.dispatchCommand(server.getConsoleSender(), line);
		}
		for (JavaPlugin plugin : server.getPluginManager().plugins.values()) {
			server.getPluginManager().disablePlugin(plugin);
		}
	}
}
