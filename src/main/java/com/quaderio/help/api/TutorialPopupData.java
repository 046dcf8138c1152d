package com.quaderio.help.api;

import com.badlogic.gdx.utils.Array;

import java.io.Serializable;

/**
 * For popups with tutorial data
 */
public class TutorialPopupData implements Serializable {
    /**
     * Text of the popup
     */
    public String text;
    /**
     * For the whole content set in boxes
     */
    public Array<HelpBox> boxes;
    /**
     * Url of the icon image
     */
    public String iconUrl;
    /**
     * To show a title
     */
    public String title;
    /**
     * Whether the popup is forced to show
     */
    public boolean forceShow;
}
