/*
 * Shows the result of salvaging a monster: its card with stats, its name, a row of reward tiles
 * and a salvage button priced from the monster's salvage job. load queues the portrait, zodiac and
 * tooltip textures before buildContent runs. buildContent records each reward view in
 * rewardActors, in reward order, and other code reaches these views through getRewardActor or
 * getRewardActors, and the card through getMonsterImageTable.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Array;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;
import com.quaderio.player.inventory.MonsterZodiac;
import com.quaderio.player.inventory.PlayerMonster;
import com.quaderio.player.items.Price;
import com.quaderio.reward.RewardFactory;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widget.SpendButton;
import com.quaderio.ui.widget.buttons.ManagementButtonFactory;
import com.quaderio.vw.api.Reward;

public class SalvageResultScreen extends BaseLayout{
	/**
	 * Reward views in the order of the salvage job's rewards; refilled on each buildContent.
	 */
	private final Array<Actor> rewardActors = new Array<Actor>();
	// Config object
	private final SalvageConfig config;
	private final MonsterPortrait monsterImage;
	private ManagementButtonFactory.IconFactory assetConfig;
	private LayoutTable monsterImageTable;
	public AnimatedSpendButton salvageButton;
	Button close;

	public SalvageResultScreen(SalvageConfig config){
		this.config = config;
		// Created in the constructor so load can queue its asset before buildContent places it.
		this.monsterImage = new MonsterPortrait(config.monster.getId(), 200, 200);
	}

	@Override
	public void load(AssetBundle bundle){
		super.load(bundle);

		assetConfig = Preconditions.copy(App.getPayloadStore().getPayload("management.asset.config"));
		bundle.add(Texture.class, "ui/common/star.png", new TextureLoader());
		bundle.add(monsterImage.getAsset());

		MonsterZodiac definition = config.monster.getZodiac();
		String zodiac = definition.getName();
		// Queues the texture named after the monster's zodiac, e.g. a zodiac named "abc" loads
		// managementPath("abc.png").
		bundle.add(Texture.class, AssetPaths.UiPaths.ManagementPaths.managementPath(zodiac + ".png"), new TextureLoader());
		PlayerMonster.EventType.loadTagTextures(bundle);
		bundle.add(Texture.class, "ui/salvage/salvage_tooltip.png", new TextureLoader());
	}

	public PlayerMonster getMonster(){
		return config.monster;
	}

	public Actor getMonsterImageTable(){
		// Null until buildContent has run, since the table is created there.
		return monsterImageTable;
	}

	/**
	 * Returns a visual representation of the reward at the given index in the array
	 *
	 * @param index The index of the item to retrieve.
	 * @return A new empty Actor if there is no item at the given index in the array
	 */
	public Actor getRewardActor(int index){
		// Any index outside 0 to size minus 1 returns a fresh empty Actor instead of throwing, so
		// callers always get a non-null actor.
		if(index >= 0 && index < rewardActors.size) return rewardActors.get(index); else return new Actor();
	}

	public Array<Actor> getRewardActors(){
		return rewardActors;
	}

	@Override
	public void buildContent(LayoutTable top, LayoutTable body){
		WidgetUtils.addTitleLabel(top, skin, Strings.bqK, close = createBackButton(), null);

		// Monster Image and stats
		body.add(new LayoutTable(){
			{
				// The image table is created inline and kept in monsterImageTable, then passed to
				// buildMonsterCard together with a table holding the portrait.
				MonsterViews.buildMonsterCard(config.monster, monsterImageTable = new LayoutTable(), new LayoutTable(){
					{
						add(SalvageResultScreen.this.monsterImage).minWidth(200);
					}
				});

				MonsterStatsPanel.Options options = new MonsterStatsPanel.Options().setShowBonus(true).setShowPr(true).setShowLevel(false);

				final MonsterStatsPanel panel = new MonsterStatsPanel(config.monster, options);

				defaults().top().expandY().fillY().width(260).padBottom(20);
				add(monsterImageTable);
				add(panel.getTable());
			}
		}).expand().fillY();
		body.row();

		// Divider
		WidgetUtils.addDivider(body);
		body.row();

		// Monster Name
		body.add(new LayoutTable(){
			{

				add(new Label(Strings.J(config.monster.getName()), SkinAssets.labelStyles.mediumBoldGrayLabel));
			}
		}).pad(25, 40, 20, 40);
		body.row();

		// Rewards
		final SalvageJob job = config.monster.getSalvage();

		// Cleared first so a rebuild does not append a second set of views.
		rewardActors.clear();
		body.add(new LayoutTable(){
			{
				LayoutTable rewardTable = new LayoutTable(){
					{
						defaults().padBottom(30);
						// Spacers bracket the reward tiles, which all go into one row because no
						// row() call separates them.
						addSpacer();
						for(final Reward reward : job.getRewards()){
							add(new LayoutTable(){
								{
									add(new LayoutTable(){
										{
											setBackground(SkinAssets.tint(SkinAssets.whiteFilled, SkinAssets.colors.gray230Color), false);
											padTop(8);

											RewardFactory.RewardViewTypes reardType = RewardFactory.RewardViewTypes.END_GAME;
											RewardViewRegistry.RewardViewOptions options = new RewardViewRegistry.RewardViewOptions();
											// Registers the tile table as a click target in the
											// options passed to the reward view registry.
											options.clickTargets.add(this);

											Actor rewardView = App.getManager(RewardViewRegistry.class).createViewWithOptions(reward, reardType, options);

											add(rewardView).expand();
											rewardView.b(rewardView.H() / 2, rewardView.u() / 2);
											rewardActors.add(rewardView);

											row();
											add(new Label(amountText(reward), SkinAssets.labelStyles.smallBoldBlueLabel));
										}

										// A zero offset shows the plain amount; otherwise a range
										// from amount to amount plus offset, each end at least 1,
										// e.g. amount 3, offset 2 gives "3 - 5" and amount 0,
										// offset -2 gives "1 - 1".
										private String amountText(Reward reward){
											if(reward.amountOffset == 0){
												return String.valueOf(reward.amount);
											}
											return String.format("%d - %d", Math.max(1, reward.amount), Math.max(1, reward.amount + reward.amountOffset));
										}
									}).fill().minWidth(150).padBottom(20);
									row();
									add(new LayoutTable(){
										{
											add(new Label(reward.name, SkinAssets.labelStyles.smallBoldGrayLabel));
										}
									}).fillX().fillY();
								}
							}).width(150);
						}
						addSpacer();
					}
				};
				ScrollContainer scrollable = new ScrollContainer(rewardTable);
				// Scrolling stays enabled on x and is disabled on y, so the single reward row
				// scrolls sideways when wider than the view.
				scrollable.setScrollingDisabled(false, true);
				add(scrollable).expand().fill();
			}
		}).expand().fillY();
		body.row();

		// Salvage Button
		Price price = job.getSalvageCost();
		// Currency and amount come from the job's salvage cost; the button is exposed through the
		// public salvageButton field.
		body.add(salvageButton = new AnimatedSpendButton(skin, new SpendButton.SpendButtonConfig(price.currency, Strings.bqH, price.amount))).pad(10, 30, 30, 30);
	}
}
