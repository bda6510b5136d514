package net.milkbowl.vault.permission;

import org.bukkit.entity.Player;

/** Stand-in for Vault's permission service (stubs/). */
public interface Permission {
	String[] getPlayerGroups(Player player);
	String getPrimaryGroup(Player player);
}
