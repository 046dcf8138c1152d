// Stands in for the engine's texture manager: reloads the managed textures after the GL context is lost.
package com.badlogic.gdx.graphics;

import java.util.concurrent.Executor;

public class TextureManager {
    /** Prepares each managed texture on the loader and finishes it on the GL executor; returns how many were queued. */
    public int a(Executor loader, Executor gl) {
        return Texture.reloadManaged(loader, gl);
    }
}
