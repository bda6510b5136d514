package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for a plugin's command from plugin.yml (stubs/). */
public class Command {
	public final String name;
	public final JavaPlugin plugin;
	/**
	 * Null until set, unlike Bukkit, where a command's executor defaults to the plugin that owns
	 * it.
	 */
	public CommandExecutor executor;

	public Command(String name, JavaPlugin plugin) { this.name = name; this.plugin = plugin; }
	public void setExecutor(CommandExecutor executor) { this.executor = executor; }
}
