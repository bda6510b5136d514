package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

/** Stand-in for a player (stubs/): plain state, starting at a new player's usual values. */
public class Player extends OfflinePlayer implements CommandSender {
	/**
	 * Nested here; in Bukkit these are separate types such as org.bukkit.GameMode and
	 * org.bukkit.inventory.ItemStack, with DamageCause nested in EntityDamageEvent.
	 */
	public enum GameMode { SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR }
	public enum WeatherType { CLEAR, DOWNFALL }
	public static class ItemStack {
		private final Material type;
		public ItemStack(Material type) { this.type = type; }
		public Material getType() { return type; }
	}
	public static class Inventory {
		public ItemStack offHand = new ItemStack(Material.AIR);
		public int heldItemSlot;
		public ItemStack getItemInOffHand() { return offHand; }
		public int getHeldItemSlot() { return heldItemSlot; }
	}
	public enum InventoryType { CRAFTING }
	public static class InventoryView {
		public InventoryType type = InventoryType.CRAFTING;
		public InventoryType getType() { return type; }
	}
	public enum DamageCause { FALL }
	public static class EntityDamageEvent {
		private final DamageCause cause;
		public EntityDamageEvent(DamageCause cause) { this.cause = cause; }
		public DamageCause getCause() { return cause; }
	}

	public final Set<String> permissions = new HashSet<>();
	public final Inventory inventory = new Inventory();
	public final InventoryView openInventory = new InventoryView();
	public boolean op, sprinting, sneaking, flying, allowFlight, sleeping, invulnerable, playerTimeRelative = true, canPickupItems = true;
	public int viewDistance = 10, totalExperience, level, foodLevel = 20, remainingAir = 300, maximumAir = 300, noDamageTicks, ticksLived;
	public float walkSpeed = 0.2f, flySpeed = 0.1f, saturation = 5, exp, exhaustion, absorptionAmount;
	public short deathTime;
	public double health = 20, lastDamage;
	public long playerTime, playerTimeOffset;
	public String displayName, locale = "en_us";
	public EntityDamageEvent lastDamageCause;
	public InetSocketAddress address = new InetSocketAddress("127.0.0.1", 50123);
	public GameMode gameMode = GameMode.SURVIVAL;
	public WeatherType playerWeather;
	public Location location, compassTarget, bedLocation;
	public Entity vehicle;

	public Player(String name, World world) {
		super(name);
		displayName = name;
		location = compassTarget = new Location(world, 0.5, 64, 0.5);
	}

	/**
	 * Ignores permission defaults: a node declared with default true is still refused to a
	 * non-operator here, unlike Bukkit.
	 */
	public boolean hasPermission(String permission) { return op || permissions.contains(permission); }
	/**
	 * Prints to standard output with a "[to name]" prefix instead of sending to the player's
	 * client.
	 */
	public void sendMessage(String message) { System.out.println("[to " + getName() + "] " + message); }
	public Inventory getInventory() { return inventory; }
	public boolean isOp() { return op; }
	public boolean isSprinting() { return sprinting; }
	public boolean isSneaking() { return sneaking; }
	public boolean isFlying() { return flying; }
	public boolean getAllowFlight() { return allowFlight; }
	public boolean isSleeping() { return sleeping; }
	public boolean isPlayerTimeRelative() { return playerTimeRelative; }
	public boolean getCanPickupItems() { return canPickupItems; }
	public int getClientViewDistance() { return viewDistance; }
	public int getTotalExperience() { return totalExperience; }
	public int getLevel() { return level; }
	public int getExpToLevel() { return level >= 30 ? 112 + (level - 30) * 9 : level >= 15 ? 37 + (level - 15) * 5 : 7 + level * 2; }
	public int getFoodLevel() { return foodLevel; }
	public int getRemainingAir() { return remainingAir; }
	public int getMaximumAir() { return maximumAir; }
	public int getNoDamageTicks() { return noDamageTicks; }
	public int getTicksLived() { return ticksLived; }
	public float getWalkSpeed() { return walkSpeed; }
	public float getFlySpeed() { return flySpeed; }
	public float getSaturation() { return saturation; }
	public float getExp() { return exp; }
	public float getExhaustion() { return exhaustion; }
	public double getHealth() { return health; }
	public double getLastDamage() { return lastDamage; }
	public long getPlayerTime() { return playerTime; }
	public long getPlayerTimeOffset() { return playerTimeOffset; }
	public String getDisplayName() { return displayName; }
	public String getLocale() { return locale; }
	public InventoryView getOpenInventory() { return openInventory; }
	public EntityDamageEvent getLastDamageCause() { return lastDamageCause; }
	public InetSocketAddress getAddress() { return address; }
	public GameMode getGameMode() { return gameMode; }
	public WeatherType getPlayerWeather() { return playerWeather; }
	public World getWorld() { return location.getWorld(); }
	public Location getLocation() { return location; }
	public Location getCompassTarget() { return compassTarget; }
	public Location getBedLocation() { return bedLocation; }
	public Entity getVehicle() { return vehicle; }
}
