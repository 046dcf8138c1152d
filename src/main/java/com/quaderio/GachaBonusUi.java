/*
 * Draws progress toward a gacha bonus: createAssets bundles the textures, and GachaBonusWidget
 * stacks a title row, an optional checkpoint-label row, a progress bar with checkpoint markers,
 * and a row of checkpoint buttons or completion images. Every section is torn down and rebuilt
 * from a RewardBonus in refresh, which the constructor, updateBonus, flushPending and aI all
 * reach. updateBonus can draw the old bonus as finished while storing the new one, leaving
 * rewardsPending set until flushPending draws it. Look and factory hooks come from a
 * GachaBonusStyle read from app settings, falling back to defaults. Tapping a checkpoint slides up
 * a screen listing its rewards.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.assets.AssetBundle;
import com.quaderio.debug.Log;
import com.quaderio.font.Font;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.gacha.RewardBonus;
import com.quaderio.gacha.ui.GachaBonusRewardsScreen;
import com.quaderio.gen.Strings;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widgets.CountdownLabel;
import com.quaderio.ui.widgets.ProgressBar;
import com.quaderio.util.Direction;
import com.quaderio.util.TimeUtils;
import com.quaderio.vw.api.Reward;

/**
 * Displays progress for gacha bonus rewards and links to the actual bonus rewards.
 */
public class GachaBonusUi {
	/**
	 * Registers the seven textures the widget and style draw, each with its own TextureLoader.
	 */
	public static AssetBundle createAssets() {
		AssetBundle bundle = new AssetBundle();
		bundle.add(Texture.class, "ui/gacha/complete.png", new TextureLoader());
		bundle.add(Texture.class, "ui/gacha/incomplete.png", new TextureLoader());
		bundle.add(Texture.class, "ui/gacha/incompleteNoIndicator.png", new TextureLoader());
		bundle.add(Texture.class, "ui/common/trophy.png", new TextureLoader());
		bundle.add(Texture.class, "ui/common/hashDivider.png", new TextureLoader());
		bundle.add(Texture.class, "ui/gacha/fufilled.png", new TextureLoader());
		bundle.add(Texture.class, "ui/gacha/unfufilled.png", new TextureLoader());

		return bundle;
	}

	public static class GachaBonusWidget extends LayoutTable {
		/**
		 * Set when updateBonus has drawn the previous bonus as complete. flushPending clears it
		 * when it redraws with the newer stored bonus.
		 */
		private boolean rewardsPending;
		private RewardBonus bonus;
		private ProgressBar progressBar;
		private final LayoutTable checkpointSection = new LayoutTable();
		private final LayoutTable titleSection = new LayoutTable();
		private final LayoutTable iconSection = new LayoutTable();
		private final LayoutTable bonusSection = new LayoutTable();
		/**
		 * Read before the constructor body runs. The constructor replaces a null setting with a
		 * default GachaBonusStyle, and a setting of another type fails the cast.
		 */
		private GachaBonusStyle style = (GachaBonusStyle) App.getSettings().call("screens.gacha.bonus");
		private boolean showTitle;

		public GachaBonusWidget(RewardBonus bonus) {
			this(bonus, true);
		}

		public GachaBonusWidget(RewardBonus bonus, boolean showTitle) {
			this.showTitle = showTitle;
			if (this.style == null) {
				this.style = new GachaBonusStyle();
			}

			this.bonus = bonus;
			am().d().f();
			// buildLayout creates progressBar before its own call to refresh, which sets the bar's
			// value. A refresh before this point would hit a null progressBar.
			this.buildLayout(bonus);
		}

		/**
		 * Does nothing unless updateBonus left a pending bonus. In that case it draws the bonus
		 * once and clears the flag, so a second call is a no-op.
		 */
		public void flushPending() {
			if (rewardsPending) {
				rewardsPending = false;
				refresh(bonus);
				// Keeps the bonus after drawing so a later aI and the next updateBonus use it.
			}
		}

		/**
		 * Treats the current bonus as finished when totalSpins has reached updated.totalSpins or
		 * the updated progress fell below the current one. Example: current 0.9, updated 0.1:
		 * every old checkpoint is marked completed and spins and progress are set to full,
		 * changing the old RewardBonus object in place. The old bonus is drawn, then the updated
		 * one is stored undrawn until flushPending or aI. Otherwise the update replaces and
		 * redraws only when nothing was stored or progress changed. An update with equal progress
		 * is dropped.
		 */
		public void updateBonus(RewardBonus updated, int totalSpins) {
			if (bonus != null && (totalSpins >= updated.totalSpins || updated.progress < bonus.progress)) {
				// Show the old bonus as fully completed before switching to the updated one
				for (RewardBonus.Checkpoint checkpoint : bonus.checkpoints) {
					checkpoint.completed = true;
				}
				rewardsPending = true;
				bonus.currentSpins = bonus.spinsNeeded;
				bonus.progress = 1;
				refresh(bonus);
				bonus = updated;
			} else if (bonus == null || bonus.progress != updated.progress) {
				bonus = updated;
				refresh(updated);
			}
		}

