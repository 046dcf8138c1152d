package com.quaderio;

/**
 * Hides the search bar while the list is scrolled down and shows it again when the list is
 * scrolled back up or is at its top.
 */
public final class SearchBarScrollListener {
    private SearchBarScrollListener() {
    }

    public static ScrollContainer.ScrollListener of(final LiveSearchBar searchBar) {
        return new ScrollContainer.ScrollListener() {
            private float lastY;

            @Override
            public void onDragged(ScrollContainer scrollContainer, float x, float maxX, float y, float maxY) {
                if (y <= 0 || y < lastY) {
                    searchBar.setVisible(true);
                } else if (y > lastY) {
                    searchBar.setVisible(false);
                }
                lastY = y;
            }
        };
    }
}
