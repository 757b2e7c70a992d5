// Stand-in for the Bukkit server API: an online player who prints what he is sent and each change of his flight.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;

public class Player implements Entity, CommandSender {
    private final String name;
    private final Server server;
    private final Set<String> permissions = new HashSet<>();
    private Location location = new Location(0, 64, 0);
    private boolean allowFlight;
    private boolean flying;
    private boolean onGround = true;

    public Player(String name, Server server) {
        this.name = name;
        this.server = server;
    }

    public String getName() {
        return name;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void addPermission(String node) {
        permissions.add(node);
    }

    /**
     * A node not given is false here; Bukkit falls back to the node's default, such as true for
     * operators.
     */
    public boolean hasPermission(String node) {
        return permissions.contains(node);
    }

    public boolean getAllowFlight() {
        return allowFlight;
    }

    public void setAllowFlight(boolean allowFlight) {
        if (!allowFlight) {
            setFlying(false);
        }
        this.allowFlight = changed("allowFlight", this.allowFlight, allowFlight);
    }

    public boolean isFlying() {
        return flying;
    }

    /**
     * No check here; Bukkit throws IllegalArgumentException when flying is set true while
     * getAllowFlight is false.
     */
    public void setFlying(boolean flying) {
        this.flying = changed("flying", this.flying, flying);
        onGround &= !flying;
    }

    /** False from the moment he flies until he lands. */
    public boolean isOnGround() {
        return onGround;
    }

    public void land() {
        onGround = true;
    }

    private boolean changed(String what, boolean before, boolean after) {
        if (before != after) {
            server.print(name + " " + what + ": " + after);
        }
        return after;
    }

    @Override
    public void sendMessage(String message) {
        server.print(name + ": " + message);
    }

    /** The other online players within these half-extents of this player. */
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> near = new ArrayList<>();
        for (Player other : server.getOnlinePlayers()) {
            Location l = other.location;
            if (other != this && Math.abs(l.x() - location.x()) <= x && Math.abs(l.y() - location.y()) <= y
                    && Math.abs(l.z() - location.z()) <= z) {
                near.add(other);
            }
        }
        return near;
    }
}
