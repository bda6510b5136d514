package org.bukkit.entity;

/** Stand-in for an entity a player can ride (stubs/). */
public interface Entity {
	String getName();
}
