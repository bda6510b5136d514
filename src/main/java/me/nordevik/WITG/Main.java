/*
 * Plugin entry point: on enable it writes the default config, and if Vault support is switched on
 * it looks up the economy and permission services, disabling itself when either is missing;
 * otherwise it registers the command handler.
 */
package me.nordevik.WITG;

import me.nordevik.WITG.Commands.Manager;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	/**
	 * Both stay null unless Vault support is on and a provider is registered; the command handler
	 * reads them through the getters.
	 */
	private Economy eco = null;
	private Permission perm = null;
	
    public void onEnable() {
    	saveDefaultConfig();
    	if(getConfig().getBoolean("enable-vault")){
    	    send("Vault support is enabled in config. Searching for Vault.");
    	    setupEconomy();
    	    setupPermission();
    	    // The getters are checked rather than the setup results, since both report failure by
    	    // leaving the field null.
    	    if (getEconomy() == null || getPermission() == null){
        	    send("is not loaded correctly. Disabling plugin...");
        	    getServer().getPluginManager().disablePlugin(this);
        	    return;
    	    }
    	}
    	// Only reached when the plugin was not disabled above, so the command is registered only
    	// with a usable setup.
    	new Manager(this);
    	send("enabled!");        
    }
    
    public void onDisable() {
    	saveConfig();
    	send("disabled!");
    }

    /**
     * Prefixes console messages with "[WITG]".
     */
    public void send(String s){
    	getServer().getConsoleSender().sendMessage("[WITG] " + s);
    }
    
	public Economy getEconomy() {
		return this.eco;
	}
	
	public Permission getPermission() {
		return this.perm;
	}
	
    /**
     * Returns false when Vault is not loaded or no permission provider is registered.
     */
    private boolean setupPermission() {
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        RegisteredServiceProvider<Permission> rsp = getServer().getServicesManager().getRegistration(Permission.class);
        if (rsp == null) {
            return false;
        }
        this.perm = rsp.getProvider();
        return (this.perm != null);
    }
    
	private boolean setupEconomy() {
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            return false;
        }
        eco = rsp.getProvider();
        return eco != null;
	}
}
