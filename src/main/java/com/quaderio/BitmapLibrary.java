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

    private final ObjectMap<String, FlanimationDrawable> drawables = new ObjectMap<>();
    private boolean locked;

    public FlanimationDrawable get(String path) {
        assert !locked;
        return drawables.b(path);
    }

    public Iterable<FlanimationDrawable> values() {
        return drawables.j();
    }

    /**
     * Replaces any drawable already stored under the path.
     */
    public void put(String path, FlanimationDrawable drawable) {
        assert !locked;
        assert path != null;
        assert drawable != null;
        drawables.a(path, drawable);
    }
}
