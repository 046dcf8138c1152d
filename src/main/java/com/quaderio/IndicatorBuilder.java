package com.quaderio;

import com.badlogic.gdx.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects an indicator's color and its ordered elements; elements keep the order they are added
 * in.
 */
public class IndicatorBuilder {
	Color color;
	final List<ElementBuilder> elements = new ArrayList<>();
	private final BoxedIndicatorBuilder parent;

	IndicatorBuilder(BoxedIndicatorBuilder parent) {
		this.parent = parent;
	}

	/** Sets the color of this indicator */
	public IndicatorBuilder setColor(Color color) {
		// The color is stored as given, not copied, so later changes by the caller show through.
		this.color = color;
		return this;
	}

	/** Sets the color of this indicator from a hex string */
	public IndicatorBuilder setColor(String colorHex) {
		return setColor(Color.a(colorHex));
	}

	/** Adds an element to this indicator */
	public IndicatorBuilder addElement(ElementBuilder element) {
		this.elements.add(element);
		return this;
	}
}
