/*
 * Draws and animates a boost button whose visuals are driven by BoostListener callbacks, and
 * touches call the BoostController's activate while boost is available. onBoostChanged tweens the
 * fill through applyProgress and setProgress, and reaching exactly 1 turns boosting on and replays
 * the charged animation. onBoostToggled plays the burst, drains the overlay from 1 to 0 over the
 * expiry time and plays a sound. onBoostExpired and onBoostReset hide or restore the radials.
 * Annotated private methods react to game events for input, visibility and the tutorial finger,
 * and the inner glow view draws the shadow, overlay and a decaying glow.
 */
package com.quaderio;

import static com.quaderio.Actions.delay;
import static com.quaderio.Actions.fadeIn;
import static com.quaderio.Actions.fadeOut;
import static com.quaderio.Actions.forever;
import static com.quaderio.Actions.run;
import static com.quaderio.Actions.scaleBy;
import static com.quaderio.Actions.scaleTo;
import static com.quaderio.Actions.sequence;
import static com.quaderio.Actions.tween;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.quaderio.dance.game.play.game.BaseView;
import com.quaderio.dance.game.play.game.tutorial.finger.AnimatedTutorialFinger;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.drawable.RadialDrawable;

/** Renders the Boost button indicating your time remaining and time left */
public class BoostView extends BaseView implements BoostListener {
	private static final float INITIAL_GLOW = 0.9f;
	/**
	 * Decay per second that takes the glow from INITIAL_GLOW to zero in about 0.267 s: 0.9 /
	 * 0.26666668 = 3.375 per second, so after 0.1 s glowAmount is 0.9 - 0.3375 = 0.5625.
	 */
	private static final float GLOW_DECAY_RATE = INITIAL_GLOW / 0.26666668f;
	private final IconActor buttonBurst;
	private final IconActor backgroundActivated;
	private final IconActor shadow;
	private final Widget glowGroup;
	private final IconActor buttonBurstGlow;
	private final IconActor fullGlow;
	private final RadialDrawable overlay;
	private final RadialDrawable boostRadial;
	private final IconActor background;
	private final IconActor backgroundActivatedFront;
	private final IconActor boostText;
	private final IconActor boostTextActivated;
	private AnimatedTutorialFinger tutorialFinger;
	/**
	 * True only while the button is fully charged, and it gates whether a touch activates;
	 * onBoostToggled clears it and full progress or onBoostReset sets it.
	 */
	private boolean boosting;
	private final ActionTween.Listener onProgress;
	private final ActionTween.Listener radialSetter;
	private final Vector2 rotation = new Vector2();
	/**
	 * Passed to BoostController.activate on touch; onBoostReset sets it true and onBoostExpired
	 * sets it false.
	 */
	private boolean activated;
	private float duration;
	/**
	 * Strength of the glow radial in BoostGlowView. Each progress change resets it to
	 * INITIAL_GLOW, every update lowers it, and it is drawn only while positive.
	 */
	private float glowAmount;
	/**
	 * Switched by the DisableInputEvent and EnableInputEvent handlers; a touch activates only when
	 * both this and boosting are true.
	 */
	private boolean inputEnabled = true;

	public static class DisableInputEvent extends GameEvent {
	}

	public static class EnableInputEvent extends GameEvent {
	}

	public static class TutorialFingerEvent extends GameEvent {
	}

	public static class ActivateEvent extends GameEvent {
	}

	public static class DeactivateDelayedEvent extends GameEvent {
	}