		/**
		 * Only stores the bonus; nothing is redrawn until aI, flushPending or updateBonus runs.
		 */
		public void setBonus(RewardBonus newBonus) {
			bonus = newBonus;
		}

		@Override
		public void aI() {
			refresh(bonus);
		}

		/**
		 * Each checkpoint gets one layer in a Stack, so the layers overlap and each is placed
		 * along the bar by ScaledValues.scaled with the checkpoint's percentage. An incomplete
		 * checkpoint becomes a button, styled by createButtonStyle, that opens its rewards. A
		 * completed one becomes the complete.png image, drawn only when hideRewards is false and
		 * clickable only when showIcon is true.
		 */
		private LayoutTable buildCheckpointList(final RewardBonus bonus) {
			return new LayoutTable() {
				{
					LabelStyle labelStyle = new LabelStyle(style.titleStyle);
					// Builds a size-20 font from the title style's font for the reward-count
					// label.
					labelStyle.font = new Font(labelStyle.font.font, 20);
					Stack stack = new Stack();

					for (final RewardBonus.Checkpoint checkpoint : bonus.checkpoints) {
						stack.e(new LayoutTable() {
							{

								e(new LayoutTable() {
									{
										// The trophy counter appears only for a checkpoint with at
										// least one trophy, and only when hideCounter is off.
										if (checkpoint.trophies > 0 && !style.hideCounter) {
											ae().c();
											ImageWidget trophyImage = new ImageWidget(SkinAssets.loadDrawable("ui/common/trophy.png"));
											e(trophyImage).o(6).r(12);
											e(new Label(String.valueOf(checkpoint.trophies), SkinAssets.LabelStyles.smallBoldGrayLabel)).o(8).r(12);
										}
									}
								}).i(ScaledValues.scaled(checkpoint.percentage, -13));
								e(new LayoutTable() {
									{
										aG();
										if (!checkpoint.completed) {
											Button button = new Button(style.createButtonStyle(checkpoint, style.showButton));
											if (style.showButton) {
												button.e(new Label("" + checkpoint.rewards.size, labelStyle)).c().e(10)
														.a(style.labelHeight, style.labelWidth, 8, style.buttonSize < 40 ? 11 : 3);
											}
											e(button).v(style.buttonOffset);
											button.b(rewardsClickListener(bonus, checkpoint));
										} else {
											ImageWidget image = new ImageWidget(SkinAssets.loadDrawable("ui/gacha/complete.png"), Scaling.fit);
											if (!style.hideRewards) {
												e(image).v(style.buttonSize);
											}
											if (style.showIcon) {
												image.b(rewardsClickListener(bonus, checkpoint));
											}
											ae().e(style.buttonOffset).c().f();
										}
									}
								}).c().t().a(0, 0, 0, 0);
							}
						});
					}

					e(stack).c().f();
				}
			};
		}

		/**
		 * Adds the title and bonus sections first, then the progress bar and checkpoint row. With
		 * hideRewards set, these two are overlaid in one Stack; otherwise they are separate rows.
		 * The final refresh fills the sections, which start empty.
		 */
		private void buildLayout(final RewardBonus bonus) {
			e(titleSection).v();
			e(bonusSection).v();
			if (style.hideRewards) {
				final Stack stack = new Stack() {
					{
						e(buildProgressBar(bonus));
						e(checkpointSection);
					}
				};
				e(stack);
			} else {
				e(buildProgressBar(bonus)).r(10).v();
				e(checkpointSection).r(16).v();
			}
			refresh(bonus);
		}

		/**
		 * The title appears only when the bonus has one and showTitle is set. The style's empty
		 * entry also needs spinsNeeded above zero. The countdown is always requested, and
		 * createCountdown yields an empty table when there is no expiry date.
		 */
		private LayoutTable buildTitleSection(final RewardBonus bonus) {
			return new LayoutTable() {
				{
					if ((bonus.title != null) && showTitle) {
						style.addTitle(this, bonus.title, bonus.expiryDate != null);
						if (bonus.spinsNeeded > 0) {
							e(style.createEmptyEntry(bonus.title, bonus)).d().f();
						}
					}
					e(style.createCountdown(bonus.expiryDate));
				}
			};
		}

