package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.articles.ArticleData;

/**
 * Manages the Beat TV Article data for any listeners
 */
public class BeatTvArticleManager implements Disposable {

    private ArticleData beatTvArticles;
    private boolean hasBeatTvArticles = false;

    public BeatTvArticleManager() {
        // Article data may arrive with screen data or any API response, so both are watched.
        App.getEventBus().subscribe(this, TypedScreenData.class, data -> loadFromMap(data.values));

        App.getEventBus().subscribe(this, ApiClient.ApiReceivedEvent.class, event -> loadFromMap(event.responseMap));

        App.getEventBus().subscribe(this, ArticleChangedEvent.class, event -> {
            beatTvArticles = event.article;
            // A null article clears the presence flag.
            hasBeatTvArticles = (event.article != null);
        });
    }

    @Override
    public void dispose() {
        App.getEventBus().unregister(this);
    }

    /**
     * Gets the beat tv articles
     *
     * @return beat tv article wrapper
     */
    public ArticleData getBeatTvArticles() {
        return beatTvArticles;
    }

    /**
     * Gets the beat article prescence
     *
     * @return true is there are Beat TV articles
     */
    public boolean hasArticles() {
        return hasBeatTvArticles;
    }

    /**
     * Tries to load the beat TV articles from the given map. Sets {@link #beatTvArticles} and posts an
     * {@link ArticleChangedEvent} when the map contains them.
     *
     * @param map the received data
     */
    private void loadFromMap(ObjectMap map) {
        // Maps without a "beat_tv" entry leave the current articles untouched.
        if (map.a("beat_tv")) {
            beatTvArticles = ArticleData.fromMap(map.g("beat_tv"));
            // hasBeatTvArticles is set by this event's own handler, not here.
            App.getEventBus().post(new ArticleChangedEvent(beatTvArticles));
        }
    }

    /**
     * Event that can signal an article has changed
     */
    public static class ArticleChangedEvent extends Event {

        public final ArticleData article;

        public ArticleChangedEvent(final ArticleData article) {
            this.article = article;
        }
    }
}
