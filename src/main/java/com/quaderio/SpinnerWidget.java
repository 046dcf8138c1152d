/*
 * Table holding a BF spinner on a white background tinted NEAR_BLACK, with size (100 by default)
 * passed to the spinner cell's r.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.app.ui.Style;
import com.quaderio.ui.util.Spinner;

public class SpinnerWidget extends LayoutTable {
	private Actor spinner;

	public SpinnerWidget() {
		this(100);
	}

	public SpinnerWidget(int size) {
		if (spinner == null) {
			spinner = Spinner.create(Spinner.SpinnerType.BF);
		}
		a(SkinAssets.tint(SkinAssets.white, Style.NEAR_BLACK));

		e(spinner).r(size).c().f();
	}
}
