package org.bukkit;

/** Stand-in for a server world (stubs/). */
public class World {
	private final String name;
	public boolean storm;

	public World(String name) { this.name = name; }
	public String getName() { return name; }
	public boolean hasStorm() { return storm; }
}
