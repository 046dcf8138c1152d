package com.quaderio.help.api;

import com.badlogic.gdx.utils.Array;

import java.io.Serializable;

/**
 * For all the content on a quest help popup
 */
public class QuestHelp implements Serializable {
    /**
     * Help text
     */
    public String text;
    /**
     * For all the boxes in the quest page
     */
    public Array<HelpBox> boxes;
}
