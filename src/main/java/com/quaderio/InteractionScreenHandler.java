package com.quaderio;

import com.quaderio.vw.interactions.Interaction;

/**
 * The system that opens screens for interactions.
 */
public class InteractionScreenHandler extends ManagedListener {
    /** Makes the screen that an interaction opens */
    public interface ScreenFactory {
        BaseScreen create(Interaction argument);
    }

    public InteractionScreenHandler(App app) {
        super(app);
    }
}
