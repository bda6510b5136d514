package org.bukkit;

/** Stand-in for item types (stubs/). */
public enum Material { AIR, SHIELD }
