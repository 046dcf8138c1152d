/*
 * Monster quest subtype that adds no fields of its own.
 */
package com.quaderio.quest.types;

public class InfoQuest extends MonsterQuest {

}
