/*
 * Turns a bounds JSON map into a LayoutRectangles object. It reads three fixed sections: UI, front
 * and back bounds per type. Each entry of a section becomes a Rectangle through one shared Json
 * instance. Each entry's key is shortened to a lowercase part name, and three hair-related names
 * are mapped to category names.
 */
package com.quaderio;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.inventory.items.Category;
import com.quaderio.util.Json;

public class BoundsParser {
    private static Json json = new Json();

    public static LayoutRectangles parse(ObjectMap<String, Object> jsonBounds) {
        LayoutRectangles layoutRectangles = new LayoutRectangles();
        ObjectMap<String, Rectangle> uiBounds = parseBounds(jsonBounds.g("uiBoundsPerType"));
        ObjectMap<String, Rectangle> frontBounds = parseBounds(jsonBounds.g("frontBoundsPerType"));
        ObjectMap<String, Rectangle> backBounds = parseBounds(jsonBounds.g("backBoundsPerType"));
        // The maps go in as front, back, then UI, which is not the order they were parsed in;
        // setRects takes them in this order.
        layoutRectangles.setRects(frontBounds, backBounds, uiBounds);
        return layoutRectangles;
    }

    private static ObjectMap<String, Rectangle> parseBounds(ObjectMap<String, Object> rectangleBoundJson) {
        ObjectMap<String, Rectangle> ret = new ObjectMap<>();
        for (String key : rectangleBoundJson.g()) {
            String normalizedKey = normalizeKey(key);
            // The raw key is used for the lookup. The normalized key is used only for storing the
            // result.
            ret.a(normalizedKey, json.fromObject(Rectangle.class, rectangleBoundJson.g(key)));
        }
        return ret;
    }

    private static String normalizeKey(String key) {
        // For "x.y.HairFront", the text after the last dot gives "hairfront". A key with no dot
        // keeps its whole text lowercased, because lastIndexOf returns -1 and substring then
        // starts at 0.
        String normalizedKey = key.substring(key.lastIndexOf(".") + 1).toLowerCase();
        // Map these key names to the category names
        if (normalizedKey.equals("hairfront")) {
            normalizedKey = Category.HAIR_FRONT.name;
        } else if (normalizedKey.equals("hairback")) {
            normalizedKey = Category.HAIR_BACK.name;
        } else if (normalizedKey.equals("facehair")) {
            normalizedKey = Category.FACIAL_HAIR.name;
        }
        return normalizedKey;
    }
}
