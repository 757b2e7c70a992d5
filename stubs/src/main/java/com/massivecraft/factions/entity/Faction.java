// Replacement for Factions: a faction by name and its relations, which hold both ways.
package com.massivecraft.factions.entity;

import com.massivecraft.factions.Rel;
import java.util.HashMap;
import java.util.Map;

public class Faction {
    private final String name;
    private final Map<Faction, Rel> relations = new HashMap<>();

    Faction(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** MEMBER to itself, else the relation set between the two, NEUTRAL until one is. */
    public Rel getRelationTo(Faction other) {
        return other == this ? Rel.MEMBER : relations.getOrDefault(other, Rel.NEUTRAL);
    }

    public void setRelation(Faction other, Rel rel) {
        relations.put(other, rel);
        other.relations.put(this, rel);
    }
}
