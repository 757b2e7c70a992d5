// Stand-in for the Bukkit server API: a point in the server's one world.
package org.bukkit;

public record Location(double x, double y, double z) {
}
