// Replacement for Factions: how one faction stands to another.
package com.massivecraft.factions;

public enum Rel {
    MEMBER, ALLY, TRUCE, NEUTRAL, ENEMY
}
