package com.quaderio;

/**
 * Base class for controllers that act on a {@link GameContext}.
 *
 * @param <T>
 * the listener type notified by this controller.
 */
public abstract class GameController<T> extends DeferredRegistry<T> implements Tickable, Disposable {
	protected final GameContext game;
	/**
	 * start() may run only once. A second call throws IllegalStateException.
	 */
	private boolean started;
	private boolean disposed;

	public <K extends DeferredRegistry.Holder<T>> GameController(GameContext game, K relay) {
		super(relay);
		this.game = Preconditions.checkNotNull(game);
	}

	@Override
	public void dispose() {
		// Only marks the controller. Subclasses release their own resources.
		disposed = true;
	}

	public void start() {
		if (started) {
			throw new IllegalStateException();
		}
		// onStart runs before the flag is set, so isStarted() is still false inside onStart, and
		// if onStart throws the controller stays unstarted.
		onStart();
		started = true;
	}

	public final boolean isStarted() {
		return started;
	}

	@Override
	public final void tick(float deltaTime) {
		update(deltaTime);
	}

	/**
	 * Called on every tick, default behavior is empty.
	 *
	 * @param delta
	 * time elapsed since the last tick
	 */
	protected void update(float delta) {

	}

	/**
	 * Called by {@link #start()} before the controller is marked as started. Default behavior is empty.
	 */
	protected void onStart() {

	}

	public final boolean isDisposed() {
		return disposed;
	}
}
