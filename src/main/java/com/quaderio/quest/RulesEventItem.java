/*
 * Quest event carrying a list of rules, each a text with an image reference.
 */
package com.quaderio.quest;

import com.badlogic.gdx.utils.Array;
import com.quaderio.quests.QuestEvent;

import java.io.Serializable;

public class RulesEventItem extends QuestEvent {

    public static class RuleItem implements Serializable {
        public String text;
        public String image;
    }

    public Array<RuleItem> rules;
}
