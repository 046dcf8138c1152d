/*
 * Builds a quest log popup provider for request id 2 and returns null for any other id. The
 * "options" string comes from the server popup in the args and is kept for the screen. Each
 * provider it creates also posts a quest reset event.
 */
package com.quaderio;

import com.quaderio.quest.QuestLogScreen;
import com.quaderio.vw.popups.PopupDisplaySystem;
import com.quaderio.vw.popups.ServerPopup;

/** A factory that creates a quest popup when requested */
public class QuestPopupFactory implements PopupProviderFactory {
	@Override
	public PopupDisplaySystem.PopupProvider create(int id, TypedArgs data) {
		if (id != 2) {
			return null;
		}

		final String optionsValue;
		if (data == null) {
			optionsValue = null;
		} else {
			final ServerPopup popup = data.get(ServerPopup.class);
			// Null when the args, the popup or its "options" key is missing.
			optionsValue = popup != null && popup.map.a("options") ? popup.map.i("options") : null;
		}

		// Posted each time a provider is built, before the popup is shown.
		App.getEventBus().post(new QuestRegistry.QuestsResetEvent());
		return new PopupDisplaySystem.PopupProvider.BasePopupProvider() {
			@Override
			public String getType() {
				return "quest";
			}

			@Override
			public BaseScreen getScreen() {
				return new QuestLogScreen(optionsValue);
			}

			@Override
			public ScreenTransition getTransition() {
				return QuestLogScreen.onDone();
			}

			@Override
			public boolean replacesSameType() {
				return true;
			}
		};
	}

	/**
	 * Holds no resources, so there is nothing to release.
	 */
	@Override
	public void dispose() {

	}
}
