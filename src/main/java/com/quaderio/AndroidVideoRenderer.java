/*
 * Shows video through one external OpenGL ES texture. createTextures generates and configures the
 * texture, then wraps it in a SurfaceTexture and a Surface. It also posts, through the handler,
 * the code that gives the Surface to the player and records the video size. updateFrame latches
 * the newest frame and draws it through AndroidVideoSurface. Any GL error logs a non-fatal report
 * and disposes everything, which is why creation rechecks textureIds for null.
 */
package com.quaderio;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Handler;
import android.view.Surface;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.quaderio.app.AppUtils;
import com.quaderio.debug.Log;

public class AndroidVideoRenderer extends VideoRenderer {
	private int videoWidth;
	private int videoHeight;

	/**
	 * This is null before createTextures and after dispose; createTextures, dispose and
	 * checkGlError all branch on it.
	 */
	private int[] textureIds;
	private SurfaceTexture surfaceTexture;
	private AndroidVideoSurface videoSurface;
	private final SimpleExoPlayer player;
	private final Handler handler;
	private Surface surface;
	/**
	 * Side length in pixels of both the texture storage and the SurfaceTexture buffer; it is 512
	 * when the two-argument constructor is used.
	 */
	private final int textureSize;
	private Log log = new Log(getClass());

	/**
	 * Construct an {@link AndroidVideoRenderer}.
	 *
	 *@param player      the player object to render.
	 *@param handler     the Android handler to send events.
	 *@param textureSize specifies the size of an opengl texture.
	 */
	AndroidVideoRenderer(SimpleExoPlayer player, Handler handler, int textureSize) {
		this.player = Preconditions.checkNotNull(player);
		this.handler = Preconditions.checkNotNull(handler);
		this.textureSize = textureSize;
	}

	/**
	 * Construct an {@link AndroidVideoRenderer}.
	 *
	 * @param p the player object to render.
	 * @param h the Android handler to send events.
	 */
	AndroidVideoRenderer(SimpleExoPlayer p, Handler h) {
		this(p, h, 512);
	}

	@Override
	public void dispose() {
		// dispose can run once per createTextures. A second call throws, which is why checkGlError
		// tests textureIds before calling it.
		if (textureIds == null) {
			throw new IllegalStateException("Textures are already deleted; cannot dispose");
		}
		GLES20.glDeleteTextures(1, textureIds, 0);
		checkGlError();
		if (videoSurface != null) {
			videoSurface.dispose();
			videoSurface = null;
		}
		if (surface != null) {
			surface.release();
			surface = null;
		}
		if (surfaceTexture != null) {
			surfaceTexture.release();
			surfaceTexture = null;
		}
		textureIds = null;
	}

	@Override
	public int getHeight() {
		return videoHeight;
	}

	@Override
	public int getWidth() {
		return videoWidth;
	}

	/**
	 * Create an Android Surface from a texture, giving it to the
	 * passed exoplayer. Will set playback
	 * variables on the player.
	 */
	@Override
	protected void createTextures() {
		log.verbose("Creating GL textures");
		if (textureIds != null) {
			throw new IllegalStateException("Textures have already been created");
		}

		createTexture();
		// checkGlError inside createTexture may already have disposed the texture and set
		// textureIds to null; in that case the surface is skipped.
		if (textureIds == null) {
			return;
		}
		createSurface();
	}

	@Override
	protected String fragmentShader() {
		// samplerExternalOES with the GL_OES_EGL_image_external extension is required because
		// SurfaceTexture content is bound to GL_TEXTURE_EXTERNAL_OES, not GL_TEXTURE_2D.
		return "#extension GL_OES_EGL_image_external : require\n" +
			"precision mediump float;" +
			"varying vec2 vTexCoords;" +
			"uniform samplerExternalOES uTexture;" +
			"void main() {" +
			"  gl_FragColor = texture2D(uTexture, vTexCoords);" +
			"}";
	}

	@Override
	protected void updateFrame() {
		// updateTexImage must come before draw so the texture holds the latest frame the player
		// delivered. Both fields exist only after createSurface has run.
		surfaceTexture.updateTexImage();
		videoSurface.draw();
	}

	private void checkGlError() {
		// glGetError returns 0 when no error is pending, so any positive code counts as a failure.
		int flagCheck = GLES20.glGetError();
		// Logs and tears down the textures without throwing; creation stops once the textures
		// are gone.
		if (flagCheck > 0) {
			AppUtils.logNonFatal(new RuntimeException(String.format("AndroidVideoGLRenderer error: %d", flagCheck)));
			if (textureIds != null) {
				dispose();
			}
		}
	}

	private void createSurface() {
		videoSurface = new AndroidVideoSurface(textureIds[0], this);
		surfaceTexture = new SurfaceTexture(textureIds[0]);
		surfaceTexture.setDefaultBufferSize(textureSize, textureSize);
		surface = new Surface(surfaceTexture);
		// These player calls run later on the handler's looper, so width and height stay 0 until
		// the size callback arrives.
		handler.post(new Runnable() {
			@Override
			public void run() {
				player.a(surface);
				player.a(true);
				player.a(new VideoListener() {
					@Override
					public void onVideoSizeChanged(final int width, final int height, int unappliedRotationDegrees,
					                               final float pixelWidthHeightRatio) {
						videoWidth = width;
						videoHeight = height;
					}

					@Override
					public void onRenderedFirstFrame() {
						// Nothing needed as yet.
					}
				});
			}
		});
	}

	private void createTexture() {
		// Clears any error left by earlier GL work, so the checks below report only this method's
		// failures.
		GLES20.glGetError();
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		checkGlError();

		textureIds = new int[1];
		GLES20.glGenTextures(1, textureIds, 0);
		checkGlError();
		if (textureIds == null) {
			return;
		}
		if (textureIds[0] < 0) {
			throw new RuntimeException(String.valueOf(textureIds[0]));
		}
		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureIds[0]);
		checkGlError();
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, textureSize, textureSize, 0,
			GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
		checkGlError();
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		checkGlError();
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		checkGlError();
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
		checkGlError();
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
		checkGlError();
		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
		checkGlError();
	}
}
