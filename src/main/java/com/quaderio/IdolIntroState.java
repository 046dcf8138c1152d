package com.quaderio;

import com.quaderio.dance.game.play.context.Appearance;
import com.quaderio.firebase.RemoteConfig;

/** Selects transition/start based on {@link com.quaderio.dance.game.play.context.Appearance.IdolIntro}. */
public class IdolIntroState extends GameState {

    @Override
    protected void onBegin() {
        final Appearance.IdolIntro intro = context.getAppearance().getIdolIntro();
        log.verboseFormat("IdolIntro=%s", intro);
        // Only ANIMATE and NONE are handled; any other value throws.
        switch (intro) {
            case ANIMATE:
                stateMachine.setState(pick(new OpenTutorialState()));
                break;
            case NONE:
                stateMachine.setState(pick(new TutorialOrPlayState()));
                break;
            default:
                throw new IllegalArgumentException(intro.toString());
        }
    }

    @Override
    protected void onEnd() {

    }

    /**
     * Returns the given state, behind the rewarded ad countdown when remote config asks for it before the minigame.
     */
    private GameState pick(GameState state) {
        return RemoteConfig.REWARDED_AD_POPUP_BEFORE_MINIGAME.getBoolean() ? new RewardedAdPopupState(state) : state;
    }
}
