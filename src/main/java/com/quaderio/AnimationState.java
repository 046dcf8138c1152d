package com.quaderio;

import com.quaderio.vw.util.HorizontalDirection;

/**
 * Maintains the wrapper state and time of the animation.
 */
public class AnimationState extends Component.BaseComponent {
    /**
     * A event to handle the changing of the state of an entity.
     */
    public static class StateChangeEvent extends Event {
        public final Entity entity;
        public final String oldState, newState;
        public final DirectedState oldFacing, newFacing;
        public final boolean resetTime;

        public StateChangeEvent(Entity entity, String oldState, DirectedState oldFacing, String newState, DirectedState newFacing, boolean resetTime) {
            super();
            this.entity = entity;
            this.oldState = oldState;
            this.oldFacing = oldFacing;
            this.newState = newState;
            this.newFacing = newFacing;
            this.resetTime = resetTime;
        }
    }

    /**
     * Takes the prefix before the first capital letter after the first character. For example,
     * "walkLeft" gives "walk", and "Run" gives "Run".
     */
    public static String parseStateName(String fullState) {
        int end = fullState.length();
        for (int i = 1; i < end; i++) {
            if (Character.isUpperCase(fullState.charAt(i))) {
                return fullState.substring(0, i);
            }
        }
        return fullState;
    }

    /** default AnimationState facing direction */
    private static final DirectedState defaultFacing = DirectedState.forDirection(HorizontalDirection.RIGHT);

    private String fullState, state;
    private DirectedState facing;
    private float time;

    public AnimationState() {
        // A new state starts as "default", facing the default direction, with time at zero.
        setState("default", defaultFacing, true);
    }

    public void addTime(float deltaTime) {
        time += deltaTime;
    }

    /**
     * Copies the animation state.
     *
     * @return AnimationState
     */
    public AnimationState copy() {
        // Facing instances are shared and strings are immutable, so a field copy is enough.
        AnimationState copy = new AnimationState();
        copy.facing = facing;
        copy.state = state;
        copy.fullState = fullState;
        copy.time = time;
        return copy;
    }

    @Override
    public Component.BaseComponent copyComponent() {
        return copy();
    }

    @Override
    public Object copyObject() {
        return copy();
    }

    @Override
    public boolean equals(final Object o) {
        if (o instanceof AnimationState) {
            final AnimationState other = (AnimationState) o;
            if (!ObjectUtils.equal(other.facing, facing)) {
                return false;
            }
            if (!ObjectUtils.equal(other.state, state)) {
                return false;
            }
            if (!ObjectUtils.equal(other.fullState, fullState)) {
                return false;
            }
            // Times within 0.0001 of each other count as equal; hashCode is not overridden to
            // match.
            if (!MathUtil.isEqual(other.time, time, 0.0001f)) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * @return The state at which the character is facing.
     */
    public DirectedState getFacing() {
        return facing;
    }

    /**
     * @return The full name of the state.
     */
    public String getFullState() {
        return fullState;
    }

    /**
     * @return The status of the animation.
     */
    public String getState() {
        return state;
    }

    /**
     * @return The current time in the state.
     */
    public float getTime() {
        return time;
    }

    public void setDirection(HorizontalDirection direction) {
        // The state name is kept, but the facing always becomes the "front" variant of the
        // direction.
        setState(getState(), DirectedState.of("front", Preconditions.checkNotNull(direction)), false);
    }

    public void setFullState(String fullState, boolean resetAnimState) {
        // The state name comes from the prefix before the first capital, while the facing comes
        // from the direction+state parse. For example, "walkLeftFront" gives state "walk" and
        // facing front/left.
        setState(parseStateName(fullState), DirectedState.parseFullState(Preconditions.checkNotNull(fullState)), resetAnimState);
    }

    /**
     * Sets the state and direction of the animation and optionally resets the time.
     *
     * @param state The name of the state.
     * @param direction The direction the character is facing during the animation.
     * @param resetAnimState Whether the time in the state should be reset to zero
     */
    public void setState(String state, DirectedState direction, boolean resetAnimState) {
        final String oldState = this.state;
        // The old values are captured before assignment so the event can report both.
        final DirectedState oldFacing = facing;
        if (state == null) {
            throw new NullPointerException("State must not be null");
        }

        this.state = state;

        // Reset time?
        if (resetAnimState) {
            time = 0f;
        }
        // Change direction?
        this.facing = Preconditions.checkNotNull(direction);

        // Example: state "walk" with a facing whose full name is "RightFront" gives
        // "walkRightFront".
        fullState = state + direction.getFullName();
        Entity e = getEntity();
        // The event is posted only when the component is attached to an entity that is in a world,
        // which excludes the constructor call.
        if (e != null && e.getWorld() != null) {
            e.getWorld().getEvents().post(new StateChangeEvent(e, oldState, oldFacing, state, direction, resetAnimState));
        }
    }

    public void setTime(final float time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "<State state=\"" + state + "\" direction=\"" + facing + "\" time=" + time + "/>";
    }
}
