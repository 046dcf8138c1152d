/*
 * Shows a one-shot glow over the lanes whenever boost mode is turned on. The view is registered
 * with BoostController and uses the "fullGlow" region of the boost atlas. Only onBoostToggled does
 * anything. The other boost callbacks are left empty.
 */
package com.quaderio;

import static com.quaderio.Actions.fadeOut;
import static com.quaderio.Actions.parallel;
import static com.quaderio.Actions.scaleTo;

import com.quaderio.dance.game.play.game.BaseView;

/**
 * Plays a glow burst over the lanes each time boost mode is switched on.
 */
public class BoostAnimationView extends BaseView implements BoostListener {
    private static final float BURST_DURATION = 0.4f;
    private static final float BURST_SCALE = 2f;
    private final IconActor burst;

    public BoostAnimationView(final GameContext context) {
        super(context, BoostController.class);
        TextureAtlasAsset assets = (TextureAtlasAsset) context.getAsset("game/boost.atlas");
        burst = new IconActor(context, assets.getRegion("fullGlow"));
        // The glow starts fully transparent, so nothing shows before the first boost.
        burst.setColor(1, 1, 1, 0);
        addActor(burst);
    }

    @Override
    public void onBoostToggled(boolean enabled, float boost) {
        // Turning boost off leaves any burst already running to finish.
        if (!enabled) {
            return;
        }
        // Any running burst is cleared and the scale and alpha are reset, so a new toggle during a
        // burst restarts it at scale 1 and full alpha.
        burst.clearActions();
        burst.setScale(1f);
        burst.setColor(1, 1, 1, 1);
        // Over 0.4 seconds the glow grows from 1x to 2x while fading to transparent.
        burst.addAction(parallel(scaleTo(BURST_SCALE, BURST_SCALE, BURST_DURATION), fadeOut(BURST_DURATION)));
    }

    @Override
    public void onBoostChanged(float current, float max) {
    }

    @Override
    public void onBoostExpired() {
    }

    @Override
    public void onBoostReset() {
    }
}
