/*
 * Hosts a running engine as a full-screen, non-reusable screen and tracks its startup with a
 * three-value state. Initialising content sets INITIALIZING and hands entity loading to the
 * overlay cache. The loaded entities are then added to the engine's world on the render thread,
 * the engine is started, and the state becomes READY. Until READY, drawing only clears to a
 * state-specific colour and updates are skipped; after that, both go to the helper. Back presses
 * post an engine event when a flag event has enabled them, and otherwise ask the user to confirm
 * exiting.
 */
package com.quaderio.vw;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.Array;
import com.quaderio.App;
import com.quaderio.EngineConfig;
import com.quaderio.EngineSetup;
import com.quaderio.EngineEvents;
import com.quaderio.EngineHelper;
import com.quaderio.Entity;
import com.quaderio.EntityBatch;
import com.badlogic.gdx.Gdx;
import com.quaderio.InputProcessor;
import com.quaderio.ScreenManager;
import com.quaderio.app.AppUtils;
import com.quaderio.assets.AssetBundle;
import com.quaderio.debug.Log;
import com.quaderio.screen.StageScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.framing.ScreenType;
import com.quaderio.ui.utility.UtilityBar;

@ScreenAnnotations.Standalone
@ScreenAnnotations.Fullscreen
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.DARK)
@ScreenAnnotations.Modal
@ScreenAnnotations.Clickable(enabled = false)
@ScreenAnnotations.Fadeable(enabled = true)
@ScreenAnnotations.Reusable(enabled = false)
@ScreenAnnotations.ScreenDef(type = ScreenType.VIRTUALWORLD)
@ScreenAnnotations.LayerBounds
public final class EngineScreen extends StageScreen {
    /**
     * The state moves from UNINITIALIZED to INITIALIZING in initContent, then to READY once the
     * engine starts; nothing in this class moves it back.
     */
    enum State {
        INITIALIZING, READY, UNINITIALIZED
    }

    /**
     * The setup given to the constructor, used later to load assets and to start the engine.
     */
    private final EngineSetup contextHolder;

    private final EngineHelper helper;
    private final EngineConfig config;
    private final EntityBatch entityBatch;
    private InputProcessor processor;

    /**
     * Set by flag events; decides whether back posts an engine event or shows the exit
     * confirmation.
     */
    private boolean enabled;

    private State state = State.UNINITIALIZED;

    public EngineScreen(EngineSetup factory) {
        // Fails fast, because every final field below is read from the factory.
        if (factory == null) {
            throw new NullPointerException("EngineFactory must not be null");
        }
        this.contextHolder = factory;
        helper = new EngineHelper(factory.engine);
        config = factory.config;
        entityBatch = factory.entityBatch;
        helper.setScreen(this);
    }

    @Override
    public void queueAssets(AssetBundle assetBundle) {
        this.contextHolder.loadAssets(assetBundle);
    }

    @Override
    public void handleBack() {
        Log.logTrace("EngineScreen#deviceBackButtonPressed");
        if (enabled) {
            App.getEventBus().post(new EngineEvents.BareEvent());
        } else {
            AppUtils.showExitConfirmation();
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        helper.dispose();
    }

    @Override
    public InputProcessor getInputProcessor() {
        if (processor == null) {
            // Created only on the first call, so later calls return the same processor, built from
            // this screen's key listener and the setup's config.
            processor = new EngineConfig(createKeyListener(), config);
        }
        return processor;
    }

    @Override
    public void initContent() {
        state = State.INITIALIZING;
        initEngine();
    }

    @Override
    public void drawStage() {
        // Only READY draws the engine; the other states just clear the screen, reddish for
        // UNINITIALIZED and greenish for INITIALIZING, which makes the startup phase visible.
        switch (state) {
        case UNINITIALIZED:
            Gdx.gl.glClearColor(1f, 0.3f, 0.3f, 1f);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            break;
        case INITIALIZING:
            Gdx.gl.glClearColor(0.3f, 1f, 0.3f, 1f);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            break;
        case READY:
            Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            helper.drawStage();
            break;
        }
    }

    @Override
    public void update(float delta) {
        // The engine advances only when READY, so frame deltas during initialisation are never
        // passed to the helper.
        switch (state) {
        case READY:
            helper.update(delta);
            break;
        }
    }

    @Override
    public void show() {
        super.show();
        // Posts the screen itself on the event bus, then registers it with the helper's screen
        // registry.
        App.getEventBus().post(this);
        helper.getScreenRegistry().register(this);
    }

    private void initEngine() {
        // The loading work runs through the overlay cache under this class name; only the world
        // additions and the engine start are posted to the render thread.
        App.getOverlayCache().execute(getClass().getName(), () -> {
            // Tell the engine to put all the loaded gameobjects into a list
            entityBatch.flush();
            // Take the list and add the objects to engine
            Array<Entity> entities = entityBatch.getEntities();
            Gdx.app.postRunnable(() -> {
                // Add each gameobject
                for (Entity entity : entities) {
                    // A runtime failure while adding one entity is swallowed, so the remaining
                    // entities are still added and the engine still starts.
                    try {
                        helper.getWorld().add(entity);
                    } catch (RuntimeException ignored) {
                    }
                }

                // READY is set only after the engine starts, so drawStage and update never call
                // the helper before that.
                contextHolder.startEngine();
                state = State.READY;
            });
        });
    }

    @Override
    public boolean isOverlay() {
        return false;
    }

    @ScreenAnnotations.ThreadedCall(listener = EngineEvents.FlagEvent.class)
    private void onFlagEvent(EngineEvents.FlagEvent event) {
        enabled = event.enabled;
    }

    @ScreenAnnotations.ThreadedCall(listener = ScreenManager.ScreenChangeEvent.class)
    private void onScreenChange() {
        // Re-checked on every screen change, keeping the helper's showing flag in step with
        // whether the stage manager currently shows this screen.
        helper.setShowing(App.getStageManager().isShowing(this));
    }
}
