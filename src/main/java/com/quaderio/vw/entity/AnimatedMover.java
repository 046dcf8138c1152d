package com.quaderio.vw.entity;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.Component;
import com.quaderio.NavMesh;
import com.quaderio.util.Gender;
import com.quaderio.vw.map.MapDirection;
import com.quaderio.vw.util.HorizontalDirection;

import java.io.Serializable;

/**
 * Data component describing how a moving entity is animated; most fields are final and set to null
 * or zero here, so their values come from deserialization rather than from constructor code.
 */
public class AnimatedMover extends Component.ComponentBase<AnimatedMover> implements Serializable
{
    public static class AnimatedMoverGhost implements Serializable
    {
        public final float x, y, scale;
        public static final AnimatedMoverGhost DEFAULT = new AnimatedMoverGhost();

        public AnimatedMoverGhost()
        {
            this(0, 0, 1f);
        }

        public AnimatedMoverGhost(float x, float y, float scale)
        {
            this.x = x;
            this.y = y;
            this.scale = scale;
        }
    }

    /**
     * Idle state.
     */
    public final String idle = null;

    /**
     * Generic walk state.
     */
    public final String walk = null;

    /**
     * Vertical walk state.
     */
    public String walkVertical = null;

    /**
     * Horizontal walk state.
     */
    public String walkHorizontal = null;

    /**
     * Walk speed.
     */
    public final float walkSpeed;

    /**
     * Vertical walk speed.
     */
    public final float walkSpeedVertical;

    /**
     * Horizontal walk speed.
     */
    public final float walkSpeedHorizontal;

    /**
     * Tile size multiplier used for the path finding config.
     */
    public final float tileSizeMultiplier;

    /**
     * Maps {@link MapDirection} names to the state names used for walking in that direction.
     */
    final ObjectMap<String, String> directionStates;

    public final Array<String> states;

    /**
     * Default state.
     */
    public final String defaultState;

    /**
     * Flip X states
     */
    private final ObjectMap<String, ObjectMap<String, Object>> flipX;

    /**
     * Map of gender value to ghost
     */
    private ObjectMap<String, AnimatedMoverGhost> ghosts;

    /**
     * Transient and built lazily by getPathFindingConfig, so it is not serialized and is rebuilt
     * on first use after loading.
     */
    private transient NavMesh.PathOptions pathFindingConfig;

    /**
     * Transient cache keyed by MapDirection, built once from directionStates; later changes to
     * directionStates are not reflected after the first lookup.
     */
    private transient GdxMap<MapDirection, String> mapDirectionStates;

    public AnimatedMover()
    {
        walkSpeed = 0;
        walkSpeedVertical = 0;
        walkSpeedHorizontal = 0;
        tileSizeMultiplier = 0f;
        directionStates = null;
        states = null;
        defaultState = null;
        flipX = null;
    }

    public boolean hasWalkHorizontal()
    {
        return walkHorizontal != null;
    }

    public boolean hasWalkVertical()
    {
        return walkVertical != null;
    }

    /**
     * Gets flipX property
     *
     * @param state Animation state name.
     * @param movementDirection Movement direction of the entity.
     * @return Whether the entity should be flipped horizontally.
     */
    public boolean isFlipped(String state, HorizontalDirection movementDirection)
    {
        // A state without a flipX entry is never flipped, whatever the direction.
        if (this.flipX.a(state))
        {
            return this.flipX.g(state).c(movementDirection.toWireName());
        }
        else
        {
            return false;
        }
    }

    /**
     * @return ghost for the given gender, or the default ghost
     */
    public AnimatedMoverGhost getGhost(Gender gender)
    {
        // A null gender, a missing ghosts map or an unknown gender value all fall back to the
        // shared DEFAULT ghost at (0, 0) with scale 1.
        if (gender != null && this.ghosts != null)
        {
            return this.ghosts.a(gender.value) ? this.ghosts.b(gender.value) : AnimatedMoverGhost.DEFAULT;
        }
        else
        {
            return AnimatedMoverGhost.DEFAULT;
        }
    }

    /**
     * Returns the PathFindingConfig for this {@link AnimatedMover}, created on first use.
     */
    public NavMesh.PathOptions getPathFindingConfig()
    {
        if (this.pathFindingConfig == null)
        {
            // Horizontal and vertical walking are enabled only when the matching walk state name
            // is non-null.
            this.pathFindingConfig = new NavMesh.PathOptions(this.hasWalkHorizontal(), this.hasWalkVertical(), this.tileSizeMultiplier);
        }

        return this.pathFindingConfig;
    }

    /**
     * Gets the animations {@link String} name to be used for a given {@link MapDirection}.
     */
    public String getMapDirectionState(final MapDirection direction)
    {
        if (this.mapDirectionStates == null)
        {
            this.mapDirectionStates = new ObjectMap<>();
            // Requires directionStates to be non-null on first call; the no-argument constructor
            // alone leaves it null.
            for (final ObjectMap.b<String, String> entry : this.directionStates.d())
            {
                this.mapDirectionStates.a(MapDirection.fromName(entry.a), entry.b);
            }
        }
        return this.mapDirectionStates.b(direction);
    }
}
