/*
 * Monster quest subtype adding at and goal integer fields.
 */
package com.quaderio.quest.types;

public class RegularQuest extends MonsterQuest {
    public int at;
    public int goal;
}
