package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;

/** Contains information for the view to be able to render the text */
public class TextLayout implements Pool.Poolable {
	private static final Pool<TextLayout> pool = new Pool<TextLayout>() {
		@Override
		protected TextLayout b() {
			return new TextLayout();
		}
	};

	/** The lines of text contained here */
	public final Array<Line> lines = new Array<Line>();
	/** The width and height of the text */
	public int width, height;
	/** The scale applied to the text */
	public float scale;
	/** The fitting type applied to the text */
	public NewFontRenderer.Fitting fitting;
	/** The alignement of this text */
	public TextAlign align;
	/** If wrapping is enabled for this text. */
	public boolean wrapEnabled = true;;
	public int offsetX, offsetY;

	public static TextLayout obtain() {
		return pool.c();
	}

	/** Frees a text data instance */
	public static void free(final TextLayout d) {
		Line.freeAll(d.lines);
		pool.a(d);
	}

	@Override
	public void c() {
		lines.a();
		height = width = 0;
		scale = 0;
		fitting = null;
		align = null;
		// Reset to true, which matches the default for a new instance.
		wrapEnabled = true;
		offsetX = offsetY = 0;
	}

	@Override
	public String toString() {
		return "<TextData fitting=" + fitting + " width=" + width + " lines=" + lines + "/>";
	}
}
