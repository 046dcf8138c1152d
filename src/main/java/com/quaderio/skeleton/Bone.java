/*
 * Holds one skeleton bone's local position, scale and rotation plus its parent link, and computes
 * its world transform from its parent's. updateWorld reads the parent's world values as they are,
 * so each parent must be updated before its children; a root bone (parentIndex -1) uses its local
 * transform as its world transform. One static Affine2 serves as scratch for every local
 * transform, so updateWorld calls must not overlap.
 */
package com.quaderio.skeleton;

import com.badlogic.gdx.math.Vector2;
import com.quaderio.Affine2;

import java.io.Serializable;

/** Defines transforms for parts of a skeleton */
public class Bone implements Serializable {
    /**
     * Shared scratch transform, reset at the start of every updateWorld call.
     */
    private static final Affine2 localTransform = new Affine2();

    public String name, parent;
    /** Index of the parent bone in the bone array, or -1 for a root bone */
    public int parentIndex = -1;
    public float x, y;

    public float scaleX = 1, scaleY = 1;

    public float rotation;

    /** Translated position of the bone in world space, after rotation, scaling, and parent transformations */
    public transient Vector2 worldPosition = new Vector2();
    /**
     * Derived each time updateWorld runs and not serialized.
     */
    public transient float worldRotation, worldScaleX, worldScaleY;

    private transient Affine2 worldTransform = new Affine2();

    public static boolean assumeNoParent;

    public Bone() {
    }

    public Bone(Bone from) {
        copyFrom(from);
    }

    /**
     * Copies only the local, serialized fields; world values start fresh and need updateWorld.
     */
    public Bone copy() {
        Bone bone = new Bone();
        bone.name = name;
        bone.parent = parent;
        bone.parentIndex = parentIndex;
        bone.x = x;
        bone.y = y;
        bone.scaleX = scaleX;
        bone.scaleY = scaleY;
        bone.rotation = rotation;
        return bone;
    }

    /**
     * Overwrites the local fields only, leaving world values stale until the next updateWorld.
     */
    public void copyFrom(Bone from) {
        name = from.name;
        parent = from.parent;
        parentIndex = from.parentIndex;
        x = from.x;
        y = from.y;
        scaleX = from.scaleX;
        scaleY = from.scaleY;
        rotation = from.rotation;
    }

    @Override
    public String toString() {
        return "Bone [name=" + name + ", parent=" + parent + ", x=" + x + ", y=" + y + ", scaleX=" + scaleX + ", scaleY=" + scaleY + ", rotation=" + rotation + "]";
    }

    void updateWorld(Bone[] bones) {
        float angle = rotation;
        // A parent mirrored on either axis flips this bone's rotation; for example, rotation 30
        // under a parent with scaleX -1 gives angle -30.
        if (parentIndex > -1 && (bones[parentIndex].scaleX < 0 || bones[parentIndex].scaleY < 0)) {
            angle = -angle;
        }
        localTransform.reset();
        // Rotation and scale are applied only when they differ from identity, and translation
        // always.
        if (angle != 0)
            localTransform.rotate(angle);
        if (scaleX != 1 || scaleY != 1)
            localTransform.scale(scaleX, scaleY);
        localTransform.translate(x, y);

        if (parentIndex == -1) {
            worldRotation = angle;
            worldScaleX = scaleX;
            worldScaleY = scaleY;
            worldTransform.set(localTransform);
        } else {
            Bone parent = bones[parentIndex];
            // World rotation and scale accumulate down the chain; a parent at rotation 10 and
            // scaleX 2 with a child at 20 and 1.5 gives 30 and 3.
            worldRotation = parent.worldRotation + angle;
            worldScaleX = parent.worldScaleX * scaleX;
            worldScaleY = parent.worldScaleY * scaleY;
            // Starts from the parent's world transform and multiplies in the local one, so the
            // parent's transform applies on top of the child's.
            worldTransform.set(parent.worldTransform);
            worldTransform.mul(localTransform);
        }

        worldPosition.f(0, 0).a(worldTransform);
    }

}
