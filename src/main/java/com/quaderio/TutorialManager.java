/*
 * Tracks which tutorial ids are enabled and shows at most one tutorial overlay at a time. Tutorial
 * definitions load once from tutorial.json in the constructor, and event bus handlers then fill
 * and prune the enabled set from screen data, API responses and dance data. show looks a
 * definition up by id and opens it only when its set id is enabled, closing any overlay already
 * open. Subclasses build the overlay screen and react to starts, and dispose removes the bus
 * registrations made in the constructor.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.debug.Log;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.tutorial.Tutorial;
import com.quaderio.util.Json;
import lombok.SneakyThrows;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the master list of all currently appicable {@link Tutorial}s.
 */
public abstract class TutorialManager implements Disposable {
	protected static final Log LOG = new Log("Tutorial", true, true, true);
	/**
	 * Ids currently allowed to show; a tutorial is gated by its set id being here. Emptied on each
	 * init response and each DanceData event.
	 */
	private final Set<String> enabledIds = new HashSet<>();
	/**
	 * Raw definitions keyed by tutorial id; each lookup wraps one in a new Tutorial.
	 */
	private final ObjectMap<String, ObjectMap<String, Object>> tutorials;
	private boolean enabled = true;
	private boolean dimmed;
	/**
	 * Overlay opened last by showTutorial, or null; it is closed before another one opens.
	 */
	private TutorialOverlayScreen currentScreen;

	@SneakyThrows
	public TutorialManager() {
		// A missing or unreadable config file fails construction with a RuntimeException.
		try (InputStream in = App.getFileSystem().resolve("virtualworld/config/tutorial.json").openStream()) {
			tutorials = new Json().fromJson(ObjectMap.class, in);
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}

		// Hook into various events that impact what tutorials are enabled
		App.getEventBus().register(this, TypedScreenData.class, event -> applyForcedTutorials(event.values));

		App.getEventBus().register(this, ApiClient.ApiReceivedEvent.class, event -> {
			//Clear enabled if in init event
			if (event.url.equals("init")) {
				// Only the init response resets state and reloads the dim flag; every response
				// then goes through the forced-tutorial rules.
				clearEnabled();

				//Remove the finished ids
				final ObjectMap<String, Object> stages = event.responseMap.g("finished_tutorial_stages");
				if (stages != null) {
					final Object idList = stages.b(getStageKey());
					if (idList instanceof ObjectMap) {
						for (String id : (ObjectMap.c<String>) ((ObjectMap) idList).g()) {
							enabledIds.remove(id);
						}
					}
				}
				//Load the dim config setting
				dimmed = event.responseMap.c("dim");
			}
			applyForcedTutorials(event.responseMap);

			// A true android_tutorial flag enables the tutorial with that same id.
			if (event.responseMap.a("android_tutorial")) {
				enableTutorial("android_tutorial");
			}
		});
		App.getEventBus().register(this, DanceData.class, event -> clearEnabled());

	}

	/**
	 * Returns whether the id was enabled beforehand; the CompleteEvent is posted and the id
	 * removed even when it wasn't. A null id throws NullPointerException.
	 */
	public boolean completeTutorial(String id) {
		boolean completed = isEnabled(id);

		if (id == null) {
			throw new NullPointerException("Id must not be null");
		}
		CompleteEvent event = new CompleteEvent();
		event.tutorialId = id;
		App.getEventBus().post(event);
		enabledIds.remove(id);
		return completed;
	}

	public void applyTutorial(Tutorial tutorial) {
		// If sets are set, call completeTutorial on the tutorial set.
		if (tutorial.set != null) {
			// Completing the set id takes it out of the enabled set, so tutorials gated by that
			// set stop showing until it is enabled again.
			completeTutorial(tutorial.set);
		}
		onTutorialStart(tutorial);
	}

	@Override
	public void dispose() {
		App.getEventBus().unregister(this);
	}

	public void enableTutorial(String id) {
		if (!enabledIds.contains(id)) {
			Log.logVerboseObject("Enabling tutorial, id=" + id);
			enabledIds.add(id);
		}

		// The EnableEvent is posted even when the id was already enabled.
		App.getEventBus().post(new EnableEvent(id));
	}

	public Set<String> getEnabledIds() {
		// Returns a copy, so changes by callers don't reach the enabled set.
		return new HashSet<>(enabledIds);
	}

	public boolean isEnabled(String id) {
		if (id == null) {
			throw new NullPointerException("Id must not be null");
		}
		return enabledIds.contains(id);
	}

