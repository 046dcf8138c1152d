/*
 * Queues popup providers and shows them one at a time as screens on layer 50,000, driven by update
 * on each frame. Providers enter through schedule or a ProviderEvent. State gates the loop: update
 * acts only while READY, switches to SHOWING while pushing, then to DISABLED until the screen
 * manager is idle, when onScreenChanged sets it from the last recorded screen-change event. Each
 * screen taken for display is recorded in a weakly held set.
 */
package com.quaderio.vw.popups;

import com.badlogic.gdx.utils.Array;
import com.quaderio.App;
import com.quaderio.BaseScreen;
import com.quaderio.Event;
import com.quaderio.ManagedListener;
import com.quaderio.ObjectUtils;
import com.quaderio.ScreenLayer;
import com.quaderio.ScreenManager;
import com.quaderio.ScreenTransition;
import com.quaderio.AnnotationUtils;
import com.quaderio.screen.annotations.ScreenAnnotations;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

public class NonInteractableToastDisplaySystem extends ManagedListener {
    public enum State {
        DISABLED, READY, SHOWING;
    }

    public static class ProviderEvent extends Event {
        public final PopupDisplaySystem.PopupProvider provider;

        public ProviderEvent(PopupDisplaySystem.PopupProvider provider) {
            if (provider == null)
                throw new NullPointerException("PopupProvider must not be null");
            this.provider = provider;
        }
    }

    public final Array<PopupDisplaySystem.PopupProvider> providers = new Array<>();
    // tracks shown screens without keeping them from being garbage collected
    private final Set<BaseScreen> shownScreens = Collections.newSetFromMap(new WeakHashMap<BaseScreen, Boolean>());
    /**
     * Last screen-change event received; the idle runnable queued in update reads it when it runs,
     * not when it is queued.
     */
    private ScreenManager.ScreenChangeEvent screenChange;
    public State state = State.READY;

    public NonInteractableToastDisplaySystem(App app) {
        super(app);
    }

    public void schedule(PopupDisplaySystem.PopupProvider provider) {
        if (providers.a(provider, true))
            throw new RuntimeException("PopupProvider already exists in the schedule");
        // A provider that replaces its type drops every queued provider whose type equals its own
        // before it is added.
        if (provider.replacesSameType()) {
            for (Iterator<PopupDisplaySystem.PopupProvider> iterator = providers.iterator(); iterator.hasNext();) {
                final PopupDisplaySystem.PopupProvider other = iterator.next();
                if (ObjectUtils.isEqual(provider.getType(), other.getType())) {
                    iterator.remove();
                }
            }
        }
        providers.c(provider, false);
        providers.a(provider);
    }

    @Override
    public void update(float delta) {
        // Acts only with a queued provider and READY state; a running stage sequence defers the
        // attempt to a later frame.
        if (providers.size > 0 && state == State.READY) {
            if (App.getStageManager().hasRunningSequence()) {
                return;
            }
            state = State.SHOWING;
            PopupDisplaySystem.PopupProvider provider = providers.c(0);
            BaseScreen screen = provider.getScreen();
            shownScreens.add(screen);
            // A null screen sets state back to READY so a later update can try again.
            if (screen == null) {
                log.verbose("getScreen() returned null, skipping");
                state = State.READY;
            } else {
                ScreenTransition transition = provider.getTransition();
                ScreenManager manager = app.getStages();
                manager.pushScreenWithTransition(null, new ScreenLayer(50_000), screen, transition);

                if (provider.isSkippable()) {
                    // immediately close it
                    manager.peekPendingEvent().finish();
                }

                // DISABLED stops further pushes until the posted runnable calls onScreenChanged;
                // with no event recorded yet, that call sets READY.
                state = State.DISABLED;
                manager.waitForIdle().postRunnable(() -> onScreenChanged(screenChange));
                manager.runSequence();
            }
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = ScreenManager.ScreenChangeEvent.class)
    private void onScreenChanged(ScreenManager.ScreenChangeEvent event) {
        this.screenChange = event;
        if (event != null && shouldDisable(event)) {
            state = State.DISABLED;
        } else {
            state = State.READY;
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = ProviderEvent.class)
    private void onProviderEvent(ProviderEvent event) {
        schedule(event.provider);
    }

    /**
     * Checks screens in event order: the first with Scrollable enabled allows popups, the first
     * with Layoutable enabled disables them, and neither, or no screens, allows them. Example:
     * Layoutable then Scrollable gives true.
     */
    private boolean shouldDisable(ScreenManager.ScreenChangeEvent event) {
        for (BaseScreen screen : event.screens) {
            if (AnnotationUtils.matchesAnnotation(screen, ScreenAnnotations.Scrollable.class, ScreenAnnotations.Scrollable::enabled)) {
                return false;
            } else if (AnnotationUtils.matchesAnnotation(screen, ScreenAnnotations.Layoutable.class, ScreenAnnotations.Layoutable::enabled)) {
                return true;
            }
        }
        return false;
    }
}
