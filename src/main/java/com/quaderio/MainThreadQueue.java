package com.quaderio;

import com.quaderio.concurrency.ThreadUtils;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class MainThreadQueue {
	private final Queue<Runnable> pending = new LinkedBlockingQueue<>();
	public final App app;
	private final BaseScreen screen;

	public MainThreadQueue(final App app, final BaseScreen screen) {
		this.app = app;
		this.screen = Preconditions.checkNotNull(screen);
	}

	/**
	 * Runs all pending callbacks.
	 */
	public void runPending() {
		// Drains until empty, including callbacks queued by callbacks run in this loop.
		while (true) {
			Runnable r = pending.poll();
			if (r == null) {
				break;
			}
			System.err.println("> EXEC");
			r.run();
		}
	}

	/**
	 * Runs the callback right away when on the main thread and the screen allows it, otherwise queues it.
	 */
	public void post(final Runnable o) {
		// Runs inline only on the main thread while the screen is visible and not yet shown; any
		// other case defers to runPending().
		if (ThreadUtils.isMainThread() && screen.isVisible() && !screen.isShown()) {
			o.run();
			return;
		}
		pending.add(o);
	}
}