		/**
		 * Assigns the progressBar field on each call. refresh reads that field, so this must run
		 * before the first refresh.
		 */
		private LayoutTable buildProgressBar(final RewardBonus bonus) {
			LayoutTable layout = new LayoutTable();
			progressBar = new ProgressBar(bonus.progress, 1, style.progressStyle);
			layout.a(new Actor[] {
					new LayoutTable() {
						{
							e(progressBar).c().f().o(style.rowSpacing);
						}
					},
					iconSection }).d().f().e(16).a(10, 0, 10, -style.padding);
			return layout;
		}

		/**
		 * Skips checkpoints whose percentage exceeds 1: a checkpoint at 1.5 gets no marker on the
		 * bar but still appears in the checkpoint list.
		 */
		private LayoutTable buildCheckpointIcons(final RewardBonus bonus) {
			return new LayoutTable() {
				{
					Stack stack = new Stack();
					for (final RewardBonus.Checkpoint checkpoint : bonus.checkpoints) {
						if (checkpoint.percentage <= 1) {
							stack.e(new LayoutTable() {
								{
									e(new LayoutTable() {
										{
											e(style.createCheckpointIcon(checkpoint, bonus)).B(2).d().t().e(ScaledValues.scaled(checkpoint.percentage, style.spacing));
										}
									})
											.a(0, 0, 0, style.padding).c().f();

								}
							});
						}
					}
					e(stack).c().f();
				}
			};
		}

		/**
		 * Built only when hideCounter is set. A checkpoint with text shows that text centered on
		 * its position; one without text but with trophies shows the style's trophy label instead.
		 */
		private LayoutTable buildCheckpointLabels(final RewardBonus bonus) {
			return new LayoutTable() {
				{
					Stack stack = new Stack();
					for (final RewardBonus.Checkpoint checkpoint : bonus.checkpoints) {
						stack.e(new LayoutTable() {
							{
								final LayoutTable label = new LayoutTable();
								if (checkpoint.text != null) {
									Label text = new Label(String.valueOf(checkpoint.text), SkinAssets.LabelStyles.smallBoldGrayLabel);
									// Shifting by half the label's minimum width centers it; a
									// 40-wide label moves back by 20.
									label.e(text).c().u().o(-text.getMinWidth() / 2f);
								}
								e(label).i(ScaledValues.scaled(checkpoint.percentage, 0.0f));
								e(new LayoutTable() {
									{
										if (checkpoint.text == null && checkpoint.trophies > 0) {
											style.addTrophyLabel(this, checkpoint);
										}
									}
								}).c().t().B(100).n(-50);
							}
						});
					}
					e(stack).c().f();
				}
			};
		}

		/**
		 * Rebuilds each section from scratch. bonusSection is refilled only when hideCounter is
		 * set, so otherwise it stays empty.
		 */
		private void refresh(final RewardBonus bonus) {
			titleSection.a();
			titleSection.e(buildTitleSection(bonus)).c().f();
			if (style.hideCounter) {
				bonusSection.a();
				bonusSection.e(buildCheckpointLabels(bonus)).c().f();
			}
			iconSection.a();
			iconSection.e(buildCheckpointIcons(bonus)).c().f();
			checkpointSection.a();
			checkpointSection.e(buildCheckpointList(bonus)).c().f();
			// Progress above 1 keeps only its fractional part, so 1.25 shows as 0.25 and 2.0 as 0,
			// while exactly 1 stays a full bar. The log shows the raw value.
			float progress = bonus.progress > 1 ? bonus.progress % 1 : bonus.progress;
			Log.logI("Setting progress: %f", bonus.progress);
			progressBar.o(progress);
		}

		/**
		 * Captures the bonus and checkpoint it was built with; each refresh builds new listeners
		 * from the bonus current at that time.
		 */
		private ClickListener rewardsClickListener(final RewardBonus bonus, final RewardBonus.Checkpoint checkpoint) {
			return new ClickListener() {

				@Override
				public void a() {
					showRewards(bonus.title, checkpoint.rewards);
				}

			};
		}
	}

	/**
	 * Opens the rewards screen with the bonus title as its source, sliding it in upward.
	 */
	private static void showRewards(String source, Array<Reward> rewards) {
		WidgetUtils.slideScreen(new GachaBonusRewardsScreen(source, rewards), Direction.UP);
	}

