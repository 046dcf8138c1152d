/*
 * Builds the overlay placed above a story page's content. First comes a touchable actor that sends
 * a downward swipe to downAction and a click to closeAction. When the page has buttons, a nested
 * table follows with one button per StoryButton, in list order. Every button hands its own
 * StoryButton to buttonHandler. Buttons with a price first play a spend animation and only then
 * call the handler.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.quaderio.app.ui.Style;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.story.Story.StoryPage;
import com.quaderio.story.Story.StoryPage.StoryButton;
import com.quaderio.ui.util.Spinner;
import com.quaderio.ui.widget.SpendButton;
import com.quaderio.util.Direction;

public class StoryButtonsView extends LayoutTable {
	private final StoryPage page;

	public StoryButtonsView(final StoryPage page, Task downAction, Task.Consumer1<StoryButton> buttonHandler, Task closeAction) {
		this.page = page;

		Actor actor = new Actor();
		actor.a(Touchable.enabled);
		actor.b(ClickHandler.swipe(Direction.DOWN, downAction));
		actor.b(ClickHandler.click(closeAction));
		e(actor).c().f();
		aG();
		if (page.hasButtons()) {
			e(new LayoutTable() {
				{
					am().d().f().x().e(97);
					Array<StoryButton> buttons = page.getButtons();
					for (int i = 0, size = buttons.size; i < size; i++) {
						StoryButton button = buttons.b(i);

						Button actorButton;
						// A spend button needs both a positive cost and a non-null currency. A
						// zero cost, or a cost with no currency, falls through to a plain text
						// button.
						if (button.getCost() > 0 && button.getCurrency() != null) {

							SpendButton.SpendButtonConfig spendButtonConfig = new SpendButton.SpendButtonConfig(button.getCurrency(),
									button.getText(), button.getCost()).withStyle(Style.Buttons.createLinkButton());
							AnimatedSpendButton spendActorButton = new AnimatedSpendButton(spendButtonConfig);

							// The handler is not run on the click itself but from a callback given
							// to animateSpend. The other callback dismisses the Spinner and calls
							// f(false) on the button.
							spendActorButton.a((Actor.a) () -> spendActorButton.animateSpend(null,
									() -> Task.Functions.accept(buttonHandler, button),
									() -> {
										Spinner.dismiss();
										spendActorButton.f(false);
									}, false));

							actorButton = spendActorButton;
						} else {
							TextButton btn = new TextButton(button.getText(), Style.Buttons.createLinkButton());
							btn.aJ().setFitting(NewFontRenderer.Fitting.WRAP);
							btn.aK().d().f();

							// Plain buttons pass their StoryButton to the handler right away, with
							// no animation step.
							btn.a((Actor.a) () -> {
								Task.Functions.accept(buttonHandler, button);
							});
							actorButton = btn;
						}

						e(actorButton).e(86).w(28);

						aG();
					}
				}
			}).d().f().a(23, 24, 37, 24);
		}
		aG();
	}
}
