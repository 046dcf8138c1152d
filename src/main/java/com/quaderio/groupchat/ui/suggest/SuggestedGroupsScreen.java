/*
 * Shows a list of chat groups that switches between suggested groups and the single result of a
 * name search, driven by search-bar callbacks, list taps and annotated event handlers. The state
 * value, the current query, the last search result and the loaded suggestions together decide what
 * refreshList draws: suggestions (or a loading or empty view), a loading view while a search runs,
 * or the one found group. Tapping a group replaces this screen with that group's chat if the
 * player has joined it, or with a preview if not. Close, cancel and exit events close the screen,
 * and disposal cancels any pending search.
 */
package com.quaderio.groupchat.ui.suggest;

import com.badlogic.gdx.utils.Array;
import com.quaderio.groupchat.data.ChatGroup;
import com.quaderio.GroupChatEvents;
import com.quaderio.GroupChatScreen;
import com.quaderio.GroupChatContext;
import com.quaderio.GroupPreviewScreen;
import com.quaderio.SuggestedGroupsLayout;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ListItemListener;
import com.quaderio.ObjectUtils;
import com.quaderio.ui.widget.SearchBar;
import com.quaderio.util.Direction;

public class SuggestedGroupsScreen extends LayoutScreen<SuggestedGroupsLayout> implements ListItemListener<ChatGroup>, SearchBar.SearchListener {
    private final GroupChatContext context;

    /**
     * Stays null until a SuggestionsLoaded event arrives, and null means the list shows loading.
     * An empty array instead gives the empty view.
     */
    private Array<ChatGroup> suggestedGroups;

    private String query;
    private ChatGroup searchResult;
    /**
     * Starts as SUGGESTED, so the first refresh shows suggestions, or loading if none have arrived
     * yet.
     */
    private State state = State.SUGGESTED;

    public SuggestedGroupsScreen(GroupChatContext context) {
        super(new SuggestedGroupsLayout(context));
        this.context = context;
    }

    @Override
    public void onDispose() {
        super.onDispose();

        // Cancels the search that onSubmit may have started, so its lifetime ends with the screen.
        context.controller.cancelSearch();
    }

    @Override
    public void onShow() {
        // Listeners are attached on every show. The refresh afterwards makes the list match
        // whatever state was reached while hidden.
        layout.searchBar.setListener(this);
        layout.list.setItemListener(this);
        refreshList();
    }

    @Override
    public void openGroup(ChatGroup group) {
        LayoutScreen screen;
        // For a joined group, the chat screen gets the instance stored in context.groups under the
        // same id rather than the tapped list item. A group the player hasn't joined is previewed
        // with the tapped item itself.
        if (context.groups.isJoined(group.getId())) {
            GroupChatContext groupContext = new GroupChatContext(context.controller, context.groups, context.groups.getGroup(group.getId()));
            screen = new GroupChatScreen(groupContext);
        } else {
            GroupChatContext groupContext = new GroupChatContext(context.controller, context.groups, group);
            screen = new GroupPreviewScreen(groupContext);
        }
        WidgetUtils.replaceScreen(screen, this, Direction.LEFT);
    }

    @Override
    public void onClear() {
        this.query = null;
        this.state = State.SUGGESTED;
        refreshList();
    }

    @Override
    public void onSubmit(String txt) {
        // The text is trimmed before the emptiness check. For example, "  " becomes "", which
        // returns to suggestions without calling search, while " rock " searches for "rock".
        this.query = txt.trim();
        if (query.length() > 0) {
            this.state = State.SEARCHING;
            context.controller.search(query);
        } else {
            this.state = State.SUGGESTED;
        }
        refreshList();
    }

    @ScreenAnnotations.ButtonClick(name = "close")
    private void onClose() {
        closeScreen();
    }

    @ScreenAnnotations.EventHandler(type = GroupChatEvents.Cancelled.class)
    private void onCancelled() {
        closeScreen();
    }

    @ScreenAnnotations.EventHandler(type = GroupChatEvents.SearchResult.class)
    private void onSearchResult(GroupChatEvents.SearchResult result) {
        // Ignore results for queries that are no longer current
        if (ObjectUtils.equal(result.query, query)) {
            state = State.SEARCH_RESULT;
            // A null group means the search found nothing, and refreshList then shows the empty
            // view.
            searchResult = result.response.getGroup();
            refreshList();
        }
    }

    @ScreenAnnotations.EventHandler(type = GroupChatEvents.Exited.class)
    private void onExited() {
        closeScreen();
    }

    @ScreenAnnotations.EventHandler(type = GroupChatEvents.SuggestionsLoaded.class)
    private void onSuggestionsLoaded() {
        suggestedGroups = context.groups.getSuggestedGroups();
        refreshList();
    }

    private void refreshList() {
        switch (state) {
            case SEARCH_RESULT:
                if (searchResult != null) {
                    // The one found group is wrapped in a one-element array because the list only
                    // takes arrays.
                    layout.list.setItems(new Array<ChatGroup>(new ChatGroup[]{searchResult}));
                } else {
                    layout.list.showEmpty();
                }
                break;
            case SEARCHING:
                layout.list.showLoading();
                break;
            case SUGGESTED:
                // Loading is shown until suggestions arrive, even after a search has been cleared.
                if (suggestedGroups == null) {
                    layout.list.showLoading();
                } else {
                    if (suggestedGroups.size > 0) {
                        layout.list.setItems(suggestedGroups);
                    } else {
                        layout.list.showEmpty();
                    }
                }
                break;
        }
    }

    enum State {
        SEARCH_RESULT,
        SEARCHING,
        SUGGESTED,
    }
}
