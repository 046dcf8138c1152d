/*
 * Builds ArticleData from a decoded map by converting each entry under the "articles" key into an
 * Article through Json.fromObject. Each Article carries display text, small and large images, a
 * link, a go target, an offer id, a video flag, an expiration, a reward and an earned flag.
 */
package com.quaderio.articles;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.quests.Quest;
import com.quaderio.util.Json;
import com.quaderio.util.TimeUtils;
import com.quaderio.vw.api.Reward;

import java.io.Serializable;

public class ArticleData {

	public Array<Article> articles;

	public static ArticleData fromMap(ObjectMap<String, Object> data) {
		ArticleData articles = new ArticleData();
		// The array is created before the loop, so an empty source yields an empty list rather
		// than null.
		articles.articles = new Array<>();
		for (GdxMap m : data.h("articles")) {
			articles.articles.add(new Json().fromObject(Article.class, m));
		}

		return articles;
	}

	public static class Article implements Serializable {

		public String title;

		public String description;

		public Quest.GoInfo go;

		public String offerId;

		public String imageSmall;

		public String imageLarge;

		public String url;

		public boolean video;

		public TimeUtils.Timestamp expiration;

		public Reward reward;

		public boolean earned;
	}

}
