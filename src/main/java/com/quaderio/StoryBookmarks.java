package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.quaderio.debug.Log;
import com.quaderio.story.Story.StoryPage;

/**
 * Any time a StoryPage is viewed we will mark it here. This will allow us to
 * start focus on a particular page by default.
 */
public class StoryBookmarks extends ListenerProxy<StoryBookmarks.BookmarkListener> implements Resettable {
	public interface BookmarkListener {
		void onBookmarked(String url, int index);
	}

	private final App context;
	private Preferences bookmarks = Gdx.b.getPreferences("stories");

	public StoryBookmarks(App context) {
		this.context = context;
	}

	@Override
	public void dispose() {

	}

	public void markWatched(StoryPage page) {
		String url = page.getMediaUrl();
		// A null URL is never stored. Each URL is written once, with value 0, and flushed
		// immediately.
		if (url == null || bookmarks.a(url)) {
			Log.logVerboseFormat("Story %s has already been watched, no bookmark", url);
			return;
		}

		Log.logVerboseFormat("Watching %s", url);
		bookmarks.a(url, 0);
		bookmarks.b();
		listeners.onBookmarked(url, 0);
	}

	/**
	 * Returns 0 when every page is watched, the same value as when the first page is unwatched. A
	 * null URL is passed to Preconditions.c.
	 */
	public int firstUnwatchedIndex(Array<StoryPage> pages) {
		for (int i = 0; i < pages.size; i++) {
			String url = Preconditions.c(pages.b(i).getMediaUrl());
			if (!bookmarks.a(url)) {
				return i;
			}
		}
		return 0;
	}

	public boolean isWatched(StoryPage page) {
		String url = page.getMediaUrl();
		return bookmarks.a(Preconditions.c(url));
	}
}
