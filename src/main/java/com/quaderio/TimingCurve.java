package com.quaderio;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A curve that maps relative times to accumulated times by interpolating the rate between points.
 */
public strictfp class TimingCurve {
	/**
	 * Every curve is built with the same interpolation, so two curves made from the same points
	 * are equal.
	 */
	public static final CurveInterpolation interpolation = CurveInterpolation.DEFAULT;
	/**
	 * The default curve has a constant rate of 100%, so each time maps to itself.
	 */
	public static final TimingCurve DEFAULT = new TimingCurve(Arrays.asList(new CurvePoint(0, 100)));
	private final List<CurvePoint> points;
	private final long[] cumulativeTimes;
	/**
	 * The rate at the last point, used to extrapolate past the end of the curve.
	 */
	private float rate;

	/**
	 * Constructs a new curve from a binary input.
	 *
	 * @param input the stream to read out of
	 * @return the new curve
	 * @throws IOException if reading fails or the version is not supported
	 */
	public static TimingCurve read(InputStream input) throws IOException {
		DataInputStream in = new DataInputStream(input);
		// Only format version 1 can be read.
		int version = in.readInt();
		if (version != 1) {
			throw new IOException();
		}
		int pointCount = in.readInt();
		if (pointCount < 1) {
			throw new IOException();
		}
		List<CurvePoint> points = new ArrayList<>();
		long previousTime = -1;
		for (int i = 0; i < pointCount; ++i) {
			long time = in.readLong();
			int value = in.readInt();
			// The first time must be 0, times must strictly increase, and every time must fit
			// below Integer.MAX_VALUE for the table index.
			if ((i == 0 && time != 0) || time <= previousTime || time >= Integer.MAX_VALUE) {
				throw new IOException();
			}
			previousTime = time;
			points.add(new CurvePoint(time, value));
		}
		return new TimingCurve(points);
	}

	/**
	 * Constructs a new curve from the given points; the first point must be at time 0.
	 *
	 * @param points points to interpolate
	 */
	public TimingCurve(List<CurvePoint> points) {
		// The points are copied before they are checked.
		this.points = Collections.unmodifiableList(new ArrayList<CurvePoint>(points));
		if (points.size() < 1) {
			throw new IllegalArgumentException();
		}
		if (points.get(0).time != 0) {
			throw new IllegalArgumentException();
		}
		long lastTime = points.get(points.size() - 1).time;
		if (lastTime < 0 || lastTime >= Integer.MAX_VALUE) {
			throw new IllegalArgumentException();
		}
		// One entry per millisecond up to the last point; a last time of 1000 gives 1001 entries.
		cumulativeTimes = new long[(int) lastTime + 1];
		float cumulative = 0;
		// A single-point curve keeps this rate: a value of 100 means a rate of 1.0.
		rate = points.get(0).value / 100.0f;
		for (int i = 0, lastIndex = points.size() - 1; i < lastIndex; ++i) {
			CurvePoint p1 = points.get(i);
			CurvePoint p2 = points.get(i + 1);
			int v1 = p1.value;
			int v2 = p2.value;
			long t1 = p1.time;
			long t2 = p2.time;
			if (t2 <= t1) {
				throw new IllegalArgumentException();
			}
			long dt = t2 - t1;
			// Each millisecond adds the interpolated rate. For example, a flat value of 50 adds
			// 0.5 per millisecond, so t=10 maps to 5.
			for (int t = (int) p1.time + 1; t <= p2.time; ++t) {
				float approxV2 = interpolation.apply(v1, v2, (t - t1) / (float) dt);
				rate = (approxV2 / 100.0f);
				cumulative += rate;
				// Rounding happens per entry, while the running sum stays a float.
				cumulativeTimes[t] = Math.round(cumulative);
			}
		}
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof TimingCurve) {
			TimingCurve other = (TimingCurve) o;

			// Only the rate and the table are compared; the point list is not.
			if (other.rate != rate) {
				return false;
			}

			// Check actual data.
			if (other.cumulativeTimes.length != cumulativeTimes.length) {
				return false;
			}
			int length = cumulativeTimes.length;
			for (int i = 0; i < length; i++) {
				if (other.cumulativeTimes[i] != cumulativeTimes[i]) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the accumulated time for a relative time, extrapolating with the last rate past the end of the curve.
	 *
	 * @param relativeTimeMs the relative time, measured in ms
	 * @return the accumulated time in ms
	 */
	public long valueAt(long relativeTimeMs) {
		// Inputs are clamped to the table range. Beyond the end, the last rate is added for each
		// extra millisecond; negative inputs map to 0.
		return cumulativeTimes[Math.max(0, Math.min(cumulativeTimes.length - 1, (int) relativeTimeMs))] + Math.round(rate * Math.max(0, relativeTimeMs - cumulativeTimes.length + 1));
	}
}
