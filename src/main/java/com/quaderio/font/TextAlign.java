package com.quaderio.font;

/**
 * Used by the renderer only for lines that are not squeezed.
 */
public enum TextAlign {
	/** Center alignment. */
	CENTER,
	/** Align to the left side. */
	LEFT,
	/** Align to the right side. */
	RIGHT
}
