/*
 * Cancels ender pearl teleports made while the player is flying, when EPearl Disable is true, and
 * tells the player why using the Prefix and No EPearl texts.
 */
package me.lanmevel.mcore.factionsfly.listeners;

import me.lanmevel.mcore.factionsfly.main;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerTeleportEvent;

public class noepearl implements Listener {
    private main plugin;

    public noepearl(main pl) {
        plugin = pl;
    }

    @EventHandler
    public void onPearl(PlayerTeleportEvent e) {
        String prefix = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Prefix"));
        String nopearl = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("No EPearl"));
        Player p = e.getPlayer();
        // Teleports with any other cause, such as commands, pass through.
        if (e.getCause() == PlayerTeleportEvent.TeleportCause.ENDER_PEARL && p.isFlying() &&  plugin.getConfig().getBoolean("EPearl Disable")) {
            e.setCancelled(true);
            p.sendMessage(prefix + " " + nopearl);
        }
    }
}
