package com.quaderio.audio;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.App;
import com.quaderio.AudioExecutor;
import com.quaderio.Disposable;
import com.badlogic.gdx.Gdx;
import com.quaderio.ReadyState;
import com.quaderio.SettingsManager;
import com.quaderio.app.AppUtils;
import com.quaderio.app.QuadeRioApplication;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.debug.Log;

import java.util.concurrent.TimeUnit;

/**
 * Plays music and sounds according to the audio settings
 * 
 */
public class Audio implements Disposable
{
	public enum MusicState
	{
		PAUSED, PLAYING
	}

	private final ObjectMap<Music, MusicState> musicStates = new ObjectMap<>();
	/**
	 * Always true, so playSound always goes through playQueue.
	 */
	private final boolean asyncSound;
	private boolean musicEnabled;
	private boolean soundEnabled;
	private boolean awake;
	private boolean hasFocus = true;
	private final AudioExecutor playQueue;

	public Audio()
	{
		asyncSound = true;
		// The daemon thread does not keep the JVM alive on exit.
		playQueue = new AudioExecutor(AppUtils.acquireWakeLock(), 0, 1, 1, TimeUnit.MINUTES, r -> {
			final Thread thread = new Thread(r, "Audio playQueue");
			thread.setDaemon(true);
			return thread;
		});
		loadSettings();
		App.getEventBus().register(this, SettingsManager.SettingsChangedEvent.class, e -> {
			loadSettings();
		});
		App.getEventBus().register(this, App.PauseEvent.class, e -> {
			// awake tracks app pause/resume, hasFocus tracks focus; music resumes only when both
			// are true.
			awake = false;
			pauseAll();
			stopSounds();
			Log.logVerboseFormat("Audio#Paused awake=%b hasFocus=%b", awake, hasFocus);
		});
		App.getEventBus().register(this, App.ResumeEvent.class, e -> {
			awake = true;
			resumeIfFocused();
			Log.logVerboseFormat("Audio#Resumed awake=%b hasFocus=%b", awake, hasFocus);
		});
		App.getEventBus().register(this, QuadeRioApplication.ResumeEvent.class, e -> {
			hasFocus = true;
			resumeIfFocused();
			Log.logVerboseFormat("Audio#FocusGained awake=%b hasFocus=%b", awake, hasFocus);
		});
		// Losing focus does not pause anything; it only blocks resume until focus returns.
		App.getEventBus().register(this, QuadeRioApplication.PauseEvent.class, e -> {
			hasFocus = false;
			Log.logVerboseFormat("Audio#FocusLost awake=%b hasFocus=%b", awake, hasFocus);
		});
	}

	@Override
	public void dispose()
	{
		App.getEventBus().unregister(this);
	}

	public MusicState getMusicState(final Music music)
	{
		// Returns null for music that playMusic never registered or that releaseMusic or stopMusic removed.
		if (musicStates.a(music))
			return musicStates.b(music);
		return null;
	}

	/** Use the playSound() method instead. */
	@Deprecated
	public long play(final Sound sound)
	{
		play(sound, 1f);
		return 0L;
	}

	/** Use the playSound() method instead. */
	@Deprecated
	public long play(final Sound sound, final float volume)
	{
		// The volume given here is passed as pitch and the fixed 1f as volume; the pan is 0.
		playWithPan(sound, volume, 1f, 0);
		return 0L;
	}

	/** Use the playSound() method instead. */
	@Deprecated
	public long playWithPan(final Sound sound, final float volume, final float pitch, final float pan)
	{
		if (sound == null)
			throw new NullPointerException();
		if (isSoundEnabled())
			sound.a(volume, pitch, pan, true);
		return 0L;
	}

	public void pauseAll()
	{
		// Pause runs on the main thread, but the PAUSED state is recorded right away.
		for (final Music music : musicStates.g())
		{
			ThreadUtils.runOnMainThread(music::a);
			musicStates.a(music, MusicState.PAUSED);
		}
		if (App.getOs().getSystemMusic().isPlaying())
			App.getOs().getSystemMusic().pause();
	}

