/*
 * Turns server popup events of type "story" into a request to show a story screen. The parsed
 * Story sets the popup type and whether the popup replaces one of the same type. A story with an
 * id uses that id as its type and replaces, while other stories share the type "story" and do not
 * replace. The popup can be dismissed but not skipped, and it is not single-instance.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.debug.Log;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.story.Story;
import com.quaderio.story.screen.StoryScreen;
import com.quaderio.vw.popups.PopupDisplaySystem;

public class StoryMessageHandler {

	private final Log log = new Log(getClass());
	private final App game;

	public StoryMessageHandler(App game) {
		this.game = Preconditions.checkNotNull(game);
	}

	/**
	 * Any exception while parsing falls back to a fixed one-page story whose text says the data is
	 * broken, so a bad payload still shows a popup.
	 */
	private Story parseStory(ServerPopupEvent event) {
		try {
			return Story.fromMap(event.popup.map);
		} catch (Exception e) {
			// Fall back to a placeholder story when the data is broken
			return Story.fromMap(ObjectMap.a("profile", ObjectMap.a("name", "DEMO STUDIO", "image", "http://fillmurray.com/70/70"),
					"pages",
					Array.a(new ObjectMap[] { ObjectMap.a("image", "http://fillmurray.com/g/768/1320", "text",
							"Broken story data") })));
		}
	}

	@ScreenAnnotations.ThreadedCall(listener = ServerPopupEvent.class)
	private void onStoryReceived(ServerPopupEvent event) {
		/*
		 * Show the popup only if it's a story message type.
		 */
		if (event.popup.type.equals("story")) {
			log.verbose("Received a Story");
			final Story story = parseStory(event);
			final PopupDisplaySystem.ShowProviderEvent showEvent = new PopupDisplaySystem.ShowProviderEvent(new PopupDisplaySystem.PopupProvider() {

				@Override
				public BaseScreen getScreen() {
					// Each call to getScreen builds a new StoryScreen with its own page navigator
					// over the same parsed story.
					return new StoryScreen(game, new StoryPageNavigator(game, story), null);
				}

				@Override
				public String getType() {
					return story.hasId() ? story.getId() : "story";
				}

				@Override
				public ScreenTransition getTransition() {
					return new ExpandingRippleWidget();
				}

				@Override
				public boolean replacesSameType() {
					return story.hasId();
				}

				@Override
				public boolean isSkippable() {
					return false;
				}

				@Override
				public boolean isDismissable() {
					return true;
				}

				@Override
				public boolean isSingleInstance() {
					return false;
				}

			});
			game.getEvents().post(showEvent);
		}
	}
}
