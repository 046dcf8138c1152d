/*
 * Turns gesture and key input into events on the app event bus, but only while input is enabled.
 * Input is enabled when no shown screen carries TouchInputMarker and every TouchSuspendEvent has
 * been matched by a TouchResumeEvent. createListener combines a gesture handler and a key handler
 * in one EngineConfig, which BaseInputSystem registers during construction. Move, drag and
 * touch-down events are single instances that are overwritten and reposted on each gesture.
 * Listeners that need to keep one must copy it through Copyable.
 */
package com.quaderio;

import com.badlogic.gdx.math.Vector2;
import com.quaderio.screen.annotations.ScreenAnnotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.atomic.AtomicInteger;

/** Listens on input from the user and redirects it to the appropriate systems or other interested parties. */
public class TouchInputSystem extends BaseInputSystem {
	@Inherited
	@Target(ElementType.TYPE)
	@Retention(RetentionPolicy.RUNTIME)
	public @interface TouchInputMarker {
	}

	/**
	 * Posted once per tap, with a new instance each time.
	 */
	public class TouchPointEvent extends Event {
		public final float x;
		public final float y;

		public TouchPointEvent(float x, float y) {
			this.x = x;
			this.y = y;
		}
	}

	public class KeyDownEvent extends Event {

	}

	public class KeyUpEvent extends Event {

	}

	/**
	 * Shared by pinch and zoom, so a listener cannot tell from the event which gesture produced
	 * it.
	 */
	public class DragEvent extends Event implements Copyable {
		public float deltaX;
		public float deltaY;

		@Override
		public Object copyObject() {
			return copy();
		}

		public DragEvent copy() {
			DragEvent other = new DragEvent();
			other.deltaX = deltaX;
			other.deltaY = deltaY;
			return other;
		}
	}

	public class ScrollEvent extends Event implements Copyable {
		public int amount;

		@Override
		public Object copyObject() {
			return copy();
		}

		public ScrollEvent copy() {
			ScrollEvent other = new ScrollEvent();
			other.amount = amount;
			return other;
		}
	}

	/**
	 * TapSystem reads x and y from this event to locate taps.
	 */
	public class TouchDownEvent extends Event implements Copyable {
		public int pointer;
		public int button;
		public float x;
		public float y;

		@Override
		public Object copyObject() {
			return copy();
		}

		public TouchDownEvent copy() {
			TouchDownEvent other = new TouchDownEvent();
			other.pointer = pointer;
			other.button = button;
			other.x = x;
			other.y = y;
			return other;
		}
	}

	public static class TouchResumeEvent extends Event {
	}

	public static class TouchSuspendEvent extends Event {
	}

	public class TouchMoveEvent extends Event implements Copyable {
		public float deltaX;
		public float deltaY;
		public float x;
		public float y;

		@Override
		public Object copyObject() {
			return copy();
		}

		public TouchMoveEvent copy() {
			TouchMoveEvent other = new TouchMoveEvent();
			other.deltaX = deltaX;
			other.deltaY = deltaY;
			other.x = x;
			other.y = y;
			return other;
		}
	}

	/** Set while a screen with the {@link TouchInputMarker} is shown. */
	private boolean disabled;
	/**
	 * Counts suspends that are still pending, so nested suspends need the same number of resumes
	 * before input comes back.
	 */
	private final AtomicInteger suspendCount = new AtomicInteger();

	/**
	 * Reused instances: each gesture overwrites their fields before posting, so a listener sees
	 * only the latest values unless it copies them.
	 */
	private final TouchMoveEvent touchMoveEvent = new TouchMoveEvent();
	private final DragEvent dragEvent = new DragEvent();
	private final ScrollEvent scrollEvent = new ScrollEvent();
	private final TouchDownEvent touchDownEvent = new TouchDownEvent();

	public TouchInputSystem(EngineConfig config) {
		super(config);
	}

