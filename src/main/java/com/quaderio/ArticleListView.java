package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.articles.ArticleData;

/**
 * View interface for the article list screen
 */
public interface ArticleListView extends ControllerBase.ControllerState {
    /**
     * Causes the provided list of articles to be rendered in the view
     *
     * @param articles the articles to render in the view
     */
    void setArticles(Array<ArticleData.Article> articles);
}
