/*
 * Grants a temporary shield booster in one of three configurations and tracks whether one is
 * running. activate hands a prebuilt booster to the PassiveBoosterManager, and the manager's
 * activation and deactivation callbacks then drive onTick and onEnd on the listener broadcaster.
 * currentShield is the shared state, set from activate until the manager reports that same booster
 * deactivated. start registers this controller for those callbacks and dispose unregisters it, so
 * a shield activated before start is not reported here.
 */
package com.quaderio.dance.game.play.game.saveme;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.DeferredRegistry;
import com.quaderio.GameContext;
import com.quaderio.GameController;
import com.quaderio.ActivatedBooster;
import com.quaderio.PassiveBoosterManager;
import com.quaderio.Boosters;
import com.quaderio.firebase.RemoteConfig;
import com.quaderio.ObjectUtils;

import java.util.HashMap;
import java.util.Map;

public class ShieldController extends GameController<ShieldController.ShieldListener> implements PassiveBoosterManager.PassiveBoosterListener {
	public interface ShieldListener {
		public void onTick(float timeRemaining);

		public void onEnd();
	}

	public static class ShieldListenerBroadcaster extends DeferredRegistry.Holder<ShieldListener> implements ShieldListener {
		private ShieldListenerBroadcaster() {
		}

		@Override
		public void onTick(final float timeRemaining) {
			forEach(value -> value.onTick(timeRemaining));
		}

		@Override
		public void onEnd() {
			forEach(value -> value.onEnd());
		}
	}

	public enum ShieldType {
		DEFEAT,
		RETRY,
		RESTART;
	}

	private Boosters.Booster currentShield;
	private final Map<ShieldType, Boosters.Booster> shieldsByType = new HashMap<>();

	public ShieldController(GameContext game) {
		super(game, new ShieldListenerBroadcaster());
		// Each duration is read from remote config once, here; DEFEAT's is cast to int, so 2.9
		// becomes 2, while RETRY and RESTART keep the fraction.
		shieldsByType.put(ShieldType.DEFEAT,
				Boosters.Booster.fromMap(ObjectMap.a(
						"id", "shield",
						"effect", ObjectMap.a("id", "shield_all", "duration", (int)RemoteConfig.DEFEAT_SHIELD_DURATION.getDouble()))));

		shieldsByType.put(ShieldType.RETRY,
				Boosters.Booster.fromMap(ObjectMap.a(
						"id", "revive",
						"effect", ObjectMap.a("id", "shield_all", "duration", (float)RemoteConfig.RETRY_SHIELD_DURATION.getDouble()))));

		shieldsByType.put(ShieldType.RESTART,
				Boosters.Booster.fromMap(ObjectMap.a(
						"id", "shield",
						"effect", ObjectMap.a("id", "shield_all", "duration", (float) RemoteConfig.RESTART_SHIELD_DURATION.getDouble()))));
	}

	public void activate(ShieldType type) {
		// A second activate while a shield runs is ignored, neither replacing nor extending the
		// current one.
		if (currentShield != null) {
			return;
		}

		currentShield = resolveShield(type);
		game.getService(PassiveBoosterManager.class).activateBooster(currentShield);
	}

	@Override
	public void dispose() {
		game.getService(PassiveBoosterManager.class).remove(this);
		super.dispose();
	}

	/** @return the active shield */
	public Boosters.Booster getActiveShield() {
		return currentShield;
	}

	@Override
	public void start() {
		super.start();
		game.getService(PassiveBoosterManager.class).add(this);
	}

	public boolean isActive() {
		return currentShield != null;
	}

	@Override
	public void onDeactivated(ActivatedBooster booster) {
		// The shield ends when the manager reports its booster deactivated. This clears
		// currentShield so a new activate can run, then notifies listeners.
		if (ObjectUtils.equal(currentShield, booster.getBooster())) {
			currentShield = null;
			target.onEnd();
		}
	}

	@Override
	public void onActivated(ActivatedBooster booster) {
		// onTick receives the full configured duration rather than a remaining time, and fires
		// only for the booster this controller activated.
		if (ObjectUtils.equal(currentShield, booster.getBooster())) {
			target.onTick(currentShield.getEffect().getDuration());
		}
	}

	private Boosters.Booster resolveShield(ShieldType type) {
		// A null type falls back to RETRY; all three types are put in the constructor, so
		// containsKey only rules out null.
		if (type != null && shieldsByType.containsKey(type)) {
			return shieldsByType.get(type);
		}
		return shieldsByType.get(ShieldType.RETRY);
	}

}
