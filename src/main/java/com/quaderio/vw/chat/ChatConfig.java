/*
 * Chat settings from the chatConfig config. chatboxTextColor may be given either as a string or as
 * a map of colour components.
 */
package com.quaderio.vw.chat;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.app.ConfigManager;

/**
 * Chat configuration options
 */
public class ChatConfig implements ConfigManager.ConfigProvider {
	private ObjectMap<String, Object> virtualworld;

	public Color getChatTextColor() {
		// A string value goes through Color.a; any other value is read as a nested map, and its r,
		// g, b and a entries become the Color components.
		if (virtualworld.b("chatboxTextColor") instanceof String) {
			return Color.a(virtualworld.i("chatboxTextColor"));
		} else {
			ObjectMap<String, Object> m = virtualworld.g("chatboxTextColor");
			return new Color(m.d("r"), m.d("g"), m.d("b"), m.d("a"));
		}
	}

	@Override
	public String getPath() {
		return "chatConfig";
	}

	@Override
	public void onLoaded() {
	}
}
