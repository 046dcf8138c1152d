/*
 * Runs the effect of one activated booster. The constructor reads the booster's config, has the
 * shared factory build an effect for the config's type, and starts it with this controller as
 * host. Each update passes the delta to that effect. complete finishes the effect and then tells
 * registered listeners, through the proxy, that the booster has expired.
 */
package com.quaderio;

/** 
 * Controls when a {@link ActivatedBooster} is applied.
 */
public class ActivatedBoosterController extends GameController<ActivatedBoosterController.ActivatedBoosterListener> implements BoosterEffect.Host {
	/**
	 * One factory instance is shared by every controller, and its create result must be non-null
	 * or construction fails.
	 */
	private static final BoosterEffectFactory passiveFactory = new DefaultBoosterEffectFactory();

	private final ActivatedBooster booster;
	private final BoosterEffect effect;

	public interface ActivatedBoosterListener {
		/** Invoked when the effects for this {@link ActivatedBooster} have expired. */
		void onExpired(ActivatedBoosterController controller);
	}

	static class ActivatedBoosterListenerProxy extends DeferredRegistry.Holder<ActivatedBoosterListener> implements ActivatedBoosterListener {

		private ActivatedBoosterListenerProxy() { }

		@Override
		public void onExpired(ActivatedBoosterController controller) {
			// Passes the expiry on to each listener held in the deferred registry.
			forEach(l -> l.onExpired(controller));
		}

	}

	public ActivatedBoosterController(GameContext context, ActivatedBooster booster) {
		super(context, new ActivatedBoosterListenerProxy());
		log.info("Created ActivatedBoosterController %s", booster);
		this.booster = Preconditions.notNull(booster);

		final BoosterConfig config = booster.getBooster().getConfig();
		this.effect = Preconditions.notNull(passiveFactory.create(config.getType()));
		effect.start(context, this, config);
	}

	/** Finishes the effect and notifies listeners that this booster has expired. */
	@Override
	public void complete() {
		log.info("complete %s", booster);
		// The effect is finished before listeners are notified, so they hear of expiry only after
		// the effect is done with the game.
		effect.finish(game);

		target.onExpired(this);
	}

	public ActivatedBooster getActivatedBooster() {
		return booster;
	}

	@Override
	public String getName() throws UnsupportedOperationException {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getValue() throws UnsupportedOperationException {
		throw new UnsupportedOperationException();
	}

	@Override
	protected void update(float delta) {
		effect.update(delta);
	}

}
