package com.quaderio;

import com.quaderio.debug.Log;
import com.quaderio.platform.OS;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.vw.switchplace.reconnect.AutoReconnectSystem;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Watches for the app staying in the background and then triggers a
 * disconnect.
 */
public class SleepDisconnectSystem extends BaseSystem {
	/**
	 * Counter for the number of threads created
	 */
	private static final AtomicInteger threadCount = new AtomicInteger(0);

	/**
	 * Object used to synchronize changes between the main thread and the worker
	 * thread
	 */
	private final Object lock = new Object();

	/**
	 * Whether or not the client should be disconnected when the app sleeps
	 */
	private volatile boolean disconnectOnSleep;

	/**
	 * Whether or not the current screens allow disconnecting
	 */
	private volatile boolean valid;

	/**
	 * Whether or not the system has been disposed.
	 */
	private volatile boolean disposed;

	/**
	 * Whether or not auto-reconnecting has disabled disconnecting
	 */
	private volatile boolean disabled;

	/**
	 * Background thread that checks whether the app has been backgrounded
	 */
	private Thread thread;

	private final Log log = new Log(getClass(), false, true, true);

	@Override
	public void dispose() {
		super.dispose();

		// The notify runs while holding the lock, so the worker wakes and sees disposed.
		synchronized (lock) {
			this.disposed = true;
			lock.notify();
		}
	}

	@Override
	public void onInit() {
		// Pause events enable disconnecting and resume events cancel it, despite the method names.
		App.getEventBus().register(this, App.PauseEvent.class, event -> onForegroundEvent(event));
		App.getEventBus().register(this, App.ResumeEvent.class, event -> onBackgroundEvent(event));
		App.getEventBus().register(this, ScreenManager.ScreenChangeEvent.class, event -> {
			synchronized (lock) {
				// Any screen with Animated enabled blocks disconnecting until the next screen
				// change.
				valid = true;
				for (BaseScreen screen : event.screens) {
					if (AnnotationUtils.matchesAnnotation(screen, ScreenAnnotations.Animated.class, ScreenAnnotations.Animated::enabled)) {
						valid = false;
						synchronized (lock) {
							lock.notify();
						}
						break;
					}
				}
			}
		});
	}

	@Override
	public void update(float delta) {
		// Only one worker thread is started, on the first update.
		if (thread != null) {
			return;
		}

		thread = new Thread(() -> {
			log.verboseFormat("SleepDisconnect background thread initialized %s", Thread.currentThread().getName());

			final OS os = GameContext.getOs();

			synchronized (lock) {
				while (!disposed) {
					// The worker waits until disconnecting is both requested and allowed, or the
					// system is disposed.
					while (!disposed && (!disconnectOnSleep || !valid)) {
						try {
							log.verboseFormat("SleepDisconnect waiting disconnectOnSleep=%b valid=%b", disconnectOnSleep, valid);
							lock.wait();
							log.verboseFormat("SleepDisconnect awoken disconnectOnSleep=%b valid=%b", disconnectOnSleep, valid);
						} catch (InterruptedException e) {
							log.verboseFormat("SleepDisconnect interrupted disconnectOnSleep=%b valid=%b", disconnectOnSleep, valid);
						}
					}

					if (disposed) {
						log.verbose("SleepDisconnect disposed, ending thread");
						// The outer loop sees disposed and exits.
						continue;
					}

					if (!valid) {
						log.verbose("SleepDisconnect waiting, but is not valid");
						continue;
					}

					log.verbose("SleepDisconnect is waiting for foreground");
					// There are no notifications for the foreground state, so
					// it is polled in short waits instead of waiting forever
					while (!disposed && os.isFirstLaunch() && disconnectOnSleep) {
						log.verbose("SleepDisconnect is in the foreground");
						synchronized (lock) {
							try {
								log.verbose("SleepDisconnect foreground check waiting");
								// The wait is capped at five seconds so the foreground condition
								// is rechecked; a notify also wakes it early.
								lock.wait(5000);
								log.verbose("SleepDisconnect foreground check timed out");
							} catch (InterruptedException e) {
								log.verbose("SleepDisconnect foreground check interrupted");
							}
						}
					}

					// All flags are re-checked under the lock, since they may have changed during
					// the waits.
					synchronized (lock) {
						// Checking to make sure nothing has happened in the mean time
						if (disposed) {
							log.verbose("SleepDisconnect foreground check is disposed");
						} else if (!disconnectOnSleep) {
							log.verbose("SleepDisconnect foreground check cancelled");
						} else if (disabled) {
							log.verbose("SleepDisconnect foreground check disabled");
							try {
								lock.wait();
							} catch (InterruptedException e) {
								log.verbose("SleepDisconnect disabled wait interrupted");
							}
						} else if (!valid) {
							log.verbose("SleepDisconnect foreground check is not valid");
						} else {
							log.verbose("SleepDisconnect foreground check backgrounded, disconnecting");
							// The flag is cleared so that only one disconnect is posted per pause.
							disconnectOnSleep = false;
							App.getEventBus().post(new RoomEvent.RoomLockChanged(true));
							App.getEventBus().post(new PositionSyncHandler.ReconnectEvent());
						}
					}
				}
			}
		});
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.setName("SleepDisconnect[" + threadCount.incrementAndGet() + "]");
		// As a daemon thread, the worker does not keep the JVM alive.
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Auto-reconnecting started, disconnecting is no longer desired.
	 */
	@ScreenAnnotations.ThreadedCall(listener = AutoReconnectSystem.ReconnectStartEvent.class)
	private void onAutoReconnectStart() {
		this.disabled = true;
	}

	/**
	 * Auto-reconnecting completed, successfully or not
	 */
	@ScreenAnnotations.ThreadedCall(listener = AutoReconnectSystem.ReconnectEndEvent.class)
	private void onAutoReconnectStop() {
		synchronized (lock) {
			this.disabled = false;
			lock.notify();
		}
	}

	/**
	 * Enables disconnecting on sleep
	 *
	 * @param event
	 *            Incoming event
	 */
	private void onForegroundEvent(App.PauseEvent event) {
		synchronized (lock) {
			disconnectOnSleep = true;
			lock.notify();
		}
	}

	/**
	 * Cancels disconnecting on sleep
	 *
	 * @param event
	 *            Incoming event
	 */
	private void onBackgroundEvent(App.ResumeEvent event) {
		synchronized (lock) {
			disconnectOnSleep = false;
			lock.notify();
		}
	}
}
