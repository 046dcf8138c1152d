/*
 * Shows a league rank button in the utility bar, built once and cached on first request. Its
 * background matches the other utility actors: transparent or a white fill at 0.85.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.assets.AssetBundle;
import com.quaderio.ui.utility.UtilityBar;

public class LeagueRankUtilityActor extends ActorBase implements ActorProvider {
    private Actor cachedActor;

    public static void loadAssets(AssetBundle bundle) {
        LeagueCompactRankButton.preloadCompactAssets(bundle);
    }

    public LeagueRankUtilityActor(App app, boolean compact, boolean transparent) {
        super(app, compact, transparent);
    }

    @Override
    public Actor getActor(UtilityBar.AppTheme appTheme) {
        // Built on first request and reused afterwards; the theme argument is not used.
        if (cachedActor == null) {
            cachedActor = createActor();
        }
        return cachedActor;
    }

    private Actor createActor() {
        return new LayoutTable() {{
            setBackground(transparent ? Fonts.transparent : Fonts.withPadding(Fonts.white, 0, 0, 0, 0.85f));
            add(new LeagueCompactRankButton(app)).fill().expand();
        }};
    }
}
