package com.quaderio;

/** Tracks audio playback time for a player */
public class TimeTracker {
	private final App services;

	private long duration;

	private boolean enabled = true;

	public TimeTracker(final App services) {
		this.services = services;
		// A null App is allowed; the duration then stays 0 instead of the configured maximum.
		if (services != null) {
			this.duration = services.findManager(PlaybackConfig.class).getMaxDuration();
		}
	}

	/**
	 * Gets the recorded duration of audio playback
	 * 
	 * @return the duration
	 */
	public long getDuration() {
		return duration;
	}

	/**
	 * Gets the effective recorded duration of audio playback.
	 * 
	 * @return the duration iff tracking is enabled, zero otherwise
	 */
	public long getEffectiveDuration() {
		// Disabling tracking hides the duration without clearing it; re-enabling restores the same
		// value.
		return (enabled) ? duration : 0;
	}

	/** Determines if time tracking is enabled */
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
