/*
 * Describes one step of a game tutorial by its type, text, key and parameter map.
 */
package com.quaderio.dance.game.play.tutorial;

import com.badlogic.gdx.utils.GdxMap;

public interface GameTutorialStep {
	enum Type {
		BOOST_TAP,
		DELAY,
		PLAY,
		POPUP,
		SCORE,
		SHOW_BOOST,
		STAMINA;

		/**
		 * Maps lowercase names such as "show_boost" to constants; any other string throws
		 * IllegalArgumentException, and a null name throws NullPointerException from the string
		 * switch.
		 */
		public static Type fromName(String typeName) {
			switch (typeName) {
				case "play":
					return PLAY;
				case "popup":
					return POPUP;
				case "delay":
					return DELAY;
				case "show_boost":
					return SHOW_BOOST;
				case "boost_tap":
					return BOOST_TAP;
				case "stamina":
					return STAMINA;
				case "score":
					return SCORE;
				default:
					throw new IllegalArgumentException(typeName);
			}
		}
	}

	/** @return the type. */
	public Type getType();

	/** @return the text. */
	public String getText();

	/** @return the params. */
	public GdxMap<String, Object> getParams();

	/** @return the key. */
	public String getKey();
}
