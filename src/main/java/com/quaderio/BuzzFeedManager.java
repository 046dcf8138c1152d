/*
 * Loads the buzz feed from the api/buzz/feed endpoint through CachingApiClient, turns the JSON
 * reply into a Story and then tells the registered StoryFeedListeners on the main thread. The
 * current story is kept here, and onDone and hasStory read it. A navigation event of any type
 * other than NEWS, and any zone content event, calls reset, which strips special pages from the
 * kept story. The event registrations made in the constructor stay in place until dispose.
 */
package com.quaderio;

import com.badlogic.gdx.utils.GdxJson;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.story.Story;
import com.quaderio.world.nav.NavigationManager;
import okhttp3.Request;

public class BuzzFeedManager extends ListenerProxy<BuzzFeedManager.StoryFeedListener> implements Disposable {

    private final App context;
    private Story story;

    public BuzzFeedManager(App context) {
        this.context = Preconditions.checkNotNull(context);
        context.getEvents().register(this, WorldNavigator.NavigationEvent.class, e -> {
            if (e.navigationType != NavigationManager.NavigationType.NEWS) {
                reset();
            }
        });
        context.getEvents().register(this, WorldNavigator.ZoneContentEvent.class, e -> reset());
    }

    @Override
    public void dispose() {
        context.getEvents().unregister(this);
    }

    public interface StoryFeedListener {
        void onStoryLoaded(Story story);
    }

    public Story onDone() {
        return story;
    }

    public boolean hasStory() {
        return story != null;
    }

    public void fetchFeed() {
        final Request request = new RequestBuilder(context).url("api/buzz/feed").build();

        context.findManager(CachingApiClient.class).send(request, response -> {
            if (response.isSuccessful()) {
                final String buzzFeedJson = response.body().string();
                log.debugFormat("received api/buzz/feed response=%s", buzzFeedJson);
                // The body is read and logged on the callback's own thread. Only the story update
                // and the listener call are posted to the main thread, so the story field is
                // written there alone.
                final ObjectMap<String, Object> response2 = new GdxJson().a(ObjectMap.class, buzzFeedJson);

                ThreadUtils.runOnMainThread(() -> {
                    if (response2.a("posts")) {
                        setStoryFromMap(response2);
                    } else {
                        // When there are no posts, the previous story is dropped and listeners
                        // receive null.
                        story = null;
                    }
                    listeners.onStoryLoaded(story);
                });

                return true;
            } else {
                log.warningFormat("Unexpected server response, code=%d", response.code());
                return false;
            }
        });
    }

    public void reset() {
        if (story != null) {
            story.removeSpecialPages();
        }
    }

    /**
     * A null map leaves the current story untouched.
     */
    private void setStoryFromMap(ObjectMap<String, Object> response2) {
        if (response2 != null) {
            story = Story.fromPosts(response2);
        }
    }

}
