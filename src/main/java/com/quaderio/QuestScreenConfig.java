package com.quaderio;

/**
 * Config that DanceApp registers under "screens.quest". QuestLogScreen reads that key as
 * QuestLogLayout.Style, hence the supertype; the layout reads no settings from it yet.
 */
public class QuestScreenConfig extends QuestLogLayout.Style {
}
