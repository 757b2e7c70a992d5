// Stand-in for the Bukkit server API: a class whose @EventHandler methods the server runs.
package org.bukkit.event;

public interface Listener {
}
