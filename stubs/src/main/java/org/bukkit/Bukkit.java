package org.bukkit;

import java.util.Collection;
import java.util.List;

import org.bukkit.entity.Player;

/** Stand-in for Bukkit's static access to the running server (stubs/). */
public final class Bukkit {
	/**
	 * Each new Server replaces it; Bukkit refuses a second server.
	 */
	static Server server;

	public static OfflinePlayer getOfflinePlayer(String name) { return server.getOfflinePlayer(name); }
	public static Player getPlayerExact(String name) { return server.getPlayerExact(name); }
	public static Collection<Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
	public static List<World> getWorlds() { return server.getWorlds(); }
}
