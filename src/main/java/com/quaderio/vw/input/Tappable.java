package com.quaderio.vw.input;

import com.quaderio.Component;
import com.quaderio.Preconditions;
import com.quaderio.vw.general.Bounds;
import com.quaderio.vw.general.Position;

/**
 * A component that allows an entity to be tapped.
 */
public class Tappable extends Component.ComponentBase<Tappable>
{
    /** A value used by an entity to determine if it can be tapped at any given moment */
    public interface TapCondition
    {
        /**
         * ALLOW and BLOCK decide the tap; IGNORE leaves the decision to something other than this
         * condition.
         */
        public enum TapConditionResult
        {
            ALLOW,
            BLOCK,
            IGNORE
        }

        /**
         * Queries if the input should be allowed, blocked or ignored for the Entity associated with the TapCondition
         */
        public TapConditionResult evaluate();
    }

    public enum TapIndex
    {
        /** Default index. */
        DEFAULT(100),

        /**
         * Values are tap priorities; they need not follow declaration order and there are gaps, so
         * new entries can slot between existing ones.
         */
        INTERACTION_ENTITY(51),

        /** For local leader */
        LOCAL_LEADER(161),

        /** For local player */
        LOCAL_PLAYER(160),

        NPC(50),

        PVP_LOBBY(75),

        /** For remote leader */
        REMOTE_LEADER(150),

        /** For remote players */
        REMOTE_PLAYER(151),

        ;

        public final int index;

        private TapIndex(int index)
        {
            this.index = index;
        }
    }

    private TapIndex index = TapIndex.DEFAULT;
    private TapCondition condition;
    private String tag;

    public Tappable()
    {
        super();
    }

    public TapCondition getCondition()
    {
        return condition;
    }

    public String getTag()
    {
        return tag;
    }

    public void setTag(String tag)
    {
        this.tag = tag;
    }

    @Override
    public Class<?>[] getRequiredComponents()
    {
        // Tapping needs both a location and extents, so entities lacking either cannot carry this
        // component.
        return new Class<?>[] { Position.class, Bounds.class };
    }

    public TapIndex getIndex()
    {
        return index;
    }

    public void setIndex(TapIndex index)
    {
        // Null is rejected so an index is always present; DEFAULT is used until set.
        this.index = Preconditions.checkNotNull(index);
    }
}
