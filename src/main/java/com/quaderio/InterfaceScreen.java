/*
 * Runs the Interface component's stages as a pre-render system. On the first preRender or update,
 * ensureInterface looks up the Interface and adds every stage type to the EngineConfig at index 0.
 * After that, both per-frame methods loop over all InterfaceType values. Event handlers set or
 * clear the debug overlay flag. While an InterfaceShownEvent or TutorialStartEvent is in effect,
 * the stages are taken out of the EngineConfig; the matching hidden or end events put them back.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.vw.ui.Interface;

/** Manages the UI. */
@SystemMarker.SystemMarkerListener
public class InterfaceScreen extends PreRenderSystem {
    /**
     * Set by OverlayTag and cleared by ModalTag. While it is true, preRender calls Table.debugAll
     * on each stage.
     */
    private boolean overlayVisible;

    public static class InterfaceShownEvent extends Event {
    }

    public static class InterfaceHiddenEvent extends Event {
    }

    private Interface interfaceView;
    private final EngineConfig stages;

    public InterfaceScreen(EngineConfig stages) {
        super(0, Interface.class);
        this.stages = stages;
    }

    @Override
    public void preRender(Batch batch) {
        ensureInterface();
        batch.f();
        for (Interface.InterfaceType type : Interface.InterfaceType.values) {
            Stage tempStage = interfaceView.getStage(type);
            tempStage.e();
            if (overlayVisible) {
                Table.debugAll(tempStage);
            }

        }
        batch.c();

    }

    @Override
    public void onInit() {
        // Resize events do nothing until ensureInterface has found the Interface.
        App.getEventBus().register(this, App.ResizeEvent.class, event -> {
            if (interfaceView != null) {
                interfaceView.resizeAll();
            }
        });

        App.getEventBus().register(this, BaseScreen.OverlayTag.class, event -> {
            overlayVisible = true;
        });

        App.getEventBus().register(this, BaseScreen.ModalTag.class, event -> {
            overlayVisible = false;
        });
    }

    @Override
    public void update(float dt) {
        ensureInterface();
        for (Interface.InterfaceType type : Interface.InterfaceType.values) {
            final Stage tempStage = interfaceView.getStage(type);
            tempStage.a(dt);
        }
    }

    /**
     * Takes every interface stage out of the EngineConfig while an interface or tutorial is shown.
     * Does nothing if the Interface has not yet been looked up.
     */
    @ScreenAnnotations.ThreadedHandler(listeners = { InterfaceShownEvent.class, TutorialStartEvent.class})
    private void removeInterfaces() {
        if (interfaceView != null) {
            for (Interface.InterfaceType type : Interface.InterfaceType.values) {
                final Stage tempStage = interfaceView.getStage(type);
                stages.removeStage(tempStage);
            }
        }
    }

    /**
     * Adds every interface stage back at index 0 when the interface is hidden or the tutorial
     * ends. Does nothing before the first lookup.
     */
    @ScreenAnnotations.ThreadedHandler(listeners = { InterfaceHiddenEvent.class, TutorialEndEvent.class })
    private void addInterfaces() {
        if (interfaceView != null) {
            for (Interface.InterfaceType type : Interface.InterfaceType.values) {
                final Stage tempStage = interfaceView.getStage(type);
                stages.addStage(0, tempStage);
            }
        }
    }

    /**
     * The lookup runs once, because later calls see a non-null interfaceView and return at once.
     * It throws when no entity carries an Interface, so that component must exist before the first
     * preRender or update.
     */
    private void ensureInterface() {
        if (interfaceView == null) {
            interfaceView = entityManager.findComponent(Interface.class);
            if (interfaceView == null) {
                throw new RuntimeException("There is no Interface");
            }
            for (Interface.InterfaceType type : Interface.InterfaceType.values) {
                final Stage tempStage = interfaceView.getStage(type);
                stages.addStage(0, tempStage);
            }
        }
    }
}
