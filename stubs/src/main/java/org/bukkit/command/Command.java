// Stand-in for the Bukkit server API: a command as its executor sees it.
package org.bukkit.command;

public class Command {
}
