/*
 * Builds an immutable story auto-action. fromMap calls the map with the keys "type" and "data" and
 * hands the results to the string constructor, which resolves the type through
 * StoryResponseAutoActionType.fromKey before storing both fields.
 */
package com.quaderio;

import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.story.StoryResponseAutoActionType;

public class StoryAutoAction {
	public final StoryResponseAutoActionType type;
	public final GdxMap<String, Object> data;

	public static StoryAutoAction fromMap(GdxMap<String, Object> map) {
		return new StoryAutoAction(map.i("type"), map.g("data"));
	}

	StoryAutoAction(String type, GdxMap<String, Object> data) {
		this(StoryResponseAutoActionType.fromKey(type), data);
	}

	StoryAutoAction(StoryResponseAutoActionType type, GdxMap<String, Object> data) {
		this.type = type;
		this.data = data;
	}

}
