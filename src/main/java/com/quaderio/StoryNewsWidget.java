/*
 * Shows the pages of the story held by BuzzFeedManager as a scrollable list of StoryPageWidgets,
 * under a collapse button that runs the navigator task. rebuild reads the story fresh each time
 * and does nothing when none is loaded, so earlier content stays on screen. While attached, the
 * widget listens to StoryBookmarks, and a bookmark for a watched page with matching media triggers
 * a rebuild.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.quaderio.app.ui.Style;
import com.quaderio.gen.ArtAssets;
import com.quaderio.story.Story;

/** A scrollable list of {@link StoryPageWidget}s with a collapse button. */
public class StoryNewsWidget extends LayoutTable implements StoryBookmarks.BookmarkListener {

    private final App context;

    /** Run when the collapse button is pressed. */
    private final Task navigator;

    /** Called with the page the user selects. */
    private Task.Consumer1<Story.StoryPage> pageSelectListener;

    private Story story;

    public StoryNewsWidget(App context, Task navigator, Task.Consumer1<Story.StoryPage> pageSelectListener) {
        this.context = Preconditions.checkNotNull(context);
        this.pageSelectListener = pageSelectListener;
        this.navigator = navigator;
        setBackground(SkinAssets.tint(SkinAssets.white, Style.CHARCOAL));
        setTouchable(Touchable.enabled);
        rebuild();
    }

    @Override
    public void onBookmarked(String mediaUrl, int timePosition) {
        final StoryBookmarks bookmarks = context.findManager(StoryBookmarks.class);

        // Rebuilds only when a page of this story with that media becomes watched, refreshing its
        // ring. With no story loaded there is nothing to refresh.
        if (story == null) {
            return;
        }
        for (Story.StoryPage page : story.getPages()) {
            if (page.getMediaUrl().equals(mediaUrl) && bookmarks.isWatched(page)) {
                rebuild();
                return;
            }
        }
    }

    @Override
    public void rebuild() {
        story = context.findManager(BuzzFeedManager.class).onDone();
        // Returning before clear keeps the previous pages on screen when the story is gone.
        if (story == null) {
            return;
        }

        clear();

        final Button expandButton = new IconButton(ArtAssets.musicNews.COLLAPSE.create(), ArtAssets.musicNews.COLLAPSE_DOWN.create(), 20);
        // The collapse button only runs the navigator task; it changes no state here.
        expandButton.a((Actor.a) () -> Task.Util.run(navigator));

        add(expandButton).expand();
        add(ScrollContainer.wrap(new LayoutTable() {
            {
                add(new LayoutTable() {
                    {
                        defaults().space(9);
                        // The index picks each page's ring color. Watched state is read at this
                        // point, so later changes need another rebuild to show.
                        for (int i = 0; i < story.getPages().size; i++) {
                            final Story.StoryPage page = story.getPages().b(i);
                            final boolean isRead = context.findManager(StoryBookmarks.class).isWatched(page);
                            final StoryPageWidget storyPageWidget = new StoryPageWidget(i, page, isRead);
                            // Each iteration captures its own page, so the selection listener
                            // receives the page that was tapped.
                            storyPageWidget.setListener((Task) () -> Task.Util.accept(pageSelectListener, page));
                            add(storyPageWidget);
                        }
                    }
                }).padLeft(22).padRight(22);
            }
        })).center().growY().padBottom(30);
    }

    @Override
    protected void onAttached() {
        super.onAttached();
        // Registering on attach and removing on detach means bookmark rebuilds happen only while
        // the widget is attached.
        context.findManager(StoryBookmarks.class).add(this);
    }

    @Override
    protected void onDetached() {
        super.onDetached();
        context.findManager(StoryBookmarks.class).remove(this);
    }
}
