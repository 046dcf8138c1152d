package com.quaderio;

/** Keeps a rolling average. */
public class RollingAverage {
	private final double[] samples;
	private final int size;
	private int head;

	/** Construct with a size */
	public RollingAverage(int size) {
		this.size = size;
		// Slots start at zero, so before size samples arrive the average is pulled toward zero.
		this.samples = new double[size];
	}

	/** Add a sample */
	public void add(double sample) {
		samples[head] = sample;
		// Wraps around, so each new sample overwrites the oldest one once size are stored.
		head = (head + 1) % size;
	}

	/** @return the average. */
	public double average() {
		double sum = 0;
		for (double d : samples) {
			sum += d;
		}
		// Divides by the capacity, not by the number of samples added so far.
		return sum / size;
	}
}
