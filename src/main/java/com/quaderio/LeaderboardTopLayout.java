/*
 * Builds a paged ranking table that lists either player rows or crew rows, the kind fixed by which
 * factory made the layout. buildContent lays out a header with a back button and title, a table
 * for rows and a pager of two arrows around a page label, then fills the rows through
 * populateLeaderboard. showPlayers and showCrews swap in a new list and refill at once. The public
 * page field and the stored page totals decide the first rank shown and which arrows are visible.
 * Taps on crew rows go to an optional listener.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.utils.Array;
import com.quaderio.app.ui.Style;
import com.quaderio.font.Label;
import com.quaderio.leaderboard.api.Leaderboard;
import com.quaderio.util.TimeUtils;

/**
 * Layout of a page of the top-ranking players or crews of a leaderboard, with buttons to the
 * previous and the next page.
 */
public class LeaderboardTopLayout extends BaseLayout {
    /** Told when a crew row is tapped. */
    public interface CrewSelectListener {
        void onCrewSelected(Leaderboard.LeaderboardCrew crew);
    }

    /** Rows shown on one page. */
    private static final int PAGE_SIZE = 20;

    private final String title;
    private final TimeUtils.Countdown countdown;
    private final boolean arena;
    private final boolean crews;
    /**
     * Only the list and page total that match the crews flag are read; the other pair stays null
     * and zero, though setPageTotals may still set both totals.
     */
    private Array<Leaderboard.LeaderboardPlayer> players;
    private Array<Leaderboard.LeaderboardCrew> troops;
    private int playersTotalPages;
    private int troopsTotalPages;
    private CrewSelectListener crewListener;
    private LayoutTable rows;
    private Label pageLabel;

    public int page;
    public Actor backPage;
    public Actor nextPage;
    public ImageButton backButton;

    /**
     * Private so each layout comes from a factory, which fixes the crews flag.
     */
    private LeaderboardTopLayout(int page, String title, TimeUtils.Countdown countdown, boolean arena, boolean crews) {
        this.page = page;
        this.title = title;
        this.countdown = countdown;
        this.arena = arena;
        this.crews = crews;
    }

    public static LeaderboardTopLayout createPlayersScreen(int page, String title, TimeUtils.Countdown countdown,
            Array<Leaderboard.LeaderboardPlayer> players, boolean arena, int totalPages) {
        final LeaderboardTopLayout layout = new LeaderboardTopLayout(page, title, countdown, arena, false);
        layout.players = players;
        layout.playersTotalPages = totalPages;
        return layout;
    }

    public static LeaderboardTopLayout createCrewScreen(int page, String title, TimeUtils.Countdown countdown,
            Array<Leaderboard.LeaderboardCrew> troops, boolean arena, int totalPages) {
        final LeaderboardTopLayout layout = new LeaderboardTopLayout(page, title, countdown, arena, true);
        layout.troops = troops;
        layout.troopsTotalPages = totalPages;
        return layout;
    }

    public boolean isArena() {
        return arena;
    }

    public TimeUtils.Countdown getCountdown() {
        return countdown;
    }

    @Override
    public void buildContent(LayoutTable parent, LayoutTable content) {
        // The arrows and page label are made here before populateLeaderboard runs, because it sets
        // their text and visibility.
        backButton = createBackButton();
        backPage = new Label("<", Style.HEADER_LARGE);
        nextPage = new Label(">", Style.HEADER_LARGE);
        pageLabel = new Label("", Style.TITLE_34);
        final LayoutTable header = new LayoutTable();
        header.add(backButton).left();
        header.add(new Label(title != null ? title : "", Style.HEADER_LARGE)).expandX();
        content.add(header).fillX().expandX().row();
        rows = new LayoutTable();
        content.add(rows).fillX().expandX().row();
        final LayoutTable pager = new LayoutTable();
        pager.add(backPage);
        pager.add(pageLabel).expandX();
        pager.add(nextPage);
        content.add(pager).fillX().expandX();
        populateLeaderboard();
    }

    public void setCrewListener(CrewSelectListener listener) {
        this.crewListener = listener;
    }

    public void setPageTotals(int playersTotalPages, int troopsTotalPages) {
        this.playersTotalPages = playersTotalPages;
        this.troopsTotalPages = troopsTotalPages;
    }

    /**
     * Leaves page and the page totals unchanged; rows are rebuilt at once if buildContent has
     * already run.
     */
    public void showPlayers(Array<Leaderboard.LeaderboardPlayer> players) {
        this.players = players;
        populateLeaderboard();
    }

    public void showCrews(Array<Leaderboard.LeaderboardCrew> troops) {
        this.troops = troops;
        populateLeaderboard();
    }

    /** Empties the rows while the next page loads. */
    public void showScrollContent() {
        // Before buildContent there are no rows to clear.
        if (rows != null) {
            rows.clear();
        }
    }

    /** Fills the rows with the players or crews of the current page, ranked from the page's first rank. */
    public void populateLeaderboard() {
        // Returning here before buildContent keeps the page label and arrows, still null then,
        // from being touched; the stored lists are used once buildContent fills the rows.
        if (rows == null) {
            return;
        }
        rows.clear();
        // Ranks continue across pages: page 2 holds ranks from 2 * 20 + 1 = 41 onward.
        final int firstRank = page * PAGE_SIZE + 1;
        if (crews) {
            if (troops != null) {
                for (int i = 0; i < troops.size; i++) {
                    // Each row's listener captures its own crew, so a tap reports the crew of that
                    // row.
                    final Leaderboard.LeaderboardCrew crew = troops.b(i);
                    final Actor row = addRow(firstRank + i, crew.name, crew.score);
                    row.addListener(new ClickListener() {
                        @Override
                        public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                            // Read at tap time, so a listener set after the rows were built still
                            // gets taps.
                            if (crewListener != null) {
                                crewListener.onCrewSelected(crew);
                            }
                        }
                    });
                }
            }
        } else if (players != null) {
            for (int i = 0; i < players.size; i++) {
                final Leaderboard.LeaderboardPlayer player = players.b(i);
                addRow(firstRank + i, player.login, player.score);
            }
        }
        final int totalPages = crews ? troopsTotalPages : playersTotalPages;
        // Shown one-based with the total at least 1: page 0 with a total of 0 reads 1/1.
        pageLabel.setText((page + 1) + "/" + Math.max(1, totalPages));
        backPage.setVisible(page > 0);
        // With 4 pages, page 2 shows the next arrow (3 < 4) and page 3 hides it; a total of 0
        // hides it on every page.
        nextPage.setVisible(page + 1 < totalPages);
    }

    /**
     * A null name shows as empty text; the row is returned so crew rows can attach a tap listener.
     */
    private Actor addRow(int rank, String name, int score) {
        final LayoutTable row = new LayoutTable();
        row.add(new Label(DisplayFormatter.formatNumber(rank), Style.BODY_34)).left();
        row.add(new Label(name != null ? name : "", Style.BODY_34)).expandX().left();
        row.add(new Label(DisplayFormatter.formatNumber(score), Style.BODY_34)).right();
        rows.add(row).fillX().expandX().row();
        return row;
    }
}
