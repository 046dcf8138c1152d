/*
 * Builds the banner shown for one achievement: a tinted table holding an icon taken from
 * game/game.atlas by the achievement type's id, the achievement id as a 32-size white label, and
 * one non-clickable reward entry per reward. The outer table is given the full-screen layout width
 * and 58, and its own H and u are then passed to this view's e.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Scaling;
import com.quaderio.dance.game.play.game.BaseView;
import com.quaderio.dance.game.play.game.achievements.GameAchievements.GameAchievement;
import com.quaderio.font.Label;
import com.quaderio.screen.framing.ScreenType;
import com.quaderio.ui.rewards.RewardBuilder;
import com.quaderio.vw.api.Reward;

public class AchievementPopup extends BaseView {
	public AchievementPopup(GameContext game, GameAchievement achievement) {
		super(game);
		final Table achievementContent = new Table() {
			{
				a(SkinAssets.tint(SkinAssets.white, UiStyles.darkPlum));
				e(new Table() {
					{
						final Image icon = new Image(game.getResource("game/game.atlas", achievement.getType().getId()));
						icon.a(Scaling.none);
						e(icon).o(10);
						e(new Label(achievement.getId(), UiStyles.simpleLabelStyle(32, UiStyles.white)));
						for (Reward reward : achievement.getRewards()) {
							e(new RewardBuilder(reward).setPadding(40).alignRight().disableClickable().setLabelStyle(UiStyles.simpleLabelStyle(32, UiStyles.white))
								.build()).l(5);
						}
					}
				});
			}
		};
		achievementContent.e(App.getLayoutWidth(ScreenType.FULL_SCREEN), 58f);
		c(achievementContent);
		e(achievementContent.H(), achievementContent.u());
	}
}
