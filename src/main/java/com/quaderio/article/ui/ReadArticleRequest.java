/*
 * An API request named "read_article" that carries an article id. Its response type holds an array
 * of articles.
 */
package com.quaderio.article.ui;

import com.badlogic.gdx.utils.Array;
import com.quaderio.articles.ArticleData;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class ReadArticleRequest extends APIRequest<ReadArticleRequest.ReadArticleResponse> {

	public String id;

	public ReadArticleRequest() {
		super("read_article");
	}

	public static class ReadArticleResponse extends APIResponse {
		public Array<ArticleData.Article> articles;
	}
}
