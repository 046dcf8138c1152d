/*
 * Final creator step, showing a CreatorFinalLayout built from the inventory and navigator. Back
 * input and system back both call navigator.back. Next input presses the next button only when
 * navigator.next returns true. The next button is released when the layout is created and again on
 * each LoginFailure event.
 */
package com.quaderio.editor.creator.screen.review;

import com.quaderio.CreatorFinalLayout;
import com.quaderio.CreatorNavigator;
import com.quaderio.LoginApi;
import com.quaderio.inventory.Inventory;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;

@ScreenAnnotations.LayerBounds
@ScreenAnnotations.Restorable
public class CreatorFinalScreen extends LayoutScreen<CreatorFinalLayout> {
    private final CreatorNavigator navigator;
    private final Inventory inventory;

    public CreatorFinalScreen(Inventory inventory, CreatorNavigator navigator) {
        super(new CreatorFinalLayout(inventory, navigator));
        this.inventory = inventory;
        this.navigator = navigator;
    }

    /**
     * Overridden only to attach the required "close" key; the behavior is the base close.
     */
    @ScreenAnnotations.RequiredKeys(keys="close")
    @Override
    public void close() {
        super.close();
    }

    @Override
    public void handleBack() {
        navigator.back(inventory);
    }

    /**
     * Nothing is bound here; the next button is pressed and released by the handlers below.
     */
    @Override
    public void bindButtons() {
    }

    /**
     * Releases the next button as soon as the layout is built.
     */
    @Override
    public void onLayoutCreated() {
        releaseButton(layout.next);
    }

    @ScreenAnnotations.RequiredKeys(keys="back")
    private void onBack() {
        navigator.back(inventory);
    }

    /**
     * A login failure event also releases the next button.
     */
    @ScreenAnnotations.ThreadedCall(listener = LoginApi.LoginFailure.class)
    private void onItemEvent(LoginApi.LoginFailure<?> evt) {
        releaseButton(layout.next);
    }

    /**
     * Presses the next button only when the navigator reports that it moved forward.
     */
    @ScreenAnnotations.RequiredKeys(keys="next")
    private void onNext() {
        if (navigator.next(inventory)) {
            pressButton(layout.next);
        }
    }
}
