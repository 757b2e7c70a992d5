/*
 * Enforces the land rules on movement and softens the fall that follows. onFlyCheck grounds a
 * flying player who is outside land that main.inAllowedLand accepts and records them in nofall;
 * onFall then cancels one fall-damage hit for each recorded entry. onMove grants allowFlight, not
 * flight itself, to players named in the plugin's doublejump list whenever they stand in allowed
 * land, so a player who switched off with /fly can take off again by double-jumping.
 */
package me.lanmevel.mcore.factionsfly.listeners;

import java.util.ArrayList;

import me.lanmevel.mcore.factionsfly.main;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;

public class landcheck implements Listener {
        private main plugin;

    public landcheck(main pl) {
        plugin = pl;
    }

    /**
     * Names of players grounded mid-air by onFlyCheck. Their next fall damage is cancelled once
     * per entry, and a move on the ground drops an entry, as that fall is over.
     */
    public ArrayList<String> nofall = new ArrayList<>();

    @EventHandler
    public void onFlyCheck(PlayerMoveEvent e) {
        Player p = e.getPlayer();
        String prefix = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Prefix"));
        String flyOffMessage = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Fly Off"));

        // This runs before the permission bypass, so a bypassing player's entry is cleared as
        // well.
        if (p.isOnGround()) {
            nofall.remove(p.getName());
        }

        // Either admin or all bypasses the land check, as in checknear.
        if (p.hasPermission("factionsfly.admin") || p.hasPermission("factionsfly.all")) {
            return;
        }

        else {
            if (plugin.inAllowedLand(p)) {
                return;
            }

            else {

                // Only a player who is actually flying is grounded; one who is merely allowed to
                // fly outside allowed land keeps allowFlight here.
                if (p.isFlying()) {

                    p.setAllowFlight(false);
                    p.setFlying(false);
                    p.sendMessage(prefix + " " + flyOffMessage);
                    // Repeated groundings before landing add duplicate entries; each cancels one
                    // fall, and a ground move removes only one copy.
                    nofall.add(p.getName());
                    return;
                }

                else {
                    return;
                }

            }
        }
    }

    @EventHandler
    public void onMove(PlayerMoveEvent e) {
        Player p = e.getPlayer();

        // Needs allow; an admin without allow is never re-granted here.
        if (p.hasPermission("factionsfly.allow")) {

            if (plugin.doublejump.contains(p.getName())) {

                if (plugin.inAllowedLand(p)) {

                    // Set again on every move in allowed land, so the player can take off by
                    // double-jumping until they leave it.
                    p.setAllowFlight(true);
                    return;
                }

                else {

                    return;

                }

            }

            else {
                return;
            }
        }

        else {
            return;
        }
    }

    @EventHandler
    public void onFall(EntityDamageEvent e) {
        if (e.getEntity() instanceof Player) {
            Player p = (Player)e.getEntity();

            if (e.getCause() == EntityDamageEvent.DamageCause.FALL) {

                // Only FALL damage to a listed player is cancelled, and the entry is dropped so
                // the next fall hurts normally.
                if (nofall.contains(p.getName())) {

                    e.setCancelled(true);
                    nofall.remove(p.getName());
                    return;

                }

                else {

                    return;
                }

            }

            else {

                return;
            }
        }
        else {

            return;
        }

    }

}
