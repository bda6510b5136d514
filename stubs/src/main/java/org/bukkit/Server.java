package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.DoubleBinaryTag;
import net.kyori.adventure.nbt.FloatBinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;

/**
 * Stand-in for the Minecraft server (stubs/): a server folder with the world "world", the players
 * who have joined, plugins, services and a console that prints to standard output.
 */
public class Server {
	private final File container;
	private final List<World> worlds = List.of(new World("world"));
	public final List<Player> players = new ArrayList<>();
	private final PluginManager pluginManager = new PluginManager(this);
	private final ServicesManager servicesManager = new ServicesManager();
	private final CommandSender console = new CommandSender() {
		public boolean hasPermission(String permission) { return true; }
		public void sendMessage(String message) { System.out.println(message); }
	};

	public Server(File container) {
		this.container = container;
		Bukkit.server = this;
	}

	public File getWorldContainer() { return container; }
	public List<World> getWorlds() { return worlds; }
	public PluginManager getPluginManager() { return pluginManager; }
	public ServicesManager getServicesManager() { return servicesManager; }
	public CommandSender getConsoleSender() { return console; }
	public Collection<Player> getOnlinePlayers() { return players.stream().filter(Player::isOnline).toList(); }

	public OfflinePlayer getOfflinePlayer(String name) {
		for (Player p : players) if (p.getName().equalsIgnoreCase(name)) return p;
		return new OfflinePlayer(name);
	}

	public Player getPlayerExact(String name) {
		for (Player p : getOnlinePlayers()) if (p.getName().equalsIgnoreCase(name)) return p;
		return null;
	}

	/** Runs a typed command line (command name or alias, then the arguments) for the sender. */
	public boolean dispatchCommand(CommandSender sender, String line) {
		String[] words = line.trim().split(" +");
		Command cmd = pluginManager.commands.get(words[0].toLowerCase());
		// A disabled plugin's command answers "Unknown command." here, where Bukkit throws a
		// CommandException; with no executor set it also answers so, where Bukkit runs the
		// plugin's own onCommand.
		if (cmd == null || !cmd.plugin.isEnabled() || cmd.executor == null) {
			sender.sendMessage("Unknown command.");
			return false;
		}
		// No permission check from plugin.yml and no usage message on false, both of which
		// Bukkit's plugin commands do.
		return cmd.executor.onCommand(sender, cmd, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	public void join(Player p) {
		if (!players.contains(p)) players.add(p);
		p.online = p.playedBefore = true;
		if (p.firstPlayed == 0) p.firstPlayed = System.currentTimeMillis();
	}

	/** The player leaves; their data is saved to world/playerdata/<uuid>.dat of the first world. */
	public void quit(Player p) throws IOException {
		p.online = false;
		p.lastPlayed = System.currentTimeMillis();
		Location l = p.getLocation();
		// Only these tags are saved, a small part of what a real server writes to a player file.
		CompoundBinaryTag data = CompoundBinaryTag.builder()
			.putInt("XpTotal", p.totalExperience).putInt("XpLevel", p.level)
			.putInt("SelectedItemSlot", p.inventory.heldItemSlot).putInt("playerGameType", p.gameMode.ordinal())
			.putInt("foodLevel", p.foodLevel).putInt("Dimension", worlds.indexOf(l.getWorld()))
			.putFloat("Health", (float) p.health).putFloat("AbsorptionAmount", p.absorptionAmount).putShort("DeathTime", p.deathTime)
			.put("Pos", ListBinaryTag.from(List.of(DoubleBinaryTag.doubleBinaryTag(l.getX()), DoubleBinaryTag.doubleBinaryTag(l.getY()), DoubleBinaryTag.doubleBinaryTag(l.getZ()))))
			.put("Rotation", ListBinaryTag.from(List.of(FloatBinaryTag.floatBinaryTag(l.getYaw()), FloatBinaryTag.floatBinaryTag(l.getPitch()))))
			.put("abilities", CompoundBinaryTag.builder()
				.putBoolean("flying", p.flying).putBoolean("invulnerable", p.invulnerable)
				.putBoolean("mayfly", p.allowFlight).putBoolean("mayBuild", p.gameMode.ordinal() < 2)
				.putFloat("flySpeed", p.flySpeed).putFloat("walkSpeed", p.walkSpeed).build())
			.build();
		File folder = new File(container, worlds.get(0).getName() + "/playerdata");
		folder.mkdirs();
		BinaryTagIO.writer().write(data, new File(folder, p.getUniqueId() + ".dat").toPath(), BinaryTagIO.Compression.GZIP);
	}
}
