/*
 * A strip button that shows one of its style actors, chosen from its selected and pressed flags. A
 * touch that hits this button marks it pressed, and the release runs action under the same hit
 * check. PageButtonStrip assigns action and drives setSelected.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;

/** A button for the PageButtonStrip. */
public class PagerButton extends LayoutTable {
	/**
	 * Package-private: PageButtonStrip sets it to switch the pager page and highlight this button.
	 */
	Task action;
	private Actor currentActor;
	private boolean pressed, selected;
	private final ButtonActors styles;

	public PagerButton(ButtonActors styles) {
		this.styles = styles;
		am().c().f();
		// Both flags are still false here, so the button starts out showing defaultActor.
		refreshActor();
		a(Touchable.enabled);
		b(new InputListener() {
			@Override
			public boolean a(InputEvent event, float x, float y, int pointer, int button) {
				final Actor a = PagerButton.this.a(x, y, true);
				if (a != null && a.b(PagerButton.this)) {
					setPressed(true);
					return true;
				}
				return false;
			}

			@Override
			public void b(InputEvent event, float x, float y, int pointer, int button) {
				setPressed(false);
				final Actor a = PagerButton.this.a(x, y, true);
				if (a != null && a.b(PagerButton.this)) {
					Task.Functions.run(action);
				}
				setPressed(false);
			}
		});
	}

	void setPressed(boolean pressed) {
		this.pressed = pressed;
		refreshActor();
	}

	void setSelected(boolean selected) {
		this.selected = selected;
		refreshActor();
	}

	private void showActor(Actor a) {
		if (currentActor != a) {
			a();
			e(a);
		}
	}

	private void refreshActor() {
		// Selected wins over pressed, so a selected button being pressed keeps selectedActor; a
		// missing selected or pressed actor falls through to the next case.
		if (selected && styles.selectedActor != null) {
			showActor(styles.selectedActor);
		} else if (pressed && styles.pressedActor != null) {
			showActor(styles.pressedActor);
		} else {
			showActor(styles.defaultActor);
		}
	}

	/**
	 * refreshActor reads only the default, pressed and selected actors.
	 */
	public static class ButtonActors {
		public Actor defaultActor;
		public Actor pressedActor;
		public Actor selectedActor;

		/** Currently unused. */
		public Actor disabledActor;
	}
}
