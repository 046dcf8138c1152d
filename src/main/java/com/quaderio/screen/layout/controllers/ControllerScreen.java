/*
 * Layout screen driven by a controller, where the layout also serves as the controller's state.
 * bindLayout binds that state before the content is built, and show clears it again. Calling close
 * directly is refused; createUtilityBar runs the inherited close instead.
 */
package com.quaderio.screen.layout.controllers;

import com.quaderio.BaseLayout;
import com.quaderio.ControllerBase;
import com.quaderio.screen.layout.LayoutScreen;

public abstract class ControllerScreen<C extends ControllerBase<V>, V extends ControllerBase.ControllerState, L extends BaseLayout & ControllerBase.ControllerState> extends LayoutScreen<L> {
    protected final C controller;

    public ControllerScreen(final C controller, final L layout) {
        super(layout);
        this.controller = controller;
    }

    @Override
    @Deprecated
    public void close() {
        throw new UnsupportedOperationException("Call controller.close()");
    }

    public final void createUtilityBar() {
        super.close();
    }

    public C getController() {
        return controller;
    }

    @Override
    public final void attachLayout() {
        controller.onAttach();
    }

    @Override
    public void show() {
        super.show();
        controller.setScreen((ControllerScreen) null);
        controller.setState((V) null);
    }

    @Override
    protected void bindLayout() {
        // Runs first in initContent, so the controller has its screen and state before
        // buildContent.
        controller.setScreen(this);
        controller.setState((V) (ControllerBase.ControllerState) layout);
    }

    @Override
    public void dispose() {
        // The controller is disposed before the layout it uses as state.
        controller.dispose();
        super.dispose();
    }
}
