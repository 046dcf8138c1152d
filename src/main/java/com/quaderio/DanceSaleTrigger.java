/*
 * Listens for server popup events and handles those of type sale: it converts the popup map into
 * DanceSalePopupData and, when forcePopup is set, posts an event that shows the sale popup with a
 * fade-in.
 */
package com.quaderio;

import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.popups.sale.DanceSalePopupData;
import com.quaderio.ui.popups.sales.ui.DanceSalePopupScreen;
import com.quaderio.util.Json;
import com.quaderio.vw.popups.PopupDisplaySystem;

public class DanceSaleTrigger extends ManagedListener {
	private DanceSalePopupData popupData;

	public DanceSaleTrigger(App app) {
		super(app);
	}

	@ScreenAnnotations.ThreadedCall(listener = ServerPopupEvent.class)
	private void onSaleEvent(ServerPopupEvent event) {
		if (!event.popup.type.equals("sale")) {
			return;
		}

		Json json = new Json();
		// Each sale event replaces the stored data, so only the latest one is kept.
		popupData = json.fromObject(DanceSalePopupData.class, event.popup.map);
		if (popupData.forcePopup) {
			app.getEvents().post(new PopupDisplaySystem.ShowProviderEvent(PopupDisplaySystem.createPopup(new DanceSalePopupScreen(popupData), new FadeInTransition())));
		}
	}
}
