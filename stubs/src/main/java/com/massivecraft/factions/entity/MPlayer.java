// Replacement for Factions: a player's faction record, one a player; every player starts in Wilderness.
package com.massivecraft.factions.entity;

import com.massivecraft.factions.Rel;
import com.massivecraft.massivecore.ps.PS;
import org.bukkit.entity.Player;

public class MPlayer {
    private final Player player;
    private Faction faction = BoardColl.get().getFaction("Wilderness");

    private MPlayer(Player player) {
        this.player = player;
    }

    public static MPlayer get(Player player) {
        return BoardColl.get().players.computeIfAbsent(player.getName(), name -> new MPlayer(player));
    }

    public Faction getFaction() {
        return faction;
    }

    public void setFaction(Faction faction) {
        this.faction = faction;
    }

    private Faction factionHere() {
        return BoardColl.get().getFactionAt(PS.valueOf(player.getLocation()));
    }

    public boolean isInOwnTerritory() {
        return factionHere() == faction;
    }

    public boolean isInEnemyTerritory() {
        return factionHere().getRelationTo(faction) == Rel.ENEMY;
    }
}
