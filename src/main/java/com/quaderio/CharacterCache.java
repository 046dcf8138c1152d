/*
 * Process-wide cache of rendered glyph bitmaps, nested by FreeType face, then pixel size, then
 * character code. Lookups and insertions lock on the top-level map, so threads share one
 * consistent structure. clearAll disposes every cached bitmap, and the static block wires it to
 * low-memory notifications.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.freetype.FreeType;
import com.badlogic.gdx.utils.IdentityMap;
import com.badlogic.gdx.utils.IntMap;

/** CharacterCache of {@link com.quaderio.FreeTypeFace.GlyphBitmap} */
public class CharacterCache {
	/**
	 * IdentityMap matches faces by reference, so two distinct Face objects for the same font get
	 * separate caches.
	 */
	private static final IdentityMap<FreeType.Face, IntMap<IntMap<FreeTypeFace.GlyphBitmap>>> cacheByFace = new IdentityMap<>();

	static {
		LowMemoryListeners.add(CharacterCache::onLowMemory);
	}

	/**
	 * Returns null when no entry exists for the face or for the size; put builds those levels on
	 * demand from the slot's character, keyed the same way.
	 */
	public static FreeTypeFace.GlyphBitmap get(CharacterInfo slot) {
		synchronized (cacheByFace) {
			IntMap<IntMap<FreeTypeFace.GlyphBitmap>> cacheBySize = cacheByFace.b(slot.font.face);
			if (cacheBySize != null) {
				IntMap<FreeTypeFace.GlyphBitmap> cache = cacheBySize.b(slot.size);
				if (cache != null) {
					return cache.b(slot.charCode);
				}
			}
		}
		return null;
	}

	public static void put(CharSlot rendered, FreeTypeFace.GlyphBitmap glyph) {
		synchronized (cacheByFace) {
			IntMap<IntMap<FreeTypeFace.GlyphBitmap>> cacheBySize = cacheByFace.b(rendered.character.font.face);
			if (cacheBySize == null) {
				cacheBySize = new IntMap<>();
				cacheByFace.a(rendered.character.font.face, cacheBySize);
			}
			IntMap<FreeTypeFace.GlyphBitmap> cache = cacheBySize.b(rendered.character.size);
			if (cache == null) {
				cache = new IntMap<>();
				cacheBySize.a(rendered.character.size, cache);
			}
			assert !cache.a(rendered.character.charCode);
			cache.a(rendered.character.charCode, glyph);
		}
	}

	public static void clearAll() {
		synchronized (cacheByFace) {
			for (IntMap<IntMap<FreeTypeFace.GlyphBitmap>> cacheBySize : cacheByFace.e()) {
				for (IntMap<FreeTypeFace.GlyphBitmap> cache : cacheBySize.c()) {
					for (FreeTypeFace.GlyphBitmap glyph : cache.c()) {
						glyph.dispose();
					}
				}
			}
			cacheByFace.a();
		}
	}

	private static void onLowMemory() {
		Gdx.b.log("CharacterCache", "onLowMemory");
		clearAll();
	}

}
