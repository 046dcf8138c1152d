/*
 * Builds a button that shows the session user's league rank and a countdown, and opens the league
 * screen on click. aI rebuilds the content from LeagueManager; the constructor runs it, and it
 * runs again on each LeagueChangedEvent. T subscribes to that event and either refreshes a loaded
 * manager or shows a bar spinner, which a later rebuild removes once the manager is loaded. U
 * unsubscribes.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.gen.A;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.util.Spinner;
import com.quaderio.ui.util.WidgetUtils;

/**
 * Button showing the user's rank in the current league ("- -" when the user has no rank) and the time left until the
 * league ends. Clicking it opens the league screen.
 */
public class LeagueRankButton extends Button {
    protected final App context;
    private Actor spinnerActor;

    public static void preloadAssets(AssetBundle assets) {
        assets.addAll(A.leagues.getBundle());
        assets.addAll(A.playHome.getBundle());
    }

    public LeagueRankButton(App context) {
        super(Style.Buttons.VariantButtons.createSmallVariant(Style.Buttons.Variant.TERTIARY));
        // context is assigned before aI runs below because aI, including a subclass override,
        // reads it.
        this.context = Preconditions.checkNotNull(context);
        a((Actor.a) () -> LeagueNavigator.openLeagueScreen(context));
        aI();
    }

    @Override
    public void aI() {
        a();
        final LeagueManager manager = context.findManager(LeagueManager.class);
        final League league = manager.getLeague();
        e(new LayoutTable() {
            {
                e(A.leagues.RANK.asImage(Scaling.none)).n(8.0F).m(1.0F);
                final int rank = LeagueNavigator.getParticipantRank(league, context.findManager(PlayerSession.class).getUser().userId);
                e(new Label(rank > 0 ? String.valueOf(rank) : "- -", Style.BODY_34)).d().g().n(8.0F);
            }
        }).B(88.0F);
        WidgetUtils.addInvertedDivider(this).e(28.0F);
        e(new LayoutTable() {
            {
                // A null league also shows the timer icon next to the dash placeholder; without
                // the icon the label gets 20 padding instead of 8.
                final boolean showTimer = league == null || league.getCountdown().isRunning();
                if (showTimer) {
                    e(A.playHome.TIMER.asImage(Scaling.none)).n(20.0F);
                }
                e(new CountdownRankLabel(league, Style.BODY_28, () -> context.findManager(LeagueManager.class).refresh())).d().g().n(showTimer ? 8.0F : 20.0F);
            }
        }).d().g();
        // Touch input stays disabled until the manager reports loaded, so the league screen cannot
        // be opened from here before league data exists.
        a(manager.isLoaded() ? Touchable.enabled : Touchable.disabled);
        if (spinnerActor != null && manager.isLoaded()) {
            spinnerActor.P();
            spinnerActor = null;
        }
    }

    @Override
    protected void T() {
        super.T();
        // Subscribing with this as the key lets U remove the subscription by passing this alone.
        context.getEvents().subscribe(this, LeagueManager.LeagueChangedEvent.class, this::onLeagueChanged);
        final LeagueManager leagueManager = context.findManager(LeagueManager.class);
        if (leagueManager.isLoaded()) {
            leagueManager.refresh();
        } else {
            spinnerActor = Spinner.show(this, Spinner.SpinnerType.BAR, false);
        }
    }

    @Override
    protected void U() {
        super.U();
        context.getEvents().unsubscribe(this);
    }

    @ScreenAnnotations.ThreadedCall(listener = LeagueManager.LeagueChangedEvent.class)
    protected void onLeagueChanged(LeagueManager.LeagueChangedEvent e) {
        aI();
    }
}
