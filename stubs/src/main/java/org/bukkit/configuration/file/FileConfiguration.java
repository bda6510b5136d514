package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** Stand-in for a YAML configuration (stubs/): values by dotted path, keys in the file's order, defaults for missing keys. */
public class FileConfiguration {
	private final Map<String, Object> map;
	private final FileConfiguration defaults;

	private FileConfiguration(Map<String, Object> map, FileConfiguration defaults) {
		this.map = map;
		this.defaults = defaults;
	}

	public static FileConfiguration load(URL url, FileConfiguration defaults) throws IOException {
		try (InputStream in = url.openStream()) {
			Map<String, Object> map = new Yaml().load(in);
			return new FileConfiguration(map == null ? new LinkedHashMap<>() : map, defaults);
		}
	}

	public void save(File file) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		Files.writeString(file.toPath(), new Yaml(options).dump(map));
	}

	private Object get(String path) {
		Object value = map;
		for (String key : path.split("\\.")) value = value instanceof Map<?, ?> m ? m.get(key) : null;
		return value == null && defaults != null ? defaults.get(path) : value;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public boolean getBoolean(String path) { return Boolean.TRUE.equals(get(path)); }

	@SuppressWarnings("unchecked")
	public FileConfiguration getConfigurationSection(String path) {
		return get(path) instanceof Map<?, ?> m ? new FileConfiguration((Map<String, Object>) m, null) : null;
	}

	/**
	 * deep is ignored and only top-level keys come back, while Bukkit with true also lists nested
	 * paths.
	 */
	public Set<String> getKeys(boolean deep) { return map.keySet(); }
}
