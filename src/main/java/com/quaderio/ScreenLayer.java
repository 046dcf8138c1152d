/*
 * Orders screens into layers by a plain integer, with named constants ranging from LOWEST at -999
 * up to TOP at 99999999.
 */
package com.quaderio;

public class ScreenLayer extends Layer {
	public static final ScreenLayer BACKGROUND = new ScreenLayer(-799);
	public static final ScreenLayer BEFORE_DEFAULT = new ScreenLayer(-1);
	public static final ScreenLayer VERY_LOW = new ScreenLayer(-800);
	public static final ScreenLayer DEFAULT = new ScreenLayer(0);
	public static final ScreenLayer ABOVE_DEFAULT = new ScreenLayer(1);
	public static final ScreenLayer TOP = new ScreenLayer(99999999);
	public static final ScreenLayer ABOVE_CONTENT = new ScreenLayer(100);
	public static final ScreenLayer OVERLAY = new ScreenLayer(9999999);
	public static final ScreenLayer BELOW_CONTENT = new ScreenLayer(-500);
	public static final ScreenLayer LOWEST = new ScreenLayer(-999);
	/**
	 * These four read constants declared above them, so they must stay after them in static
	 * initialisation order: ABOVE_OVERLAY is 10000000, POPUP 10000001, BELOW_TOP 99999998 and
	 * BELOW_BELOW_TOP 99999997.
	 */
	public static final ScreenLayer ABOVE_OVERLAY = new ScreenLayer(OVERLAY.order + 1);
	public static final ScreenLayer POPUP = new ScreenLayer(ABOVE_OVERLAY.order + 1);
	public static final ScreenLayer BELOW_TOP = new ScreenLayer(TOP.order - 1);
	public static final ScreenLayer BELOW_BELOW_TOP = new ScreenLayer(BELOW_TOP.order - 1);

	public ScreenLayer(int order) {
		super(order);
	}

	@Override
	public boolean equals(Object o) {
		// Equality and hash use only order, so two separately built layers with the same order act
		// as the same key.
		if (o instanceof ScreenLayer) {
			return ((ScreenLayer) o).order == this.order;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return order;
	}

	@Override
	public String toString() {
		return String.valueOf(order);
	}
}
