/*
 * Lays out a timed-reward card: a rounded grey background holding a red clock badge and a column
 * with the title and the reward built by RewardBuilder. Every size is a base value multiplied by
 * scale, with 351 as the base width. buildLayout runs from T() after the superclass call.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Value;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.A;
import com.quaderio.gen.Strings;
import com.quaderio.ui.rewards.RewardBuilder;
import com.quaderio.vw.api.Reward;

public class TimedRewardView extends Table {
	public static final Color BACKGROUND_COLOR = Color.a("A7A6B8");
	public final Reward reward;

	private float scale;

	@Override
	protected void T() {
		super.T();
		buildLayout();
	}

	/** Registers the assets used by this view. */
	public static void loadAssets(AssetBundle bundle) {
		bundle.addAll(A.common.assets());
		bundle.add(A.skin.assets());
		bundle.add(A.timedReward.assets());
	}

	public TimedRewardView(Reward reward) {
		this(reward, 351);
	}

	public TimedRewardView(Reward reward, float maxWidth) {
		this.reward = Preconditions.copy(reward);
		// scale is maxWidth/351, so the one-argument constructor gives 1. A maxWidth of 234 gives
		// about 0.667: clock disk 50, clock icon about 28.7, title font round(22.7) = 23.
		this.scale = maxWidth / 351;
	}

	private void buildLayout() {
		a();
		final Image background = A.common.ROUNDED_SQUARE.createImage();
		background.a(BACKGROUND_COLOR);
		a(background, new Table() {
			{
				final float clockDiskFull = 75 * scale;
				final float clockDiskFitSize = 43 * scale;

				a(A.skin.WHITE_CIRCLE.createTintedImage(Color.RED),
					new Table() {
						{
							final Image timedClock = A.timedReward.TIMED_CLOCK.createImage();
							timedClock.a(Scaling.fit);
							e(timedClock).v(clockDiskFitSize).c().b();
						}
					}).v(clockDiskFull).c().b().w().r(-52 * scale);
			}
		}, new Table() {
			{
				e(new Label(Strings.TIMED_REWARD_TITLE, Style.createBoldLabelStyle(Math.round(34 * scale), Style.WHITE)) {
					{
						setAlign(TextAlign.CENTER);
						setFitting(NewFontRenderer.Fitting.FIT);
					}
				}).d().c(Value.b(0.9f)).f().r(45 * scale).v();

				// Chests get 250 and other rewards 175 before scaling; the same rounded value is
				// both the RewardBuilder padding and the row height.
				final int rewardH = Math.round(getDurationText() * scale);
				e(new RewardBuilder(reward).setPadding(rewardH).build()).v(rewardH).c().b().v();
				ae().a(Value.a(0.1f));
			}
		}).v(351 * scale).c().b();
	}

	private float getDurationText() {
		return reward.isChest() ? 250f : 175f;
	}
}
