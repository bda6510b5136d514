package org.bukkit.command;

/** Stand-in for a command's handler (stubs/). */
public interface CommandExecutor {
	boolean onCommand(CommandSender sender, Command cmd, String label, String[] args);
}
