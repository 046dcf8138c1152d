package com.quaderio;

import com.quaderio.dance.game.play.tutorial.GameTutorialStep;

import java.util.Collection;

/**
 * Read by the tutorial flow; getStep looks a step up by its name among getSteps.
 */
public interface TutorialStepSource {
    public boolean isActive();

    public String getName();

    public GameTutorialStep getCurrentStep();

    public Collection<GameTutorialStep> getSteps();

    public GameTutorialStep getStep(String name);

    public float getProgress();

    public boolean isSkippable();

    /** Beats per minute of the blank chart that a tutorial without a song plays on. */
    public float getTempo();
}
