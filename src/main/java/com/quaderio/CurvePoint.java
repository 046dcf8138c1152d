/*
 * Immutable pair of a time and an integer value; two points are equal when both fields match.
 */
package com.quaderio;

public class CurvePoint {
	public final long time;
	public final int value;

	public CurvePoint(long time, int value) {
		this.time = time;
		this.value = value;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof CurvePoint) {
			CurvePoint other = (CurvePoint) o;
			return other.time == time && other.value == value;
		} else {
			return false;
		}
	}
}
