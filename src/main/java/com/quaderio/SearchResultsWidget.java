package com.quaderio;

/** The zones whose titles hold the search text, by category; showResults(String) runs the search again. */
public class SearchResultsWidget extends LayoutTable {
    private final App app;

    public SearchResultsWidget(App app) {
        this.app = Preconditions.checkNotNull(app);
        am().c().g();
    }

    /** Shows the results for the search text. */
    public void showResults(String input) {
        a();
        e(new ZoneListWidget(app, MainMenuConfig.searchCategories(app, input))).c().g();
    }
}
