package com.quaderio.helpscreen;

import com.badlogic.gdx.utils.Array;

import java.io.Serializable;

/**
 * Help info for a screen
 */
public class HelpInfo implements Serializable {
    /**
     * URL to image for page
     */
    public String headerUrl;
    /**
     * Descriptive text to accompany
     */
    public String headerText;
    /**
     * Actual content of body
     */
    public Array<Object> body;
}
