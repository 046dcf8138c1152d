package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Processor that looks at the top screen and allows it to receive input independent from the frame that it's in
 */
public class ScreenInputManager {
	public static interface InputBlocker {
		/** @return true if input should currently be blocked */
		boolean isBlocked();
	}

	public static boolean multiTouchAllowed;

	private final InputBlocker blocker;
	/**
	 * screenProcessors holds the previous pass's processors so a screen still active keeps the
	 * same wrapped handler across setActiveScreens calls.
	 */
	private final ObjectMap<BaseScreen, InputProcessor> screenProcessors = new ObjectMap<>(), activeProcessors = new ObjectMap<>();
	private final InputHandler blockingProcessor = new BlockingProcessor();
	private final EngineConfig processors = new EngineConfig();

	public ScreenInputManager(InputBlocker b) {
		if (b == null) {
			throw new NullPointerException("ScreenInputBlocker must not be null");
		}
		blocker = b;
	}

	public InputHandler getProcessors() {
		return processors;
	}

	public void setActiveScreens(Array<ScreenNode> screens) {
		// The blocking processor always comes first, so it sees every event before any screen.
		processors.clear();
		// always block events
		processors.add(blockingProcessor);
		// A null list leaves only the blocking processor and keeps activeProcessors from the last
		// call.
		if (screens == null) {
			return;
		}
		screenProcessors.putAll(activeProcessors);
		activeProcessors.clear();
		addScreens(screens);
		screenProcessors.clear();// clear old
	}

	private void addScreens(Array<ScreenNode> screens) {
		for (final ScreenNode screenNode : screens) {
			addScreen(screenNode);
		}
	}

	private void addScreen(final ScreenNode screenNode) {
		final BaseScreen s = screenNode.getScreen();
		if (s == null) {
			return;
		}
		InputProcessor p = screenProcessors.get(s);
		if (p == null) {
			p = s.getInputProcessor();
		}
		if (p != null) {
			// Handlers that are not already conditional are wrapped so the screen gets input only
			// when it has no transition or its transition is complete.
			final InputProcessor processor = p instanceof ConditionalProcessor ? p : new ConditionalProcessor(p, () -> {
				final ScreenTransition transition = screenNode.getTransition();
				return transition == null || transition.isComplete();
			});

			processors.add(processor);
			activeProcessors.put(s, processor);
		}
	}

	class BlockingProcessor implements InputHandler {
		private final IntMap<Object> touchOwners = new IntMap<>();
		private final TouchState pendingTouches = new TouchState();

		private BlockingProcessor() {
		}

		@Override
		public boolean keyDown(long eventTime, int keycode) {
			return blocker.isBlocked();
		}

		@Override
		public boolean keyTyped(long eventTime, char character) {
			return blocker.isBlocked();
		}

		@Override
		public boolean keyUp(long eventTime, int keycode) {
			return blocker.isBlocked();
		}

		@Override
		public boolean touchDown(long eventTime, int x, int y, int p, int b) {
			// A touch with a non-zero button is consumed and its pointer marked as owned, unless
			// multi-touch is allowed.
			if (b != 0 && !multiTouchAllowed) {
				touchOwners.put(p, this);
				// Consume non-left buttons unless multi-touch is allowed
				return true;
			}

			if (blocker.isBlocked()) {
				return true;
			} else {// not blocked so is usable so didn't take it
				// Pointers that went down while unblocked are remembered so their later events
				// pass even if blocking starts.
				pendingTouches.add(p);
				return false;
			}
		}

		@Override
		public boolean touchUp(long eventTime, int x, int y, int p) {
			if (touchOwners.containsKey(p)) {
				// For an owned pointer, the release is consumed when nothing is pending; otherwise
				// the next pending pointer is taken in its place.
				if (pendingTouches.count <= 0) {
					return true;
				}

				p = pendingTouches.poll();
			}

			if (!blocker.isBlocked() || pendingTouches.contains(p)) {// pointers that went down unblocked stay unblocked
				return false;
			} else {
				return true;
			}
		}

		@Override
		public boolean touchDragged(long eventTime, int x, int y, int p, int b) {
			if (touchOwners.containsKey(p) || b != 0) {
				// Consume input for non-left buttons and for pointers owned by a consumed touch down
				touchOwners.remove(p);
				return true;
			}

			// A pending pointer passes once, then is dropped, so later drags follow the blocker
			// again.
			final boolean blocked = blocker.isBlocked() && !pendingTouches.contains(p);
			pendingTouches.remove(p);
			return blocked;// don't need to care about pointer once it is used.
		}
	}
}
