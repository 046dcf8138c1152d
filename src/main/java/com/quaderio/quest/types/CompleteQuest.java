/*
 * Monster quest variant that adds a checked flag, true by default.
 */
package com.quaderio.quest.types;

public class CompleteQuest extends MonsterQuest {
    public boolean checked = true;
}
