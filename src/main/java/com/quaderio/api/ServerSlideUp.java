package com.quaderio.api;

import com.badlogic.gdx.utils.ObjectMap;

import java.io.Serializable;

/**
 * The slideup data that is retrieved from the server
 */
public class ServerSlideUp implements Serializable {
	public String title, message;

	/** Converts a map of values to a slide up */
	public static ServerSlideUp fromMap(ObjectMap<String, Object> slideUp) {
		// Keys missing from the map give null fields rather than an error.
		ServerSlideUp model = new ServerSlideUp();
		model.title = slideUp.i("title");
		model.message = slideUp.i("message");
		return model;
	}
}
