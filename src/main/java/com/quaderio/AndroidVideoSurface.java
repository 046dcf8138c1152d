/*
 * Guards the draw call for the video quad with an initialized flag. The constructor rejects
 * texture 0 and sets the flag; dispose clears it. The next draw after dispose re-initializes
 * instead of drawing, so one frame is skipped. GL errors are passed to AppUtils.logNonFatal
 * instead of being thrown.
 */
package com.quaderio;

import android.opengl.GLES20;

import com.quaderio.app.AppUtils;
import com.quaderio.debug.Log;

public class AndroidVideoSurface implements VideoSurface {
	private final Log log = new Log(this.getClass());
	private boolean initialized;
	private VideoRenderer renderer;

	/**
	 * Construct an AndroidVideoSurface.
	 *
	 *@param id the texture ID.
	 *@param r  the Android renderer object.
	 */
	AndroidVideoSurface(int id, VideoRenderer r) {
		if (id == 0) {
			throw new RuntimeException("textureId should not be 0");
		}
		renderer = Preconditions.checkNotNull(r);
		log.verbose("Constructing AndroidVideoSurface");
		init();
	}

	public void checkError() {
		int flagCheck = GLES20.glGetError();
		if (flagCheck > 0) {
			AppUtils.logNonFatal(new RuntimeException(String.format("AndroidVideoSurface error: %d", flagCheck)));
		}
	}

	/**
	 * Marks the surface as initialized.
	 */
	public void init() {
		if (initialized) {
			throw new IllegalStateException("AndroidVideoSurface has already been initialized");
		}
		initialized = true;
		log.verbose("Initialized video surface");
	}

	@Override
	public void dispose() {
		if (!initialized) {
			throw new IllegalStateException("AndroidVideoSurface cannot be disposed; it is uninitialized.");
		}

		log.verbose("Disposing AndroidVideoSurface");
		initialized = false;
	}

	public void draw() {
		if (!initialized) {
			log.verbose("program is bad, let's try again");
			init();
			return;
		}

		GLES20.glGetError();

		// Relies on the program and vertex data the renderer has bound. The glGetError call above
		// clears stale errors, so checkError reports only this draw.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, VideoRenderer.VERTEX_COUNT);
		checkError();
	}
}
