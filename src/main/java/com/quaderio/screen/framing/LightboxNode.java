/*
 * Dims the view with three dark panels stacked in a column: a 640-wide center panel between a top
 * and a bottom panel that fill the remaining height. setLightboxState chooses which panels fade
 * in. State 1 shows all three, state 2 shows only top and bottom so the center band stays clear,
 * and state 3 hides all. Every change goes through fadeActor, which replaces any fade already
 * running on a panel.
 */
package com.quaderio.screen.framing;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.Actions;
import com.quaderio.ImageWidget;
import com.quaderio.InputHandler;
import com.quaderio.InputHandlerAdapter;
import com.quaderio.ScreenNode;
import com.quaderio.SlideTransition;
import com.quaderio.UiAssets;
import com.quaderio.screen.StageScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.utility.UtilityBar;

public class LightboxNode extends ScreenNode {
    private static final float ALPHA_DURATION = 0.2f;

    @ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
    @ScreenAnnotations.Fadeable(enabled = false)
    @ScreenAnnotations.Typed(type = ScreenType.FULL_SCREEN)
    @ScreenAnnotations.LayerBounds(mode = 1)
    static class LightboxScreen extends StageScreen {
        private ImageWidget top, center, bottom;

        private LightboxScreen() {
        }

        @Override
        public void initContent() {
            top = new ImageWidget(UiAssets.getSkin().newDrawable("white", UtilityBar.AppTheme.DARK.style.getColor()));
            center = new ImageWidget(UiAssets.getSkin().newDrawable("white", UtilityBar.AppTheme.DARK.style.getColor()));
            bottom = new ImageWidget(UiAssets.getSkin().newDrawable("white", UtilityBar.AppTheme.DARK.style.getColor()));

            // Panels start fully transparent to match the initial state 3, so nothing is dimmed
            // until a state change fades them in.
            top.setColor(1, 1, 1, 0);
            center.setColor(1, 1, 1, 0);
            bottom.setColor(1, 1, 1, 0);

            contentTable.clear();
            contentTable.add(top).center().expand().fill().row();
            // The top and bottom panels expand and fill the room above and below the center panel.
            contentTable.add(center).width(640f).expand().row();
            contentTable.add(bottom).center().expand().fill().row();
        }

        @Override
        public InputHandler getInputProcessor() {
            return new InputHandlerAdapter();
        }

    }

    private final LightboxScreen screenView;
    /**
     * Starts at 3 (all hidden) to agree with the zero alpha set in initContent, so asking for 3
     * first changes nothing.
     */
    private int state = 3;

    public LightboxNode() {
        super(new LightboxScreen());
        // Keeps the concrete screen so the panel fields can be reached; the cast holds because the
        // constructor passes a LightboxScreen.
        screenView = (LightboxScreen) getScreen();
    }

    public void setLightboxState(int state) {
        // Asking for the current state returns without restarting any fade.
        if (this.state != state) {
            switch (state) {
                case 1:
                    this.fadeActor(screenView.top, true);
                    this.fadeActor(screenView.center, true);
                    this.fadeActor(screenView.bottom, true);
                    break;
                case 2:
                    this.fadeActor(screenView.top, true);
                    this.fadeActor(screenView.center, false);
                    this.fadeActor(screenView.bottom, true);
                    break;
                case 3:
                    this.fadeActor(screenView.top, false);
                    this.fadeActor(screenView.center, false);
                    this.fadeActor(screenView.bottom, false);
                    break;
                default:
                    throw new IllegalArgumentException("Unknowned lightbox value, " + state);
            }

            // Recorded only after a valid case; an unknown value throws before the state changes.
            this.state = state;
        }
    }

    private void fadeActor(Actor actor, boolean visible) {
        // Clearing first stops an in-flight fade from running alongside the new one, so only the
        // newest fade acts on the panel.
        actor.clearActions();
        if (visible) {
            actor.addAction(Actions.fadeIn(ALPHA_DURATION, SlideTransition.SLIDE_STYLE));
        } else {
            actor.addAction(Actions.fadeOut(ALPHA_DURATION, SlideTransition.SLIDE_STYLE));
        }

    }
}
