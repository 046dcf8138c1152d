package com.quaderio;

/**
 * What the virtual world screen asks of the engine: drawing, stepping, the world's entities, the
 * event bus that the screen's handlers join, and whether the world is on screen.
 */
public class EngineHelper implements Disposable {
    private final GameEngine engine;

    public EngineHelper(GameEngine engine) {
        this.engine = Preconditions.checkNotNull(engine);
    }

    public void setScreen(BaseScreen screen) {
        engine.setScreen(screen);
    }

    public void drawStage() {
        engine.render();
    }

    public void update(float delta) {
        engine.update(delta);
    }

    /** The entities of the world. */
    public EntityManager getWorld() {
        return engine.getEntityManager();
    }

    /** The engine's event bus, which the screen registers its handlers with. */
    public EventBus getScreenRegistry() {
        return engine.getEventBus();
    }

    /** The world's systems run only while its screen is the one showing. */
    public void setShowing(boolean showing) {
        engine.setSystemsEnabled(showing);
    }

    @Override
    public void dispose() {
        engine.dispose();
    }
}
