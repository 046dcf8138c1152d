/*
 * Lists articles taken from BeatTvArticleManager through an ArticlePresenter. The layout reports a
 * picked article back to this screen, which acts as a ValueListener and asks the presenter to open
 * it. A click on "close" closes the screen through the presenter.
 */
package com.quaderio.article.ui;

import com.quaderio.articles.ArticleData;
import com.quaderio.App;
import com.quaderio.ArticlePresenter;
import com.quaderio.ArticleListLayout;
import com.quaderio.ArticleListView;
import com.quaderio.BeatTvArticleManager;
import com.quaderio.ValueListener;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;

public class ArticleListScreen extends ControllerScreen<ArticlePresenter, ArticleListView, ArticleListLayout> implements ValueListener<ArticleData.Article> {

	public ArticleListScreen(App app) {
		super(new ArticlePresenter(app, app.findManager(BeatTvArticleManager.class).getBeatTvArticles()), new ArticleListLayout());
		// Registering accept as the layout's listener sends list selections on to openArticle.
		layout.setListener(this::accept);
	}

	@ScreenAnnotations.OnClick(id = "close")
	public void closeScreen() {
		controller.close();
	}

	@Override
	public void accept(ArticleData.Article article) {
		controller.openArticle(article);
	}
}
