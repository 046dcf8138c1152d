package com.quaderio.audio;

import com.badlogic.gdx.audio.Music;
import com.quaderio.debug.Log;

/**
 * Music stand-in that only logs an error when played.
 * 
 */
public class FallbackMusic implements Music
{
	@Override
	public void b()
	{
		// Only play() reacts, with an error log; every other call does nothing.
		Log.logError("Playing fallback music. Something went wrong loading");
	}

	// Just to override unimplemented interface methods
	@Override
	public void a()
	{
	}

	@Override
	public void a(final float volume)
	{
	}

	@Override
	public void a(final boolean looping)
	{
	}

	@Override
	public void c()
	{
	}

	@Override
	public void dispose()
	{
	}
}
