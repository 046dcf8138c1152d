/*
 * Plays an emote on the local player while a screen carrying EmoteTrigger is shown, and returns
 * the avatar to idle once none is. Every ScreenChangeEvent is scanned for the first annotated
 * screen, and setActiveScreen compares it with the remembered activeScreen so an emote starts only
 * when the active screen changes. The annotation's emote name is a key into RandomScreenStates,
 * which picks the state to play.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.app.AppUtils;
import com.quaderio.vw.config.AnimatedMoverConfig;
import com.quaderio.vw.state.EmoteSystem;
import com.quaderio.vw.systems.misc.config.RandomScreenStates;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Plays emotes on the local player for screens that carry an emote trigger */
public class EmoteScreenHandler extends EngineSystem {
	/**
	 * Scratch list filled for one scan and emptied in the finally block, so it keeps no screens
	 * between events.
	 */
	private final Array<BaseScreen> screens = new Array<>();
	private BaseScreen activeScreen;

	@Override
	public void registerListeners() {
		App.getEventBus().register(
				this,
				ScreenManager.ScreenChangeEvent.class,
				e->{onScreensChanged(e);});
	}

	@Override
	public void update(float deltaTime) {
		super.update(deltaTime);
	}

	private void onScreensChanged(ScreenManager.ScreenChangeEvent e) {
		screens.b(e.screens);
		screens.i();
		try {
			for (BaseScreen screen : screens) {
				if (AnnotationUtils.hasAnnotation(screen, EmoteTrigger.class)) {
					// Activate the first screen with an emote trigger
					setActiveScreen(screen);
					return;
				}
			}
			// No screen with an emote trigger
			setActiveScreen(null);
		} finally {
			screens.clear();
		}
	}

	/**
	 * Passing the current screen again does nothing, and null does nothing when no screen is
	 * active, so emotes and idle are not replayed on unrelated screen changes.
	 */
	private void setActiveScreen(BaseScreen screen) {
		if (screen != null) {
			if (activeScreen != screen) {
				activeScreen = screen;
				EmoteTrigger trigger = AnnotationUtils.getAnnotation(screen, EmoteTrigger.class);
				RandomScreenStates states = AppUtils.getConfig(RandomScreenStates.class);
				String state = states.randomState(trigger.emote());
				playEmote(state);
			}
		} else {
			if (activeScreen != null) {
				activeScreen = null;
				AnimatedMoverConfig animatedMoverConfig = AppUtils.getConfig(AnimatedMoverConfig.class);
				// Back to idle animation
				playEmote(animatedMoverConfig.getAnimatedMover("avatar").idle);
			}
		}
	}

	/**
	 * Without a local player the state change is skipped, though the caller has already updated
	 * activeScreen.
	 */
	private void playEmote(String emote) {
		// Set the local player's animation state and announce it
		LocalPlayer player = this.entityManager.findComponent(LocalPlayer.class);
		if (player != null) {
			AnimationState animationState = player.getEntity().animationState;
			animationState.setState(emote, animationState.getFacing(), true);
			App.getEventBus().post(new EmoteSystem.EmoteStateEvent(animationState));
		}
	}

	@Inherited
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	public @interface EmoteTrigger {
		String emote();
	}
}
