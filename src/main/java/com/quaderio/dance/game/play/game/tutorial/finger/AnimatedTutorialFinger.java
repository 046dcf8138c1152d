package com.quaderio.dance.game.play.game.tutorial.finger;

import com.badlogic.gdx.scenes.scene2d.utils.AtlasRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.quaderio.dance.game.play.game.BaseView;
import com.quaderio.GameContext;
import com.quaderio.IconActor;
import com.quaderio.TextureRegion;
import com.quaderio.TextureAtlasAsset;
import com.quaderio.Actions;

/** Animated view for the pressing finger visualization */
public class AnimatedTutorialFinger extends BaseView {

	/** Enumeration of finger states */
	enum State {
		IDLE,
		LOOP,
		PRESS,
		RELEASE,
		TAP;
	}

	private final AtlasRegionDrawable[] frames;

	/** The displayed finger */
	private final IconActor fingerImage;

	private State state = State.IDLE;
	private int frame;

	private float frameTime;

	private AtlasRegionDrawable currentFrame;

	/**
	 * Constructs the tutorial finger visual.
	 * @param game the game context.
	 */
	public AnimatedTutorialFinger(final GameContext game) {
		super(game);

		final TextureAtlasAsset atlas = (TextureAtlasAsset) game.getAsset("game/tutorialFinger.atlas");
		final Array regions = atlas.g("finger");

		frames = new AtlasRegionDrawable[regions.size];
		for (int i = 0, s = regions.size; i < s; i++) {
			frames[i] = new AtlasRegionDrawable((TextureRegion) regions.b(i));
		}

		// This assumes the atlas holds at least one "finger" region, otherwise it throws.
		currentFrame = frames[0];

		fingerImage = new IconActor(game, currentFrame);
		fingerImage.c(-fingerImage.H() / 2, -fingerImage.u() / 2);
		c(fingerImage);

		m(1.25f);
		c(1.0f, 1.0f, 1.0f, 0.0f);
	}

	public void attachComponents() {
		a(Actions.b(Actions.d(0.2f), Actions.c()));
	}

	/**
	 * Despite its name, this starts the press animation.
	 */
	public void detachComponents() {
		setState(State.PRESS);
	}

	public void release() {
		setState(State.RELEASE);
	}

	public void reset() {
		setState(State.IDLE);
		frame = 0;
		frameTime = 0;
	}

	public void fadeOut() {
		a(Actions.c(0.2f));
	}

	public void loop() {
		setState(State.LOOP);
	}

	@Override
	public void onUpdate(float dt) {
		//Get the last frame
		final int lastFrame = frames.length - 1;

		switch (state) {
			//Idle keeps the current frame
			case IDLE:
				break;
			//Animate forward and hold on the last frame
			case PRESS:
				frameTime = Math.min(lastFrame, frameTime + dt * 60.0f);
				frame = (int) frameTime;
				break;
			//Animate backward
			case RELEASE:
				frameTime = Math.max(0, frameTime - dt * 60.0f);
				frame = (int) frameTime;
				break;
			//Loops animation forward and backwards at 60 frames per second
			case LOOP:
				// This is a ping-pong cycle of length 2*lastFrame. With lastFrame 5 and frameTime
				// 7, frame becomes 10-7, which is 3. If there is only one frame, lastFrame*2 is 0
				// and the float modulo yields NaN.
				frameTime = (frameTime + dt * 60.0f) % (lastFrame * 2);
				frame = (int) frameTime;
				if (frame >= lastFrame) {
					frame = lastFrame * 2 - frame;
				}
				break;
			//Plays forward and back once, then returns to idle
			case TAP:
				frameTime += dt * 60.0f;
				// After one full forward-and-back pass, the finger fades back in and returns to
				// idle from frame 0.
				if (frameTime >= lastFrame * 2) {
					attachComponents();
					setState(State.IDLE);
					frameTime = 0;
				}

				frame = (int) frameTime;
				if (frame >= lastFrame) {
					frame = lastFrame * 2 - frame;
				}
		}

		final AtlasRegionDrawable targetFrame = frames[frame];
		if (currentFrame != targetFrame) {
			fingerImage.setIcon(targetFrame);
			currentFrame = targetFrame;
		}
	}

	/**
	 * This restarts the timer from the currently shown frame so switching states doesn't jump
	 * frames.
	 */
	private void setState(State state) {
		frameTime = frame;
		this.state = state;
	}

}
