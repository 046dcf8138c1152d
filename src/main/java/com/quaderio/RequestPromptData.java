/*
 * Builds a RequestPromptData from a parsed map, reading each public field under its snake_case key
 * through map.c, map.i and map.e.
 */
package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;

/** Represents the JSON data object for a request prompt. */
public class RequestPromptData {
	public boolean allowRequest;
	public String type;
	public String title;
	public String subtitle;
	public String description;
	public String icon;
	public int seconds;

	static public RequestPromptData fromMap(ObjectMap<String, Object> map) {
		RequestPromptData rv = new RequestPromptData();
		rv.allowRequest = map.c("allow_request");
		rv.description = map.i("description");
		rv.icon = map.i("icon");
		rv.seconds = map.e("seconds");
		rv.subtitle = map.i("subtitle");
		rv.title = map.i("title");
		rv.type = map.i("type");
		return rv;
	}
}
