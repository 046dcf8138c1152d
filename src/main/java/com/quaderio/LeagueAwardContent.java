/*
 * Builds the league award screen: a star badge with the award score, the user's rank for userId,
 * and two ways to collect. The video button shows three times the score and runs runWithVideo once
 * an ad is served. The plain text button shows the base score and runs runWithoutVideo directly.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.gen.A;
import com.quaderio.gen.Strings;
import com.quaderio.leagues.models.Award;
import com.quaderio.ui.popups.interstitial.AdvertisementManager;

public class LeagueAwardContent extends LayoutTable {
    /**
     * Adds the leagues bundle, which holds the FILLED_STAR image used by the badge; call it before
     * constructing this content.
     */
    public static void preloadAssets(AssetBundle assets) {
        assets.addAll(A.leagues.getBundle());
    }

    public LeagueAwardContent(final App context, League league, Award award, String userId, final Task runWithVideo, final Task runWithoutVideo) {
        e(createStarBadge(award.getScore())).r(Style.gridUnits(26)).v();
        e(createRankLabel(league, userId)).c().b().v();
        e(createVideoBonusButton(context, award, runWithVideo, runWithoutVideo)).m(Style.gridUnits(19));
    }

    private Actor createVideoBonusButton(final App context, final Award award, final Task runWithVideo, final Task runWithoutVideo) {
        return new LayoutTable() {{
            final Button button = new Button(new LayoutTable() {
                {
                    // Worked number: an award score of 120 is shown here as 360, formatted by
                    // Strings.formatNumber, while the text button below shows 120.
                    e(new Label(Strings.formatNumber(award.getScore() * 3), Style.createCapsLabelStyle(34, Style.BLACK_ALT, true))).o(8.0F);
                    e(A.ui.VIDEO_ICON.asImage(Style.BLACK));
                }
            }, Style.Buttons.VariantButtons.createVariant(Style.Buttons.Variant.PRIMARY));
            // f(true) is called on the button before the ad is requested, and only the ad's second
            // callback calls f(false) again, through LeaderboardCallbacks.runLocked; the success
            // callback ignores which ad network served and runs runWithVideo.
            button.a((Actor.a) () -> {
                button.f(true);
                context.findManager(AdvertisementManager.class).serveAd(AdvertisementManager.AdServeLocation.LEAGUE_BONUS, false, adnetwork -> Task.Functions.run(runWithVideo), () -> LeaderboardCallbacks.runLocked(button, () -> button.f(false)));
            });
            e(button).v();

            final Button textButton = new TextButton(Strings.formatNumber(award.getScore()), Style.Buttons.createUnderlinedButton(Style.Buttons.createPlainTextButton(), 2));
            textButton.a((Actor.a) () -> Task.Functions.run(runWithoutVideo));
            e(textButton).r(36.0F);
        }};
    }

    private Actor createRankLabel(final League league, final String userId) {
        return new LayoutTable() {{
            e(new Label(Strings.RANK_TITLE, Style.createBoldLabelStyle(62, Style.WHITE))).v();
            // The rank number for userId is drawn at size 192 beneath the bold rank title.
            e(new Label(String.valueOf(LeagueNavigator.getParticipantRank(league, userId)), Style.createLabelStyle(192, Style.WHITE))).r(-24.0F);
        }};
    }

    private Actor createStarBadge(final int score) {
        return new LayoutTable() {{
            e(A.leagues.FILLED_STAR.asImage(Scaling.fit)).v(Style.gridUnits(11)).o(16.0F);
            e(new Label(String.valueOf(score), Style.createLabelStyle(Style.gridUnits(20), Style.WHITE)));
        }};
    }
}
