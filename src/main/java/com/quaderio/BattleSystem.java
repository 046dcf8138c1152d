package com.quaderio;

import com.badlogic.gdx.utils.Array;

/**
 * The app's battle system: keeps the battle handlers (quest, event, league) in the order they were
 * added.
 */
public class BattleSystem {
    /** Handles the battles of one kind. */
    public interface Handler {
    }

    private final App app;
    private final Array<Handler> handlers = new Array<>();

    public BattleSystem(App app) {
        this.app = Preconditions.checkNotNull(app);
    }

    public void add(Handler handler) {
        handlers.add(Preconditions.checkNotNull(handler));
    }

    public Array<Handler> getHandlers() {
        return handlers;
    }
}
