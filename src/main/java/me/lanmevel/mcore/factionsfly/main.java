/*
 * Plugin entry point. On enable it wires the /fly executor, writes the default config, and
 * registers the three listeners and the factionsfly permission nodes. It owns the doublejump list
 * that the command adds to and landcheck.onMove reads. It also provides inAllowedLand, the shared
 * test of whether a player may fly where they stand, used by both the command and landcheck. The
 * command and every listener keep a reference to this instance for config access.
 */
package me.lanmevel.mcore.factionsfly;

import com.massivecraft.factions.Rel;
import com.massivecraft.factions.entity.BoardColl;
import com.massivecraft.factions.entity.Faction;
import com.massivecraft.factions.entity.MPlayer;
import com.massivecraft.massivecore.ps.PS;

import java.util.ArrayList;
import java.util.logging.Logger;

import me.lanmevel.mcore.factionsfly.commands.fly;
import me.lanmevel.mcore.factionsfly.listeners.checknear;
import me.lanmevel.mcore.factionsfly.listeners.landcheck;
import me.lanmevel.mcore.factionsfly.listeners.noepearl;

import org.bukkit.entity.Player;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class main extends JavaPlugin {
    /**
     * Names, not UUIDs, of players who switched flight off with /fly; kept in memory only, so the
     * list starts empty on each enable.
     */
    public ArrayList<String> doublejump = new ArrayList<String>();

    public void onEnable() {
        PluginDescriptionFile pdf = this.getDescription();
        Logger logger = this.getLogger();
        logger.info(pdf.getName() + " v" + pdf.getVersion() + " has been enabled!");

        this.registerCommands();
        this.registerConfig();
        this.registerListeners();
        this.registerPermissions();

    }

    public void onDisable() {
        PluginDescriptionFile pdf = this.getDescription();
        Logger logger = this.getLogger();
        logger.info(pdf.getName() + " v" + pdf.getVersion() + " has been disabled!");
        // Writes the in-memory config on shutdown, so file edits made while running are replaced
        // unless /fly reload loaded them first.
        this.saveConfig();
    }

    public void registerCommands() {
        this.getCommand("fly").setExecutor(new fly(this));
    }

    private void registerConfig() {
        // Merges keys from the bundled default config into the loaded one; saveConfig then writes
        // the result, so missing keys such as Prefix are filled in on disk.
        this.getConfig().options().copyDefaults(true);
        this.saveConfig();
    }

    public void registerListeners() {
        PluginManager pm = this.getServer().getPluginManager();
        pm.registerEvents(new landcheck(this), this);
        pm.registerEvents(new noepearl(this), this);
        pm.registerEvents(new checknear(this), this);
    }

    public void registerPermissions() {
        PluginManager pm = this.getServer().getPluginManager();

        // Nodes are registered with default settings; which land types grant flight is decided in
        // inAllowedLand.
        Permission fflyAll = new Permission("factionsfly.all");
        pm.addPermission(fflyAll);

        Permission fflyOwn = new Permission("factionsfly.own");
        pm.addPermission(fflyOwn);

        Permission fflyAlly = new Permission("factionsfly.ally");
        pm.addPermission(fflyAlly);

        Permission fflyTruce = new Permission("factionsfly.truce");
        pm.addPermission(fflyTruce);

        Permission fflyEnemy = new Permission("factionsfly.enemy");
        pm.addPermission(fflyEnemy);

        Permission fflyNeutral = new Permission("factionsfly.neutral");
        pm.addPermission(fflyNeutral);

        Permission fflyWild = new Permission("factionsfly.wild");
        pm.addPermission(fflyWild);

        Permission fflySafe = new Permission("factionsfly.safezone");
        pm.addPermission(fflySafe);

        Permission fflyWar = new Permission("factionsfly.warzone");
        pm.addPermission(fflyWar);

        Permission fflyAdmin = new Permission("factionsfly.admin");
        pm.addPermission(fflyAdmin);

        Permission fflyAllow = new Permission("factionsfly.allow");
        pm.addPermission(fflyAllow);

        Permission fflySeePerms = new Permission("factionsfly.seeperms");
        pm.addPermission(fflySeePerms);

    }

    public String getVersion() {
        return this.getDescription().getVersion();
    }

    /**
     * Tests each land type in turn and returns true at the first one the player stands in and
     * holds the matching permission for; false if none match.
     */
    public boolean inAllowedLand(Player p) {
        MPlayer mp = MPlayer.get(p);
        Faction fac = BoardColl.get().getFactionAt(PS.valueOf(p.getLocation()));
        Faction ownFac = MPlayer.get(p).getFaction();
        // Checks if in own land
        if (mp.isInOwnTerritory() && p.hasPermission("factionsfly.own") && !ownFac.getName().contains("Wilderness")) {
            return true;
        }

        // Checks if in ally land
        if (fac.getRelationTo(ownFac) == Rel.ALLY && p.hasPermission("factionsfly.ally")) {
            return true;
        }

        // Checks if in enemy land
        if (mp.isInEnemyTerritory() && p.hasPermission("factionsfly.enemy")) {
            return true;
        }

        // Checks if in wilderness
        if (fac.getName().contains("Wilderness") && p.hasPermission("factionsfly.wild")) {
            return true;
        }

        // Checks if in warzone
        if (fac.getName().contains("Warzone") && p.hasPermission("factionsfly.warzone")) {
            return true;
        }

        // Checks if in safezone
        if (fac.getName().contains("Safezone") && p.hasPermission("factionsfly.safezone")) {
            return true;
        }

        // Checks if in truce faction territory
        if (fac.getRelationTo(ownFac) == Rel.TRUCE && p.hasPermission("factionsfly.truce")) {
            return true;
        }

        // Checks if in neutral faction territory
        if (fac.getRelationTo(ownFac) == Rel.NEUTRAL && p.hasPermission("factionsfly.neutral") && !fac.getName().contains("Wilderness") && !fac.getName().contains("Warzone") && !fac.getName().contains("Safezone")) {
            return true;
        }

        return false;

    }

}
