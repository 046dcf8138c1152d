/*
 * Base for controllers attached to a ControllerScreen. setScreen stores the screen and registers
 * the controller on the app's event bus through PopupReadiness; passing null unregisters it.
 * setState stores the state and then calls onStateSet or onStateCleared, depending on whether it
 * is null. isActive and refreshScreen depend on the attached screen.
 */
package com.quaderio;

import com.quaderio.debug.Log;
import com.quaderio.screen.layout.controllers.ControllerScreen;

public abstract class ControllerBase<T extends ControllerBase.ControllerState> implements Disposable {
    public final App app;
    protected final Log log;
    public BaseScreen screen;
    private ControllerScreen<?, ?, ?> controllerScreen;
    public T state;

    @Deprecated
    protected ControllerBase() {
        // Uses the global App instance.
        this(App.getInstance());
    }

    /**
     * A null app is allowed; setScreen and dispose then skip the event bus.
     */
    protected ControllerBase(final App app) {
        this.app = app;
        log = new Log(getClass());
    }

    /**
     * Recreates the utility bar of the attached controller screen, if there is one.
     */
    public void refreshScreen() {
        if (controllerScreen != null) {
            controllerScreen.createUtilityBar();
        }
    }

    public void close() {
        refreshScreen();
    }

    /** Whether the controller is attached to a screen. */
    public boolean isActive() {
        return controllerScreen != null;
    }

    @Override
    public void dispose() {
        if (app != null) {
            app.getEvents().unregister(this);
        }
    }

    public abstract void onAttach();

    public final void setState(T state) {
        // The state is stored before the hook runs, so onStateSet can read it.
        this.state = state;
        if (state != null) {
            onStateSet();
        } else {
            onStateCleared();
        }

    }

    protected void onStateCleared() {

    }

    protected void onStateSet() {

    }

    /**
     * @return The "parent" screen of this controller.
     */
    protected final BaseScreen getScreen() {
        // Returns the same object as the public screen field, typed as BaseScreen.
        return controllerScreen;
    }

    public final void setScreen(ControllerScreen<?, ?, ?> controllerScreen) {
        // Both fields point to the same screen, including when it is null.
        screen = controllerScreen;
        this.controllerScreen = controllerScreen;
        if (app != null) {
            if (controllerScreen != null) {
                PopupReadiness.register(app.getEvents(), this);
            } else {
                app.getEvents().unregister(this);
            }
        }
    }

    public interface ControllerState {
    }
}
