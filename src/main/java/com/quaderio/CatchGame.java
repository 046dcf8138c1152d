package com.quaderio;

/**
 * The play area of the catch game. Its fader's alpha is the opacity of the whole area.
 */
public class CatchGame extends Group {
    /**
     * Opacity of the play area, from 0 (hidden) to 1.
     */
    public static class Fader {
        public float alpha = 1f;
    }

    private final LevelSettings controller;
    private final Fader fader = new Fader();
    private boolean started;

    public CatchGame(LevelSettings controller, float width, float height) {
        this.controller = controller;
        setSize(width, height);
    }

    public LevelSettings getController() {
        return controller;
    }

    public Fader getFader() {
        return fader;
    }

    /**
     * Starts the game; a second call is ignored.
     */
    public void start() {
        started = true;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * A loaded asset of the game by name.
     */
    public Object getResource(String name) {
        return App.getAssetManager().getAsset(name);
    }
}
