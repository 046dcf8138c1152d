/*
 * Quest event that adds a plain text body to the shared type and title.
 */
package com.quaderio.quests;

public class TextEventItem extends QuestEvent {
    public String text;
}
