/*
 * Grounds a player who is flying or allowed to fly as soon as a member of an enemy faction comes
 * within the configured radius, but only while Radius Disable is true in the config. It runs on
 * every PlayerMoveEvent, so the search repeats on each movement while that condition holds.
 * Holders of factionsfly.admin or factionsfly.all are never grounded.
 */
package me.lanmevel.mcore.factionsfly.listeners;

import com.massivecraft.factions.Rel;
import com.massivecraft.factions.entity.Faction;
import com.massivecraft.factions.entity.MPlayer;

import me.lanmevel.mcore.factionsfly.main;

import org.bukkit.ChatColor;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

public class checknear implements Listener {

    private main plugin;

    public checknear(main pl) {
        plugin = pl;
    }

    @EventHandler
    public void onCheckNear(PlayerMoveEvent e) {
        Player p = e.getPlayer();
        // Config values are reread per event, so changes from /fly reload apply at once.
        String prefix = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Prefix"));
        String enemyNearMessage = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Enemy Near"));

        // Testing getAllowFlight too means a player who could take off but is standing still is
        // grounded as well.
        if (plugin.getConfig().getBoolean("Radius Disable") && (p.isFlying() || p.getAllowFlight())) {

            // The arguments are half-sizes of the box, so Radius 20 searches 40 by 512 by 40
            // blocks centred on the player.
            for (Entity en : p.getNearbyEntities(plugin.getConfig().getInt("Radius"), 256.0, plugin.getConfig().getInt("Radius"))) {
                if (en instanceof Player && !p.hasPermission("factionsfly.admin") && !p.hasPermission("factionsfly.all")) {
                    Player p2 = (Player)en;
                    // Any relation other than ENEMY, from the mover's faction toward the other's,
                    // leaves flight alone.
                    Faction ownFac = MPlayer.get(p).getFaction();
                    Faction otherFac = MPlayer.get(p2).getFaction();

                    // One message a grounding, however many enemies are in range.
                    if (ownFac.getRelationTo(otherFac) == Rel.ENEMY) {
                        p.setFlying(false);
                        p.setAllowFlight(false);
                        p.sendMessage(prefix + " " + enemyNearMessage);
                        return;

                    }
                }
            }
        }
    }
}
