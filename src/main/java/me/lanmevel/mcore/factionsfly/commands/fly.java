/*
 * Handles the /fly command. With no arguments it toggles the player's flight; with one argument it
 * prints the plugin version or reloads the config; anything else gets a usage error. Ordinary
 * players need factionsfly.allow, a faction whose name does not contain Wilderness, and a spot
 * that main.inAllowedLand accepts, while factionsfly.admin holders toggle anywhere. Turning flight
 * off for an ordinary player puts their name in the plugin's shared doublejump list, which
 * landcheck.onMove reads to hand allowFlight back while they stay in allowed land; turning it on
 * takes the name out.
 */
package me.lanmevel.mcore.factionsfly.commands;

import com.massivecraft.factions.entity.Faction;
import com.massivecraft.factions.entity.MPlayer;

import me.lanmevel.mcore.factionsfly.main;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class fly implements CommandExecutor {

    /**
     * Plugin instance, used for config text, the doublejump list and the land check.
     */
    private main plugin;

    public fly(main pl) {
        plugin = pl;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Only players can use this command
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "ERROR: You must be a player to run this command!");
            // Returning false makes Bukkit also show the command's usage text from the plugin
            // description; every other path returns true.
            return false;
        }

        Player p = (Player) sender;
        // Fetched on every player call, though only the no-argument branch reads it.
        Faction ownFac = MPlayer.get(p).getFaction();
        // Config strings are reread on each call, so a /fly reload takes effect on the next
        // command.
        String prefix = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Prefix"));
        String flyOnMessage = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Fly On"));
        String flyOffMessage = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Fly Off"));
        String period = ChatColor.DARK_GRAY + ".";
        String version = plugin.getVersion();

        // Command: /fly
        if (args.length == 0) {
            // Checks if has permission to fly
            if (p.hasPermission("factionsfly.allow") && !p.hasPermission("factionsfly.admin")) {
                // Checks if player has no faction (belongs to Wilderness)

                if (!ownFac.getName().contains("Wilderness")){
                    // Checks if player is in allowed land
                    if (plugin.inAllowedLand(p)) {
                        // Toggles flight off if already allowed, otherwise on
                        if (p.getAllowFlight()) {
                            // Flight is being switched off. The contains test keeps the name in
                            // the list at most once, and landcheck.onMove uses this entry to grant
                            // allowFlight again while the player stands in allowed land.
                            if (!plugin.doublejump.contains(p.getName())) {
                                plugin.doublejump.add(p.getName());
                            }
                            p.setAllowFlight(false);
                            p.setFlying(false);
                            p.sendMessage(prefix + " " + flyOffMessage);
                            return true;
                        }
                        else {
                            // Switching on drops the name; removing an absent name just returns
                            // false, so no check is needed.
                            plugin.doublejump.remove(p.getName());
                            p.setAllowFlight(true);
                            p.setFlying(true);
                            p.sendMessage(prefix + " " + flyOnMessage);
                            return true;
                        }

                    }

                    else {

                        // Checks if player has permission to see error message
                        if (p.hasPermission("factionsfly.seeperms")) {
                            // Outside allowed land, flight is forced off rather than toggled; the
                            // seeperms branch only differs in naming the permission pattern.
                            p.setAllowFlight(false);
                            p.setFlying(false);
                            p.sendMessage(ChatColor.RED + " ERROR: Insufficient permissions for this land type! (factionsfly.<flyType>)");
                            return true;

                        }

                        else {
                            p.setAllowFlight(false);
                            p.setFlying(false);
                            p.sendMessage(ChatColor.RED + " ERROR: Insufficient permissions!");
                            return true;

                        }
                    }

                }

                else {
                    // Reached when the player's faction name contains Wilderness, which is how a
                    // player without a faction is detected here.
                    p.sendMessage(ChatColor.RED + "ERROR: You must create a faction first!");
                    return true;
                }

            }

            else if (p.hasPermission("factionsfly.admin")) {
                // Admins land here whether or not they also hold allow, because the first branch
                // excludes admin. Their toggle skips the faction and land checks and never touches
                // doublejump.
                if (p.getAllowFlight()) {

                    p.setAllowFlight(false);
                    p.setFlying(false);
                    p.sendMessage(prefix + " " + flyOffMessage);
                    return true;

                }

                else {

                    p.setAllowFlight(true);
                    p.setFlying(true);
                    p.sendMessage(prefix + " " + flyOnMessage);
                    return true;
                }
            }

            else {

                // Neither allow nor admin: seeperms holders are told which permissions they lack,
                // others get the bare error.
                if (p.hasPermission("factionsfly.seeperms")) {

                    p.sendMessage(ChatColor.RED + " ERROR: Insufficient permissions! (factionsfly.allow) or (factionsfly.admin)");
                    return true;

                }

                else {
                    p.sendMessage(ChatColor.RED + " ERROR: Insufficient permissions!");
                    return true;
                }

            }
        }

        // Command: /fly <variable>
        else if (args.length == 1) {
            // Subcommands match case-insensitively, so /fly VERSION works too; version needs no
            // permission.
            if (args[0].equalsIgnoreCase("version")) {

                p.sendMessage(prefix + " " + ChatColor.GRAY + "You are running " + ChatColor.YELLOW + "FactionsFly v" + version + ChatColor.GRAY + " coded by ExampleDev for MCore Factions" + period);
                return true;

            }

            else if (args[0].equalsIgnoreCase("reload")) {
                if (p.hasPermission("factionsfly.admin")) {
                    // The file is reread from disk, but prefix was read at the top of this call,
                    // so this confirmation still uses the old Prefix.
                    plugin.reloadConfig();
                    p.sendMessage(prefix + " " + ChatColor.YELLOW + "Config sucessfully reloaded!");
                    return true;

                }

                else {
                    if (p.hasPermission("factionsfly.seeperms")) {
                        p.sendMessage(ChatColor.RED + " ERROR: Insufficient permissions! (factionsfly.admin)");
                        return true;

                    }

                    else {
                        p.sendMessage(ChatColor.RED + " ERROR: Insufficient permissions!");
                        return true;
                    }
                }

            }

            else {
                if (p.hasPermission("factionsfly.seeperms")) {

                    p.sendMessage(ChatColor.RED + "ERROR: Invalid arguments! (/fly version) or (/fly reload)");
                    return true;

                }

                else {

                    p.sendMessage(ChatColor.RED + "ERROR: Invalid arguments!");
                    return true;

                }

            }
        }

        else {
            // Two or more arguments.
            if (p.hasPermission("factionsfly.seeperms")) {

                p.sendMessage(ChatColor.RED + "ERROR: Invalid arguments! (/fly), (/fly version), or (/fly reload)");
                return true;

            }

            else {

                p.sendMessage(ChatColor.RED + "ERROR: Invalid arguments!");
                return true;

            }

        }
    }

}
