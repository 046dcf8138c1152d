/*
 * A Table whose three overridden size queries all return one pixel count fixed at construction;
 * callers give either a color, tinted onto the white skin drawable, or a ready drawable, which is
 * passed to a(bg).
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/** Fixed size actor */
public class FixedSizeActor extends Table {
    private final int size;

    public FixedSizeActor(int sizePx, Color color) {
        this(sizePx, SkinAssets.tint(SkinAssets.white, color));
    }

    public FixedSizeActor(int sizePx, Drawable bg) {
        this(sizePx);
        a(bg);
    }

    /**
     * Private, so every instance also receives a drawable through one of the public constructors.
     */
    private FixedSizeActor(int sizePx) {
        size = sizePx;
    }

    @Override
    public float W() {
        return size;
    }

    @Override
    public float h() {
        return size;
    }

    @Override
    public float j() {
        return size;
    }
}
