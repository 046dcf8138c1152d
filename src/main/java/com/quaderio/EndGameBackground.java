package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.dance.app.Affinity;

/**
 * Backdrop behind the end game panels, tinted with the song's affinity: the game colour for a
 * standard match, the affinity colour otherwise.
 */
public class EndGameBackground {
    private final LayoutTable actor = new LayoutTable();

    public EndGameBackground(boolean standard, Affinity theme) {
        actor.a(standard ? theme.getGameColor() : theme.getColor());
    }

    public Actor getActor() {
        return actor;
    }

    /**
     * Fades the backdrop out over the duration, then runs onComplete.
     */
    public void fadeOut(float duration, Action onComplete) {
        actor.a(Actions.sequence(Actions.fadeOut(duration), Actions.run(() -> Action.Functions.run(onComplete))));
    }
}
