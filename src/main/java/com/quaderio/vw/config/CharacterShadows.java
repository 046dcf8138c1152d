/*
 * Two-step shadow lookup from the character_shadows config: a character's shadow name maps to a
 * texture path, and that path maps to an x, y origin.
 */
package com.quaderio.vw.config;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.app.ConfigManager;

public class CharacterShadows implements ConfigManager.ConfigProvider {
	private ObjectMap<String, String> characterTextures;
	private ObjectMap<String, ObjectMap<String, Object>> textureOrigins;

	public String getCharacterTexture(String characterShadow) {
		return characterTextures.b(characterShadow);
	}

	/**
	 * A null path throws NullPointerException. A path with no origin entry returns null, so
	 * callers must handle that case.
	 */
	public Vector2 getTextureOrigin(String shadowTexture) {
		if (shadowTexture == null) {
			throw new NullPointerException("Texture path must not be null");
		}
		ObjectMap<String, Object> origin = textureOrigins.b(shadowTexture);
		if (origin != null) {
			return new Vector2(origin.d("x"), origin.d("y"));
		} else {
			return null;
		}
	}

	@Override
	public String getPath() {
		return "character_shadows";
	}

	@Override
	public void onLoaded() {
	}
}
