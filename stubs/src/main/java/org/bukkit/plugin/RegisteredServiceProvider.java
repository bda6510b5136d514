package org.bukkit.plugin;

/** Stand-in for a registered service provider (stubs/). */
public record RegisteredServiceProvider<T>(T provider) {
	public T getProvider() { return provider; }
}