	public BoostView(final GameContext context) {
		super(context, BoostController.class);
		setScale(0.7f);
		this.setUpdateType(UpdateType.TRACK);
		setTouchable(Touchable.enabled);
		addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (boosting && inputEnabled) {
					context.getService(BoostController.class).activate(activated);
				}
				// Returns true even when nothing was activated, so the view claims every touch
				// that reaches it.
				return true;
			}
		});

		TextureAtlasAsset assets = (TextureAtlasAsset) context.getAsset("game/boost.atlas");

		buttonBurst = new IconActor(context, assets.getRegion("buttonBurst"));
		// Starts at scale 0 so it is not seen until onBoostToggled resets it to 1 and plays the
		// burst.
		buttonBurst.setScale(0);
		addActor(buttonBurst);

		backgroundActivated = new IconActor(context, assets.getRegion("backgroundActivated"));
		addActor(backgroundActivated);

		// Most layers are children of glowGroup so they scale together during pulses; shadow is
		// never added as a child and is drawn directly by BoostGlowView instead.
		glowGroup = new BoostGlowView(context);

		shadow = new IconActor(context, assets.getRegion("shadow"));
		buttonBurstGlow = new IconActor(context, assets.getRegion("buttonBurstGlow"));
		glowGroup.addActor(buttonBurstGlow);

		// Glow layers start fully transparent and appear only through their animations.
		buttonBurstGlow.setColor(1, 1, 1, 0);

		fullGlow = new IconActor(context, assets.getRegion("fullGlow"));
		fullGlow.setUpdateType(UpdateType.PLAY);
		fullGlow.setColor(1, 1, 1, 0);
		glowGroup.addActor(fullGlow);

		addActor(glowGroup);

		// Both radials start hidden, and the setProgress(0) call at the end of the constructor
		// keeps them at alpha 0.
		overlay = new RadialDrawable((Texture) context.getAsset("game/game/overlay.png"));
		overlay.setAlpha(0);

		boostRadial = new RadialDrawable((Texture) context.getAsset("game/game/boostRadial.png"));
		boostRadial.setAlpha(0);

		background = new IconActor(context, assets.getRegion("background"));
		glowGroup.addActor(background);

		backgroundActivatedFront = new IconActor(context, assets.getRegion("backgroundActivated"));
		glowGroup.addActor(backgroundActivatedFront);

		boostText = new IconActor(context, assets.getRegion("boostText"));
		glowGroup.addActor(boostText);

		boostTextActivated = new IconActor(context, assets.getRegion("boostTextActivated"));
		glowGroup.addActor(boostTextActivated);

		showActivated(false);

		setSize(background.getWidth(), background.getHeight());

		// Progress tweens go through applyProgress, while radialSetter writes the overlay alpha
		// directly and skips setProgress's other changes.
		onProgress = progress -> applyProgress(progress);
		radialSetter = RadialProgressListener.of(overlay);

		setProgress(0);
	}

	/**
	 * Switches the button from charged to draining: both radials go fully visible, touches stop
	 * activating, and clearActions drops any progress tween before the drain is added.
	 */
	@Override
	public void onBoostToggled(boolean success, float expires) {
		overlay.setAlpha(1f);
		boostRadial.setAlpha(1f);
		boosting = false;
		clearActions();
		// Drains the overlay alpha from 1 to 0 over expires seconds, e.g. expires 5 lowers it by
		// 0.2 per second. Afterwards glowGroup pops to 1.3, settles to 1 over 0.3 s, and the idle
		// text returns.
		addAction(sequence(Actions.tween(expires, 1f, 0f, radialSetter), run(() -> {
			glowGroup.clearActions();
			glowGroup.setScale(1.3f);
			glowGroup.addAction(scaleTo(1f, 1f, 0.3f));
			showActivated(false);
		})));

		buttonBurstGlow.clearActions();
		buttonBurstGlow.addAction(sequence(fadeIn(0.1f), delay(0.2f, fadeOut(0.1f))));
		buttonBurstGlow.addAction(sequence(scaleBy(0.8f, 0.8f), scaleTo(1.1f, 1.1f, 0.3f)));

		buttonBurst.clearActions();
		buttonBurst.setScale(1);
		buttonBurst.setColor(Color.WHITE);
		buttonBurst.addAction(scaleTo(1.8f, 1.8f, 0.6f, Easing.burst));
		buttonBurst.addAction(delay(0.4f, fadeOut(0.3f, Easing.burst)));
		// Random rotation so successive bursts look different.
		buttonBurst.setRotation(MathUtil.randomRange(0, 360));

		glowGroup.clearActions();
		glowGroup.setScale(1.15f);
		// Shrinks from 1.15 to 1 over one second, then pulses forever with a one-second beat: 0.03
		// s up to 1.1 and 0.97 s back down.
		glowGroup.addAction(sequence(scaleTo(1.0f, 1.0f, 1f), forever(sequence(scaleTo(1.1f, 1.1f, 0.03f), scaleTo(1.0f, 1.0f, 0.97f)))));

		backgroundActivatedFront.clearActions();
		backgroundActivatedFront.addAction(fadeOut(0.2f));

		fullGlow.clearActions();
		fullGlow.addAction(fadeOut(0.2f));

		// A tutorial finger on screen is released on the first boost; the field is nulled so a
		// later TutorialFingerEvent can show a new one.
		if (tutorialFinger != null) {
			tutorialFinger.release();
			tutorialFinger.attachComponents();
			tutorialFinger = null;
		}

		gameContext.getAudio().play(App.getAssetManager().get(Sound.class, "game/audio/boost.ogg"));
	}

	@Override
	public void onBoostExpired() {
		overlay.setAlpha(0f);
		boostRadial.setAlpha(0f);
		showActivated(false);
		// Later touches pass false to activate until onBoostReset sets it again.
		activated = false;
	}

	@Override
	public void onBoostReset() {
		// Full charge: touches activate again, and activate will receive true.
		boosting = true;
		activated = true;
		setProgress(1);
		resetActivatedState();
		showActivated(true);
	}

	@Override
	public void onBoostChanged(float change, float totalTime) {
		duration = totalTime;
		// Tweens over 0.2 s from the current overlay alpha to change / totalTime, e.g. from 0.2
		// with change 3 and totalTime 6 it tweens to 0.5. clearActions first cancels any running
		// tween on this actor, including a drain.
		final float from = overlay.getAlpha();
		clearActions();

		addAction(tween(0.2f, from, change / totalTime, onProgress));

		// Each change restarts the glow flash at full strength, and onUpdate then fades it.
		glowAmount = INITIAL_GLOW;
	}

	/**
	 * Swaps only the two text layers; the parameter hides the activated field and leaves it
	 * unchanged.
	 */
	public void showActivated(boolean activated) {
		boostTextActivated.setVisible(activated);
		boostText.setVisible(!activated);
	}

	@Override
	protected void onAttached() {
		super.onAttached();
		PopupReadiness.register(gameContext.getAtlasRegistry(), this);
	}

	@Override
	public void onSizeChanged(float width, float height) {
		glowGroup.setSize(width, height);

		buttonBurstGlow.setSize(width, height);

		// Both text layers are centred by their own size, so they stay centred whatever size the
		// button is given.
		boostTextActivated.setPosition(width / 2 - boostTextActivated.getWidth() / 2, height / 2 - boostTextActivated.getHeight() / 2);
		boostText.setPosition(width / 2 - boostText.getWidth() / 2, height / 2 - boostText.getHeight() / 2);

		background.setSize(width, height);

		shadow.setSize(width, height);

		backgroundActivatedFront.setSize(width, height);

		fullGlow.setSize(width, height);

		buttonBurst.setPosition(width / 2 - buttonBurst.getWidth() / 2, height / 2 - buttonBurst.getHeight() / 2);
	}

	@Override
	public void onUpdate(float delta) {
		// Keeps falling below zero; BoostGlowView draws the glow only while it is positive.
		glowAmount -= GLOW_DECAY_RATE * delta;
	}

	private void resetActivatedState() {
		// Restores the charged look: the front background is opaque, the activated text fades in
		// from transparent over 0.1 s, the glow pulse restarts, and the back background shrinks
		// from 1.4 to 1 over 0.3 s.
		backgroundActivatedFront.setVisible(true);
		backgroundActivatedFront.setColor(Color.WHITE);

		showActivated(true);
		boostTextActivated.setScale(1);
		boostTextActivated.setColor(1, 1, 1, 0);
		boostTextActivated.clearActions();
		boostTextActivated.addAction(fadeIn(0.1f));

		glowGroup.clearActions();
		glowGroup.setScale(1.15f);
		glowGroup.addAction(sequence(scaleTo(1.0f, 1.0f, 1f), forever(sequence(scaleTo(1.1f, 1.1f, 0.03f), scaleTo(1.0f, 1.0f, 0.97f)))));

		backgroundActivated.setScale(1.4f);
		backgroundActivated.clearActions();
		backgroundActivated.addAction(scaleTo(1.0f, 1.0f, 0.3f));
	}

	/**
	 * Sets both radials to alpha and turns a point 61 units above the centre clockwise by alpha of
	 * a full turn; e.g. alpha 0.25 rotates (0, 61) by -90 degrees to (61, 0) before adding half
	 * the width and height.
	 */
	private void setProgress(float alpha) {
		overlay.setAlpha(alpha);
		boostRadial.setAlpha(alpha);
		rotation.set(0, 61);
		rotation.rotate(-360 * alpha);
		rotation.add(getWidth() / 2, getHeight() / 2);

		// The front layer is hidden on every progress step and shown again only when alpha is
		// exactly 1.
		backgroundActivatedFront.setVisible(false);
		if (alpha == 1) {
			resetActivatedState();
		}
	}

	@ScreenAnnotations.ThreadedCall(listener = DisableInputEvent.class)
	private void disableInput() {
		inputEnabled = false;
	}

	@ScreenAnnotations.ThreadedCall(listener = EnableInputEvent.class)
	private void enableInput() {
		inputEnabled = true;
	}

	@ScreenAnnotations.ThreadedCall(listener = DeactivateDelayedEvent.class)
	private void scheduleDeactivate() {
		// Fades out over 0.1 s and then hides; clearActions also cancels any progress or drain
		// tween on this actor.
		clearActions();
		addAction(sequence(fadeOut(0.1f), run(() -> setVisible(false))));
	}

	@ScreenAnnotations.ThreadedCall(listener = GameHud.HideEvent.class)
	private void deactivateNow() {
		// Hides at once without a fade and leaves running actions in place.
		setVisible(false);
	}

	@ScreenAnnotations.ThreadedCall(listener = TutorialFingerEvent.class)
	private void showTutorialFinger() {
		// At most one finger exists at a time; repeated events while one is shown do nothing.
		if (tutorialFinger == null) {
			tutorialFinger = new AnimatedTutorialFinger(gameContext);
			tutorialFinger.setPosition(getWidth() / 2, getHeight() / 2);
			tutorialFinger.loop();
			tutorialFinger.fadeOut();
			addActor(tutorialFinger);
		}
	}

	@ScreenAnnotations.ThreadedCall(listener = ActivateEvent.class)
	private void activateNow() {
		// Visibility comes back first, undoing either hide path, so the fade-in can be seen.
		setVisible(true);
		clearActions();
		addAction(fadeIn(0.2f, Easing.appear));
	}

	private void applyProgress(float value) {
		// boosting is updated before the early return, so a repeated 1 still enables touches while
		// setProgress is not run again; otherwise a repeated 1 would restart resetActivatedState.
		boosting = value == 1;
		if (overlay.getAlpha() == value) {
			return;
		}
		setProgress(value);
	}

	/**
	 * Shares shadow, overlay, boostRadial and glowAmount with the outer view and draws them itself
	 * each frame.
	 */
	class BoostGlowView extends BaseView {
		BoostGlowView(GameContext context) {
			super(context);
			setUpdateType(BaseView.UpdateType.TEMPO);
		}

		@Override
		public void onDraw(Batch batch, float parentAlpha) {
			// shadow is not a child of any group, so it is drawn here at full alpha.
			shadow.draw(batch, 1);

			overlay.setBounds(1, 1, 1, parentAlpha);
			overlay.draw(batch, 0, 0, getWidth(), getHeight());

			if (glowAmount > 0) {
				// Glow alpha follows glowAmount, so the glow disappears about 0.27 s after the
				// last progress change.
				boostRadial.setBounds(1, 1, 1, glowAmount * parentAlpha);
				boostRadial.draw(batch, 0, 0, getWidth(), getHeight());
			}
			overlay.a(Color.WHITE);

		}
	}

}
