/*
 * Runs interaction requests by dispatching each interaction to an executor registered for its type
 * string. The constructor registers three default executors, and more can be added with
 * registerExecutor. When an InteractionRequest arrives, the system first posts a TargetEvent for
 * the list's entity. It then walks the list in index order, skips inactive interactions, and calls
 * the executor that matches each type.
 */
package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.app.AppUtils;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.vw.interactions.Interaction;

public class InteractionSystem extends ManagedListener {
	/**
	 * Handles one interaction type; getType supplies the key under which it is registered.
	 */
	public static abstract class InteractionExecutor {
		public abstract String getType();

		public abstract boolean execute(Entity source, Interaction interaction);

		public boolean canContinue() {
			return true;
		}
	}

	/**
	 * Keyed by InteractionExecutor.getType; interaction.type is looked up against these keys.
	 */
	private final ObjectMap<String, InteractionExecutor> executors = new ObjectMap<>();

	public InteractionSystem(App app) {
		super(app);
		registerDefaults();
	}

	public void registerExecutor(InteractionExecutor executor) {
		if (executor == null) {
			throw new NullPointerException("Executor must not be null");
		}
		// Null types are rejected because the type is used as the lookup key.
		String type = executor.getType();
		if (type == null) {
			throw new NullPointerException("getType returned null");
		}
		executors.a(type, executor);
	}

	private void registerDefaults() {
		registerExecutor(new BeatRadioInteraction());
		registerExecutor(new FastTravelInteraction());
		registerExecutor(new LastLineChatboxInteraction());
	}

	private boolean executeInteractions(InteractionList list) {
		// The entity comes from the list's component owner, not from request.source.
		Entity entity = list.getEntity();
		app.getEvents().post(new TargetMoveSystem.TargetEvent(entity));

		int n = list.count();
		for (int i = 0; i < n; i++) {
			Interaction interaction = list.get(i);

			if (!interaction.isActive()) {
				continue;
			}
			
			InteractionExecutor executor = executors.b(interaction.type);
			if (executor != null) {
				executor.execute(entity, interaction);
				executor.canContinue();
			} else {
				// A missing executor is logged as non-fatal and the loop moves on to the next
				// interaction.
				AppUtils.logNonFatal(new RuntimeException("No InteractionExecutor for " + interaction.type));
			}
		}
		return true;
	}

	@ScreenAnnotations.ThreadedCall(listener = InteractionRequest.class)
	private void onInteractionRequest(InteractionRequest request) {
		// Runs on the thread that ThreadedCall assigns to InteractionRequest events and writes the
		// outcome back into the request.
		request.resultHandled = executeInteractions(request.interactions);
	}
}
