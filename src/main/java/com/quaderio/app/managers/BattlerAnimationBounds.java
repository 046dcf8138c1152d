/*
 * Holds named width and height boxes for battler animations and serves them as a config provider
 * under the path "battler_animation_bounds"; each box keeps width in x and height in y.
 */
package com.quaderio.app.managers;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.app.ConfigManager;

public class BattlerAnimationBounds implements ConfigManager.ConfigProvider {
    private final ObjectMap<String, Vector2> sizes = new ObjectMap<>();

    /**
     * An unknown name fails fast with IllegalArgumentException rather than returning zero, and
     * getHeight follows the same rule.
     */
    public float getWidth(final String name) {
        final Vector2 box = sizes.b(name);
        if (box == null)
            throw new IllegalArgumentException("Cannot find bounds for " + name);
        return box.x;
    }

    public float getHeight(final String name) {
        final Vector2 box = sizes.b(name);
        if (box == null)
            throw new IllegalArgumentException("Cannot find bounds for " + name);
        return box.y;
    }

    @Override
    public String getPath() {
        return "battler_animation_bounds";
    }

    @Override
    public void onLoaded() {

    }
}