	/**
	 * Plays the specified {@link Music} object looping, at full volume if music is enabled and muted otherwise.
	 * 
	 * @throws NullPointerException
	 *             if music is null.
	 * @see #playSound(Sound)
	 */
	public void playMusic(final Music music)
	{
		if (music == null)
			throw new NullPointerException();
		ThreadUtils.runOnMainThread(() -> {
			// When music is off the track still plays, just muted, so turning music on later makes
			// it audible through setMusicVolume.
			music.a(musicEnabled ? 1 : 0);
			music.a(true);
			music.b();
		});

		musicStates.a(music, MusicState.PLAYING);
	}

	/**
	 * @param sound
	 *            A sound resource. Must not be null.
	 */
	public void playSound(final Sound sound)
	{
		playSound(sound, 1);
	}

	/**
	 * Plays the specified sound at the specified pitch and volume if sound is enabled.
	 * 
	 * @param sound
	 *            A sound resource. Must not be null.
	 * @param volume
	 *            The volume to play the sound at.
	 * @param pitch
	 *            The pitch to play the sound at.
	 */
	public void playSound(final Sound sound, final float volume, final float pitch)
	{
		if (sound == null)
			throw new NullPointerException();
		if (isSoundEnabled())
		{
			if (asyncSound)
				playQueue.execute(() -> {
					sound.a(volume, pitch, 0, false);
				});
			else
				sound.a(volume, pitch, 0, false);
		}
	}

	public void playSound(final Sound sound, final float volume)
	{
		playSound(sound, volume, 1);
	}

	public void stopMusic(final Music music)
	{
		if (music == null)
			throw new NullPointerException();
		// Stopping music does not depend on the audio settings.
		ThreadUtils.runOnMainThread(music::c);
		musicStates.j(music);
	}

	/** Plays the music looping at full volume, ignoring the music setting. */
	@Deprecated
	public void playMusicAtFullVolume(final Music sound)
	{
		ThreadUtils.runOnMainThread(() -> {
			sound.a(1f);
			sound.a(true);
			sound.b();
		});
		musicStates.a(sound, MusicState.PLAYING);
	}

	/**
	 * Plays a sound; throws if it is null
	 * 
	 * @param sound
	 *            the sound
	 */
	public void playSoundChecked(final Sound sound)
	{
		if (sound == null)
			throw new NullPointerException();
		playSound(sound);
	}

	public void resumeAll()
	{
		final ReadyState ready = App.getManager(ReadyState.class);
		// Returns without resuming whenever a ReadyState manager reports ready.
		if (ready != null && ready.isReady())
			return;
		for (final Music music : musicStates.g())
		{
			// Only PAUSED tracks resume; stopped ones are no longer tracked.
			if (musicStates.b(music) != MusicState.PAUSED)
				continue;
			// Unlike playMusic, this call is not routed through the main thread.
			music.b();
			musicStates.a(music, MusicState.PLAYING);
		}
		if (App.getOs().getSystemMusic().isPaused())
			App.getOs().getSystemMusic().resume();
	}

	public void applySoundSettings(final Sound sound, final long playId, final float volume, final float pitch)
	{
		sound.a(volume, pitch);
	}

	public boolean isSoundEnabled()
	{
		return soundEnabled;
	}

	public void releaseMusic(final Music music)
	{
		ThreadUtils.runOnMainThread(music::dispose);
		// The entry is removed now; disposal happens later on the main thread.
		musicStates.j(music);
	}

	public void stopSound(final Sound sound)
	{
		sound.a();
	}

	private void resumeIfFocused()
	{
		if (!awake || !hasFocus)
			return;
		resumeAll();
	}

	private void setMusicVolume(final float volume)
	{
		// Runs on the main thread and iterates musicStates there, so it may see later changes.
		ThreadUtils.runOnMainThread(() -> {
			for (final Music music : musicStates.g())
				music.a(volume);
		});
		// Enable system music if music is disabled
		App.getOs().getSystemMusic().setEnabled(!musicEnabled);
	}

	private void stopSounds()
	{
		Gdx.audio.stopSounds();
	}

	private void loadSettings()
	{
		// Music defaults to off on desktop and on elsewhere; sound defaults to on.
		musicEnabled = App.getViewManager().getBoolean("playmusic", Gdx.app.getType() != Application.ApplicationType.Desktop);
		soundEnabled = App.getViewManager().getBoolean("playsound", true);
		setMusicVolume(musicEnabled ? 1 : 0);
	}
}
