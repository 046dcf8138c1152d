/*
 * Builds a default loading spinner inside a LayoutTable with 4 units of padding; fromMap ignores
 * the map's contents, and the size stays the base 32 by 32.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.ui.util.Spinner;

/** A loading spinner element. */
public class SpinnerBuilder extends ElementBuilder {
	public static SpinnerBuilder fromMap(GdxMap<String, Object> map) {
		return new SpinnerBuilder(null);
	}

	SpinnerBuilder(IndicatorBuilder owner) {
		super(owner);
	}

	@Override
	public Actor createActor() {
		LayoutTable t = new LayoutTable();
		t.add(Spinner.create(Spinner.SpinnerType.DEFAULT)).padAll(4);
		return t;
	}

}
