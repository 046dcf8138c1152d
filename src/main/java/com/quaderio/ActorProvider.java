package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.ui.utility.UtilityBar;

/**
 * Gives the actor that a utility bar shows in one of its slots, for the bar's theme.
 */
public interface ActorProvider {
    Actor getActor(UtilityBar.AppTheme theme);

    default Actor a(UtilityBar.AppTheme theme) {
        return getActor(theme);
    }
}
