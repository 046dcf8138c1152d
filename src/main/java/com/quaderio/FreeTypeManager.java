/*
 * Holds process-wide FreeType state: the library, loaded faces keyed by name and size, a scale
 * factor per face, and the last size applied to each face. init must run before loadFace, because
 * loadFace reads the library. loadFace reuses a cached face for the same name#size key. applySize
 * does nothing when the DPI-scaled size equals the last one it recorded for that face.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.g2d.freetype.FreeType;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.SharedLibraryLoader;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/** Loads FreeType faces and applies pixel sizes to them */

public class FreeTypeManager {
	/**
	 * Multiplies every size requested through applySize before it is compared or applied.
	 */
	public static float dpiScale = 1.0f;

	public static float sizeMultiplier = 1.0f;

	private static FreeType.Library library;
	private static final Map<String, Float> scaleOverrides = new HashMap<>();
	private static Map<FreeType.Face, Float> faceScales = new HashMap<>();
	private static ObjectIntMap<FreeType.Face> appliedSizes = new ObjectIntMap<>();
	private static Map<String, FreeType.Face> loadedFaces = new HashMap<>();

	public static void unloadFace(String name, int size) {
		FreeType.Face face = loadedFaces.remove(cacheKey(name, size));
		if (face != null)
			FreeType.a(face);
	}

	/** Initialize the free type library */
	public static synchronized void init() throws SharedLibraryLoader.InitializationException {
		if (library == null) {
			library = FreeType.a();
		}
	}

	public static synchronized FreeType.Face loadFace(String name, Task.Producer<ByteBuffer> data, int size) {
		final String key = cacheKey(name, size);
		FreeType.Face result = loadedFaces.get(key);
		if (result == null) {
			ByteBuffer in = Preconditions.notNull(data.get());
			result = FreeType.a(library, in, in.limit(), size);
			loadedFaces.put(key, result);
			// The scale is looked up by name alone; faces without an override get 0.75.
			faceScales.put(result, scaleOverrides.containsKey(name) ? scaleOverrides.get(name) : Float.valueOf(0.75f));
		}
		return result;
	}

	/** Clear the recorded sizes on all of the font faces that have been loaded. Used for dynamic font scaling */
	public static void clearSizes() {
		appliedSizes.a();
	}

	public static void applySize(FreeType.Face face, int size) {
		size = Math.round(size * dpiScale);
		// A default of 0 means no size has been applied to this face yet, so its first request
		// always proceeds.
		if (appliedSizes.a(face, 0) != size) {
			if (!FreeType.b(face, 0, size))
				throw new RuntimeException("Couldn't set size for font");

			// Rescale by the face's ascender-to-descender span and its scale factor
			FreeType.SizeMetrics sizeMetrics = face.b().a();
			int adjustedSize = FreeType.a(sizeMetrics.a()) - FreeType.a(sizeMetrics.b());
			// For example, a size of 16 with a span of 20 gives (256 / 20) = 12 by integer
			// division, which happens before the float multiply. Then 12 × 0.75 = 9, so the face
			// is set to 9.
			int scaleTarget = Math.round((size * size) / adjustedSize * faceScales.get(face).floatValue());
			FreeType.b(face, 0, scaleTarget);
			// Records the DPI-scaled request, not scaleTarget, so the comparison above matches the
			// next identical request.
			appliedSizes.b(face, size);
		}
	}

	private static String cacheKey(String name, int size) {
		return name + "#" + size;
	}
}
