/*
 * Displays the time left until a timestamp. It recomputes on each call of a and on forceUpdate,
 * but rewrites the text only when the whole-second count changes. Pausing records a start time,
 * and the first update after resume adds the paused span to pausedTotal, which is added to the
 * timestamp's remaining milliseconds. Once the remainder reaches zero, the finish listener is
 * posted to the application thread once and dropped, and finished stops updates until setTimestamp
 * supplies a new timestamp.
 */
package com.quaderio.ui.widgets;

import com.quaderio.App;
import com.badlogic.gdx.Gdx;
import com.quaderio.debug.Log;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.gen.Strings;
import com.quaderio.util.TimeUtils;

import java.util.concurrent.TimeUnit;

/**
 * Shows a label that is visually updated as the specified time counts down.
 */
public class CountdownLabel extends Label {
	private TimeUtils.Timestamp timestamp;
	private final TimeUtils.TimeStyle timeStyle;

	private FinishListener finishListener;

	private final TickListener tickListener;
	private boolean finished;
	private String prefix;
	private TimeStringFormatType formatType;
	private TextTransformer textTransformer;
	/**
	 * Holds the last whole-second value shown; the text is rebuilt only when remainingSeconds
	 * differs from it.
	 */
	private long lastSeconds;
	private long remainingSeconds;
	private boolean attached;
	private boolean paused;
	private boolean resumeRequested;
	private long pauseStartMillis;
	/**
	 * Accumulates across pauses and extends the remaining time by the total paused span.
	 */
	private long pausedTotal;
	/**
	 * One buffer is shared by all labels, and every use sits inside synchronized(sharedBuffer), so
	 * two labels cannot interleave the clear, format and read steps.
	 */
	private final static StringBuffer sharedBuffer = new StringBuffer(64);

	public enum TimeStringFormatType {
		NONE, RESETS_IN, TIME_COLON_VALUE_LEFT, TIME_LEFT_COLON_VALUE, VALUE_LEFT, WAITING_FOR_OPPONENT;
	}

	public interface FinishListener {
		void onFinish(CountdownLabel source, TimeUtils.Timestamp timestamp);
	}

	public interface TickListener {
		void onTick(CountdownLabel source, TimeUtils.Timestamp timestamp, long remainingSeconds);
	}

	public interface TextTransformer {
		String transform(String text);
	}

	public CountdownLabel(LabelStyle style) {
		// Without a timestamp, the label counts down one day from construction.
		this(TimeUtils.Timestamp.fromNow(1L, TimeUnit.DAYS), style, (FinishListener) null);
	}

	public CountdownLabel(TimeUtils.Timestamp timestamp, LabelStyle style) {
		this(timestamp, style, (FinishListener) null);
	}

	public CountdownLabel(TimeUtils.Timestamp timestamp, LabelStyle style, FinishListener finishListener) {
		this(timestamp, style, TimeUtils.TimeStyle.SHORT, finishListener, null);
	}

	public CountdownLabel(TimeUtils.Timestamp timestamp, LabelStyle style, TimeUtils.TimeStyle timeStyle) {
		this(timestamp, style, timeStyle, null, null);
	}

	public CountdownLabel(TimeUtils.Timestamp timestamp, LabelStyle style, TimeUtils.TimeStyle timeStyle, FinishListener finishListener, TickListener tickListener) {
		this(timestamp, style, timeStyle, finishListener, tickListener, null);
	}

	public CountdownLabel(TimeUtils.Timestamp timestamp, LabelStyle style, TimeUtils.TimeStyle timeStyle, FinishListener finishListener, TickListener tickListener, TextTransformer textTransformer) {
		super("", style);

		// A null timestamp is replaced by a default-constructed one, so later calls on timestamp
		// always have an object.
		this.timestamp = timestamp == null ? new TimeUtils.Timestamp() : timestamp;
		this.finishListener = finishListener;
		this.tickListener = tickListener;
		this.timeStyle = timeStyle;
		this.textTransformer = textTransformer;
		this.formatType = TimeStringFormatType.NONE;

		// Fills the text before the first frame.
		updateText();
	}

	@Override
	public void a(float delta) {
		super.a(delta);

		updateText();
	}

	public void forceUpdate() {
		Log.logTrace("Force updating countdown label timer");
		updateText();
	}

	public long getRemainingSeconds() {
		return this.remainingSeconds;
	}

	@Override
	public void onRemoved() {
		super.onRemoved();

		App.getEventBus().unregister(this);
		attached = false;
	}

