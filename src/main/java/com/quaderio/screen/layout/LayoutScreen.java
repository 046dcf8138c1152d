/*
 * Hosts a BaseLayout. The screen hands the layout its skin, tables, stage and itself, runs a fixed
 * build sequence in initContent, and forwards lifecycle calls to it. Closing goes through
 * transitionTo, which starts one transition on the stage manager, or holds it until activation if
 * the screen is not visible. A pressed button stays checked, with a spinner, until the next layout
 * pass releases it.
 */
package com.quaderio.screen.layout;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.quaderio.App;
import com.quaderio.BaseLayout;
import com.quaderio.ClickListener;
import com.quaderio.InstantEvent;
import com.quaderio.PopupReadiness;
import com.quaderio.ScreenTransition;
import com.quaderio.SlideInFromScreenTransition;
import com.quaderio.assets.AssetBundle;
import com.quaderio.screen.StageScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.util.Spinner;

@ScreenAnnotations.Reusable
public abstract class LayoutScreen<T extends BaseLayout> extends StageScreen {
    protected final T layout;
    /**
     * Null when the screen is built without a layout.
     */
    Class<?> contentClass;
    private Button pressedButton;
    private ScreenTransition pendingScreen;
    private int scrollPosition;
    /**
     * Once set, further transitionTo calls are ignored, so repeated close requests start only one
     * transition.
     */
    protected boolean transitioning;

    public LayoutScreen(T layout) {
        this.layout = layout;
        contentClass = layout != null ? layout.getClass() : null;
    }

    protected void bindLayout() {
        // Implemented by subclasses
    }

    /** Runs once the layout's content is built, to wire its buttons. */
    public void bindButtons() {
    }

    @Override
    public void queueAssets(AssetBundle assets) {
        super.queueAssets(assets);
        if (layout != null) {
            layout.load(assets);
            PopupReadiness.queueLayoutAssets(assets, layout.getClass());
        }
    }

    @Override
    public void close() {
        transitionTo(createNextScreen());
    }

    public void pushDefaultScreen() {
        transitionTo(new InstantEvent());
    }

    @Override
    public void onDeactivate() {
        super.onDeactivate();
        layout.onExit();
    }

    @Override
    public void onActivate() {
        super.onActivate();
        layout.onEnter();
        // Replays a transition requested while the screen was not visible, then clears it so it
        // runs only once.
        if (pendingScreen != null) {
            transitionTo(pendingScreen);
            pendingScreen = null;
        }
    }

    public void pressButton(final Button button) {
        render();
        if (button != null) {
            pressedButton = button;
            button.setChecked(true);
            Spinner.showBar(button);
        }
    }

    public void attachLayout() {
    }

    /** Runs once the layout's content is built and attached. */
    public void onLayoutCreated() {
    }

    @Override
    public void dispose() {
        layout.dispose();

        super.dispose();
    }

    @Override
    public void layout() {
        // A held button turns this pass into a release; releaseButton runs the inherited layout
        // itself, so it runs once either way.
        if (pressedButton != null) {
            releaseButton(pressedButton);
        } else {
            super.layout();
        }
    }

    public void releaseButton(final Button button) {
        super.layout();
        if (button != null) {
            button.setChecked(false);
            // Releasing a different button leaves the held one recorded, but the spinner is
            // dismissed regardless.
            if (button == pressedButton) {
                pressedButton = null;
            }
        }
        Spinner.dismiss();
    }

    /** Same as {@link #releaseButton(Button)} for a layout part held as an Actor; a non-button is only laid out. */
    public void releaseButton(final Actor actor) {
        releaseButton(actor instanceof Button ? (Button) actor : null);
    }

    @Override
    public int getInsetTop() {
        final int value = layout.getLayerIndex();
        // A layer index of 1 falls back to the inherited inset; any other index is used as the
        // inset itself, so 40 gives 40.
        return value == 1 ? super.getInsetTop() : value;
    }

    @Override
    public final void initContent() {
        layout.skin = skin;
        // An explicit back button is kept; otherwise one is shown only when the screen entered
        // with a SlideInFromScreenTransition.
        if (!layout.getShowBackButton()) {
            layout.setShowBackButton(frame instanceof SlideInFromScreenTransition);
        }
        layout.root = rootTable;
        layout.content = contentTable;
        layout.stage = stage;
        layout.screen = this;
        PopupReadiness.prepare(layout);

        // Order matters: bindLayout runs before buildContent so subclasses can wire state first,
        // and buttons and required keys are bound only after the content exists.
        bindLayout();
        layout.buildContent(header, contentTable);
        bindButtons();

        bindRequiredKeys();
        attachLayout();
        onLayoutCreated();
    }

    public void addBackListener(Actor actor) {
        actor.addListener(new ClickListener() {
            @Override
            public void onClick() {
                LayoutScreen.this.close();
            }
        });
    }

    public void setInteractive(boolean interactive) {
        layout.setShowBackButton(interactive);
    }

    /** Refreshes the layout */
    public void refreshLayout() {
        if (layout != null) {
            layout.skin = skin;
            layout.onShow();
        }

        onRefresh();
    }

    public void onRefresh() {

    }

    @Override
    public void show() {
        super.show();
        layout.onPause();
        App.getEventBus().register(this);
        App.getEventBus().register(layout);

    }

    @Override
    public void create() {
        super.create();
        layout.onResume();
    }

    protected void transitionTo(ScreenTransition frame) {
        if (!transitioning) {
            if (isVisible()) {
                transitioning = true;
                App.getEventBus().register(this);
                App.getStageManager().push(this, frame).start();
            } else {
                pendingScreen = frame;
            }
        }
    }

    public ScreenTransition createNextScreen() {
        // Closing reverses the entering transition; a screen with no frame closes instantly.
        if (frame != null) {
            return frame.reverse();
        }
        return new InstantEvent();
    }

    @Override
    public void onAfterLayout() {
        super.onAfterLayout();
        layout.onLayoutReady();
    }

    @Override
    public void onAfterShow() {
        super.onAfterShow();
        contentTable.setScrollPosition(scrollPosition);
    }

    private void bindRequiredKeys() {
        PopupReadiness.bindAnnotated(layout, this, ScreenAnnotations.RequiredKeys.class);
    }

}
