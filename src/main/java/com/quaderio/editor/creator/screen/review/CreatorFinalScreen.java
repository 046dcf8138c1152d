package com.quaderio.editor.creator.screen.review;

import com.quaderio.CreatorFinalLayout;
import com.quaderio.CreatorNavigator;
import com.quaderio.LoginApi;
import com.quaderio.inventory.Inventory;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;

@ScreenAnnotations.Bounds2
@ScreenAnnotations.Restorable
public class CreatorFinalScreen extends LayoutScreen<CreatorFinalLayout> {
    private final CreatorNavigator navigator;
    private final Inventory inventory;

    public CreatorFinalScreen(Inventory inventory, CreatorNavigator navigator) {
        super(new CreatorFinalLayout(inventory, navigator));
        this.inventory = inventory;
        this.navigator = navigator;
    }

    @ScreenAnnotations.RequiredKeys(keys="close")
    @Override
    public void close() {
        super.close();
    }

    @Override
    public void handleBack() {
        navigator.back(inventory);
    }

    @Override
    public void setupScreen() {
    }

    /**
     * Jumps to the next frame as soon as the screen is shown.
     */
    @Override
    public void onShown() {
        transitionTo(((CreatorFinalLayout)layout).next);
    }

    @ScreenAnnotations.RequiredKeys(keys="back")
    private void onBack() {
        navigator.back(inventory);
    }

    /**
     * A login failure event also moves the layout on to its next frame.
     */
    @ScreenAnnotations.ThreadedCall(listener = LoginApi.LoginFailure.class)
    private void onItemEvent(LoginApi.LoginFailure<?> evt) {
        transitionTo(((CreatorFinalLayout)layout).next);
    }

    /**
     * Advances the frame only when the navigator reports that it moved forward.
     */
    @ScreenAnnotations.RequiredKeys(keys="next")
    private void onNext() {
        if (navigator.next(inventory)) {
            setFrame(((CreatorFinalLayout) layout).next);
        }
    }
}
