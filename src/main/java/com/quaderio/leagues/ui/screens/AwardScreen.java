/*
 * Builds a League from the "league" argument and an optional Award from the "award" argument when
 * constructed. initContent registers the award with LeagueManager and sets the league as current.
 * It then shows the award content if the league countdown has finished, or the intro content
 * otherwise. Every way out goes through close, which also runs the navigator task.
 */
package com.quaderio.leagues.ui.screens;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.App;
import com.quaderio.JsonCodecs;
import com.quaderio.LeagueAwardContent;
import com.quaderio.LeagueIntroContent;
import com.quaderio.LeagueManager;
import com.quaderio.League;
import com.quaderio.PlayerSession;
import com.quaderio.Preconditions;
import com.quaderio.Task;
import com.quaderio.assets.AssetBundle;
import com.quaderio.leagues.models.Award;
import com.quaderio.screen.StageScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;

/** Screen that displays the league award page. A league must be passed into this screen on construction. */
@ScreenAnnotations.Standalone
@ScreenAnnotations.Fullscreen
@ScreenAnnotations.Anchor(offsetX = 0.0F, offsetY = 0.0F, originX = 0.0F, originY = 0.85F)
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.LayerBounds
public class AwardScreen extends StageScreen {
    private final League leagueData;
    private final Award award;
    private final App context;
    private final Task navigator;

    public AwardScreen(App context, ObjectMap<String, Object> args, Task navigator) {
        this.context = Preconditions.checkNotNull(context);
        this.navigator = Preconditions.checkNotNull(navigator);
        leagueData = new League();
        // A fresh League is filled by load before initContent reads its countdown and id.
        leagueData.load(args.g("league"));
        // award stays null when no "award" value is passed; a value that is present is checked
        // against Award first.
        award = args.g("award") != null ? JsonCodecs.checkSerializable(Award.class, args.g("award")) : null;
    }

    @Override
    public void queueAssets(AssetBundle assetBundle) {
        LeagueAwardContent.preloadAssets(assetBundle);
        LeagueIntroContent.preloadAssets(assetBundle);
    }

    @Override
    public void close() {
        super.close();
        // Runs after super.close, so the follow-up task starts once this screen has closed; back,
        // claim and dismiss all reach it.
        Task.Functions.run(navigator);
    }

    @Override
    public void handleBack() {
        close();
    }

    @Override
    public void initContent() {
        if (award != null) {
            // Registered under its id before the content is built, so the award content can look
            // it up.
            LeagueManager.awards.put(award.getId(), award);
        }

        context.findManager(LeagueManager.class).setLeague(leagueData);

        // The countdown picks the content: a finished league shows the award, a running one shows
        // the intro.
        if (leagueData.getCountdown().isFinished()) {
            String userId = context.findManager(PlayerSession.class).getUser().userId;
            contentTable.add(new LeagueAwardContent(context, leagueData, award, userId, () -> {
                // Claims with the league id, the current user id and the award id, then closes,
                // which runs the navigator.
                context.findManager(LeagueManager.class).claimAward(leagueData.getLeagueId(), userId, award.getId());
                close();
            }, this::close)).expand().fill();
        } else {
            contentTable.add(new LeagueIntroContent(this::close)).expand().fill();
        }
    }
}
