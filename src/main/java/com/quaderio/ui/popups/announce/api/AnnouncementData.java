/*
 * Serializable announcement payload: a list of popup modules, each made of a type string and a
 * free-form data map.
 */
package com.quaderio.ui.popups.announce.api;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import java.io.Serializable;

public class AnnouncementData implements Serializable {

    public Array<AnnouncementPopupModule> popups;

    public static class AnnouncementPopupModule implements Serializable {
        public String type;
        public ObjectMap<String, Object> data;
    }

}
