package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.GdxMap;

/** An empty element that consumes space in an indicator. */
public class SpacerBuilder extends ElementBuilder {
	/** The spacer's width, set on its actor and reported by getWidth. */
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

	@Override
	public int getWidth() {
		return width;
	}

}
