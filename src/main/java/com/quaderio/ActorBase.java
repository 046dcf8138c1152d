package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.ui.utility.UtilityBar;

/**
 * Base of a utility bar item: the app, and whether the item is compact and on a transparent
 * background.
 */
public abstract class ActorBase {
    protected final App app;
    protected final boolean compact;
    protected final boolean transparent;

    protected ActorBase(App app, boolean compact, boolean transparent) {
        this.app = Preconditions.checkNotNull(app);
        this.compact = compact;
        this.transparent = transparent;
    }

    public abstract Actor getActor(UtilityBar.AppTheme appTheme);

    public Actor getDefaultActor() {
        return getActor(UtilityBar.AppTheme.NONE);
    }
}
