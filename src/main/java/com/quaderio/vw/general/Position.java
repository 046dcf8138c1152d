/*
 * Position is a Vector3 component whose own x, y and z are offsets from an optional parent
 * Position; the absolute coordinates add up the offsets of the whole parent chain. The entity and
 * parent references are transient, so neither is kept when the object is serialized. getComponent
 * forwards to the owning entity, which must have been set through setEntity first, or the call
 * throws a NullPointerException.
 */
package com.quaderio.vw.general;

import com.badlogic.gdx.math.Vector3;
import com.quaderio.Component;
import com.quaderio.Entity;

/**
 * A vector that extends {@link Vector3}. Contains a reference to the entity it belongs to and an optional parent position that offsets it.
 */
public class Position extends Vector3 implements Component
{
    private static final long serialVersionUID = 8668436086956348277L;
    private transient Entity entity;
    private transient Position parent;

    @Override
    public Object duplicate()
    {
        return copy();
    }

    public Position()
    {
        this(null, 0, 0, 0);
    }

    public Position(Position parent)
    {
        this(parent, 0, 0, 0);
    }

    public Position(Position parent, float x, float y, float z)
    {
        super(x, y, z);
        setParent(parent);
    }

    public Position(Vector3 other)
    {
        super(other);
    }

    public Position copy()
    {
        return new Position(this);
    }

    public <K extends Component<K>> K getComponent(Class<K> component)
    {
        return entity.getComponent(component);
    }

    public Entity getEntity()
    {
        return entity;
    }

    @Override
    public void setEntity(Entity e)
    {
        this.entity = e;
    }

    @Override
    public void dispose()
    {
    }

    /**
     * Only the direct case of a position being its own parent is rejected; a null parent is
     * allowed and makes the offsets absolute.
     */
    public void setParent(Position parent)
    {
        if (parent == this)
        {
            throw new IllegalArgumentException("Parent must not be this");
        }
        this.parent = parent;
    }

    /**
     * A new Vector3 is built on each call, and each axis walks the parent chain separately. For
     * example, with a parent at x 2 whose own parent is at x 1, a child with x 3 gives an absolute
     * x of 6.
     */
    public Vector3 getAbsolutePosition()
    {
        return new Vector3(getAbsoluteX(), getAbsoluteY(), getAbsoluteZ());
    }

    public float getAbsoluteX()
    {
        return parent == null ? x : parent.getAbsoluteX() + x;
    }

    public float getAbsoluteY()
    {
        return parent == null ? y : parent.getAbsoluteY() + y;
    }

    public float getAbsoluteZ()
    {
        return parent == null ? z : parent.getAbsoluteZ() + z;
    }

    @Override
    public Class<?>[] getRequiredComponents()
    {
        return null;
    }
}
