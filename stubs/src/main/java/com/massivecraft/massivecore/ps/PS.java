// Replacement for MassiveCore: a position, here the chunk that holds a location.
package com.massivecraft.massivecore.ps;

import org.bukkit.Location;

public record PS(int chunkX, int chunkZ) {
    public static PS valueOf(Location location) {
        return new PS((int) Math.floor(location.x()) >> 4, (int) Math.floor(location.z()) >> 4);
    }
}
