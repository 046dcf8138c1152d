package com.quaderio;

import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.dance.game.play.tutorial.GameTutorialStep;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An in-song tutorial read from its data: "name" (the music played under it, none for a blank
 * chart at "tempo" beats per minute), "active", "skippable", and "steps", a list of steps that the
 * first one starts. Each step has an "id", a "type" (play, popup, delay, show_boost, boost_tap,
 * stamina, score), a "text" for the tutorial log, "next" (the id of the step after it; none on the
 * last), and the params its type reads, in the same map.
 */
public class TutorialSteps implements TutorialStepSource {
    private final GdxMap<String, Object> data;
    private final Map<String, GameTutorialStep> steps = new LinkedHashMap<>();

    public TutorialSteps(GdxMap<String, Object> data) {
        this.data = data;
        for (GdxMap<String, Object> step : data.<GdxMap<String, Object>>h("steps")) {
            steps.put(step.i("id"), new Step(step));
        }
    }

    @Override
    public boolean isActive() {
        return data.c("active");
    }

    @Override
    public String getName() {
        return data.i("name");
    }

    @Override
    public GameTutorialStep getCurrentStep() {
        return steps.values().iterator().next();
    }

    @Override
    public Collection<GameTutorialStep> getSteps() {
        return Collections.unmodifiableCollection(steps.values());
    }

    @Override
    public GameTutorialStep getStep(String name) {
        return steps.get(name);
    }

    /** The source is not advanced itself (the game states walk its steps), so it stays at 0. */
    @Override
    public float getProgress() {
        return 0f;
    }

    @Override
    public boolean isSkippable() {
        return data.c("skippable");
    }

    @Override
    public float getTempo() {
        return data.d("tempo");
    }

    private static final class Step implements GameTutorialStep {
        private final GdxMap<String, Object> params;
        private final Type type;

        Step(GdxMap<String, Object> params) {
            this.params = params;
            this.type = Type.fromName(params.i("type"));
        }

        @Override
        public Type getType() {
            return type;
        }

        @Override
        public String getText() {
            return params.i("text");
        }

        @Override
        public GdxMap<String, Object> getParams() {
            return params;
        }

        @Override
        public String getKey() {
            return params.i("next");
        }

        @Override
        public String toString() {
            return params.i("id");
        }
    }
}
