/*
 * Shows zodiac help by pairing a ZodiacMonstersPresenter, built from the given store config and
 * current offer, with a ZodiacMonstersScreen layout. A click on the element with id "close" closes
 * the screen through that presenter.
 */
package com.quaderio.arena.zodiac.ui.details.help;

import com.quaderio.arena.zodiac.api.ZodiacOffer;
import com.quaderio.arena.zodiac.ui.store.ZodiacStoreConfig;
import com.quaderio.ZodiacMonstersPresenter;
import com.quaderio.ZodiacMonstersScreen;
import com.quaderio.ZodiacMonstersView;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;

/**
 * Screen for the zodiac help
 */
public class ZodiacDetailsHelpScreen extends ControllerScreen<ZodiacMonstersPresenter, ZodiacMonstersView, ZodiacMonstersScreen> {
	public ZodiacDetailsHelpScreen(ZodiacStoreConfig config, ZodiacOffer currentOffer) {
		super(new ZodiacMonstersPresenter(config, currentOffer), new ZodiacMonstersScreen());
	}

	@ScreenAnnotations.OnClick(id = "close")
	private void onDone() {
		controller.close();
	}
}
