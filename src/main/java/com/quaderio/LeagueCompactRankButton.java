/*
 * Compact league button whose rebuild shows only the rank icon and a countdown label for the
 * current league, asking LeagueManager to refresh when the countdown finishes.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Value;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.gen.A;

/**
 * Compact variant of {@link LeagueRankButton} that only shows the rank icon and the countdown until the league ends.
 */
public class LeagueCompactRankButton extends LeagueRankButton {
    public static void preloadCompactAssets(AssetBundle assets) {
        assets.addAll(A.leagues.getBundle());
    }

    public LeagueCompactRankButton(App context) {
        super(context);
        d(true);
    }

    /**
     * This override already runs inside the parent constructor, before this class's constructor
     * body, so it reads only the inherited context field.
     */
    @Override
    public void aI() {
        a();
        e(new LayoutTable() {
            {
                e(A.leagues.RANK.asImage(Scaling.none));
                final LeagueManager leagueManager = context.findManager(LeagueManager.class);
                e(new CountdownRankLabel(leagueManager.getLeague(), Style.BODY_28, () -> leagueManager.refresh())).n(12.0F);
            }
        }).d().g().c(Value.b(0.8F));
    }
}
