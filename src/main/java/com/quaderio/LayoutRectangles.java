/*
 * Holds three named rectangle maps (main, alt and extra) and derives bounds from the main map.
 * getCombinedBounds starts from a copy of the first main rectangle and folds each further one in.
 * It caches the result until setRects replaces the maps, and an empty main map gives a new empty
 * Rectangle. boundsFor computes a fresh result on each call from only the named main regions.
 */
package com.quaderio;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.ObjectMap;

public class LayoutRectangles {
    private final ObjectMap<String, Rectangle> altRects = new ObjectMap<>();
    private final ObjectMap<String, Rectangle> mainRects = new ObjectMap<>();
    private final ObjectMap<String, Rectangle> extraRects = new ObjectMap<>();

    private Rectangle combinedBounds;
    private Rectangle altBounds;
    private Rectangle extraBounds;

    public Rectangle getCombinedBounds() {
        if (combinedBounds == null) {
            Rectangle bounds = null;
            for (Rectangle r : mainRects.j()) {
                if (bounds == null) {
                    bounds = new Rectangle(r);
                } else {
                    bounds.a(r);
                }
            }
            combinedBounds = bounds == null ? new Rectangle() : bounds;
        }
        return combinedBounds;
    }

    public Rectangle boundsFor(String... regions) {
        return unionOf(mainRects, regions);
    }

    public void setRects(ObjectMap<String, Rectangle> main, ObjectMap<String, Rectangle> alt, ObjectMap<String, Rectangle> extra) {
        mainRects.a();
        mainRects.a(main);
        altRects.a();
        altRects.a(alt);
        extraRects.a();
        extraRects.a(extra);

        // The cached bounds are reset, so the next getCombinedBounds recomputes from the new main
        // rectangles.
        combinedBounds = null;
        altBounds = null;
        extraBounds = null;
    }

    private Rectangle unionOf(ObjectMap<String, Rectangle> rects, String... sources) {
        Rectangle r = null;
        // Names not present in the map are ignored, and if nothing matches an empty Rectangle is
        // returned. The inner break means a name repeated in sources folds its rectangle in only
        // once.
        for (ObjectMap.b<String, Rectangle> b : rects.d()) {
            for (String src : sources) {
                if (src.equals(b.a)) {
                    if (r == null) {
                        r = new Rectangle(b.b);
                    } else {
                        r.a(b.b);
                    }
                    break;
                }
            }
        }
        return r == null ? new Rectangle() : r;
    }
}
