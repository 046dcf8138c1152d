/*
 * Loads a league by id and shows a spinner until it arrives. It then fills the table with an end
 * panel, the entries list and, if the signed-in player has a reward, a claim button. A null
 * league, from the load or from a LeagueChangedEvent, closes the screen. Back only closes once a
 * league has loaded and its countdown has finished.
 */
package com.quaderio.leagues.ui.screens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.App;
import com.quaderio.LeaderboardCallbacks;
import com.quaderio.LeagueApi;
import com.quaderio.LeagueClaimButton;
import com.quaderio.LeagueEndPanel;
import com.quaderio.LeagueEntriesPopup;
import com.quaderio.LeagueManager;
import com.quaderio.League;
import com.quaderio.LeagueParticipant;
import com.quaderio.PlayerSession;
import com.quaderio.Preconditions;
import com.quaderio.Table;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.screen.StageScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.util.Spinner;

@ScreenAnnotations.Standalone
@ScreenAnnotations.LayerBounds
public class LeagueLeaderboardScreen extends StageScreen {
    private final App context;
    private final String leagueId;
    private League leagueData;

    private Table table;
    private Actor spinnerActor;

    public LeagueLeaderboardScreen(App context, String leagueId) {
        this.context = Preconditions.checkNotNull(context);
        this.leagueId = Preconditions.checkNotNull(leagueId);
    }

    @Override
    public void queueAssets(AssetBundle assetBundle) {
        LeagueEndPanel.preloadAssets(assetBundle);
        LeagueEntriesPopup.preloadAssets(assetBundle);
    }

    @Override
    public void initContent() {
        // table must exist before loadLeaderboard, since both the spinner and the callback fill
        // it.
        contentTable.add(table = new Table()).expand().fill();
        loadLeaderboard();
    }

    @Override
    public void handleBack() {
        // Before loading, or while the league is running, back is ignored.
        if (leagueData != null && leagueData.getCountdown().isFinished()) {
            close();
        }
    }

    private void loadLeaderboard() {
        createUtilityBar();
        // Each call first swaps the table for a spinner; the end panel reuses this method as its
        // reload action.
        LeagueApi.getLeague(context, leagueId, LeaderboardCallbacks.create(table, this::onLeaderboardLoaded));
    }

    @ScreenAnnotations.ThreadedCall(listener = LeagueManager.LeagueChangedEvent.class)
    private void onLeagueFailed(LeagueManager.LeagueChangedEvent e) {
        // A changed event carrying no league closes the screen; a non-null league leaves it open.
        if (e.league == null) close();
    }

    private void onLeaderboardLoaded(League league) {
        // A failed or empty load closes the screen instead of showing an empty table.
        if (league == null) {
            close();
            return;
        }

        if (spinnerActor != null) {
            spinnerActor.P();
            // Cleared so the next load, which sets a new spinner, does not touch the old one.
            spinnerActor = null;
        }
        this.leagueData = league;

        // Removes the spinner bar before the three rows are added.
        table.clear();
        table.add(new LeagueEndPanel(context, leagueData, this::loadLeaderboard, this::close)).expandX().fillX().height(352.0F).row();
        table.add(new LeagueEntriesPopup(context, leagueData)).expand().fill().row();
        if (hasReward(leagueData)) {
            // Only added when hasReward finds the user, so players without a reward see just the
            // panel and the list.
            table.add(new LeagueClaimButton(context, leagueData)).expandX().fillX().height(Style.Buttons.DEFAULT_SIZE);
        }
    }

    /** Whether the signed-in player is a participant of the league with a reward. */
    private boolean hasReward(League league) {
        // The first participant whose user id matches decides the result; participants with no
        // user are skipped.
        final String userId = context.findManager(PlayerSession.class).getUser().userId;
        for (LeagueParticipant participant : league.getParticipants()) {
            if (participant.getUser() != null && userId.equals(participant.getUser().id)) {
                return participant.getReward() != null;
            }
        }
        return false;
    }

    /**
     * Clears the table and shows a bar spinner, keeping the spinner so onLeaderboardLoaded can
     * hide it.
     */
    private void createUtilityBar() {
        table.clear();
        spinnerActor = Spinner.show(table, Spinner.SpinnerType.BAR, false);
    }
}
