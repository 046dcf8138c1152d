package com.quaderio;

/**
 * An {@link ExtendViewport} whose touch downs also go to a hook that subclasses may override.
 */
public class InputHandlerAdapter extends ExtendViewport {
	public InputHandlerAdapter() {
		super();
	}

	/** With true, every event counts as handled */
	public InputHandlerAdapter(boolean handled) {
		super(handled);
	}

	@Override
	public boolean touchDown(long millis, int screenX, int screenY, int pointer, int button) {
		return handleTouchDown(millis, screenX, screenY, pointer, button) || super.touchDown(millis, screenX, screenY, pointer, button);
	}

	/**
	 * Acts on a touch down; true if it was used.
	 */
	public boolean handleTouchDown(long millis, int screenX, int screenY, int pointer, int button) {
		return false;
	}
}
