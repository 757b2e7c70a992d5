// Replacement for Factions: the factions by name, the chunks they claimed and the players' records.
package com.massivecraft.factions.entity;

import com.massivecraft.massivecore.ps.PS;
import java.util.HashMap;
import java.util.Map;

public class BoardColl {
    private static BoardColl board = new BoardColl();
    private final Map<String, Faction> factions = new HashMap<>();
    private final Map<PS, Faction> claims = new HashMap<>();
    final Map<String, MPlayer> players = new HashMap<>();

    public static BoardColl get() {
        return board;
    }

    /** Starts a new board with no factions, claims or players. */
    public static void reset() {
        board = new BoardColl();
    }

    /** The faction of that name, made if new; Wilderness, Safezone and Warzone are factions too. */
    public Faction getFaction(String name) {
        return factions.computeIfAbsent(name, Faction::new);
    }

    public void claim(PS chunk, Faction faction) {
        claims.put(chunk, faction);
    }

    /** The faction that claimed the chunk, else Wilderness. */
    public Faction getFactionAt(PS chunk) {
        return claims.getOrDefault(chunk, getFaction("Wilderness"));
    }
}
