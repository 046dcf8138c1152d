package com.quaderio.vw.general;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.quaderio.Component;

import java.io.Serializable;

/**
 * Axis-aligned extents relative to an entity position; min and max are offsets, not world
 * coordinates.
 */
public class Bounds extends Component.ComponentBase implements Serializable
{
    public final Vector3 max = new Vector3();
    public final Vector3 min = new Vector3();

    /**
     * Scratch objects reused by every compute call, so returned vectors and boxes are overwritten
     * by the next call and must be copied if kept.
     */
    private final transient Vector3 backRightTop = new Vector3();
    private final transient BoundingBox boundingBox = new BoundingBox();
    private final transient Vector3 frontLeftBottom = new Vector3();

    @Override
    public Object duplicate()
    {
        return copy();
    }

    public Component.ComponentBase duplicateComponent()
    {
        return copy();
    }

    public Bounds()
    {
        super();
    }

    public Bounds(Vector3 min, Vector3 max)
    {
        this.min.i(min);
        this.max.i(max);
    }

    public Bounds copy()
    {
        Bounds result = new Bounds();
        result.max.i(max);
        result.min.i(min);
        return result;
    }

    /** Returns the last computed back right top point in world coordinates */
    public Vector3 getBackRightTop()
    {
        return backRightTop;
    }

    /** Computes and returns the back right top point in world coordinates */
    public Vector3 computeBackRightTop(Vector3 position)
    {
        // Overwrites the cached point: position (1, 2, 3) with max (4, 5, 6) gives (5, 7, 9).
        return backRightTop.i(position).a(max);
    }

    /** Dynamically computes and returns a bounding box in world coordinates */
    public BoundingBox getBoundingBox(Vector3 position)
    {
        // Front left bottom is computed first, and both cached corner points are refreshed as a
        // side effect.
        return boundingBox.a(computeFrontLeftBottom(position), computeBackRightTop(position));
    }

    /** Returns the extent of the object along the z axis */
    public float getDepth()
    {
        // Absolute value keeps the extent non-negative even if min and max are swapped.
        return Math.abs(min.z - max.z);
    }

    /** Returns the last computed front left bottom point in world coordinates */
    public Vector3 getFrontLeftBottom()
    {
        return frontLeftBottom;
    }

    /** Computes and returns the front left bottom in world coordinates */
    public Vector3 computeFrontLeftBottom(Vector3 position)
    {
        return frontLeftBottom.i(position).a(min);
    }

    /** Returns the extent of the object along the y axis */
    public float getHeight()
    {
        return Math.abs(min.y - max.y);
    }

    /** Returns the extent of the object along the x axis */
    public float getWidth()
    {
        return Math.abs(min.x - max.x);
    }

    @Override
    public String toString()
    {
        return "<Bounds min=" + min + " max=" + max + "/>";
    }

    /** Updates the bounds relative to the current {@link Position} component */
    public void updateBounds()
    {
        // Does nothing when the entity has no Position, leaving the previously computed corners in
        // place.
        Position position = getEntity().getComponent(Position.class);
        if (position != null)
        {
            Vector3 vector3 = position.getAbsolutePosition();
            backRightTop.i(vector3).a(max);
            frontLeftBottom.i(vector3).a(min);
        }
    }
}
