/*
 * A button for voting on a poll option. Its up, down and checked backgrounds come from the Size
 * enum, each tinted with the given color, and its content is the option text plus an optional
 * description. A tap runs the click callback. loadAssets adds the songRequests assets that the
 * backgrounds are drawn from, so it must run before a button is built.
 */
package com.quaderio.parties.ui.polls;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.quaderio.Callback;
import com.quaderio.Preconditions;
import com.quaderio.Drawables;
import com.quaderio.TextFormatter;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.A;
import com.quaderio.parties.models.Option;

/** A button that allows users to vote on an option */
public class PollOptionButton extends Button {
	public enum Size {
		REGULAR,
		LARGE;

		public Drawable getBackground() {
			// REGULAR picks the regular drawable, and any other value, which here can only be
			// LARGE, picks the large one.
			return (this == REGULAR ? A.songRequests.OPTION : A.songRequests.OPTION_LARGE).drawable();
		}

		public Drawable getSelectedBackground() {
			return (this == REGULAR ? A.songRequests.OPTION_SELECTED : A.songRequests.OPTION_LARGE_SELECTED).drawable();
		}
	}

	public static void loadAssets(AssetBundle bundle) {
		bundle.add(A.songRequests.assets());
	}

	public PollOptionButton(Option option, Size size, Color color, final Callback click) {
		// The selected background is used for both the down and checked states. size goes through
		// Preconditions.notNull only on its first use, and later calls reuse the same value.
		super(Drawables.tint(Preconditions.notNull(size).getBackground(), color), Drawables.tint(size.getSelectedBackground(), color), Drawables.tint(size.getSelectedBackground(), color));

		g(true);
		am().d().f();
		// TextFormatter.truncate is given a limit of 20 for the option text, and 25 for the
		// description below.
		e(new Label(TextFormatter.truncate(option.getText(), 20), Style.BODY_34, TextAlign.LEFT, NewFontRenderer.Fitting.WRAP_GREEDY)).v();
		// The description row is added only when the option has a description, so an option
		// without one shows a single line.
		if (option.getDescription() != null) {
			e(new Label(TextFormatter.truncate(option.getDescription(), 25), Style.createBoldLabelStyle(28, Style.SILVER), TextAlign.LEFT, NewFontRenderer.Fitting.WRAP_GREEDY));
		}

		a((Actor.a) () -> Callback.CallbackRunner.run(click));
	}
}
