package com.quaderio;

/** Fired to lock game input. */
public class InputLock extends Event {
    public final EngineContext target;
    public final boolean locked;
    public final boolean immediate;

    /**
     * @throws NullPointerException when the target is null
     */
    public InputLock(EngineContext target, boolean locked, boolean immediate) {
        // The target passes through Preconditions.c, and the documented NullPointerException for a null
        // target comes from that call.
        this.target = Preconditions.c(target);
        this.locked = locked;
        this.immediate = immediate;
    }

}
