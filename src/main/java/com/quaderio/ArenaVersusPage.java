/*
 * Builds a popup comparing two arena participants. A stacked layout puts one column per
 * participant, plus a return button, under a layer holding the VS label, a divider and three
 * captions. Each column shows the avatar, name, score, difficulty, accuracy, team affinity total
 * and one bar row per team monster. All bars share one scale: the highest affinity score of any
 * monster on either team. loadAssets lists the textures and sounds the popup needs; the preview is
 * an empty actor and both side panels are null.
 */
package com.quaderio;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.assets.skin.Skin;
import com.quaderio.dance.app.Affinity;
import com.quaderio.dance.app.config.Song;
import com.quaderio.dance.app.endgame.layout.EndGamePVPData;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.player.inventory.PlayerMonster;

/**
 * Side-by-side comparison of the two arena participants and their teams.
 */
public class ArenaVersusPage extends PopupBase.ContentPopupBase {

	private Array<EndGamePVPData.PVPParticipant> participants;
	private final App platform;
	private final Affinity affinity;

	public ArenaVersusPage(App platform, Array<EndGamePVPData.PVPParticipant> participants, Affinity affinity) {
		super(new PopupBase.PopupStyle() {

			@Override
			public float[] getPadding() {
				return new float[] {
					-27,
					0,
					0,
					0
				};
			}

			@Override
			public Drawable getBackground() {
				return SkinAssets.withPadding(SkinAssets.black, 0, 0, 0, .85f);
			}

			@Override
			public void decorate(LayoutTable frame) {

			}
		});
		this.platform = Preconditions.notNull(platform);
		this.affinity = affinity;
		// participants.size is always 2 for now
		if (participants == null) {
			throw new NullPointerException("participants must not be null");
		} else if (participants.size != 2) {
			throw new NullPointerException("There must be exactly two participants");
		}
		this.participants = participants;
	}

	@Override
	public void loadAssets(AssetBundle bundle) {
		bundle.add(Texture.class, "ui/endgame/arena/downArrow.png", new TextureLoader());
		bundle.add(Texture.class, "ui/endgame/arena/vs.png", new TextureLoader());
		bundle.add(Texture.class, "ui/endgame/arena/scrollArrow.png", new TextureLoader());
		bundle.add(Texture.class, "ui/common/whiteDividerFull.png", new TextureLoader());
		bundle.add(Texture.class, "ui/common/circleSlot.png", new TextureLoader());
		bundle.add(Texture.class, "ui/common/circleSlotMask.png", new TextureLoader());
		bundle.add(Texture.class, "ui/common/circleSlotLayeredMask.png", new TextureLoader());
		bundle.add(Sound.class, "audio/endGame/arena/defeat.ogg", new SoundLoader.SoundParams());
		bundle.add(Sound.class, "audio/endGame/arena/stats.ogg", new SoundLoader.SoundParams());
		bundle.add(Sound.class, "audio/endGame/arena/swipe.ogg", new SoundLoader.SoundParams());
		bundle.add(Sound.class, "audio/endGame/arena/swipe_reverse.ogg", new SoundLoader.SoundParams());
		AffinityIcons.addAssets(bundle);
	}

