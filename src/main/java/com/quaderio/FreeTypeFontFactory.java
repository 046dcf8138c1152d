/*
 * Loads a face through FreeTypeManager and wraps it in a FreeTypeFace, logging and returning null
 * when no face comes back.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.freetype.FreeType;

import java.nio.ByteBuffer;

/**
 * Creates FreeType fonts.
 */
public class FreeTypeFontFactory {
	public static final FreeTypeFace create(String name, Task.Producer<ByteBuffer> data, int size) {
		FreeType.Face face = FreeTypeManager.loadFace(name, data, size);
		if (face == null) {
			if (Gdx.b != null)
				Gdx.b.log("FreeTypeLoader", "Unable to load face for " + name);
			return null;
		}

		return new FreeTypeFace(face, name, size);
	}
}
