package org.bukkit.command;

/** Stand-in for whoever types a command (stubs/). */
public interface CommandSender {
	boolean hasPermission(String permission);
	void sendMessage(String message);
}
