package com.quaderio.ui.widget.characters;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.AnimatedSkeletonActor;
import com.quaderio.App;
import com.quaderio.BattlerDefinition;
import com.quaderio.BattlerRegistry;
import com.quaderio.CharacterFactory;
import com.quaderio.DirectedState;
import com.quaderio.EntityFactory;
import com.quaderio.AnimatedSkeletonSkin;
import com.quaderio.app.AppUtils;
import com.quaderio.app.ConfigManager;
import com.quaderio.app.managers.BattlerAnimationBounds;
import com.quaderio.debug.Log;
import com.quaderio.inventory.Inventory;
import com.quaderio.vw.config.CharacterSkeletons;
import com.quaderio.vw.util.HorizontalDirection;
import com.quaderio.vw.view.components.animatedskeleton.behavior.AnimatedSkeleton;

import java.io.Serializable;

/** Displays a monster's animated spine skeleton */
public class AnimatedMonster extends AnimatedSkeletonActor {
	/** Displays a monster's animated spine skeleton */
	public AnimatedMonster(String monsterId, int width, int height) {
		this(monsterId, width, height, AnimatedSkeleton.AnimatedSkeletonType.DEFAULT);
	}

	/** Displays a monster's animated spine skeleton */
	@Deprecated
	public AnimatedMonster(String monsterId, int width, int height, AnimatedSkeleton.AnimatedSkeletonType animatedSkeletonType) {
		super(createFitted(monsterId, width, height, animatedSkeletonType));
	}

	/** Create a configuration with a fixed width, height and scale. */
	@Deprecated
	public static strictfp SkeletonConfig createFixedSize(String monsterId, int width, int height, float scale, AnimatedSkeleton.AnimatedSkeletonType animatedSkeletonType) {
		assert width > 0;
		assert height > 0;

		final SkeletonConfig config = createFromConfig(monsterId, scale);
		config.width = width;
		config.height = height;
		config.scale = scale;
		config.renderer = animatedSkeletonType;
		return config;
	}

	/** Compute a scale that keeps the aspect ratio and fits the specified size. */
	public static strictfp SkeletonConfig createFitted(String monsterId, int width, int height, AnimatedSkeleton.AnimatedSkeletonType animatedSkeletonType) {
		assert width > 0;
		assert height > 0;

		// Uses one scale for both axes so the aspect ratio is kept.
		final float ratio = computeScale(monsterId, width, height);
		final SkeletonConfig config = createFromConfig(monsterId, ratio);
		config.width = width;
		config.height = height;
		config.scale = ratio;
		config.renderer = animatedSkeletonType;
		return config;
	}

	public static strictfp AnimatedSkeletonActor createSquare(String monsterId, int w, boolean idle) {
		final SkeletonConfig skeletonConfig = createFitted(monsterId, w, w, AnimatedSkeleton.AnimatedSkeletonType.DEFAULT);

		if (idle) {
			// Overrides the default "IdleRightFront" direction with a left-facing idle state.
			skeletonConfig.direction = "Idle" + DirectedState.forDirection(HorizontalDirection.LEFT).getFullName();
		}

		return new AnimatedSkeletonActor(skeletonConfig);
	}

	/** Create a configuration based off the monster config. */
	private static strictfp SkeletonConfig createFromConfig(String monsterId, float scale) {
		assert monsterId != null;

		final BattlerDefinition monster = findMonsterConfig(monsterId);
		final String type = monster.getRarity().getName();
		final Inventory inventory = EntityFactory.createInventory(monster.battlerId);
		final AnimatedSkeletonSkin skin = CharacterFactory.createAnimator(type, inventory, scale, EntityFactory.buildDefaultAnimationStates(monsterId)).build();

		final SkeletonConfig config = new SkeletonConfig(type);
		config.skinProvider = skin;
		config.inventory = inventory;
		config.direction = "IdleRightFront";
		return config;
	}

	private static strictfp float computeScale(String monsterId, int width, int height) {
		// Width is divided by the bounds' width and height by the bounds' height, so this pairing
		// decides which axis limits the fit.
		final float w = width / AppUtils.getConfig(BattlerAnimationBounds.class).getWidth(monsterId);
		final float h = height / AppUtils.getConfig(BattlerAnimationBounds.class).getHeight(monsterId);

		// The smaller ratio fits both axes, e.g. 200x100 over bounds giving 2 and 0.5 picks 0.5,
		// then scaled by the app scale.
		return Math.min(w, h) * App.getScale();
	}

	/** Find an appropriate monster config to render, looking for a fallback when no config is found. */
	private static strictfp BattlerDefinition findMonsterConfig(String monsterId) {
		final BattlerRegistry monsterConfigs = App.getManager(BattlerRegistry.class);

		final BattlerDefinition config = monsterConfigs.getBattler(monsterId);
		// Falls back to the default skeleton id; if that id is also missing this recursion never
		// ends.
		if (config == null) {
			Log.logErrorArgs("Warning, AnimatedCharacterConfig.monster monsterId=" + monsterId + " cannot be found");

			// A missing id logs a warning and renders the default monster instead of failing.
			return findMonsterConfig(AppUtils.getConfig(CharacterSkeletons.class).getDefaultId());
		}

		return config;
	}

	@SuppressWarnings("serial")
	/** Adjusts the position and scale of animated monsters */
	public static strictfp class AnimatedMonsterAdjustments implements ConfigManager.ConfigProvider {
		private ObjectMap<String, Adjustment> adjustments;

		private static final Adjustment DEFAULT = new Adjustment();

		static strictfp class Adjustment implements Serializable {
			float x;
			float y;
			float scale = 1.0f;
			@Override
			public String toString() {
				return "<Adjustment x=" + x + " y=" + y + " scale=" + scale + "/>";
			}
		}

		@Override
		public String getPath() {
			return "animatedMonsters";
		}

		@Override
		public void onLoaded() {
		}
	}
}
