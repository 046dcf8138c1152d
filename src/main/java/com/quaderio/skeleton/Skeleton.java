package com.quaderio.skeleton;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.GdxJson;
import com.badlogic.gdx.utils.OrderedMap;
import com.quaderio.Batch;
import com.quaderio.Sprite;

import java.io.Serializable;

/** Defines the bone structure of a character, with offsets used to attach graphic parts to the skeleton. */
public class Skeleton implements GdxJson.JsonSerializable, Serializable {
    /** Debug offsets that are added to the skeleton offsets when it is read. */
    public static float debugOffsetX, debugOffsetY;

    public float offsetX, offsetY;

    /** Current skeleton transform position in space */
    public Bone[] bones;

    /** Starting position of bones */
    public Bone[] bindPose;

    private transient boolean initialized;

    private transient float scale = 1;

    private final Vector2 tmpMax = new Vector2(), tmpMin = new Vector2();

    public Skeleton copy() {
        Skeleton skeleton = new Skeleton();
        skeleton.offsetX = offsetX;
        skeleton.offsetY = offsetY;
        // This is a deep copy of both bone arrays; the scale and initialized state are not copied.
        skeleton.bones = new Bone[bones.length];
        for (int i = 0; i < bones.length; i++)
            skeleton.bones[i] = bones[i].copy();
        skeleton.bindPose = new Bone[bindPose.length];
        for (int i = 0; i < bindPose.length; i++)
            skeleton.bindPose[i] = bindPose[i].copy();
        return skeleton;
    }

    /** Draws everything at its current bone transform location */
    public void draw(float offsetX, float offsetY, Batch batch, SkeletonSkin skeletonSkin, boolean flipX, boolean flipY) {
        drawWithOverlay(offsetX, offsetY, batch, skeletonSkin, null, flipX, flipY, 1, 1);
    }

    /** Draws everything at its current bone transform location, and renders a sprite overlay on top */
    public void drawWithOverlay(float offsetX, float offsetY, Batch batch, SkeletonSkin skeletonSkin, Sprite overlay, boolean flipX, boolean flipY, float scaleX,
            float scaleY) {
        Matrix4 t = batch.getTransformMatrix();
        t.f();
        t.c(offsetX, offsetY, 0);
        t.a(scaleX, scaleX, 1f);
        t.a(flipX ? -1 : 1, flipY ? -1 : 1, 0);
        // Flushing here draws anything already queued before the skeleton parts are added.
        batch.flush();
        int numParts = skeletonSkin.boneSlots.length;
        for (int i = 0; i < numParts; i++) {
            final SkeletonSkin.BoneSlots boneSlots = skeletonSkin.boneSlots[i];
            // Each slot's boneIndex must be a valid index into bones.
            final Bone bone = bones[skeletonSkin.boneSlots[i].boneIndex];

            Vector2 attachOffsets = boneSlots.attachOffsets;
            skeletonSkin.drawParts(batch, boneSlots, bone.worldPosition.x, bone.worldPosition.y, attachOffsets.x, attachOffsets.y, bone.worldScaleX, bone.worldScaleY,
                    bone.worldRotation);
        }
        if (overlay != null) {
            // The overlay is a 512×512 square scaled by the factor given to applyScale.
            overlay.setSize(scale * 512, 512 * scale);
            overlay.setPosition(this.offsetX * scale, this.offsetY * scale);
            overlay.draw(batch);
        }
        // The batch is flushed again after the matrix change, so later draws are not batched with
        // the skeleton parts.
        t.e();
        batch.flush();
    }

    public void computeBounds(SkeletonSkin skeletonSkin, Rectangle bounds) {
        tmpMin.f(Float.MAX_VALUE, Float.MAX_VALUE);
        tmpMax.f(-Float.MAX_VALUE, -Float.MAX_VALUE);
        int numParts = skeletonSkin.boneSlots.length;
        for (int i = 0; i < numParts; i++) {
            final SkeletonSkin.BoneSlots boneSlots = skeletonSkin.boneSlots[i];
            final Bone bone = bones[skeletonSkin.boneSlots[i].boneIndex];

            Vector2 attachOffsets = boneSlots.attachOffsets;
            skeletonSkin.computePartBounds(tmpMin, tmpMax, boneSlots, bone.worldPosition.x, bone.worldPosition.y, attachOffsets.x, attachOffsets.y, bone.worldScaleX,
                    bone.worldScaleY, bone.worldRotation);
        }
        float width = Math.abs(tmpMax.x - tmpMin.x);
        float height = Math.abs(tmpMax.y - tmpMin.y);
        float x = -((tmpMin.x + (tmpMax.x - tmpMin.x) / 2f) / (tmpMax.x - tmpMin.x)) / 1f;
        float y = ((tmpMin.y + (tmpMax.y - tmpMin.y) / 2f) / (tmpMax.y - tmpMin.y)) / 1f;
        bounds.a(x, y, width, height);
    }

    /** Applies a scale the absolute position of the bones relative to where they should be in a 1:1 bone-to-part layout */
    public void applyScale(float scale) {
        // Position bones with respect to scalefactor
        if (!initialized) {
            // The scale applies only on the first call; later calls are ignored, so the positions
            // are never scaled twice.
            this.scale = scale;
            for (int i = 0, ii = bindPose.length; i < ii; i++) {
                Bone bone = bindPose[i];
                // Only the bind pose positions are scaled; the current bones change at the next
                // resetPose.
                bone.x *= (scale);
                bone.y *= (scale);
            }
            initialized = true;
        }
    }

    @Override
    public void a(final GdxJson json, final OrderedMap<String, Object> object) {
        Bone[] newBindPoses = json.a("bones", Bone[].class, object);
        float ix = json.a("offsetX", float.class, 0f, object);
        float iy = json.a("offsetY", float.class, 0f, object);
        setup(newBindPoses, ix, iy);
    }

    /**
     * Resets the current bone transforms to the starting bone position
     */
    public void resetPose() {
        for (int i = 0, ii = bones.length; i < ii; i++) {
            // bones and bindPose are assumed to have the same length and order.
            bones[i].copyFrom(bindPose[i]);
        }
        updateWorld();
    }

    /** Updates all current bone transforms relative to a bone-hierarchy */
    public void updateWorld() {
        for (int i = 0, ii = bones.length; i < ii; i++) {
            // The array order is the update order, so each parent must appear before its children.
            bones[i].updateWorld(bones);
        }
    }

    @Override
    public void a(GdxJson json) {
        json.b(this);
    }

    private void setup(Bone[] iBones, float ix, float iy) {
        bindPose = iBones;

        // The debug offsets are added to every skeleton read after they are set.
        ix += debugOffsetX;
        iy += debugOffsetY;
        offsetX = ix;
        offsetY = iy;

        for (Bone bone : iBones) {
            String parentName = bone.parent;
            if (parentName != null) {
                for (int i = 0, ii = iBones.length; i < ii; i++) {
                    // Parents are matched by name with a linear search, and the first match wins.
                    // A bone with a null name fails here.
                    if (iBones[i].name.equals(parentName)) {
                        bone.parentIndex = i;
                        break;
                    }
                    // A name that no bone has fails the whole load.
                    if (i == ii - 1)
                        throw new RuntimeException("Unable to find parent bone with name: " + parentName);
                }
                continue;
            }

            // Offset the root bone instead
            bone.x += ix;
            bone.y += iy;
        }

        // Step current bone position to the bind pose position
        bones = new Bone[iBones.length];

        for (int i = 0, ii = iBones.length; i < ii; i++) {
            bones[i] = new Bone(iBones[i]);
        }
    }
}
