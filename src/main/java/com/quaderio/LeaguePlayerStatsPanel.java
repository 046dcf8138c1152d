/*
 * Builds the ended-league summary: an ended message over two side-by-side columns, rank and
 * reward, split by a black divider. Both values come from the session user's rank, and a rank
 * below 1 shows em-dashes in both columns.
 */
package com.quaderio;

import com.quaderio.app.ui.Style;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.gen.Strings;
import com.quaderio.ui.rewards.RewardBuilder;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.util.Direction;
import com.quaderio.vw.api.Reward;

/**
 * Panel shown once a league has ended, with the user's final rank and reward side by side.
 */
public class LeaguePlayerStatsPanel extends LayoutTable {
    public LeaguePlayerStatsPanel(final App context, final League league) {
        am().d().g();
        e(new Label(Strings.LEAGUE_ENDED, Style.createBoldLabelStyle(34, Style.BLACK_ALT), TextAlign.CENTER)).v();
        e(new LayoutTable() {
            {
                // The rank is computed once and shared by both columns so they always agree.
                final int rank = LeagueNavigator.getParticipantRank(league, context.findManager(PlayerSession.class).getUser().userId);
                e(new LayoutTable() {
                    {
                        e(new Label(Strings.RANK_TITLE, Style.createCapsLabelStyle(34, Style.BLACK_ALT, true))).v();
                        String rankText = rank > 0 ? String.valueOf(rank) : "\u2014 \u2014";
                        e(new Label(rankText, Style.createBoldLabelStyle(84, Style.BLACK_ALT))).e().h().m(8.0F).v();
                    }
                }).y().c().f();
                WidgetUtils.addDivider(this, Style.BLACK, 2).e(112.0F).a();
                e(new LayoutTable() {
                    {
                        e(new Label(Strings.REWARD_TITLE, Style.createCapsLabelStyle(34, Style.BLACK_ALT, true))).v();
                        Reward reward;
                        if (rank > 0) {
                            // The participants list is read by rank minus one: rank 3 reads index
                            // 2. This matches the entries popup, which labels index i as rank i +
                            // 1.
                            reward = league.getParticipants().b(rank - 1).getReward();
                        } else {
                            reward = null;
                        }
                        // A missing reward, whether from no rank or from a participant without
                        // one, falls back to the em-dash label at the smaller size 62.
                        if (reward != null) {
                            e(new RewardBuilder(reward).setPadding(56).setContentTypeWithDirection(RewardBuilder.Type.AMOUNT, Direction.RIGHT)
                                    .setLabelStyle(Style.createBoldLabelStyle(84, Style.BLACK_ALT)).build()).e().h().m(8.0F);
                        } else {
                            e(new Label("\u2014 \u2014", Style.createBoldLabelStyle(62, Style.BLACK_ALT))).e().h().m(8.0F);
                        }
                    }
                }).y().c().f();
            }
        }).r(28.0F).e(120.0F);
    }
}
