/*
 * Chooses the banner's content from live settings and rebuilds it whenever the league active state
 * changes while the table is attached; the event subscription made in onAttach is dropped again in
 * onDetach.
 */
package com.quaderio;

import com.quaderio.currency.Currency;
import com.quaderio.firebase.RemoteConfig;

/** Banner shown between the more and quest buttons. */
public class HomeBannerTable extends LayoutTable {
    private final App context;

    public HomeBannerTable(App context) {
        this.context = Preconditions.c(context);

        rebuild();
    }

    @Override
    public void rebuild() {
        a();

        // Leagues take precedence: the rank button appears when leagues are enabled, the lives
        // widget only when leagues are off and the NO_STORY flag is set, and otherwise the banner
        // stays empty.
        if (context.findManager(LeagueManager.class).isLeaguesEnabled()) {
            e(new LeagueRankButton(context)).B(268).m(20);
        } else if (RemoteConfig.NO_STORY.getBoolean()) {
            CurrencyUtilityActor lives = new CurrencyUtilityActor(context, Currency.CurrencyType.LIVES, true, true);
            lives.setStretched(true);
            e(lives.getDefaultActor()).r(30);
        }
    }

    @Override
    protected void onAttach() {
        super.onAttach();
        context.getEvents().subscribe(this, LeagueManager.ActiveChangedEvent.class, e -> rebuild());
    }

    @Override
    protected void onDetach() {
        super.onDetach();
        context.getEvents().unregister(this);
    }
}
