// Stand-in for the Bukkit server API: anything in the world; here only players.
package org.bukkit.entity;

public interface Entity {
}
