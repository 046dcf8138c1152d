/*
 * Serializable event-start content as a list of pages, each with title, text, two image links, a
 * gacha string with its text, and a url button string map.
 */
package com.quaderio.ui.popups.event;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import java.io.Serializable;

public class EventStartedData implements Serializable {

    public static class Page implements Serializable {
        public String title;
        public String text;
        public String imageUrl;
        public String image2Url;
        public String gacha;
        public String gachaText;
        public ObjectMap<String, String> urlButton;
    }

    public Array<Page> pages;
}
