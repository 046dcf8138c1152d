/*
 * A full-view image overlay driven by its own StaminaWarningController, whose onShow, onHide and
 * onPulse callbacks each give the overlay a new Actions sequence. The controller's listeners are
 * registered only once the view is attached and are dropped again on detach, so the overlay reacts
 * only while it is in the scene.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.dance.game.play.game.BaseView;

/** Shows an overlay indicating a low health warning. */
public class LowHealthOverlayView extends BaseView implements StaminaWarningController.WarningListener {
    private final ImageWidget overlay;
    private final StaminaWarningController warningController;

    public LowHealthOverlayView(GameContext context) {
        super(context);
        // The controller belongs to this view: it is created here, started in onAttached and
        // disposed in onDetached.
        this.warningController = new StaminaWarningController(context);
        warningController.add(this);
        a(Touchable.disabled);
        TextureRegion region = context.getResource("game/game.atlas", "lowHealth");
        // Scaling.stretch makes the image fill the overlay's bounds whatever its aspect ratio.
        this.overlay = new ImageWidget(new TextureRegionDrawable(region), Scaling.stretch);
        overlay.c(1.0f, 1.0f, 1.0f, 0.0f);
        c(overlay);
    }

    @Override
    public void onPulse() {
        overlay.l();
        overlay.a(Actions.b(Actions.a(0.2f, Interpolation.F), Actions.b(0.2f, Interpolation.F)));
    }

    @Override
    public void onHide() {
        overlay.l();
        overlay.a(Actions.d(1.0f));
    }

    @Override
    public void onShow() {
        overlay.l();
        overlay.a(Actions.a(Actions.b(Actions.c(0.2f), Actions.b(0.5f, 0.5f, Interpolation.F))));
    }

    @Override
    public void e(float width, float height) {
        super.e(width, height);
        // The overlay is given the same width and height as the view.
        overlay.e(width, height);
    }

    @Override
    protected void onAttached() {
        super.onAttached();
        warningController.start();
        // A HideEvent on the game context's event bus runs attachComponents, and the unsubscribe
        // in onDetached removes this handler.
        gameContext.getEventBus().subscribe(this, GameHud.HideEvent.class, e -> {
            attachComponents();
        });
    }

    @Override
    protected void onDetached() {
        super.onDetached();
        warningController.dispose();
        gameContext.getEventBus().unsubscribe(this);
    }

    private void attachComponents() {
        this.a(false);

    }
}
