/*
 * Serializable base for quest log events, holding a shared type and title.
 */
package com.quaderio.quests;

import java.io.Serializable;

public class QuestEvent implements Serializable {
    public String type;
    public String title;
}
