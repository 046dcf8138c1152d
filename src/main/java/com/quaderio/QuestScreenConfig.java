package com.quaderio;

/**
 * Config that DanceApp registers under "screens.quest". QuestLogScreen reads that key as
 * QuestLogLayout.Style, which this version does not hold yet; until it does, nothing reads these
 * settings.
 */
public class QuestScreenConfig {
}
