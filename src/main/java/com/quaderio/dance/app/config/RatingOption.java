/*
 * Holds one rating choice of a song: fromMap throws IllegalArgumentException on a null map and
 * otherwise copies the values map.i gives for the keys color, id and text into a new instance.
 */
package com.quaderio.dance.app.config;

import com.badlogic.gdx.utils.GdxMap;

import java.io.Serializable;

public class RatingOption implements Serializable {
    private String text;
    private String id;
    private String color;

    public static RatingOption fromMap(final GdxMap<String, Object> map) {
        if (map == null) {
            throw new IllegalArgumentException("Map must not be null");
        }

        RatingOption ret = new RatingOption();
        ret.color = map.i("color");
        ret.id = map.i("id");
        ret.text = map.i("text");
        return ret;
    }
}
