/*
 * One link of a song, with type, location and text strings read through getters. Song.fromMap
 * builds one per links entry; fromMap throws IllegalArgumentException on a null map, else copies
 * the values map.i gives for those three keys.
 */
package com.quaderio.dance.app.config;

import com.badlogic.gdx.utils.GdxMap;

import java.io.Serializable;

public class SongLink implements Serializable {
    private String type;
    private String location;
    private String text;

    public String getLocation() {return location;}
    public String getText() {return text;}
    public String getType() {return type;}

    public static SongLink fromMap(final GdxMap<String, Object> map) {
        if (map == null) {
            throw new IllegalArgumentException("Map must not be null");
        }

        SongLink ret = new SongLink();
        ret.type = map.i("type");
        ret.location = map.i("location");
        ret.text = map.i("text");
        return ret;
    }
}
