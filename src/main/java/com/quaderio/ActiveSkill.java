package com.quaderio;

/**
 * The active skill of a dancer in a setlist, by its id.
 */
public class ActiveSkill {
    private final String id;

    public ActiveSkill(final String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
