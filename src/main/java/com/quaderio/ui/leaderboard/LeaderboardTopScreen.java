/*
 * Base for paged top-player and top-crew lists. It keeps the original leaderboard, a category
 * string sent with each request and the current page. The "backPage" and "nextPage" keys move the
 * page by one, clamp it to 0..49 and fetch that page. On success the layout's page is updated and
 * the subclass's onPageLoaded fills the list; on failure a dialog offers cancel, which lays out
 * again, or retry, which repeats the fetch.
 */
package com.quaderio.ui.leaderboard;

import com.quaderio.ApiClient;
import com.quaderio.App;
import com.quaderio.LeaderboardRequests;
import com.quaderio.LeaderboardTopLayout;
import com.quaderio.MathUtil;
import com.quaderio.Preconditions;
import com.quaderio.gen.Strings;
import com.quaderio.leaderboard.api.Leaderboard;
import com.quaderio.leaderboard.api.LeaderboardPageRequest;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;

public abstract class LeaderboardTopScreen extends LayoutScreen<LeaderboardTopLayout> {
    private final String category;
    private final Leaderboard board;

    final App app;
    /**
     * The constructor does not clamp it; only the back and next steps do.
     */
    private int page;

    public LeaderboardTopScreen(App app, LeaderboardTopLayout layout, Leaderboard leaderboard, int page, String category) {
        super(layout);
        this.app = Preconditions.check(app);
        this.page = page;
        this.category = category;
        board = leaderboard;
    }

    @ScreenAnnotations.RequiredKeys("backPage")
    public void onDone() {
        render();
        // Example: on page 0, clamp(-1, 0, 49) is 0, so page 0 is fetched again; page 5 becomes 4.
        page = MathUtil.clamp(page - 1, 0, 49);
        loadPage();
    }

    @ScreenAnnotations.RequiredKeys("backButton")
    @Override public void close() {
        super.close();
    }

    @Override
    public void onActivate() {
        super.onActivate();
        layout.populateLeaderboard();
    }

    @ScreenAnnotations.RequiredKeys("nextPage")
    public void goNextPage() {
        render();
        // Example: on page 49, clamp(50, 0, 49) keeps 49, so the last page is fetched again.
        page = MathUtil.clamp(page + 1, 0, 49);
        loadPage();
    }

    public void loadPage() {
        layout.showScrollContent();
        // Requests use the event id of the board given to the constructor, whatever board a
        // previous page returned.
        LeaderboardRequests.fetchLeaderboardPage(board.eventId, page, category, new ApiClient.ApiListener<LeaderboardPageRequest, Leaderboard>() {
            @Override
            public void onResponse(LeaderboardPageRequest request, final Leaderboard leaderboard) {
                layout.page = page;
                onPageLoaded(board, page, leaderboard);
                layout();
            }

            @Override
            public void onFailure(LeaderboardPageRequest request, String message, int statusCode) {
                // Cancel only lays out again; retry calls loadPage anew, and the user can retry
                // any number of times.
                App.getOs().showDialog(Strings.ERROR_TITLE, Strings.ERROR_MESSAGE, Strings.CANCEL, Strings.RETRY, () -> {
                    layout();
                }, () -> {
                    loadPage();
                });
            }

            @Override
            public void onFinished() {
            }
        });
    }

    public void onStart() {

    }

    /**
     * Subclasses put the fetched page into the layout; original is the board given to the
     * constructor.
     */
    public abstract void onPageLoaded(Leaderboard original, int page, Leaderboard updated);
}
