package net.milkbowl.vault;

import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the Vault plugin (stubs/), with plain in-memory economy and permission providers:
 * a balance and a list of groups per player name, the first group being the primary one.
 */
public class Vault extends JavaPlugin implements Economy, Permission {
	public final Map<String, Double> balances = new HashMap<>();
	public final Map<String, String[]> groups = new HashMap<>();

	/** Enables the plugin "Vault" on the server and registers both providers. */
	public Vault(Server server) {
		init(server, "Vault", null);
		server.getPluginManager().enablePlugin(this);
		server.getServicesManager().register(Economy.class, this);
		server.getServicesManager().register(Permission.class, this);
	}

	public double getBalance(OfflinePlayer player) { return balances.getOrDefault(player.getName(), 0.0); }
	public String[] getPlayerGroups(Player player) { return groups.getOrDefault(player.getName(), new String[0]); }

	public String getPrimaryGroup(Player player) {
		String[] all = getPlayerGroups(player);
		return all.length == 0 ? null : all[0];
	}
}
