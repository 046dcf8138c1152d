package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;

/** A library of drawables keyed by path, loaded from a texture atlas or filled with manual requests. */
public class BitmapLibrary {
    /** Create a bitmap library from a texture atlas. */
    public static BitmapLibrary load(TextureAtlasAsset atlas) {
        final BitmapLibrary library = new BitmapLibrary();
        for (final TextureRegion region : atlas.a()) {
            library.put(region.b, new SpriteDrawable(region));
        }
        return library;
    }

    private final ObjectMap<String, Drawable2> drawables = new ObjectMap<>();
    private boolean locked;

    public Drawable2 get(String path) {
        assert !locked;
        return drawables.b(path);
    }

    public Iterable<Drawable2> values() {
        return drawables.j();
    }

    /**
     * Replaces any drawable already stored under the path.
     */
    public void put(String path, Drawable2 drawable) {
        assert !locked;
        assert path != null;
        assert drawable != null;
        drawables.a(path, drawable);
    }
}
