package com.quaderio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AndroidVideoPlayerFactory implements VideoPlayerFactory {
	private final GameContext engine;
	private final Context context;
	private final Handler handler;

	/**
	 * Constructor for AndroidVideoPlayerFactory.
	 *
	 *@param ctx     GameContext to use for the player
	 *@param context platform-specific Context object
	 */
	public AndroidVideoPlayerFactory(GameContext ctx, Context context) {
		this.engine = ctx;
		this.context = context;

		// Every player made here receives a handler on the main looper, so posted work runs on the
		// main thread.
		handler = new Handler(Looper.getMainLooper());
	}

	@Override
	public NativeVideoPlayer createPlayer(final VideoSource source) {
		return new AndroidNativeVideoPlayer(engine, source, context, handler);
	}
}
