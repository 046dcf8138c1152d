/*
 * Listens for ServerPopupEvent and, only for the type "chest_popup", converts the popup's map into
 * ChestPopupData with Json and posts a ShowProviderEvent carrying a ChestPopupScreen popup with a
 * ResumeTransition; other types are ignored.
 */
package com.quaderio;

import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.popups.luckychest.ChestPopupData;
import com.quaderio.ui.popups.luckychest.ChestPopupScreen;
import com.quaderio.util.Json;
import com.quaderio.vw.popups.PopupDisplaySystem;

public class ChestPopupSystem extends ManagedListener {
	public ChestPopupSystem(App app) {
		super(app);
	}

	@ScreenAnnotations.ThreadedCall(listener = ServerPopupEvent.class)
	private void onChestPopupEvent(ServerPopupEvent event) {
		if (event.popup.type.equals("chest_popup")) {
			final ChestPopupData data = new Json().fromObject(ChestPopupData.class, event.popup.map);
			App.getEventBus().post(new PopupDisplaySystem.ShowProviderEvent(PopupDisplaySystem.createPopup(new ChestPopupScreen(data), new ResumeTransition())));
		}
	}
}