	/**
	 * Pauses the countdown.
	 */
	public void pause() {
		paused = true;
		// While paused, updateText returns early, so the text freezes.
		pauseStartMillis = App.getStartTime();
	}

	/**
	 * Resumes a paused countdown.
	 */
	public void resume() {
		if (paused) {
			// Resume only flags the request; the paused span is added on the next updateText, so
			// the countdown continues from where it froze.
			resumeRequested = true;
		}
	}

	/**
	 * Sets the finish listener. If the timestamp is already expired, calls the new listener immediately.
	 */
	public void setFinishListener(final FinishListener finishListener) {
		this.finishListener = finishListener;

		// This call runs synchronously on the caller's thread, unlike the posted call in
		// updateText.
		if (timestamp.isExpired() && finishListener != null) {
			finishListener.onFinish(this, timestamp);
		}
	}

	public void setTextTransformer(TextTransformer textTransformer) {
		this.textTransformer = textTransformer;
	}

	public void setFormatType(TimeStringFormatType formatType) {
		this.formatType = formatType;
		// Long.MIN_VALUE can never equal a remaining-second count, which is at least 0, so the
		// next update redraws in the new format.
		lastSeconds = Long.MIN_VALUE;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public void setTimestamp(TimeUtils.Timestamp timestamp) {
		if (timestamp == null) {
			// A null timestamp keeps the old one and only stops updates; a non-null one restarts
			// them.
			this.finished = true;
		} else {
			this.timestamp = timestamp;
			this.finished = false;
		}
	}

	/**
	 * Updates the text when the remaining whole seconds change.
	 */
	private void updateText() {
		if (resumeRequested) {
			paused = false;
			pausedTotal += App.getStartTime() - pauseStartMillis;
			resumeRequested = false;
		}

		if (paused) {
			return;
		}

		if (finished) {
			return;
		}

		// Example: with 5,400 ms left and nothing paused, the conversion truncates to 5 seconds,
		// and the text is redrawn when that becomes 4.
		final long remainingMillis = Math.max(0, timestamp.remainingMillis() + pausedTotal);
		remainingSeconds = Math.max(0, TimeUnit.SECONDS.convert(remainingMillis, TimeUnit.MILLISECONDS));
		if (lastSeconds != remainingSeconds) {
			lastSeconds = remainingSeconds;

			String output;
			if (tickListener != null) {
				tickListener.onTick(this, timestamp, remainingSeconds);
			}
			synchronized (sharedBuffer) {
				sharedBuffer.setLength(0);
				timeStyle.format(Math.max(0, remainingMillis), sharedBuffer);

				// This path hands the shared buffer to setText and returns before the finish
				// check. If seconds reach 0 here, the finish is sensed on the following update,
				// when lastSeconds already equals 0.
				if (prefix == null && formatType == TimeStringFormatType.NONE) {
					setText(textTransformer != null ? textTransformer.transform(sharedBuffer.toString()) : sharedBuffer);
					return;
				}

				output = sharedBuffer.toString();
			}
			// Prefix the color.
			if (prefix != null) {
				// For a prefix "red" and an output "5s", this gives "{#red|5s}".
				output = String.format("{#%s|%s}", prefix, output);
			}

			// Apply the formatting.
			switch (formatType) {
			case NONE:
				setText(textTransformer != null ? textTransformer.transform(output) : output);
				break;
			case TIME_LEFT_COLON_VALUE:
				setText(Strings.formatMessage(output));
				break;
			case TIME_COLON_VALUE_LEFT:
				setText(Strings.formatPrompt(output));
				break;
			case VALUE_LEFT:
				setText(Strings.formatValueLeft(output));
				break;
			case RESETS_IN:
				setText(Strings.formatResetsIn(output));
				break;
			case WAITING_FOR_OPPONENT:
				setText(Strings.waitingForOpponent + " (" + output + ")...");
				break;
			}

			if (tickListener != null) {
				tickListener.onTick(this, timestamp, remainingSeconds);
			}
		}

		// Sense if the time has passed.
		if (remainingMillis <= 0) {
			if (this.finishListener != null) {
				// Notify once on the main thread, then drop the listener.
				final FinishListener listener = this.finishListener;
				// The listener is posted to the application thread and the field is cleared at
				// once, so later updates cannot post it again.
				Gdx.app.postRunnable(() -> listener.onFinish(this, timestamp));
				this.finishListener = null;
			}

			// Set even when no listener exists; after this, updateText returns early and the text
			// stays at zero.
			finished = true;
		}
	}
}