	@Override
	public InputProcessor createListener() {
		// The returned EngineConfig acts as the InputProcessor; its handlers are the gesture
		// InputState and the key processor.
		EngineConfig handlers = new EngineConfig();
		handlers.addHandler(new InputState(new InputState.Listener() {
			@Override
			public boolean fling(float velocityX, float velocityY, int pointer, int button) {
				return false;
			}

			@Override
			public boolean longPress(float x, float y) {
				return false;
			}

			@Override
			public boolean pan(float x, float y, float deltaX, float deltaY) {
				// pan, pinch, touchDown and zoom return true whether or not input is enabled; only
				// posting depends on the state.
				if (isEnabled()) {
					touchMoveEvent.x = x;
					touchMoveEvent.y = y;
					touchMoveEvent.deltaX = deltaX;
					touchMoveEvent.deltaY = deltaY;
					App.getEventBus().post(touchMoveEvent);
				}
				return true;
			}

			@Override
			public boolean pinch(final Vector2 initialPointer1, final Vector2 pointer1, final Vector2 initialPointer2, final Vector2 pointer2) {
				if (isEnabled()) {
					// A pinch fills dragEvent from the pointer pairs, with the first pair giving
					// deltaY and the second deltaX.
					dragEvent.deltaY = initialPointer1.c(pointer1);
					dragEvent.deltaX = initialPointer2.c(pointer2);
					App.getEventBus().post(dragEvent);
				}
				return true;
			}

			@Override
			public boolean tap(final float x, final float y, final int count) {
				// Taps are posted only while input is enabled, like the other gestures.
				if (isEnabled()) {
					App.getEventBus().post(new TouchPointEvent(x, y));
				}
				return false;
			}

			@Override
			public boolean touchDown(float x, float y, int pointer, int button) {
				if (isEnabled()) {
					touchDownEvent.x = x;
					touchDownEvent.y = y;
					// pointer holds the pointer index and button holds the button.
					touchDownEvent.button = button;
					touchDownEvent.pointer = pointer;
					App.getEventBus().post(touchDownEvent);
				}
				return true;
			}

			@Override
			public boolean zoom(float deltaY, float deltaX) {
				if (isEnabled()) {
					// A zoom writes its two deltas into dragEvent directly.
					dragEvent.deltaY = deltaY;
					dragEvent.deltaX = deltaX;
					App.getEventBus().post(dragEvent);
				}
				return true;
			}
		}));
		// Key down and up post a new event while enabled and return false; keyPressed, keyReleased
		// and keyTyped return true without posting.
		handlers.addHandler(new InputProcessor() {

			@Override
			public boolean keyDown(long time, int keycode, int scancode, int modifiers, int repeat) {
				if (isEnabled()) {
					App.getEventBus().post(new KeyDownEvent());
				}
				return false;
			}

			@Override
			public boolean keyPressed(long time, int keycode) {
				return true;
			}

			@Override
			public boolean keyReleased(long time, int keycode) {
				return true;
			}

			@Override
			public boolean keyTyped(long time, char character) {
				return true;
			}

			@Override
			public boolean keyUp(long time, int keycode, int scancode, int modifiers, int repeat) {
				if (isEnabled()) {
					App.getEventBus().post(new KeyUpEvent());
				}
				return false;
			}

			@Override
			public boolean touchUp(long time, int x, int y, int pointer) {
				// touchUp posts nothing; only touchDown produces a touch event.
				return false;
			}
		});
		return handlers;
	}

	/**
	 * Both conditions must hold: for example, one pending suspend keeps input off even when no
	 * marked screen is shown.
	 */
	private boolean isEnabled() {
		return !disabled && suspendCount.get() == 0;
	}

	/** True while touch input reaches the world: no marked screen shown and no suspend pending. */
	public boolean isActive() {
		return isEnabled();
	}

	@ScreenAnnotations.ThreadedCall(listener = TouchResumeEvent.class)
	private void onResume() {
		// A resume with no matching suspend drives the count below zero and throws.
		if (suspendCount.decrementAndGet() < 0)
			throw new IllegalStateException();
	}

	@ScreenAnnotations.ThreadedCall(listener = TouchSuspendEvent.class)
	private void onSuspend() {
		suspendCount.incrementAndGet();
	}

	@ScreenAnnotations.ThreadedCall(listener = ScreenManager.ScreenChangeEvent.class)
	private void onInputToggled(ScreenManager.ScreenChangeEvent e) {
		// Input is disabled if any of the shown screens carries the marker; for example, screens
		// [unmarked, marked] give disabled = true.
		boolean touchValue = false;
		for (BaseScreen screen : e.screens) {
			if (AnnotationUtils.hasAnnotation(screen, TouchInputMarker.class)) {
				touchValue = true;
				break;
			}
		}

		// Do not toggle repeatedly
		if (disabled != touchValue) {
			// Logs and assigns only when the value changes, so unchanged screen lists produce no
			// log.
			log.debugFormat("TouchInputSystem toggling, disabled=%b", touchValue);
			disabled = touchValue;
		}
	}
}
