/*
 * Keeps one ActivatedBoosterController for each activated booster, built by the injected factory,
 * and reports activation and deactivation to its listeners. Boosters are activated when
 * NoteBoosterAssigner reports a collected note, subscribed in onStart and removed in dispose, or
 * once for the passives through activatePassives. Controllers report expiry back here: onExpired
 * detaches and queues a controller, and update removes queued controllers only after stepping the
 * active ones, so an expiry during a step does not change the map mid-loop.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.dance.game.map.Note;

import java.util.Map;

public class PassiveBoosterManager extends GameController<PassiveBoosterManager.PassiveBoosterListener> implements ActivatedBoosterController.ActivatedBoosterListener, NoteBoosterAssigner.NoteBoosterListener {

	public interface PassiveBoosterListener {
		void onDeactivated(ActivatedBooster booster);

		void onActivated(ActivatedBooster booster);
	}

	static class PassiveBoosterListenerProxy extends DeferredRegistry.Holder<PassiveBoosterListener> implements PassiveBoosterListener {

		private PassiveBoosterListenerProxy() { }

		@Override
		public void onDeactivated(ActivatedBooster booster) {
			forEach(l -> l.onDeactivated(booster));
		}

		@Override
		public void onActivated(ActivatedBooster booster) {
			forEach(l -> l.onActivated(booster));
		}
	}

	/** Active controllers tracking their associated {@link ActivatedBooster} instance. */
	private final ObjectMap<ActivatedBoosterController, ActivatedBooster> activeControllers = new ObjectMap<>();
	/**
	 * Controllers that expired since the last update; update empties it at the end.
	 */
	private final Array<ActivatedBoosterController> expiredControllers = new Array<>();
	/**
	 * Guards activatePassives so passives are activated at most once.
	 */
	private boolean passivesActivated;
	private final Task.Function3<ActivatedBoosterController, GameContext, ActivatedBooster> controllerFactory;

	public PassiveBoosterManager(final GameContext context, Task.Function3<ActivatedBoosterController, GameContext, ActivatedBooster> controllerFactory) {
		super(context, new PassiveBoosterListenerProxy());
		this.controllerFactory = controllerFactory;
	}

	public void activateBooster(Boosters.Booster booster) {
		final ActivatedBooster activatedBooster = new ActivatedBooster(booster);

		// The factory must return a controller, and a null result fails here.
		final ActivatedBoosterController controller = Preconditions.notNull(controllerFactory.apply(game, activatedBooster));

		// A controller that is already in the map is rejected, e.g. a factory that returns a
		// reused instance throws here.
		if (activeControllers.put(controller, activatedBooster) != null) {
			throw new IllegalStateException();
		}

		// Subscribes to the controller's expiry before activation is announced.
		controller.add(this);
		target.onActivated(activatedBooster);
	}

	public void activatePassives() {
		log.debug("activatePassives");
		if (!passivesActivated) {
			for (Boosters.Booster booster : game.getEmotes().getBoosters()) {
				if (booster.isPassive()) {
					log.info("Activating passive Booster %s", booster);
					activateBooster(booster);
				}
			}
			// Set even when no passive booster exists, so later calls do nothing.
			passivesActivated = true;
		}
	}

	@Override
	public void dispose() {
		super.dispose();

		log.debug("dispose");
		game.getService(NoteBoosterAssigner.class).remove(this);
	}

	@Override
	public void onExpired(ActivatedBoosterController booster) {
		log.info("onActivatedBoosterExpired(%s)", booster);
		final ActivatedBooster activatedBooster = activeControllers.get(booster);
		// An unknown controller, or a second expiry of the same controller before the next update,
		// throws.
		if (activatedBooster == null || expiredControllers.contains(booster, true)) {
			throw new IllegalStateException();
		}

		// Detached at once but left in activeControllers until update, so a loop over the map that
		// is running is not disturbed.
		booster.remove(this);
		target.onDeactivated(activatedBooster);

		expiredControllers.add(booster);
	}

	@Override
	public void onBoosterCollected(Note note, Boosters.Booster booster) {
		log.info("onBoosterCollected(%s)", booster);
		activateBooster(booster);
	}

	@Override
	public void onBoostersAssigned(Map<Note, Boosters.Booster> boosters) {
	}

	@Override
	public void onBoosterNoteMissed(Note note, Boosters.Booster booster) {
	}

	@Override
	protected void onStart() {
		// Subscribes to collected-booster events; dispose removes this subscription.
		game.getService(NoteBoosterAssigner.class).add(this);
	}

	@Override
	protected void update(float delta) {
		final float time = game.getVolume();
		for (ActivatedBoosterController controller : activeControllers.keys()) {
			controller.update(time);
		}

		// Expired controllers are removed from activeControllers, then expiredControllers is cleared.
		for (ActivatedBoosterController controller : expiredControllers) {
			activeControllers.remove(controller);
		}
		expiredControllers.clear();
	}
}
