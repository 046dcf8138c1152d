package com.quaderio;

import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.popups.DialogInfo;
import com.quaderio.util.Json;
import com.quaderio.vw.popups.PopupDisplaySystem;
import com.quaderio.vw.popups.ServerPopup;

import java.io.Serializable;

/** Shows the inventory full screen for default server popups flagged as special or inventory. */
public class InventoryFullPopupListener extends ManagedListener {

	public InventoryFullPopupListener(App app) {
		super(app);
	}

	@ScreenAnnotations.ThreadedCall(listener = ServerPopupEvent.class)
	private void onServerPopup(ServerPopupEvent event) {
		final ServerPopup popup = event.popup;
		// Only default popups with a special or inventory key are handled; all others pass
		// through.
		if (!popup.type.equals("default") || (!popup.map.a("special") && !popup.map.a("inventory"))) {
			return;
		}
		// The route must be registered under this name with a PopupConverters, or the cast fails.
		final PopupConverters converters = (PopupConverters) app.getRoutes().getByName("popup.inventory.full");
		final Serializable data = converters.dialogParser.apply(popup);
		App.getEventBus().post(converters.resultMapper.apply(data));
	}

	/** Functions for converting to/from the inventory full popup */
	public static class PopupConverters {
		/** General popup data for the full inventory screen */
		public Task.Function1<Serializable, ServerPopup> dialogParser = popup -> new Json().fromObject(DialogInfo.class, popup.map);
		/** Maps the popup data to the event that is posted */
		public Task.Function1<PopupDisplaySystem.ShowProviderEvent, Serializable> resultMapper = posts -> null;
	}
}
