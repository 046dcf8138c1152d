package com.quaderio;

import com.quaderio.assets.AssetBundle;
import com.quaderio.ui.widgets.CollectionView;

/**
 * Scrollable list of the participants of a league, scrolled to the local user's rank when added.
 */
public class LeagueEntriesPopup extends LayoutTable implements CollectionView.DataSource {
    private final App context;
    private final League league;
    private CollectionView collection;

    public static void preloadAssets(AssetBundle assets) {
        LeagueLeaderboardRow.preloadAssets(assets);
    }

    /**
     * @param context The current game context
     * @param league The league model to be rendered in the leaderboard
     */
    public LeagueEntriesPopup(App context, League league) {
        this.context = Preconditions.checkNotNull(context);
        this.league = Preconditions.checkNotNull(league);
        buildCollection();
    }

    @Override
    public void onDataChanged() {
    }

    @Override
    public CollectionView.ItemView createItem(int index) {
        // Ranks start at 1
        return new LeagueLeaderboardRow(context, league.getParticipants().b(index), index + 1, index < league.getParticipants().size - 1);
    }

    @Override
    public int getCount() {
        // With no league or no participant list the count is 0, so the list stays empty.
        return (league != null && league.getParticipants() != null) ? league.getParticipants().size : 0;
    }

    @Override
    public float getItemHeight(int index) {
        return 116.0f;
    }


    @Override
    protected void T() {
        super.T();

        // Scroll position is the share of rows above the user. Rank 5 of 20 gives (5-1)/20 = 0.2.
        // An unranked user (rank 0) gives a negative value.
        final float percent = (float) (LeagueNavigator.getParticipantRank(league, context.findManager(PlayerSession.class).getUser().userId) - 1) / league.getParticipants().size;
        collection.setScrollPosition(percent);
    }

    /**
     * rebuild is called after the view is added, so the rows are created from this data source at
     * once.
     */
    private void buildCollection() {
        collection = new CollectionView(this, false);
        collection.setBackground(SkinAssets.black);
        collection.setLocked(false);
        e(collection.getView()).c().f();
        collection.rebuild();
    }
}
