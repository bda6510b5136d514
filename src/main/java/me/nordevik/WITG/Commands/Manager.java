/*
 * Handles the /whoisthatguy command: with no argument or "info" it prints plugin info, "help"
 * prints a command list, "reload" reloads the config, and any other single word is taken as a
 * player name to look up. Each branch checks its own permission node before acting. Online players
 * are described from their live Player object and offline players from OfflinePlayer data, plus
 * values read from their saved .dat file when NBT output is enabled. Every output line is a config
 * format string whose %placeholders% are filled in by chained replacements, and with Vault enabled
 * the balance and groups come from the economy and permission services the plugin holds.
 */
package me.nordevik.WITG.Commands;

import static me.nordevik.WITG.Utils.Colors.clr;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import me.nordevik.WITG.Main;
import me.nordevik.WITG.Utils.Colors;

import net.minecraft.nbt.NBTCompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Manager implements CommandExecutor{

	/**
	 * Source of the config, economy and permission providers for every method here.
	 */
	private Main main;
	
	/**
	 * Registering itself as executor here means creating a Manager is what activates the command.
	 */
	public Manager(Main main){
		this.main = main;
		main.getCommand("whoisthatguy").setExecutor(this);
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Subcommand words are matched case-insensitively before the name lookup, so a player
		// named "help", "info" or "reload" cannot be looked up with this command.
		if(args.length == 1){
			if(args[0].equalsIgnoreCase("reload")){
				if(sender.hasPermission("witg.reload")){
					main.reloadConfig();
					sender.sendMessage(clr(main.getConfig().getString("reloaded")));
				}
				else{
					sender.sendMessage(clr(main.getConfig().getString("no-perm")));
				}
			}
			else if(args[0].equalsIgnoreCase("help")){
				if(sender.hasPermission("witg.help")){
					throwHelp(sender);
				}
				else{
					sender.sendMessage(clr(main.getConfig().getString("no-perm")));
				}
			}
			else if(args[0].equalsIgnoreCase("info")){
				if(sender.hasPermission("witg.info")){
					throwInfo(sender);
				}
				else{
					sender.sendMessage(clr(main.getConfig().getString("no-perm")));
				}
			}
			else{
				if(sender.hasPermission("witg.use")){
					// hasPlayedBefore rules out names the server has never seen, which go to the
					// "player-not-exist" message.
					if(Bukkit.getOfflinePlayer(args[0]) != null && Bukkit.getOfflinePlayer(args[0]).hasPlayedBefore()){
						if(Bukkit.getOfflinePlayer(args[0]).isOnline()){
							// Online players are resolved again with getPlayerExact so the live
							// Player object is passed on.
							throwPreparedOnlineStats(sender, Bukkit.getPlayerExact(args[0]));
						}
						else{
							throwPreparedOfflineStats(sender, Bukkit.getOfflinePlayer(args[0]));		
						}
					}
					else{
						sender.sendMessage(clr(main.getConfig().getString("player-not-exist")));			
					}
				}
				else{
					sender.sendMessage(clr(main.getConfig().getString("no-perm")));
				}
			}
		}
		else if(args.length == 0){
			if(sender.hasPermission("witg.info")){
				throwInfo(sender);
			}
			else{
				sender.sendMessage(clr(main.getConfig().getString("no-perm")));
			}
						
		}
		else{
			// Two or more arguments get the "args" message.
			sender.sendMessage(clr(main.getConfig().getString("args")));
		}
		// Returning true in every branch means Bukkit never prints the command's usage text.
		return true;
	}
	
	private void throwHelp(CommandSender sender) {
		sender.sendMessage(clr("&eWhoIsThatGuy &ahelp page"));
		sender.sendMessage(clr("&e/whoisthatguy help &a- opens this page"));
		sender.sendMessage(clr("&e/whoisthatguy info &a- plugin info"));
		sender.sendMessage(clr("&e/whoisthatguy reload &a- reload configuration"));
		sender.sendMessage(clr("&e/whoisthatguy <name> &a- info about player"));
	}

	private void throwInfo(CommandSender sender) {
		sender.sendMessage(clr("&eWhoIsThatGuy"));
		sender.sendMessage(clr("&eVersion: &a1.4.1"));
		sender.sendMessage(clr("&eAuthor: &aSampleAuthor"));
		sender.sendMessage(clr("&eType &a/whoisthatguy help &efor help"));
		sender.sendMessage(clr("&eAliases: &a/witg&e, &a/whois&e, &a/who"));
	}
	
	@SuppressWarnings("deprecation")
	private void throwPreparedOnlineStats(CommandSender s, Player p){
		// Keys of the "online-stats" section decide which lines are sent and in what order; each
		// key's boolean enables it, and its text comes from "online-stats-format.<key>".
		if(!main.getConfig().getBoolean("enable-vault")){
			for(String key : main.getConfig().getConfigurationSection("online-stats").getKeys(false)){
				// Without Vault, keys starting with "vault-" are skipped, because their balance
				// and group placeholders would never be filled.
				if(main.getConfig().getBoolean("online-stats." + key) && (!key.startsWith("vault-"))){
					s.sendMessage(setOnlineValues(clr(main.getConfig().getString("online-stats-format." + key)), p));
				}
			}
		}
		else{
			String balance = clr(main.getConfig().getString("unknown"));
	        // Any UnsupportedOperationException or NullPointerException from the economy sends
	        // "economy-error" and returns, so no stats lines are sent at all.
	        try {
		        balance =String.valueOf(main.getEconomy().getBalance(p));
			} catch (UnsupportedOperationException | NullPointerException ex) {
		    	s.sendMessage(clr(main.getConfig().getString("economy-error")));
		    	return;
			}
	        String playergroups = clr(main.getConfig().getString("unknown"));
	        String primarygroup = clr(main.getConfig().getString("unknown"));
			try {
		        StringBuilder sb = new StringBuilder();
				for(String group : main.getPermission().getPlayerGroups(p)){
		        	sb.append(", " + group);
		        }
		        // Each group was appended with a leading ", ", so removing the first one yields a
		        // plain list: groups admin and vip give ", admin, vip", then "admin, vip"; no
		        // groups give an empty string.
		        playergroups = sb.toString().replaceFirst(", ", "");
		        primarygroup = main.getPermission().getPrimaryGroup(p);
			} catch (UnsupportedOperationException | NullPointerException ex) {
		        s.sendMessage(clr(main.getConfig().getString("permission-error")));
				return;
			}
			
			// With Vault every enabled key is sent, and the Vault placeholders are replaced after
			// the general ones.
			for(String key : main.getConfig().getConfigurationSection("online-stats").getKeys(false)){			
				if(main.getConfig().getBoolean("online-stats." + key)){
					s.sendMessage(setOnlineValues(clr(main.getConfig().getString("online-stats-format." + key)), p)
							.replaceAll("%balance%", balance)
							.replaceAll("%playergroups%", playergroups)
							.replaceAll("%primarygroup%", primarygroup));
				}
			}	
		}
	}

	/**
	 * All values are computed on every call, even if the format line uses only one placeholder.
	 * Patterns go through replaceAll, so the inserted values are read as regex replacements, where
	 * "$" and "\" are special; the display name, which may hold them, goes in with replace.
	 */
	private String setOnlineValues(String s, Player p){
		String sprinting = String.valueOf(p.isSprinting());
    	String isop = String.valueOf(p.isOp());
		String viewdistance = String.valueOf(p.getClientViewDistance());
		String sneaking = String.valueOf(p.isSneaking());
		String istimerelative = String.valueOf(p.isPlayerTimeRelative());
		String isflying = String.valueOf(p.isFlying());
		String walkspeed = String.valueOf(p.getWalkSpeed());
		String totalexp = String.valueOf(p.getTotalExperience());
		String saturation = String.valueOf(p.getSaturation());
		// True when the off-hand item's type is anything other than AIR.
		String hasoffhand = String.valueOf(!p.getInventory().getItemInOffHand().getType().equals(Material.AIR));
		String selectedslot  = String.valueOf(p.getInventory().getHeldItemSlot());
		
		// A personal weather set on the player wins; otherwise the world's storm state picks the
		// "storm" or "clear" text.
		String playerweather = clr(main.getConfig().getString("unknown"));
		if(p.getPlayerWeather()!=null){
			playerweather = p.getPlayerWeather().name();
		}
		else {
			if(p.getWorld().hasStorm()){
				playerweather = clr(main.getConfig().getString("storm"));
			}
			else{
				playerweather = clr(main.getConfig().getString("clear"));
			}
		}
		
		String playertimeoffset = String.valueOf(p.getPlayerTimeOffset());
		String playertimemillis = String.valueOf(p.getPlayerTime());
		String locale = p.getLocale().toString();
		String level = String.valueOf(p.getLevel());
		String foodlevel = String.valueOf(p.getFoodLevel());
		String flyspeed = String.valueOf(p.getFlySpeed());
		String exp = String.valueOf(p.getExp());
		String exhaustion = String.valueOf(p.getExhaustion());
		String displayname = p.getDisplayName();
		String address = p.getAddress().toString();
		String allowflight = String.valueOf(p.getAllowFlight());
		String openinventory = p.getOpenInventory().getType().toString();
		String name = p.getName();
		String gamemode = p.getGameMode().toString();
		String id = p.getUniqueId().toString();
		String firstplayedmillis = String.valueOf(p.getFirstPlayed());
    	// A first-played value of 0 becomes the "unknown" text inside dateFormat.
    	String fpm  = dateFormat(firstplayedmillis);
		String exptolevel = String.valueOf(p.getExpToLevel());
		String remainingair = String.valueOf(p.getRemainingAir());
		String nodamageticks = String.valueOf(p.getNoDamageTicks());
		String lastdamage = String.valueOf(p.getLastDamage());
		String canpickupitems = String.valueOf(p.getCanPickupItems());
		String maxair = String.valueOf(p.getMaximumAir());
		String health = String.valueOf(p.getHealth());
		String sleeping = String.valueOf(p.isSleeping());
		
		// Stays "unknown" when the player is not riding anything.
		String vehicle = clr(main.getConfig().getString("unknown"));
		if(p.getVehicle()!=null){
			vehicle = p.getVehicle().getName();
		}
		
		String tickslived = String.valueOf(p.getTicksLived());
    	
		String lastdamagecause = clr(main.getConfig().getString("unknown"));
		if(p.getLastDamageCause() != null){
			lastdamagecause = p.getLastDamageCause().getCause().toString();
		}
		
    	Location compasstarget = p.getCompassTarget();
    	String ctarget = format(compasstarget);    	
    	
		Location location = p.getLocation();
    	String loc = format(location);
    	
    	String bedlocation = "";
    	// The bed location is only shown while the player is sleeping; at any other time it is
    	// "unknown".
    	if(p.isSleeping()){
        	Location bedloc = p.getBedLocation();
        	bedlocation = format(bedloc);
    	}
    	else{
    		bedlocation = clr(main.getConfig().getString("unknown"));
    	}
    	
    	
    	Location bedspawnlocation = p.getBedSpawnLocation();
    	String bedspawnloc = clr(main.getConfig().getString("unknown"));
    	if(bedspawnlocation!=null){
        	bedspawnloc = format(bedspawnlocation);
    	}
    	return s.replaceAll("%sprinting%", sprinting)
    		.replaceAll("%sneaking%", sneaking)
    		.replaceAll("%timerelative%", istimerelative)
    		.replaceAll("%flying%", isflying)
    		.replaceAll("%walkspeed%", walkspeed)
    		.replaceAll("%totalexp%", totalexp)
    		.replaceAll("%saturation%", saturation)
    		.replaceAll("%playerweather%", playerweather)
    		.replaceAll("%playertimeoffset%", playertimeoffset)
    		.replaceAll("%playertime%", playertimemillis)
    		.replaceAll("%level%", level)
    		.replaceAll("%locale%", locale)
    		.replaceAll("%foodlevel%", foodlevel)
    		.replaceAll("%flyspeed%", flyspeed)
    		.replaceAll("%exp%", exp)
    		.replaceAll("%exhaustion%", exhaustion)
    		.replace("%displayname%", displayname)
    		.replaceAll("%address%", address.replaceFirst("/", ""))
    		.replaceAll("%allowflight%", allowflight)
    		.replaceAll("%openinventory%", openinventory)
    		.replaceAll("%name%", name)
    		.replaceAll("%gamemode%", gamemode)
    		.replaceAll("%id%", id)
    		.replaceAll("%firstplayed%", firstplayedmillis)
    		.replaceAll("%exptolevel%", exptolevel)
    		.replaceAll("%remainingair%", remainingair)	
    		.replaceAll("%nodamageticks%", nodamageticks)	
    		.replaceAll("%lastdamage%", lastdamage)
    		.replaceAll("%canpickupitems%", canpickupitems)
    		.replaceAll("%maxair%", maxair)
    		.replaceAll("%health%", health)   
    		.replaceAll("%vehicle%", vehicle)
    		.replaceAll("%tickslived%", tickslived)
    		.replaceAll("%lastdamagecause%", lastdamagecause)
    		.replaceAll("%compasstarget%", ctarget)
    		.replaceAll("%location%", loc)
    		.replaceAll("%bedspawnlocation%", bedspawnloc)
    		.replaceAll("%sleeping%", sleeping)
    		.replaceAll("%isop%", isop)
    		.replaceAll("%firstplayeddate%", fpm)
    		.replaceAll("%hasoffhand%", hasoffhand)
    		.replaceAll("%selectedslot%", selectedslot)
    		.replaceAll("%viewdistance%", viewdistance)
    		.replaceAll("%bedlocation%", bedlocation);		
	}

	/**
	 * Fills the config's "location-format" with the world name and each value truncated toward
	 * zero by the int cast, so x = -12.7 becomes -12 and yaw 89.9 becomes 89.
	 */
	private String format(Location l) {
		String locformat = clr(main.getConfig().getString("location-format"));
		return locformat.replaceAll("%world%", l.getWorld().getName())
			.replaceAll("%x%", String.valueOf((int) l.getX()))
			.replaceAll("%y%", String.valueOf((int) l.getY()))
			.replaceAll("%z%", String.valueOf((int) l.getZ()))
			.replaceAll("%yaw%", String.valueOf((int) l.getYaw()))
			.replaceAll("%pitch%", String.valueOf((int) l.getPitch()));
	}

	@SuppressWarnings("deprecation")
	private String dateFormat(String firstplayedmillis){
		if(!firstplayedmillis.equalsIgnoreCase("0")){
	    	String pattern = main.getConfig().getString("date-format");
	    	DateFormat d = new SimpleDateFormat(pattern);
			Date date = new Date(Long.valueOf(firstplayedmillis));
	    	return d.format(date);
		}
		else{
			return clr(main.getConfig().getString("unknown"));
		}
	}

	/**
	 * Sends the title, then the ordinary offline lines, then the "nbt-" lines, so NBT lines always
	 * come last whatever their order in the config section.
	 */
	private void throwPreparedOfflineStats(CommandSender s, OfflinePlayer p) {
		s.sendMessage(clr(main.getConfig().getString("stats-title").replaceAll("%name%", p.getName())));
		if(!main.getConfig().getBoolean("enable-vault")){
			for(String key : main.getConfig().getConfigurationSection("offline-stats").getKeys(false)){
				// Without Vault both "vault-" and "nbt-" keys are left out of the first pass.
				if(main.getConfig().getBoolean("offline-stats." + key) && (!key.startsWith("vault-") && (!key.startsWith("nbt-")))){
					s.sendMessage(setOfflineValues(clr(main.getConfig().getString("offline-stats-format." + key)), p));
				}
			}
		}
		else{
			String balance = clr(main.getConfig().getString("unknown"));
	        try {
		        balance =String.valueOf(main.getEconomy().getBalance(p));
			} catch (UnsupportedOperationException | NullPointerException ex) {
		    	s.sendMessage(clr(main.getConfig().getString("economy-error")));
		    	// An economy failure returns here, so the NBT lines are not sent either.
		    	return;
			}
			for(String key : main.getConfig().getConfigurationSection("offline-stats").getKeys(false)){
				// With Vault the "vault-" keys are included and get %balance% filled in after the
				// offline values.
				if(main.getConfig().getBoolean("offline-stats." + key) && !key.startsWith("nbt-")){
					s.sendMessage(setOfflineValues(clr(main.getConfig().getString("offline-stats-format." + key)), p)
							.replaceAll("%balance%", balance));
				}
			}
		}
		
		// NBT lines need both the global "enable-nbt" switch and their own key enabled.
		if(main.getConfig().getBoolean("enable-nbt")){
			for(String key : main.getConfig().getConfigurationSection("offline-stats").getKeys(false)){
				if(main.getConfig().getBoolean("offline-stats." + key) && key.startsWith("nbt-"))
					s.sendMessage(setNBTValues(clr(main.getConfig().getString("offline-stats-format." + key)), p));
			}
		}
	}

	/**
	 * Reads the player's saved data file named after their UUID and fills placeholders from its
	 * tags; it works on the stored file, so it can describe a player who is offline.
	 */
	private String setNBTValues(String s, OfflinePlayer p) {
		// Saved player data lives in the playerdata folder of the first loaded world
		File file = new File(main.getServer().getWorldContainer() + File.separator + Bukkit.getWorlds().get(0).getName() + File.separator + "playerdata" , p.getUniqueId() + ".dat");
		NBTTagCompound nbt;
		try (FileInputStream in = new FileInputStream(file)) {
			nbt = NBTCompressedStreamTools.a(in);
		} catch (IOException e) {
			// If the file cannot be read, the "nbt-error" message goes to the first online
			// operator found, and the format line is returned with its placeholders left
			// unreplaced.
			for(Player op : Bukkit.getOnlinePlayers()){
				if(op.isOp()){op.sendMessage(Colors.clr(main.getConfig().getString("nbt-error")));return s;}
			}
			return s;
		}
		String xptotal = String.valueOf(nbt.getInt("XpTotal"));
		String xplevel = String.valueOf(nbt.getInt("XpLevel"));
		String canbuild = String.valueOf(nbt.getCompound("abilities").getBoolean("mayBuild"));
		String canfly = String.valueOf(nbt.getCompound("abilities").getBoolean("mayfly"));
		String keeplevel = String.valueOf(nbt.getBoolean("keepLevel"));
		String deathtime = String.valueOf(nbt.getInt("DeathTime"));
		String absorption = String.valueOf(nbt.getFloat("AbsorptionAmount"));
		String selecteditemslot = String.valueOf(nbt.getInt("SelectedItemSlot"));
		String gamemode = String.valueOf(nbt.getInt("playerGameType"));
		String gamemodename = "";
		// Game type numbers 0 to 3 map to the four gamemode name keys; any other number leaves the
		// name empty.
		switch(nbt.getInt("playerGameType")){
		case 0: gamemodename = main.getConfig().getString("survival-gamemode");break;
		case 1: gamemodename = main.getConfig().getString("creative-gamemode");break;
		case 2: gamemodename = main.getConfig().getString("adventure-gamemode");break;
		case 3: gamemodename = main.getConfig().getString("spectator-gamemode");break;
		}
		String foodlevel = String.valueOf(nbt.getInt("foodLevel"));
		String health = String.valueOf(nbt.getInt("Health"));
		String dimension = String.valueOf(nbt.getInt("Dimension"));
		String dimname = "";
		// Dimension numbers 0, 1 and 2 map to named keys, and any other number reads the "CUSTOM"
		// key.
		switch (nbt.getInt("Dimension")){
		case 0: dimname = main.getConfig().getString("default-dimension");break;
		case 1: dimname = main.getConfig().getString("nether-dimension");break;
		case 2: dimname = main.getConfig().getString("the-end-dimension");break;
		default: dimname = main.getConfig().getString("CUSTOM");break;
		}
		
		NBTTagCompound abilities = nbt.getCompound("abilities");
		
		String fspeed = String.valueOf(abilities.getFloat("flySpeed"));
		String flying = String.valueOf(abilities.getBoolean("flying"));
		String invulnerable = String.valueOf(abilities.getBoolean("invulnerable"));
		String wspeed = String.valueOf(abilities.getFloat("walkSpeed"));
		
		// Pos holds x, y, z and Rotation holds yaw, pitch; each element is parsed from its string
		// form.
		NBTTagList pos = (NBTTagList) nbt.get("Pos");
		NBTTagList rotation = (NBTTagList) nbt.get("Rotation");
		Double z = 0.0;
		Float pitch = 0.0F;
		// When either list is empty the location stays at 0, 0, 0 in the first loaded world.
		Location loc = new Location(Bukkit.getWorlds().get(0), 0.0 , 0.0, 0.0);
		if(!pos.isEmpty() && !rotation.isEmpty()){
			Double x = Double.valueOf(pos.get(0).toString());
			Double y = Double.valueOf(pos.get(1).toString());
			z = Double.valueOf(pos.get(2).toString());
			Float yaw = Float.valueOf(rotation.get(0).toString());
			pitch = Float.valueOf(rotation.get(1).toString());
			loc = new Location(Bukkit.getWorlds().get(0), x, y, z, yaw, pitch);
		}
		
    	// The location is always formatted with the first loaded world's name, whatever the stored
    	// dimension.
    	return s.replaceAll("%location%", format(loc))
    			.replaceAll("%xptotal%", xptotal)
    			.replaceAll("%xplevel%", xplevel)
    			.replaceAll("%slot%", selecteditemslot)
    			.replaceAll("%gamemode%", gamemode)
    			.replaceAll("%foodlevel%", foodlevel)
    			.replaceAll("%health%", health)  
    			.replaceAll("%dimension%", dimension)
    			.replaceAll("%dimensionname%", dimname)
    			.replaceAll("%gamemodename%", gamemodename)
    			.replaceAll("%flyspeed%", fspeed)
    			.replaceAll("%walkspeed%", wspeed)
    			.replaceAll("%flying%", flying)
    			.replaceAll("%invulnerable%", invulnerable)
    			.replaceAll("%canbuild%", canbuild)
    			.replaceAll("%canfly%", canfly)
    			.replaceAll("%keeplevel%", keeplevel)
    			.replaceAll("%absorptionamount%", absorption)
    			.replaceAll("%deathtime%", deathtime);
	}

	/**
	 * Fills the placeholders available for any offline player; both the first and last played
	 * times are shown raw in milliseconds and as dates.
	 */
	private String setOfflineValues(String s, OfflinePlayer p) {
		String id = p.getUniqueId().toString();
		String name = p.getName();
		String lastplayedmillis = String.valueOf(p.getLastPlayed());
		String firstplayedmillis = String.valueOf(p.getFirstPlayed());
    	String fpm  = dateFormat(firstplayedmillis);
    	String lpm  = dateFormat(lastplayedmillis);
    	Location bedspawnlocation = p.getBedSpawnLocation();
    	String bedspawnloc = clr(main.getConfig().getString("unknown"));
    	if(bedspawnlocation!=null){
        	// Unlike the other lines this uses no "location-format" and keeps full precision,
        	// giving text such as "world 10.5 64.0 -3.2 0.0 0.0".
        	bedspawnloc =bedspawnlocation.getWorld().getName() + " " + bedspawnlocation.getX() + " " + bedspawnlocation.getY() + " " + bedspawnlocation.getZ() + " " + bedspawnlocation.getYaw() + " " + bedspawnlocation.getPitch();
    	}
    	return s.replaceAll("%name%", name)
    		.replaceAll("%id%", id)
    		.replaceAll("%lastplayed%", lastplayedmillis)
    		.replaceAll("%firstplayed%", firstplayedmillis)
    		.replaceAll("%bedspawnlocation%", bedspawnloc)
    		.replaceAll("%firstplayeddate%", fpm)
    		.replaceAll("%lastplayeddate%", lpm);
	}
}
