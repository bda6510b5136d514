package org.bukkit.plugin;

import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/** Stand-in for the server's plugin loader (stubs/): plugins by name, and their commands by name and alias. */
public class PluginManager {
	private final Server server;
	public final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
	public final Map<String, Command> commands = new HashMap<>();

	public PluginManager(Server server) { this.server = server; }

	/** Loads a plugin jar (or classes folder) by its plugin.yml: main class, name and commands, then enables it. */
	@SuppressWarnings("unchecked")
	public JavaPlugin loadPlugin(URL url) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { url }, getClass().getClassLoader());
		Map<String, Object> yml;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			yml = new Yaml().load(in);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(server, (String) yml.get("name"), loader);
		((Map<String, Map<String, Object>>) yml.getOrDefault("commands", Map.of())).forEach((name, about) -> {
			Command cmd = new Command(name, plugin);
			commands.put(name.toLowerCase(), cmd);
			// Takes aliases only as a YAML list; Bukkit also accepts a single string.
			for (Object alias : (List<Object>) about.getOrDefault("aliases", List.of())) commands.put(alias.toString().toLowerCase(), cmd);
		});
		// Enables right away; Bukkit's loadPlugin only loads, leaving enablePlugin to the caller.
		enablePlugin(plugin);
		return plugin;
	}

	public void enablePlugin(JavaPlugin plugin) {
		plugins.put(plugin.getName(), plugin);
		plugin.setEnabled(true);
	}

	public void disablePlugin(JavaPlugin plugin) { plugin.setEnabled(false); }

	public JavaPlugin getPlugin(String name) { return plugins.get(name); }
}
