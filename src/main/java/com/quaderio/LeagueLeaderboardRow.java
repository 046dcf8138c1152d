/*
 * Builds one row of the league leaderboard list. The constructor only stores the participant, its
 * rank and whether to draw a divider. createContent creates a single content table once and fills
 * it through onDetach, which rebuilds the row's table from the stored entry each time it runs. The
 * row width is the full-screen layout width.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.gen.A;
import com.quaderio.screen.framing.ScreenType;
import com.quaderio.ui.popups.profile.UserProfileScreen;
import com.quaderio.ui.profile.badge.UserProfileManager;
import com.quaderio.ui.rewards.RewardBuilder;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widgets.CollectionView;
import com.quaderio.user.User;
import com.quaderio.util.Direction;

/**
 * Row in the league leaderboard showing a participant's rank, avatar, name, reward and score. The local user's row is
 * highlighted and clicking the name opens the participant's profile.
 */
public class LeagueLeaderboardRow extends CollectionView.ItemView {
    private final App context;
    private final LeagueParticipant entry;
    private final int rank;
    /**
     * False for the last row: the entries popup passes index < size - 1, so no divider follows the
     * final entry.
     */
    private final boolean showDivider;
    /**
     * Created lazily by createContent and then reused; onDetach dereferences it, so onDetach must
     * not run before createContent.
     */
    private LayoutTable content;

    /**
     * Adds the leagues bundle for the small star and queues avatar assets through AvatarFactory.
     */
    public static void preloadAssets(AssetBundle assets) {
        assets.addAll(A.leagues.getBundle());
        AvatarFactory.queueAssets(assets);
    }

    public LeagueLeaderboardRow(App context, final LeagueParticipant entry, int rank, boolean showDivider) {
        super(App.getLayoutWidth(ScreenType.FULL_SCREEN));
        this.context = Preconditions.checkNotNull(context);
        this.entry = Preconditions.checkNotNull(entry);
        this.showDivider = showDivider;
        this.rank = rank;
    }

    @Override
    public Widget createContent() {
        // Because the table is reused, repeated createContent calls return the same widget with
        // newly built contents.
        if (content == null) {
            content = new LayoutTable();
        }
        onDetach();
        return content;
    }

    @Override
    public void onDetach() {
        content.a();
        content.e(new LayoutTable() {
            {
                final String userId = context.findManager(PlayerSession.class).getUser().userId;
                // The local user is found by comparing the participant's user id with the session
                // user id. A match tints the row gray and opens the profile in LOCAL context; any
                // other user opens it in REMOTE context.
                final boolean isMe = entry.getUser().id.equals(userId);
                if (isMe) {
                    a(SkinAssets.tint(SkinAssets.white, Style.GRAY));
                }
                e(new LayoutTable() {
                    {
                        // Rank is drawn right-aligned in a 28-wide column, e.g. 7 for the seventh
                        // list entry, since the popup passes index + 1.
                        e(new Label(String.valueOf(rank), Style.createBoldLabelStyle(39, Style.WHITE), TextAlign.RIGHT)).B(28.0F);
                        e(new LayoutTable() {
                            {
                                e(AvatarFactory.createAvatar(entry.getUser(), 58, context));
                                // Names are cut to 10 characters by DisplayFormatter.truncate so the
                                // fixed-width column keeps its layout.
                                e(new Label(DisplayFormatter.truncate(entry.getUser().name, 10), Style.BODY_34)).d().g().n(16.0F);
                                a((Actor.a) () -> {
                                    final UserProfileManager m = new UserProfileManager(User.fromUserObject(entry.getUser()), isMe ? UserProfileManager.ProfileContext.LOCAL : UserProfileManager.ProfileContext.REMOTE);
                                    // The profile screen is shown with a ResumeTransition, and
                                    // start() is called on the result right away.
                                    context.getStages().show(null, new UserProfileScreen(context, m), new ResumeTransition()).start();
                                });
                            }
                        }).d().g().n(24.0F);
                        e(new LayoutTable() {
                            {
                                // Participants without a reward get an em-dash placeholder
                                // instead, so the 156-wide reward column is never empty.
                                if (entry.getReward() != null) {
                                    e(new RewardBuilder(entry.getReward()).setPadding(28).setContentTypeWithDirection(RewardBuilder.Type.AMOUNT, Direction.RIGHT).setLabelStyle(Style.BODY_28).build());
                                } else {
                                    e(new Label("— —", Style.BODY_34)).n(8.0F);
                                }
                                ae().d().g();
                            }
                        }).B(156.0F);
                        e(new LayoutTable() {
                            {
                                // The score sits after a small filled star in an 84-wide column.
                                e(A.leagues.FILLED_STAR_SMALL.asImage(Scaling.fillY)).v(24.0F);
                                e(new Label(String.valueOf(entry.getScore()), Style.BODY_28)).d().g().n(8.0F);
                            }
                        }).B(84.0F);
                    }
                }).c().f().p(32.0F).v();
            }
        }).c().f();
        if (showDivider) {
            WidgetUtils.addColorLine(content, Style.GRAY);
        }
    }
}
