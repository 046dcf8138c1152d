/*
 * Full-screen view that loads one competition by id and then lets the user switch between its
 * leaderboard and its rewards. onCreate subscribes to competition updates and starts the load;
 * showSpinner fills root with a spinner until showContent replaces it with a header, tab buttons
 * and a PartyList content area. The tab actions swap the child of that PartyList, so they depend
 * on showContent having already run. A null load result sends the user back instead.
 */
package com.quaderio.competitions.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.AppContext;
import com.quaderio.Callback;
import com.quaderio.Callbacks;
import com.quaderio.Preconditions;
import com.quaderio.CompetitionData;
import com.quaderio.CompetitionHeaderView;
import com.quaderio.CompetitionLoader;
import com.quaderio.CompetitionUpdateEvent;
import com.quaderio.LeaderboardView;
import com.quaderio.PartyList;
import com.quaderio.RewardsView;
import com.quaderio.TabButtonsView;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.screen.StageScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.util.Spinner;

@ScreenAnnotations.FullScreen
@ScreenAnnotations.HideTopBar
@ScreenAnnotations.HideBottomBar
@ScreenAnnotations.HideChat
public class CompetitionLeaderboardScreen extends StageScreen {
    private final AppContext appContext;
    private final String competitionId;

    private final Callback onBack;
    private CompetitionData competitionData;
    private PartyList partyList;
    private Actor loadingSpinner;

    public CompetitionLeaderboardScreen(AppContext appContext, String competitionId, Callback onBack) {
        this.appContext = Preconditions.notNull(appContext);
        this.competitionId = Preconditions.notNull(competitionId);

        // The caller's callback is wrapped so that every back action, from the header or from a
        // failed load, also dismisses this screen.
        this.onBack = () -> {
            Callback.Runner.run(onBack);
            dismiss();
        };
    }

    @Override
    public void requestAssets(AssetBundle bundle) {
        // Requests assets for the three views this screen builds, so they are in the bundle before
        // showContent constructs them.
        CompetitionHeaderView.requestAssets(bundle);
        LeaderboardView.requestAssets(bundle);
        RewardsView.requestAssets(bundle);
    }

    @Override
    public void onCreate() {
        // Any Updated event closes the screen, whichever competition it refers to, since the
        // handler ignores the event.
        appContext.getEventBus().subscribe(this, CompetitionUpdateEvent.Updated.class, competitionUpdateEvent -> close());


        loadCompetition();
    }

    private void close() {
        dismiss();
    }

    /**
     * partyList is created in showContent, so this and showRewards must only run after content has
     * loaded.
     */
    private void showLeaderboard() {
        partyList.clearChildren();
        partyList.add(new LeaderboardView(appContext, competitionData)).expand().fill();
    }

    private void showRewards() {
        partyList.clearChildren();
        partyList.add(new RewardsView(competitionData)).expand().fill().padTop(40);
    }

    private void loadCompetition() {
        showSpinner();

        // showSpinner runs first so root shows progress while the load is pending; the result
        // comes back through showContent.
        CompetitionLoader.load(appContext, competitionId, Callbacks.bind(root, data -> showContent(data)));
    }

    private void showContent(CompetitionData data) {
        // A null result is treated as a failed load: the wrapped onBack runs the caller's callback
        // and dismisses the screen.
        if (data == null) {
            Callback.Runner.run(onBack);
            dismiss();
            return;
        }

        // The field is cleared after removal so a later call does not act on the same spinner
        // twice.
        if (loadingSpinner != null) {
            loadingSpinner.P();
            loadingSpinner = null;
        }

        competitionData = data;

        // A fresh PartyList per load; the tab actions clear and refill this instance only.
        partyList = new PartyList();


        // Clearing root drops the spinner layout before the header, tabs and content area are
        // added in that order, one per row.
        root.reset();

        // The header gets the wrapped onBack plus a plain dismiss, and a fixed height scaled from
        // 30.
        root.add(new CompetitionHeaderView(data, onBack, this::dismiss)).expandX().fillX().height(Style.scale(30)).row();

        // The first tab action shows the leaderboard and the second shows the rewards, both inside
        // partyList.
        root.add(new TabButtonsView(() -> showLeaderboard(), () -> showRewards())).expandX().fillX().height(Style.Buttons.HEIGHT).row();

        root.add(partyList).expand().fill();
    }

    private void showSpinner() {
        root.reset();

        // The returned spinner actor is kept so showContent can remove it once data arrives.
        loadingSpinner = Spinner.show(root, Spinner.SpinnerType.BAR, false);
    }
}
