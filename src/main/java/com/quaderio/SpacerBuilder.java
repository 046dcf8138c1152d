package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.GdxMap;

/** An empty element that consumes space in an indicator. */
public class SpacerBuilder extends ElementBuilder {
	/**
	 * Only height is set from this value; the element keeps the default width from ElementBuilder.
	 */
	private final int width;

	public static SpacerBuilder fromMap(GdxMap<String, Object> map) {
		return new SpacerBuilder(null, map.e("width"));
	}

	SpacerBuilder(IndicatorBuilder owner, int width) {
		super(owner);
		this.width = width;
	}

	@Override
	public Actor createActor() {
		// A bare actor with nothing to draw, used only to take up space.
		Actor t = new Actor();
		t.h(width);
		return t;
	}

}
