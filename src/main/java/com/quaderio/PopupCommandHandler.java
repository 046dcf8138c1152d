/*
 * Handles server popups whose type is "action" and ignores every other type. It dispatches on the
 * map's "command" string: "open_quest" posts a quest popup provider, "tutorial" enables a tutorial
 * by id, "change_place" posts an action screen, and the currency command posts a currency update.
 * A missing or unknown command is logged as an error and dropped.
 */
package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.currency.Currency;
import com.quaderio.debug.Log;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.vw.popups.PopupDisplaySystem;
import com.quaderio.vw.popups.ServerPopup;

/** Handles server popups of type action by running their command. */
public class PopupCommandHandler extends ManagedListener {
	public PopupCommandHandler(App app) {
		super(app);
	}

	@ScreenAnnotations.ThreadedCall(listener = ServerPopupEvent.class)
	private void onActionPopup(ServerPopupEvent event) {
		if (!event.popup.type.equals("action")) {
			return;
		}
		handleCommand(event.popup);
	}

	private void handleCommand(ServerPopup popup) {
		final ObjectMap map = popup.map;
		final String command = map.i("command");
		if (command == null) {
			log.error("There is no command");
			return;
		}
		Log.logVerboseObject("Processing command '" + command + "' data=" + map);
		if (command.equals("open_quest")) {
			// The whole server popup travels as typed args; id 2 is the only id QuestPopupFactory
			// answers, and it reads "options" from this popup.
			final TypedArgs params = new TypedArgs(ServerPopup.class, popup);
			app.getEvents().post(new PopupDisplaySystem.ShowProviderEvent(app.findManager(PopupProviderFactory.class).create(2, params)));
		} else if (command.equals("tutorial")) {
			app.findManager(TutorialManager.class).enableTutorial(map.i("id"));
		} else if (command.equals("change_place")) {
			final String place = map.i("place");
			// The place switch request is posted only when the action screen runs its callback,
			// not when the command arrives.
			app.getEvents().post(new PopupDisplaySystem.ShowProviderEvent(PopupDisplaySystem.ActionScreen.create(() -> app.getEvents().post(PlaceSwitchRequest.forPlace(place)), "place")));
		} else if (command.equals("animate_zone_complete_currency_reward")) {
			final String currency = map.i("currency");
			// Only the currency type is sent; the map gives no amount.
			app.getEvents().post(new Currency.CurrencyUpdate(Currency.CurrencyType.fromId(currency)));
		} else {
			log.error("Unknown command: " + command);
		}
	}
}
