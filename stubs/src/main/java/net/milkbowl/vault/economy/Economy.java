package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

/** Stand-in for Vault's economy service (stubs/). */
public interface Economy {
	double getBalance(OfflinePlayer player);
}
