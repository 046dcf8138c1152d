/*
 * Holds a play button with a caption beneath it, and a click on the button runs the given Task.
 * animateIn slides the content down 50 units into place while fading it in after a 3.3 s delay,
 * and reset hides the content beforehand.
 */
package com.quaderio;

import static com.quaderio.Actions.*;

import com.quaderio.app.ui.Style;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;
import com.quaderio.world.arena.view.widgets.ArenaPlayButton;

public class ArenaPlayPanel extends LayoutTable {
	private final LayoutTable content;

	public ArenaPlayPanel(App context, Task listener) {
		content = new LayoutTable() {
			{
				ArenaPlayButton play = new ArenaPlayButton(context, ArenaPlayButton.Type.PLAY);
				play.addClickListener(ClickCallback.wrap(listener));
				add(play).minWidth(40);
				row();
				add(new Label(Strings.arenaPlay, Style.TITLE_34_CAPS, Style.BLACK)).top();
			}
		};
		add(content).top().fillX();
	}

	public void animateIn() {
		// The start and end positions come from the content's coordinates at call time, so layout
		// must already have placed it.
		content.addAction(sequence(reposition(content.getX(), content.getY() + 50), delay(3.3f),
				parallel(fadeIn(0.3f, Interpolation.fadeMove), moveTo(content.getX(), content.getY(), 0.3f, Interpolation.fadeMove))));
	}

	public void reset() {
		// Alpha is set to zero so the fadeIn in animateIn has something to fade from.
		content.getColor().a = 0;
	}

}
