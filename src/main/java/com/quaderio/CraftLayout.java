/*
 * Builds the crafting screen: a header row of owned essence counts, then one slot stacking a
 * swipeable carousel of craft jobs with a waiting view for a single job, then a stack of three
 * overlapping buttons. buildContent creates the widgets and calls onShow. onShow rebuilds or
 * reselects the carousel and, if any job is ready or done, switches to the waiting view. Every
 * view change rewrites the same state: which table is visible and which buttons are enabled.
 * selectSpawnable and showSpawnable both set spawnable to the job the buttons act on.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.assets.AssetBundle;
import com.quaderio.currency.Currency;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.ui.popups.popup.Popup;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widget.SpendButton;
import com.quaderio.ui.widgets.CountdownLabel;
import com.quaderio.util.TimeUtils;
import com.quaderio.vw.api.Reward;

import java.util.HashMap;
import java.util.Map;

class CraftLayout extends BaseLayout{
	/**
	 * Maps each craft job to its carousel page, so onShow can rebuild every page with refresh;
	 * filled once, when the carousel is first built.
	 */
	final Map<CraftJob, LayoutTable> spawnableTables = new HashMap<>();
	/**
	 * One 50x50 icon per entry of SalvageState.essenceIds, in the same order; created in the
	 * constructor so load can queue their assets before buildContent places them in the header.
	 */
	private final SvgWidget[] essenceImages;
	private final Map<String, Label> essenceLabels = new HashMap<>();
	private final SalvageContext config;
	SnapScrollPane carousel;
	private LayoutTable spawnTable;
	private LayoutTable waitingTable;
	/**
	 * Job the buttons currently act on: set by selectSpawnable when a carousel page is chosen and
	 * by showSpawnable when the waiting view opens.
	 */
	CraftJob spawnable;

	static String itemPath(String key){
		return loadItemPath(key);
	}

	/**
	 * Resolves an item icon id to its vector asset under the UI paths, e.g. "abc" becomes
	 * uiPath("items/abc.vec").
	 */
	private static String loadItemPath(String iconId){
		return AssetPaths.UiPaths.uiPath("items/" + iconId + ".vec");
	}

	CraftLayout(SalvageContext config){
		this.config = config;
		essenceImages = new SvgWidget[SalvageState.essenceIds.length];
		for(int i = 0, size = SalvageState.essenceIds.length; i < size; ++i){
			essenceImages[i] = new SvgWidget(loadItemPath(SalvageState.essenceIds[i]), 50, 50);
		}
	}

	@Override
	public void load(AssetBundle bundle){
		super.load(bundle);
		for(SvgWidget img : essenceImages)
			bundle.add(img.getAsset());

		// Queues the icon of each RankInfo from StatProviders; addMonsterImage later draws a
		// monster's stats icon through SkinAssets.loadDrawable.
		for(RankInfo stats : StatProviders.getStats())
			bundle.add(Texture.class, stats.getIcon(), new TextureLoader());

		bundle.add(Texture.class, "ui/salvage/timer.png", new TextureLoader());
		bundle.add(Texture.class, "ui/salvage/craft_tooltip.png", new TextureLoader());
	}

	@Override
	public void buildContent(LayoutTable top, LayoutTable body){
		body.add(new LayoutTable(){
			{
				defaults().padRight(20);
				LabelStyle labelStyle = SkinAssets.labelStyles.mediumBoldGrayLabel;
				add(new Label(Strings.avK, labelStyle));
				for(int i = 0, size = SalvageState.essenceIds.length; i < size; ++i){
					final int index = i;
					add(new LayoutTable(){
						{
							add(essenceImages[index]).padBottom(4);
							String essenceId = SalvageState.essenceIds[index];
							Label essenceCount = new Label(String.valueOf(config.service.countOwned(essenceId)), labelStyle);
							add(essenceCount);
							// Keeps the count label under its essence id so onShow can update
							// counts without rebuilding the header.
							essenceLabels.put(essenceId, essenceCount);
							// Marks the cell itself touchable so clicks on it reach the listener
							// below, which opens the essence tooltip.
							setTouchable(Touchable.enabled);

							addListener(new ClickListener(){
								@Override
								public void clicked(){
									super.clicked();
									PopupBase essencePopup = essencePopup(SalvageState.essenceIds[index]);
									if(essencePopup != null) App.getStageManager().show(null, new Popup(essencePopup), new ResumeTransition()).start();
								}
							});
						}
					});
				}
			}
		}).padTop(20);
		body.row();

		body.add(new Divider(skin, 2, SkinAssets.colors.gray241Color)).fillX().fill();
		body.row();

		body.add(new LayoutTable(){
			{
				// spawnTable and waitingTable overlap in one stack; buildCarousel makes the first
				// visible and showSpawnable the second, each hiding the other.
				Stack stack = new Stack();
				stack.add(spawnTable = new LayoutTable());
				stack.add(waitingTable = new LayoutTable());
				add(stack).expand().fill();
			}
		}).expand().fill();
		body.row();

		body.add(new LayoutTable(){
			{
				Stack stack = new Stack();
				// Spawn and hurry start with a FREE, zero-amount config that selectSpawnable and
				// showSpawnable later replace.
				SpendButton.SpendButtonConfig spawnConfig = new SpendButton.SpendButtonConfig(Currency.CurrencyType.FREE, Strings.rs, 0);
				stack.add(spawn = new AnimatedSpendButton(skin, spawnConfig));
				stack.add(hurry = new AnimatedSpendButton(skin, new SpendButton.SpendButtonConfig(Currency.CurrencyType.FREE, Strings.rs, 0)));
				stack.add(claim = new TextButton(Strings.yA, SkinAssets.textButtonStyles.mediumBoldOrangeStyle));
				add(stack).fillX().fill();
			}
		}).width(270).padTop(30);
		// Fills carousel, selection and counts for the first display; onShow uses spawnTable, the
		// buttons and essenceLabels, so it must run after they exist.
		onShow();
	}

	@Override
	public void onShow(){
		Array<CraftJob> crafts = config.listener.getRows();
		// Order matters: buildCarousel resets the slot to the carousel, then the loop may switch
		// to the waiting view; in the reverse order the waiting view would be hidden again.
		buildCarousel(crafts);

		// Only the first job in row order that is ready or done gets the waiting view; the loop
		// stops there.
		for(CraftJob job : crafts){
			if(job.isReady()){
				showSpawnable(job);
				break;
			}else if(job.isDone()) {
				showSpawnable(job);
				break;
			}
		}

		for(LayoutTable layoutTable : spawnableTables.values()){
			layoutTable.refresh();
		}

		for(String essence : SalvageState.essenceIds){
			// Every essence id got a label in buildContent, so the lookup finds one once the
			// header exists.
			Label label = essenceLabels.get(essence);
			label.setText(config.service.countOwned(essence));
		}
	}

	void buildCarousel(final Array<CraftJob> crafts){
		// The carousel is built only on the first call; later calls only reselect the current page
		// and reset buttons and visibility.
		if(carousel == null){
			spawnTable.clear();
			carousel = new SnapScrollPane();

			carousel.setColor(1, 1, 0, 1);

			for(int i = 0; i < crafts.size; ++i){
				final CraftJob job = crafts.get(i);
				final int index = i;
				carousel.addActor(new LayoutTable(){
					{
						// Each page fills itself at construction and registers under its job so
						// onShow can call refresh again.
						refresh();
						spawnableTables.put(job, this);
					}

					@Override
					public void refresh(){
						// refresh clears and rebuilds the whole page, so owned counts and the
						// enough check are recomputed each time.
						clear();
						add(new LayoutTable(){
							{
								BattlerDefinition monster = monsterFor(job);
								padTop(20);
								addMonsterName(this, monster);
								row();

								// add the monster
								addMonsterImage(this, monster, 250);
								row();
								// Compares the owned count of the essence at this page's position
								// in essenceIds with the job's required amount, so page order
								// follows essenceIds order; owning 3 of a required 5 gives false.
								boolean isEnough = config.service.countOwned(SalvageState.essenceIds[index]) >= job.getEssence().amount;
								add(new LayoutTable(){
									{
										defaults().expandY().padBottom(5);

										add(new LayoutTable(){
											{
												defaults().height(60).fillX().left();
												SvgWidget essenceIcon = new SvgWidget(itemPath(job.getEssence().id), 50, 50);
												add(WidgetUtils.wrapActor(essenceIcon));
												// Icons of jobs the player cannot afford are drawn
												// at 25% opacity.
												if(!isEnough){
													essenceIcon.getColor().a = 0.25f;
												}
												row();
												add(WidgetUtils.wrapActor(new ImageWidget(SkinAssets.loadDrawable("ui/salvage/timer.png")))).padLeft(4);
											}
										});
										add(new LayoutTable(){
											{
												defaults().height(60).fillX().right();
												// Shows owned over required, e.g. "3/5", in blue
												// when enough and gray otherwise.
												String amounts = String.valueOf(config.service.countOwned(SalvageState.essenceIds[index])) + "/" + job.getEssence().amount;
												add(new Label(amounts, isEnough ? SkinAssets.labelStyles.mediumBoldBlueLabel : SkinAssets.labelStyles.mediumBoldGrayLabel, NewFontRenderer.Fitting.FIT));
												row();
												// The crafting time is multiplied by 1000 as a long
												// before formatting, e.g. 90 becomes 90000, so large
												// values cannot overflow int.
												String craftTime = TimeUtils.TimeStyle.EXTRA_SHORT.format(job.getCraftingTime() * 1000L);
												add(new Label(craftTime, SkinAssets.labelStyles.mediumBoldGrayLabel, NewFontRenderer.Fitting.FIT));
											}
										}).width(80);
										setTouchable(Touchable.enabled);

										addListener(new ClickListener(){
											@Override
											public void clicked(){
												super.clicked();
												PopupBase essencePopup = essencePopup(SalvageState.essenceIds[index]);
												if(essencePopup != null) App.getStageManager().show(null, new Popup(essencePopup), new ResumeTransition()).start();
											}
										});
									}
								});
							}
						}).width(640);
					}
				});
			}
			spawnTable.add(carousel).expand().fill();
			spawnTable.row();

			// Indicator
			spawnTable.add(new LayoutTable(){
				{
					final PageIndicator indicator = new PageIndicator(3, SkinAssets.colors.gray149Color, SkinAssets.colors.gray216Color);
					// Swiping to another page selects its job, which reprices the spawn button,
					// and moves the indicator.
					carousel.setListener(new SnapScrollPane.ScrollListener(){
						@Override
						public void onIndexChanged(int index){
							selectSpawnable(crafts.get(index));
							indicator.setSelected(index);
						}

						@Override
						public void onOffsetChanged(float amountScrolledLeft){
							indicator.onOffsetChanged(amountScrolledLeft);
						}
					});

					add(indicator);
				}
			});
		}
		// Reselects the page the carousel is on; the index is used directly in crafts, so it must
		// be a valid position there.
		int index = carousel.getSelectedIndex();
		selectSpawnable(crafts.get(index));
		// Back in the carousel view, spawn is enabled, hurry is disabled and the waiting view is
		// hidden.
		spawn.setEnabled(true);
		hurry.setEnabled(false);
		spawnTable.setVisible(true);
		waitingTable.setVisible(false);
		claim.a(false);
	}

	void showSpawnable(final CraftJob job){
		// Switches the shared slot to the waiting view and rebuilds its content; that content's
		// refresh also sets hurry and claim from the job's state.
		spawn.setEnabled(false);
		spawnTable.setVisible(false);
		waitingTable.setVisible(true);
		waitingTable.clear();
		waitingTable.add(new LayoutTable(){
			{
				refresh();
			}

			@Override
			public void refresh(){
				clear();

				BattlerDefinition monster = monsterFor(job);
				padTop(20);
				addMonsterName(this, monster);
				row();

				// add the monster
				Stack stack = new Stack();

				LayoutTable image = new LayoutTable(){
					{
						Actor actor = addMonsterImage(this, monster, 300);
						actor.c(1, 1, 1, 0.35f);
					}
				};
				stack.add(image);

				// Captures the outer table because inside the nested anonymous overlay "this"
				// means the overlay; the countdown callback refreshes the whole waiting content.
				final LayoutTable waitingContent = this;
				LayoutTable overlay = new LayoutTable(){
					{
						// A countdown appears only while the job is ready; when it calls back, the
						// content is rebuilt, which rereads isReady and isDone and resets the
						// buttons.
						if(job.isReady()){
							CountdownLabel countdownLabel = new CountdownLabel(job.getCountdown(), SkinAssets.labelStyles.mediumBoldBlueLabel, TimeUtils.TimeStyle.NUMERIC_HOURS, (label, remainingMs) -> waitingContent.refresh(), null);
							countdownLabel.setTextTransformer(s -> Strings.T(s));
							add(countdownLabel);
						}
					}
				};
				stack.add(overlay);
				add(stack).expand().fill();
				row();

				// Done jobs get one message and unfinished jobs another, both built from the
				// localized monster name.
				final String json = job.isDone() ? Strings.an(monsterName(monster)) : Strings.am(monsterName(monster));
				Label text = new Label(json, SkinAssets.labelStyles.mediumBoldBlueLabel);
				text.setAlign(TextAlign.CENTER);
				text.setWrap(true);
				add(text).fillX().fillY().padBottom(30);
				// A done job disables hurry; an unfinished one prices hurry at its hurry cost and
				// enables it.
				if(job.isDone()){
					hurry.setEnabled(false);
					claim.a(true);
				}else{
					hurry.setConfig(new SpendButton.SpendButtonConfig(job.getHurryCost(), Strings.cvt));
					hurry.setEnabled(true);
					claim.a(false);
				}
			}
		});
		this.spawnable = job;
	}

	/**
	 * Adds the monster's stats icon scaled to fill vertically, capped at maxHeight, and returns
	 * the image so callers can restyle it.
	 */
	private Actor addMonsterImage(LayoutTable monsterImageTable, BattlerDefinition monster, int maxHeight){
		ImageWidget image = new ImageWidget(SkinAssets.loadDrawable(monster.getStats().getIcon()), Scaling.fillY);
		monsterImageTable.add(image).maxHeight(maxHeight).expand().padBottom(30);
		return image;
	}

	private void addMonsterName(LayoutTable nameTable, BattlerDefinition monster){
		nameTable.add(new Label(monsterName(monster), SkinAssets.labelStyles.largeBoldGrayLabel)).padBottom(20);
	}

	/**
	 * Passes keys derived from the essence id to Strings.f, e.g. id "abc" gives "abc_name" and
	 * "tooltip_abc", with a 175x175 icon; a new popup is returned on every call.
	 */
	private PopupBase essencePopup(String essenceId){
		String monsterName = Strings.f(essenceId + "_name");
		final String infoString = Strings.f("tooltip_" + essenceId);
		SvgWidget icon = new SvgWidget(loadItemPath(essenceId), 175, 175);

		return new TooltipPopup(monsterName, icon, infoString);
	}

	private String monsterName(BattlerDefinition monster){
		return Strings.localize(monster.getStats().getName());
	}

	/**
	 * Resolves the job's reward to a monster definition; a non-"monster" reward throws
	 * UnsupportedOperationException and an unknown id throws IllegalArgumentException, both while
	 * a page or the waiting view is being built.
	 */
	private BattlerDefinition monsterFor(CraftJob job){
		Reward reward = job.getReward();
		if(!reward.type.equals("monster")) throw new UnsupportedOperationException();
		BattlerDefinition monster = App.getManager(BattlerRegistry.class).getBattler(reward.id);
		if(monster == null) throw new IllegalArgumentException();
		return monster;
	}

	AnimatedSpendButton spawn;
	AnimatedSpendButton hurry;
	TextButton claim;

	/**
	 * Prices spawn with the job's stone cost and disables it when the owned count of the looked-up
	 * essence is below the job's required amount, e.g. 2 owned of 4 needed.
	 */
	private void selectSpawnable(CraftJob job){
		spawn.setConfig(new SpendButton.SpendButtonConfig(job.getStoneCost(), Strings.BU));
		int essenceCount = config.service.countOwned(SalvageState.essenceIds[config.listener.getRows().b(job, true)]);
		spawn.setDisabled(essenceCount < job.getEssence().amount);
		spawnable = job;
	}
}
