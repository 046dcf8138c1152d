/*
 * Panel with a scrolling zone list under a live search bar. Typing shows matches in a
 * SearchResultsWidget, and empty input brings back the category list. isList records which of the
 * two fills zoneList so a widget is swapped in only on a change. Scroll callbacks post
 * SearchOpenPopup and SearchClosePopup for other listeners.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.world.map.ui.widgets.ZoneWidget;

public class ZoneListPanel extends BaseLayout {
    private boolean isList;
    private SearchResultsWidget searchResults;
    private LayoutTable zoneList;
    public LiveSearchBar searchBar;
    private final App app;

    public static class SearchOpenPopup extends Event {

    }

    public static class SearchClosePopup extends Event {

    }

    public ZoneListPanel(App app) {
        this.app = Preconditions.checkNotNull(app);
    }

    @Override
    public void buildContent(LayoutTable header, LayoutTable body) {
        body.a(SkinAssets.tint(SkinAssets.white, Style.NEAR_BLACK));
        final ScrollContainer scrollContainer = new ScrollContainer(new LayoutTable() {{
            a(SkinAssets.tint(SkinAssets.white, Style.NEAR_BLACK));
            e(zoneList = new LayoutTable()).r(88).c().f();
            zoneList.am().c().g().w();
        }});
        final LayoutTable searchTable = new LayoutTable();
        searchBar = new LiveSearchBar(this.app, (String input) -> {
            onSearchChanged(input);
        });
        searchTable.e(searchBar).c().g().w().e(88);
        body.a(new Actor[]{scrollContainer, searchTable}).c().f().m(-1 * Style.NAV_OFFSET);
        scrollContainer.a(SearchBarScrollListener.of(searchBar));
        searchResults = new SearchResultsWidget(this.app);
        // isList starts false, so this first call builds the category list.
        showZoneList();
        scrollContainer.w(10);
        scrollContainer.a(20, () -> onSearchOpened(searchBar), () -> onSearchClosed(searchBar));
        scrollContainer.a(150, 60, 400);
    }

    private void onSearchChanged(String input) {
        // Input is trimmed first, so whitespace-only input counts as empty and shows the list.
        String searchTerm = input.trim();
        if (searchTerm.length() > 0) {
            showSearchResults(searchTerm);
        } else {
            showZoneList();
        }
    }

    private void onSearchOpened(LiveSearchBar bar2) {
        bar2.Y();
        app.getEvents().post(new SearchOpenPopup());
    }

    private void onSearchClosed(LiveSearchBar bar2) {
        bar2.aa();
        app.getEvents().post(new SearchClosePopup());
    }

    private void showZoneList() {
        // The list widget reads the categories only when switching back to the list. Categories
        // that change while the list is shown appear only after a search round-trip.
        if (!isList) {
            zoneList.a();
            zoneList.e(new ZoneListWidget(app, (app.findManager(MainMenuConfig.class)).getCategories()));
            isList = true;
        }
    }

    private void showSearchResults(String input) {
        // The results widget replaces the list only once per switch, but showResults runs on every
        // change of the search term.
        if (isList) {
            zoneList.a();
            zoneList.e(searchResults);
            isList = false;
        }
        searchResults.showResults(input);
    }

    @Override
    public void load(AssetBundle bundle) {
        super.load(bundle);
        ZoneWidget.preloadAssets(bundle);
        LiveSearchBar.loadAssets(bundle);
    }
}
