package com.quaderio.arena.zodiac.api;

import java.io.Serializable;

/**
 * Defines the ingredient items and their acquired quantity (at) vs goal quantity (goal)
 */
public class ZodiacIngredient implements Serializable {
    /**
     * Identifier of the ingredient item.
     */
    public String id;
    public String type;
    public String name;
    /**
     * Progress toward the goal quantity, for example 3 of 5.
     */
    public int at;
    public int goal;
}
