/*
 * A class here; in Bukkit, OfflinePlayer is an interface the server implements.
 */
package org.bukkit;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** Stand-in for a player known by name, online or not (stubs/); its values are plain state. */
public class OfflinePlayer {
	private final String name;
	private final UUID id;
	public boolean online, playedBefore;
	public long firstPlayed, lastPlayed;
	public Location bedSpawnLocation;

	public OfflinePlayer(String name) {
		this.name = name;
		this.id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}
	public String getName() { return name; }
	public UUID getUniqueId() { return id; }
	public boolean isOnline() { return online; }
	public boolean hasPlayedBefore() { return playedBefore; }
	public long getFirstPlayed() { return firstPlayed; }
	public long getLastPlayed() { return lastPlayed; }
	public Location getBedSpawnLocation() { return bedSpawnLocation; }
}
