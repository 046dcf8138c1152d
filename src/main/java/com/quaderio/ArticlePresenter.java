package com.quaderio;

import com.quaderio.article.ui.ReadArticleRequest;
import com.quaderio.articles.ArticleData;

/**
 * Presents a list of articles. Opening an article marks it as read and then either fires its Go action or opens its
 * url.
 */
public class ArticlePresenter extends ControllerBase<ArticleListView> {

    private final ArticleData article;

    /**
     * @param app     parent app
     * @param article list of articles to display
     */
    public ArticlePresenter(final App app, final ArticleData article) {
        super(app);
        // The article data is required; the precondition rejects a null argument.
        this.article = Preconditions.c(article);
    }

    @Override
    public void onAttach() {
        refreshArticles();
    }

    /**
     * Updates views with the latest articles
     */
    public void refreshArticles() {
        // No view is attached yet before onAttach, so nothing is rendered.
        if (state != null) {
            state.setArticles(article.articles);
        }
    }

    /**
     * Marks the provided article as read, then fires its Go action or opens its url
     *
     * @param item the article to open
     */
    public void openArticle(final ArticleData.Article item) {
        ReadArticleRequest request = new ReadArticleRequest();
        request.id = item.offerId;
        // The read request is sent without waiting; the article opens immediately below, whatever
        // the server answers.
        app.currentApiClient().send(request, ReadArticleRequest.ReadArticleResponse.class, new ApiClient.ApiListener<ReadArticleRequest, ReadArticleRequest.ReadArticleResponse>() {
            @Override
            public void onResponse(ReadArticleRequest reportArticlesRequest, ReadArticleRequest.ReadArticleResponse readArticleResponse) {
                // The server returns the full refreshed list, which replaces the local one and is
                // announced to other listeners.
                article.articles = readArticleResponse.articles;
                app.getEvents().post(new BeatTvArticleManager.ArticleChangedEvent(article));
                refreshArticles();
            }

            @Override
            public void onFinished() {
            }

            // Failures are ignored, so the article stays shown as unread.
            @Override
            public void onFailure(ReadArticleRequest reportArticlesRequest, String s, int i) {
            }
        });

        // A Go action takes precedence; the url is only opened when there is none.
        if (item.go != null) {
            log.verbose("Article has a Go");
            app.getEvents().post(new GoActionInitiatedEvent(item.go, null));
        }
        else {
            log.verbose("Article has no Go, falling back");
            app.getOsInstance().openUrl(item.url);
        }

    }
}
