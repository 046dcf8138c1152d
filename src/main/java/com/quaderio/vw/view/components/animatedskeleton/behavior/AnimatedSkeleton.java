/*
 * Decides, from GL queries cached in static fields, whether the VBO skeleton path may be used, and
 * builds the asset paths for a character's skeleton, skin and ghost files. Subclasses supply
 * animation lookup, skin drawing and bone overrides. canUseVbo queries the driver on its first
 * call, so it must run where Gdx GL calls are valid.
 */
package com.quaderio.vw.view.components.animatedskeleton.behavior;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.quaderio.Batch;
import com.quaderio.Disposable;
import com.badlogic.gdx.Gdx;
import com.quaderio.debug.Log;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public abstract class AnimatedSkeleton<T> implements Disposable, Serializable {
    public enum AnimatedSkeletonType {
        DEFAULT, JSON, VBO
    }

    private static int maximumAttributes;
    /**
     * Setting forceJson makes canUseVbo return false whatever the device reports.
     */
    public static boolean forceJson;
    private static boolean compatibilityChecked;
    private static boolean isCompatible;

    /**
     * Returns true if JSON is not forced, this device has 16 or more vertex
     * attributes and its GPU is not known to be incompatible.
     */
    public static boolean canUseVbo() {
        // A zero count means the value has not been queried yet. The direct 64-byte buffer in
        // native order has room for 16 ints, and only the first is read.
        if (maximumAttributes == 0) {
            final IntBuffer buffer = ByteBuffer.allocateDirect(64).order(ByteOrder.nativeOrder()).asIntBuffer();
            // GL_MAX_VERTEX_ATTRIBS
            Gdx.gl20.glGetIntegerv(34921, buffer);
            maximumAttributes = buffer.get();
            // A non-positive count throws; a zero count leaves the next call to query again.
            if (maximumAttributes <= 0) {
                throw new RuntimeException("Unable to determine GL_MAX_VERTEX_ATTRIBS");
            }
            Log.logVerboseObject("GL_MAX_VERTEX_ATTRIBS=" + maximumAttributes);
        }
        return !forceJson && maximumAttributes >= 16 && isDeviceCompatible();
    }

    private static boolean isDeviceCompatible() {
        // The flag is set before the query, so the renderer string is read at most once. A null
        // renderer string counts as compatible, while one with the listed prefix ending in 220 or
        // 225 is marked incompatible by the endsWith test.
        if (!compatibilityChecked) {
            compatibilityChecked = true;
            isCompatible = true;
            // GL_RENDERER; Adreno 220 and 225 are treated as incompatible
            final String gpu = Gdx.gl.glGetString(7937);
            if (gpu != null && gpu.startsWith("Adreno") && (gpu.endsWith("220") || gpu.endsWith("225"))) {
                isCompatible = false;
            }
        }
        return isCompatible;
    }

    public static String skeletonPath(String category, String id) {
        // For category "npc" and id "guard" this gives
        // virtualworld/characters/npc/guard-skeleton.skel.kryo; the skin and ghost paths differ
        // only in suffix.
        return "virtualworld/characters/" + category + "/" + id + "-skeleton.skel.kryo";
    }

    public static String skinPath(String category, String id) {
        return "virtualworld/characters/" + category + "/" + id + "-skin.skin.kryo";
    }

    public static String ghostPath(String category, String id) {
        return "virtualworld/characters/" + category + "/" + id + "-ghost.vec";
    }

    public abstract float getDuration(String animationName);

    public abstract boolean hasAnimation(String animationName);

    public abstract void setSkinAppearance(String animationName, Batch batch, float renderScale, boolean flip, float time, float timeStep, boolean atEnd, boolean ignoreEndEvents, float alpha, float hue, float sat, float val, float contrast, Color pri, Color sec);

    /**
     * Takes the same inputs as setSkinAppearance except val and contrast.
     */
    public abstract void setSkinAppearanceSimple(String animationName, Batch batch, float renderScale, boolean flip, float time, float timeStep, boolean atEnd, boolean ignoreEndEvents, float alpha, float hue, float sat, Color pri, Color sec);

    public abstract void setBoneTransform(String bone, float rot, Vector2 pos, Vector2 scale);
}