	/**
	 * Public fields hold default colors, sizes and flags, and the public methods build the pieces
	 * the widget asks for, so a subclass or a settings-supplied instance can change look and
	 * behavior.
	 */
	public static class GachaBonusStyle {
		public String title;
		public LabelStyle titleStyle = SkinAssets.LabelStyles.smallBoldWhiteLabel;
		public Color completedColor = SkinAssets.Colors.blueColor;
		public Color incompleteColor = SkinAssets.Colors.gray216Color;
		public int buttonSize = 44;
		public int buttonOffset = 44;

		public LabelStyle bodyStyle = SkinAssets.LabelStyles.smallBoldBlueLabel;

		public Color accentColor = SkinAssets.Colors.whiteColor;
		public float padding = 10;
		public float spacing = 8;
		public boolean showIcon = false;
		public boolean showButton = true;
		public LabelStyle trophyStyle = SkinAssets.LabelStyles.smallBoldGrayLabel;
		public int value;
		/**
		 * Adds a Divider colored completedColor or incompleteColor according to the checkpoint's
		 * completed flag.
		 */
		public Task.Consumer2<LayoutTable, RewardBonus.Checkpoint> checkpointDecorator = (layout, checkpoint) -> {
			layout.e(new Divider(SkinAssets.skin, 15, checkpoint.completed ? completedColor : incompleteColor)).B(2);
		};
		public float iconOffset = 3;
		public float labelWidth = 22;
		public float labelHeight = 26;
		public Color iconColor = SkinAssets.Colors.whiteColor;
		public float rowSpacing = 0;
		public ProgressBar.ProgressBarStyle progressStyle = SkinAssets.ProgressBarStyles.smallBlueStyle;
		public LabelStyle countdownStyle = SkinAssets.LabelStyles.smallBoldRedBrightLabel;
		public boolean hideRewards = false;
		public boolean hideCounter = false;

		public void addTitle(final LayoutTable layout, final String title, boolean hasExpiry) {
			layout.e(new Label(title, bodyStyle)).d().t();
		}

		public Actor createCheckpointIcon(final RewardBonus.Checkpoint checkpoint, final RewardBonus bonus) {
			return new LayoutTable() {
				{
					e(new Divider(SkinAssets.skin, 31, iconColor)).B(2).d().t().e(ScaledValues.scaled(checkpoint.percentage, spacing)).r(16);
				}
			};
		}

		/**
		 * Returns an empty table when expiryDate is null. Otherwise the label's prefix is this
		 * style's title, not the bonus title. Its completion callback sets the text to
		 * Strings.countdownComplete.
		 */
		public LayoutTable createCountdown(final TimeUtils.Timestamp expiryDate) {
			return new LayoutTable() {
				{
					if (expiryDate != null) {
						CountdownLabel label = new CountdownLabel(expiryDate, countdownStyle, TimeUtils.TimeStyle.SHORT, (countdown, timestamp) -> {
							countdown.setText(Strings.countdownComplete);
						}, null);
						label.setFormatType(CountdownLabel.TimeStringFormatType.RESETS_IN);
						label.setPrefix(title);
						e(label);
					}
				}
			};
		}

		/**
		 * Returns an empty table. The title section adds whatever this returns, so a subclass can
		 * place an entry there.
		 */
		public Actor createEmptyEntry(String title, RewardBonus checkpoint) {
			return new LayoutTable();
		}

		public void addTrophyLabel(final LayoutTable layout, final RewardBonus.Checkpoint checkpoint) {
			ImageWidget trophyImage = new ImageWidget(SkinAssets.loadDrawable("ui/common/trophy.png"));
			layout.e(trophyImage).o(6);
			layout.e(new Label(String.valueOf(checkpoint.trophies), trophyStyle));
		}

		/**
		 * Picks complete.png for a completed checkpoint, incompleteNoIndicator.png for an
		 * incomplete one with showButton off, and incomplete.png otherwise. The same drawable
		 * serves as up and down, so pressing does not change the look, and checked is null.
		 */
		public Button.ButtonStyle createButtonStyle(final RewardBonus.Checkpoint checkpoint, boolean showButton) {
			GameAssetManager am = App.getAssetManager();
			String filename = "incomplete.png";

			if (checkpoint.completed) {
				filename = "complete.png";
			} else {
				if (!showButton) {
					filename = "incompleteNoIndicator.png";
				}
			}
			Texture texture = am.getAsset(Texture.class, AssetPaths.UiPaths.GachaPaths.gachaPath(filename));
			TextureRegionDrawable bg = new TextureRegionDrawable(texture);

			return new Button.ButtonStyle(bg, bg, null);
		}
	}
}
