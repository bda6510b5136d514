package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URLClassLoader;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;

/** Stand-in for the base class of a plugin (stubs/): its server, its data folder plugins/<name>/ and its config.yml. */
public class JavaPlugin {
	private Server server;
	private String name;
	private URLClassLoader loader;
	private File dataFolder;
	private boolean enabled;
	private FileConfiguration config;

	public void init(Server server, String name, URLClassLoader loader) {
		this.server = server;
		this.name = name;
		this.loader = loader;
		this.dataFolder = new File(server.getWorldContainer(), "plugins/" + name);
	}

	public void onEnable() {}
	public void onDisable() {}
	public Server getServer() { return server; }
	public String getName() { return name; }
	public boolean isEnabled() { return enabled; }

	public void setEnabled(boolean enabled) {
		if (this.enabled == enabled) return;
		this.enabled = enabled;
		if (enabled) onEnable(); else onDisable();
	}

	public Command getCommand(String name) {
		Command cmd = server.getPluginManager().commands.get(name);
		return cmd != null && cmd.plugin == this ? cmd : null;
	}

	/** Copies the jar's config.yml to the data folder when it is not there yet. */
	public void saveDefaultConfig() {
		File file = new File(dataFolder, "config.yml");
		if (file.exists()) return;
		dataFolder.mkdirs();
		try (InputStream in = loader.findResource("config.yml").openStream()) {
			Files.copy(in, file.toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public FileConfiguration getConfig() {
		if (config == null) reloadConfig();
		return config;
	}

	/** Reads config.yml from the data folder, with the jar's copy as defaults for missing keys. */
	public void reloadConfig() {
		try {
			// A config.yml missing from the data folder throws here, unlike Bukkit, which then
			// loads only the defaults.
			config = FileConfiguration.load(new File(dataFolder, "config.yml").toURI().toURL(), FileConfiguration.load(loader.findResource("config.yml"), null));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void saveConfig() {
		try {
			getConfig().save(new File(dataFolder, "config.yml"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
