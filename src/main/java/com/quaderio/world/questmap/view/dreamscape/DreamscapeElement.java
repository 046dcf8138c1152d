/*
 * Holds the placement data for one dreamscape element: asset name, position, origin, flips,
 * parallax, rotation and scale. It exposes these only through getters, and onDone returns the
 * asset name.
 */
package com.quaderio.world.questmap.view.dreamscape;

import com.quaderio.ListenerProxy;

import java.io.Serializable;

public class DreamscapeElement extends ListenerProxy<Object> implements Serializable {

    /**
     * Asset names an element can refer to. A new element's file starts as the first entry.
     */
    public static final String[] ASSETS = new String[]{
            "foreground1",
            "foreground2",
            "k1",
            "k2",
            "k3",
            "k4",
            "k5",
            "mid1",
    };

    private String file = ASSETS[0];
    private float x;
    private float y;
    /**
     * Defaults when nothing else is set: origin (0.5, 0), parallax 1, rotation 0, scale 1, no
     * flips and position (0, 0).
     */
    private float originX = .5f;
    private float originY = 0;
    private boolean flipX;
    private boolean flipY;
    private float parallax = 1f;
    private float rotation = 0f;
    private float scale = 1f;

    public String onDone() {
        return file;
    }

    public float getOriginX() {
        return originX;
    }

    public float getOriginY() {
        return originY;
    }

    public float getParallax() {
        return parallax;
    }

    public float getRotation() {
        return rotation;
    }

    public float getScale() {
        return scale;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public boolean isFlipX() {
        return flipX;
    }

    public boolean isFlipY() {
        return flipY;
    }
}
