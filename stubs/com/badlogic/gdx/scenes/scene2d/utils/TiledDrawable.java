// Stands in for the engine's TiledDrawable: repeats another drawable over its rectangle; drawing draws nothing.
package com.badlogic.gdx.scenes.scene2d.utils;

public class TiledDrawable extends BaseDrawable {
    private final Drawable tile;

    public TiledDrawable(Drawable tile) {
        super(tile);
        this.tile = tile;
    }
}