	/** Are tutorials currently allowed to appear on screen? */
	public boolean isActive() {
		return enabled;
	}

	/** Should the background be dimmed */
	public boolean isDimmed() {
		return dimmed;
	}

	/**
	 * True only when a definition exists and its set id is enabled; definitions without a set are
	 * never eligible, and null or unknown ids give false rather than throwing.
	 */
	public boolean isEligible(String id) {
		if (id == null || !tutorials.a(id)) {
			return false;
		}
		final Tutorial tut = new Tutorial(tutorials.b(id));
		if (tut.set != null) {
			return isEnabled(tut.set);
		}
		return false;
	}

	public boolean show(String id, TutorialTarget target) {
		return show(id, target, null);
	}

	/**
	 * Unknown ids throw, unlike in isEligible; a null id skips the lookup and the set gate and
	 * always shows an empty Tutorial. Otherwise false means the set is missing or not enabled.
	 */
	public boolean show(String id, TutorialTarget target, Stage stage) {
		LOG.verbose("Attempting to show " + id);
		if (id != null) {
			if (!tutorials.a(id)) {
				throw new RuntimeException("Tutorial not found, id=" + id);
			}

			final Tutorial tut = new Tutorial(tutorials.b(id));
			if (tut.set != null) {
				if (isEnabled(tut.set)) {
					return showTutorial(tut, target, stage);
				}
			}
			return false;
		}
		return showTutorial(new Tutorial(), target, stage);
	}

	public boolean showTutorial(Tutorial tut, TutorialTarget target, Stage stage) {
		if (tut == null) {
			throw new NullPointerException("Tutorial must not be null");
		}
		// Closing any open overlay first keeps at most one tracked.
		dismissCurrent();
		final TutorialOverlayScreen screen = createScreen(tut, target, stage);
		if (screen == null) {
			throw new NullPointerException("Screen must not be null");
		}
		screen.applyConfig(tut.portrait);
		currentScreen = screen;
		screen.pushOnce();
		return true;
	}

	protected abstract TutorialOverlayScreen createScreen(Tutorial tut, TutorialTarget target, Stage stage);

	@ScreenAnnotations.ThreadedCall(listener = ResetEvent.class)
	private void dismissCurrent() {
		if (currentScreen != null) {
			currentScreen.close();
			// The closed overlay's tutorial also goes to onTutorialStart before the reference is
			// dropped.
			onTutorialStart(currentScreen.getTutorial());
			currentScreen = null;
		}
	}

	/**
	 * Override this to capture any steps taken when tutorial has thought to be
	 * started.
	 */
	protected abstract void onTutorialStart(Tutorial tutorial);

	public abstract <T extends BaseScreen & TutorialOverlayScreen> T createHost(Tutorial tut, TutorialTarget target);

	protected abstract String getStageKey();

	/**
	 * Only a monster entry that is an ObjectMap is read: forceTutorial enables one id if it is
	 * non-empty, forceTutorials enables each listed id, and disableTutorials completes each listed
	 * id, which also posts a CompleteEvent. They run in that order, so an id both forced and
	 * disabled ends up disabled.
	 */
	private void applyForcedTutorials(final GdxMap<String, Object> event) {
		if (event.b("monster") instanceof ObjectMap) {
			final ObjectMap<String, Object> monsterMap = event.g("monster");

			if (monsterMap.a("forceTutorial")) {
				final String forcedTut = monsterMap.i("forceTutorial");
				if (forcedTut.length() > 0) {
					enableTutorial(forcedTut);
				}
			}

			if (monsterMap.a("forceTutorials")) {
				final Array<String> forcedTutorials = monsterMap.p("forceTutorials");
				for (String tut : forcedTutorials) {
					enableTutorial(tut);
				}
			}

			if (monsterMap.a("disableTutorials")) {
				final Array<String> disabledTutorials = monsterMap.p("disableTutorials");
				for (String tut : disabledTutorials) {
					completeTutorial(tut);
				}
			}
		}
	}

	private void clearEnabled() {
		enabledIds.clear();
	}

	/**
	 * tutorialId is filled in after construction, by completeTutorial.
	 */
	public static class CompleteEvent extends Event {
		public String tutorialId;
	}
	public static class EnableEvent extends Event {
		public final String tutorialId;

		/**
		 * Private, so only this manager creates these events.
		 */
		private EnableEvent(final String tutorialId) {
			this.tutorialId = tutorialId;
		}
	}
	public static class ResetEvent extends Event {
	}
}