	@Override
	public Actor buildMain(Skin skin) {
		return new StackLayout() {{

			addLayer(new LayoutTable() {
				{
					// The highest affinity score across both teams scales every bar; if it stays 0
					// buildTeamColumn draws every bar at its base length.
					int maxAffinity = 0;
					for (EndGamePVPData.PVPParticipant p : participants) {
						for (ObjectMap<String, Object> team : p.team) {
							int score = team.e(affinity.getSymbol());
							maxAffinity = Math.max(maxAffinity, score);
						}
					}

					for (int i = 0; i < participants.size; i++) {
						// The value is 8 for the first column and 16 for the second. It is passed
						// as the cell alignment and also decides which side gets the 57-unit
						// padding.
						int margin = i == 0 ? 8 : 16;
						EndGamePVPData.PVPParticipant p = participants.b(i);
						final int margArg = margin;

						// Captured as final so the anonymous table and buildTeamColumn can read
						// it.
						final int maxAffinityArg = maxAffinity;
						add(new LayoutTable() {
							{
								defaults().expandX().padLeft(margArg == 8 ? 57 : 0).padRight(margArg == 16 ? 57 : 0).align(margArg);
								Actor avatarImage = new AvatarSlotBuilder(platform)
									.setInventory(p.inventory)
									.setSize(58)
									.setLayerPath("ui/common/circleSlotLayered.png")
									.setMaskPath("ui/common/circleSlotLayeredMask.png")
									.build()
									.getRoot();
								add(avatarImage).row();
								add(new Label(p.name.toUpperCase(), Style.createBoldLabelStyle(25, Style.WHITE))).padTop(15).row();
								add(new Label(DisplayFormatter.formatNumber(p.score), Style.createBoldLabelStyle(39, Style.WHITE))).row();
								// The numeric difficulty type is turned into its colored name.
								add(new Label(Song.SongDifficulty.fromType(p.difficulty).getColoredName().toUpperCase(), Style.createLabelStyle(28, Style.WHITE))).padTop(44).row();
								add(new Label(p.accuracy, Style.createLabelStyle(28, Style.WHITE))).padTop(19).row();
								// The sum of this participant's team stat for the popup's
								// affinity.
								add(new Label(DisplayFormatter.formatNumber(p.sumTeamStat(affinity.getSymbol())), Style.createLabelStyle(28, Style.WHITE))).padTop(18).padBottom(11).row();

								// One column is added, and it lists the whole team of this side.
								add(buildTeamColumn(margArg == 8, maxAffinityArg));
							}
						}).width(282).expandX().align(margin);
					}
					row();

					Button returnButton = new TextButton(Strings.zk, Style.Buttons.createGrayButton(false));
					add(returnButton).expandX().expandY().colspan(2).height(Style.Buttons.DEFAULT_SIZE).padTop(42);
					// The return button only closes the popup.
					returnButton.a(() -> {
						popup.close();
					});
				}
			});

			addLayer(new LayoutTable() {
				{
					// This layer is stacked over the columns, and its paddings set where the VS
					// label and captions fall beside the column rows.
					add(new Label("VS", Style.createLabelStyle(50, Style.WHITE))).padTop(94).row();
					add(new ImageWidget(SkinAssets.white)).size(469, 2).padTop(21).row();
					add(new Label(Strings.Kw.toUpperCase(), Style.createBoldLabelStyle(25, Style.WHITE))).padTop(25).row();
					add(new Label(Strings.Rh.toUpperCase(), Style.createBoldLabelStyle(25, Style.WHITE))).padTop(20).row();
					add(new Label(Strings.bOm.toUpperCase(), Style.createBoldLabelStyle(25, Style.WHITE))).padTop(22).row();
					// The spacer takes the remaining height, keeping the captions at the top of
					// the layer.
					addSpacer().expand().fill().row();

				}
			});
		}};
	}

	@Override
	public Actor buildPreview(Skin skin) {
		return new Actor();
	}

	private void addScoreLabel(LayoutTable table, int score, boolean topDown) {
		// The score is abbreviated with a 10000 threshold, left-aligned for the first column and
		// right-aligned for the second, in a 60-wide cell.
		Label label = new Label(DisplayFormatter.formatAbbreviated(score, 10000, true), UiStyles.labelStyleAlt(24, UiStyles.white), NewFontRenderer.Fitting.FIT);
		label.setAlign(topDown ? TextAlign.LEFT : TextAlign.RIGHT);
		table.add(label).width(60).expandX();
	}

	/**
	 * Lists the first participant's team when topDown is true, else the second's. Each row is
	 * mirrored by side: score, bar and monster cell for the first column, and the reverse order
	 * for the second.
	 */
	private Actor buildTeamColumn(boolean topDown, int maxAffinity) {
		final boolean topDownArg = topDown;
		return new LayoutTable() {
			{
				for (ObjectMap<String, Object> team : participants.b(topDownArg ? 0 : 1).team) {
					final PlayerMonster monster = new PlayerMonster(team);
					add(new LayoutTable() {{
						// This local affinity is the monster's own element and is used only to
						// tint its cell.
						final Affinity affinity = Affinity.resolve(App.getManager(BattlerRegistry.class).getBattler(monster.getId()).getElement());
						final MonsterImages images = App.getManager(BattlerRegistry.class).getBattler(monster.getId()).getStats();
						// Qualified to reach the popup's affinity, since the local affinity above
						// shadows it.
						final int score = team.e(ArenaVersusPage.this.affinity.getSymbol());
						if (topDownArg) {
							addScoreLabel(this, score, topDownArg);
						}
						addAll(new Actor[] {
							new LayoutTable() {{
								ImageWidget barWidget = new ImageWidget(SkinAssets.white);
								barWidget.a(ArenaVersusPage.this.affinity.getColor());
								// Bar length relative to the highest affinity score
								final int barWidth = maxAffinity == 0 ? 0 : (score * 106) / maxAffinity;
								if (topDownArg) {
									// The spacer goes before the bar in the first column and after
									// it in the second.
									addSpacer().width(106 - barWidth);
								}
								add(barWidget).height(4).width(barWidth + 30).pad(0, 10, 0, 10);
								if (!topDownArg) {
									addSpacer().width(106 - barWidth);
								}
							}},
							new LayoutTable() {{
								add(new MonsterCell().setSize(40).setMonsterVec(monster.getId()).setAffinity(affinity).setRarity(images).setPlayerMonster(monster).build())
									.expand().align(topDownArg ? 16 : 8);
							}}
						});
						if (!topDownArg) {
							addScoreLabel(this, score, topDownArg);
						}
					}}).padTop(11).row();
				}
			}
		};
	}

	@Override
	public Actor buildLeftPanel(Skin skin) {
		return null;
	}

	@Override
	public Actor buildRightPanel(Skin skin) {
		return null;
	}
}
