/*
 * Orders layers by their integer order, smallest first, and treats two layers as equal when their
 * orders match, whatever their subclass.
 */
package com.quaderio;

public abstract class Layer implements Comparable {
	public final int order;

	public Layer(int order) {
		this.order = order;
	}

	@Override
	public int compareTo(Object other) {
		return compareLayers((Layer) other);
	}

	public int compareLayers(Layer other) {
		return Double.compare(this.order, other.order);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Layer && ((Layer) obj).order == this.order;
	}
}
