/*
 * Collects display options for one monster or item slot through chained setters, then build()
 * turns them into a Button that holds a layered StackTable and, when a badge, the leader crown or
 * bottom text is set, a lower row. The setters only record fields, and build() reads them in one
 * pass. After the build, changes reach the actor only through updateState and setChecked, which
 * use the stored button and glow images. loadAssets registers the textures and atlases that
 * build() and the setters later fetch by path, so the bundle must be loaded before a cell is
 * built. Calling build() again replaces the stored button and glow images.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.AtlasRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.assets.AssetBundle;
import com.quaderio.dance.app.Affinity;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.game.battler.PassiveAbilityStats;
import com.quaderio.gen.G;
import com.quaderio.gen.Strings;
import com.quaderio.player.inventory.MonsterZodiac;
import com.quaderio.player.inventory.PlayerMonster;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;
import com.quaderio.player.inventory.monsters.manager.MonsterCollectionUtils;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.views.ImageView;
import com.quaderio.ui.widgets.CountdownLabel;

/**
 * Builder to create monster selection cells
 */
public class MonsterCell {
	private String iconPath, pressedIconPath;
	private Actor glowOff, glowOn;
	private Monster monster;
	private VecImage monsterVec;
	/**
	 * Reference size in pixels. build() and the overlays scale by size / 141, so the default gives
	 * a factor of 1 and a size of 70 gives about 0.5.
	 */
	private int size = 141;
	/**
	 * Padding of the lower badge and label row. setPadTop writes the same value to both fields.
	 */
	private float padBottom = 39, padTop = 12;
	/**
	 * Extra layers, passed to the stack in the order added: after the monster image, and before
	 * the leader flag, completed banner and glow images.
	 */
	private final Array<Entry> overlays = new Array<>();
	private Actor content;
	private Actor badge;
	private Affinity affinity;
	@Deprecated
	private PlayerMonster playerMonster;
	private boolean showRemove;
	private Image icon, pressedIcon;
	private RankInfo rarity;
	/**
	 * selectable decides in updateState whether a selected cell shows glowOff or is checked
	 * instead.
	 */
	private boolean selectable, clickable;
	private boolean showOn, showOff, showAffinity, leader;
	private Button button;
	private Element filterType;
	private Label bottomLabel;
	private Action clickAction;
	/**
	 * showCompleted, showBase and showLeaderFlag start true and are only turned off by the hide
	 * methods.
	 */
	private boolean selected = false, showCompleted = true, enabled = true, showBase = true, showLeaderFlag =  true;

	/**
	 * Registers the paths that build() and the setters fetch, plus the event tag textures and the
	 * monster assets.
	 */
	public static void loadAssets(AssetBundle bundle) {
		PlayerMonster.EventType.loadTagTextures(bundle);
		bundle.add(Texture.class, "ui/team/mask.png", new TextureLoader());
		bundle.add(Texture.class, "ui/team/changeUp.png", new TextureLoader());
		bundle.add(Texture.class, "ui/team/standard.png", new TextureLoader());
		bundle.add(Texture.class, "ui/team/standardDown.png", new TextureLoader());
		bundle.add(Texture.class, "ui/team/changeDown.png", new TextureLoader());
		bundle.add(Texture.class, "ui/team/empty.png", new TextureLoader());
		bundle.add(Texture.class, "ui/team/buyUp.png", new TextureLoader());
		bundle.add(Texture.class, "ui/team/buyDown.png", new TextureLoader());
		bundle.add(Texture.class, "ui/team/storage.png", new TextureLoader());
		bundle.add(Texture.class, "ui/team/storageUp.png", new TextureLoader());
		bundle.add(Texture.class, "ui/team/storageDown.png", new TextureLoader());
		bundle.add(Texture.class, "ui/common/circleSlotMask.png", new TextureLoader());
		bundle.add(Texture.class, "ui/management/unknownBattler.png", new TextureLoader());
		bundle.add(Texture.class, "ui/management/emptyBattler.png", new TextureLoader());
		bundle.add(Texture.class, "ui/management/swap.png", new TextureLoader());
		bundle.add(Texture.class, "ui/management/attention.png", new TextureLoader());
		bundle.add(Texture.class, "ui/management/leaderCrown.png", new TextureLoader());
		bundle.add(Texture.class, "ui/management/newIndicatorCircle.png", new TextureLoader());
		bundle.add(Texture.class, "ui/management/flag.png", new TextureLoader());
		bundle.add(Texture.class, "ui/management/leaderBackground.png", new TextureLoader());
		bundle.add(Texture.class, "ui/affinity/round/flow.png", new TextureLoader());
		bundle.add(Texture.class, "ui/affinity/round/harmony.png", new TextureLoader());
		bundle.add(Texture.class, "ui/affinity/round/hype.png", new TextureLoader());
		bundle.add(Texture.class, "ui/affinity/round/melody.png", new TextureLoader());
		bundle.add(Texture.class, "ui/affinity/round/rhythm.png", new TextureLoader());
		bundle.add(Texture.class, "ui/affinity/round/voltage.png", new TextureLoader());
		bundle.add(Texture.class, "ui/affinity/circular/flow.png", new TextureLoader());
		bundle.add(Texture.class, "ui/affinity/circular/harmony.png", new TextureLoader());
		bundle.add(Texture.class, "ui/affinity/circular/hype.png", new TextureLoader());
		bundle.add(Texture.class, "ui/affinity/circular/melody.png", new TextureLoader());
		bundle.add(Texture.class, "ui/affinity/circular/rhythm.png", new TextureLoader());
		bundle.add(Texture.class, "ui/affinity/circular/voltage.png", new TextureLoader());
		bundle.add(Texture.class, "ui/affinity/icon/flow.png", new TextureLoader());
		bundle.add(Texture.class, "ui/affinity/icon/harmony.png", new TextureLoader());
		bundle.add(Texture.class, "ui/affinity/icon/hype.png", new TextureLoader());
		bundle.add(Texture.class, "ui/affinity/icon/melody.png", new TextureLoader());
		bundle.add(Texture.class, "ui/affinity/icon/rhythm.png", new TextureLoader());
		bundle.add(Texture.class, "ui/affinity/icon/voltage.png", new TextureLoader());
		bundle.add(Texture.class, "ui/team/teamCorner.png", new TextureLoader());
		bundle.add(Texture.class, "ui/team/teamCornerSmall.png", new TextureLoader());
		bundle.add(Texture.class, "ui/management/itemBackground.png", new TextureLoader());
		bundle.add(Texture.class, "ui/management/itemBackgroundLarge.png", new TextureLoader());
		bundle.add(Texture.class, "ui/management/itemAmount.png", new TextureLoader());
		bundle.add(Texture.class, "ui/management/itemAmountLarge.png", new TextureLoader());
		bundle.add(TextureAtlasAsset.class, "affinity.atlas", new AtlasLoaders.AtlasLoader());
		bundle.add(TextureAtlasAsset.class, "management/inventory.atlas", new AtlasLoaders.AtlasLoader());
		bundle.add(TextureAtlasAsset.class, "rarity.atlas", new AtlasLoaders.AtlasLoader());
		bundle.add(Texture.class, "ui/worldmap/completed.png", new TextureLoader());
		MonsterAssets.loadAssets(bundle);
	}

	/**
	 * Wraps an overlay actor. getActor returns it directly and falls back to the supplier only
	 * when the actor is null.
	 */
	class Entry {
		private final Actor	actor;
		private final Action.Producer<Actor> actorSupplier;

		public Entry(Actor actor) {
			this.actor = actor;
			actorSupplier = null;
		}

		public Actor getActor() {
			if(actor != null) {
				return actor;
			}
			return Action.Dispatcher.supply(actorSupplier);
		}
	}

	public MonsterCell addOverlay(Actor actor) {
		overlays.a(new Entry(actor));
		return this;
	}

	public MonsterCell setAffinity(Affinity affinity) {
		this.affinity = affinity;
		showAffinity = true;
		// The round affinity image serves as both the normal and the pressed icon, so the
		// button-state swap in build() shows the same picture.
		return setIcon(Assets.UiPaths.AffinityPaths.AffinityRoundPaths.affinityRoundPath(affinity.getSymbol() +".png"))
				.setPressedIcon(Assets.UiPaths.AffinityPaths.AffinityRoundPaths.affinityRoundPath(affinity.getSymbol() + ".png"));
	}

	/**
	 * With showAffinity true this is setAffinity. With false it uses the circular image and leaves
	 * the affinity layers in build() off.
	 */
	public MonsterCell setAffinityIcon(Affinity affinity, boolean showAffinity) {
		this.affinity = affinity;
		this.showAffinity = showAffinity;
		if (showAffinity) {
			return setAffinity(affinity);
		} else {
			return setIcon(Assets.UiPaths.AffinityPaths.AffinityCircularPaths.affinityCircularPath(affinity.getSymbol() + ".png"))
					.setPressedIcon(Assets.UiPaths.AffinityPaths.AffinityCircularPaths.affinityCircularPath(affinity.getSymbol() + ".png"));
		}
	}

	/**
	 * Converts the element to an affinity, which also turns showAffinity on.
	 */
	public MonsterCell setAffinityType(Element type) {
		this.setAffinity(Affinity.resolve(type));
		return this;
	}

	public MonsterCell setSelectable(boolean selectable) {
		this.selectable = selectable;
		return this;
	}

	/*
	 * Adds a text overlay with the item count.
	 * @param count the total count of item per cell
	 */
	public MonsterCell addCount(int count) {
		return addCountOverlay(count, false);
	}

	/**
	 * The count is formatted by TextFormatter.formatAmount with 1000 as its second argument,
	 * centered, and fitted over the large amount image.
	 */
	public MonsterCell addCountOverlay(final int count, @Deprecated boolean addBackgroundImage) {
		overlays.a(new Entry(new Table() {
			{
				Label label = new Label(TextFormatter.formatAmount(count, 1000, false), UiStyles.simpleLabelStyle(28, UiStyles.white));
				label.setAlign(TextAlign.CENTER);
				label.setFitting(NewFontRenderer.Fitting.FIT);
				a(new Image(Fonts.loadDrawable("ui/management/itemAmountLarge.png")), label).c().a().u().o(-11).m(-4);
			}
		}));
		return this;
	}

	/**
	 * Keeps the path so setSize can rebuild the image, which is fitted to its bounds with
	 * Scaling.fit.
	 */
	public MonsterCell setIcon(String path) {
		this.iconPath = path;
		icon = new Image(Fonts.loadDrawable(path), Scaling.fit);
		return this;
	}

	public MonsterCell setPressedIcon(String path) {
		this.pressedIconPath = path;
		pressedIcon = new Image(Fonts.loadDrawable(path), Scaling.fit);
		pressedIcon.a(false);
		return this;
	}

	/**
	 * The vector image is sized from the current size: with 141 it is (int)(141 * 0.7) = 98
	 * square. setSize must therefore come first for the image to follow a new size. It is given
	 * Touchable.disabled.
	 */
	public MonsterCell setMonsterVec(String vecName) {
		int msize = (int) (size * 0.7f);
		monsterVec = new VecImage("monsters/ui/" + vecName + ".vec", msize, msize);
		monsterVec.a(Touchable.disabled);
		return this;
	}

	/**
	 * Layers go to the stack in this sequence: leader background, pressed and normal icons, rarity
	 * badge, affinity layers with the monster image and hatch labels, overlays, leader flag,
	 * completed banner, both glow images and the remove mark. Most offsets are multiplied by scale
	 * = size / 141.
	 */
	public Actor build() {
		final float scale = size / 141f;
		button = new Button(){
			@Override
			protected void a(ButtonState button) {
				super.a(button);
				if (pressedIcon != null) {
					switch (button) {
						case DISABLED:
						case DOWN:
							pressedIcon.a(true);
							icon.a(false);
							break;
						default:
							pressedIcon.a(false);
							icon.a(true);
							break;
					}
				}
			}
		};
		final StackTable stack = new StackTable();
		// Leader status is checked twice: here for the background placed before the icons, and
		// again after the overlays for the flag.
		if (monster != null && showLeaderFlag) {
			boolean isLeadingPlayer = MonsterCollectionUtils.isLeader(monster);
			if (isLeadingPlayer) {
				stack.c(new Table() {
					{
						a(Touchable.disabled);
						Image backgroundImage = new Image(Fonts.loadDrawable("ui/management/leaderBackground.png"), Scaling.none);
						float bgSize = size / 141f;
						backgroundImage.m(bgSize * 0.90f);
						e(backgroundImage).v(size).n(-size / 4).r(-size / 4);
					}
				});
			}
		}
		if (pressedIcon != null) {
			stack.e(pressedIcon);
		}
		final float safeSize = size;
		if (icon != null) {
			stack.e(icon);
		}
		if(rarity != null && rarity.hasBadge()) {
			stack.c(new Table(){{
				// Badge padding is (size - 141) / d + 3, with d = 7 under 50 and 3.5 otherwise. A
				// size of 141 gives 3, 100 gives about -8.7, and 40 gives about -11.4.
				float dinominator = safeSize < 50f ? 7f: 3.5f;
				// The monster's own record wins. The playerMonster field is read only when no
				// monster is set.
				PlayerMonster pm = monster != null ? monster.getPlayerMonster() : playerMonster;
				// partial holds for EVENT_ON or EVENT_OFF, while disable holds only for EVENT_ON.
				boolean partial = pm != null && pm.getEventType() == PlayerMonster.EventType.EVENT_ON || (pm != null && pm.getEventType() == PlayerMonster.EventType.EVENT_OFF);
				boolean disable = pm != null && pm.getEventType() == PlayerMonster.EventType.EVENT_ON;
				e(RarityWidgets.rarityBadge(rarity, disable, partial)).c().a().m((safeSize - 141) / dinominator + 3f);
			}});
		}
		// Affinity layers need both a monster and showAffinity. Otherwise only the monster image,
		// if set, is stacked.
		if (monster != null && showAffinity) {
			TextureAtlasAsset affinity = App.getAssetManager().getAsset("affinity.atlas");
			// At scale 1 the bottom offset is -7 - 2 = -9 and the side inset is 10. At scale 0.5
			// they are -16 and 5.
			final float offset = -7.0f / scale - 2.0f;
			final float inset = 10f * scale;
			if(showBase) {
				stack.c(new Table() {{
					Image img = new Image(new AtlasRegionDrawable(affinity.f("base")));
					img.a(Scaling.none);
					img.m(scale);
					e(img).c().a().a(0, inset, offset, inset);
				}});
				// After the shared base region, one atlas region is stacked for each affinity the
				// monster has, named by that affinity's symbol.
				for(final Affinity type : Affinity.values()) {
					if (MonsterCollectionUtils.hasAffinity(monster, type)) {
						stack.c(new Table() {{
							Image img = new Image(new AtlasRegionDrawable(affinity.f(type.getSymbol())));
							img.a(Scaling.none);
							img.m(scale);
							e(img).c().a().a(0, inset, offset, inset);
						}});
					}
				}
			}
			if (monsterVec != null) {
				stack.e(monsterVec);
				// Monsters not in the COMPLETE state also get the circle slot mask, padded by 7 *
				// scale on each side.
				if (monster != null && monster.getState() != Monster.State.COMPLETE) {
					final Image image = new Image(Fonts.loadDrawable("ui/common/circleSlotMask.png"));
					image.s().a = 0.6f;

					float padding = 7f * scale;
					stack.e(WidgetUtils.wrapWithPaddingEach(image, padding,padding,padding,padding));
				}
			}
			// The hatch label is always added, but the call below passes true only for
			// READY_TO_HATCH and INCOMPLETE.
			final Label egg = new Label(Strings.readyToHatch, UiStyles.labelStyle(30, UiStyles.white), NewFontRenderer.Fitting.FIT);
			stack.e(WidgetUtils.wrapWithSize(egg, 100,20));
			egg.setAlign(TextAlign.CENTER);
			egg.a(monster.getState() == Monster.State.READY_TO_HATCH || monster.getState() == Monster.State.INCOMPLETE);
			if (monster.getState() == Monster.State.INCUBATING) {
				// While incubating, a countdown to the completion time is stacked as well. Its
				// callback makes the same call on the hatch label with true.
				final CountdownLabel countdownLabel = new CountdownLabel(monster.getPlayerMonster().getCompletionTime(), UiStyles.labelStyle(30, UiStyles.coral), (label, seconds) -> egg.a(true));
				countdownLabel.setAlign(TextAlign.CENTER);
				countdownLabel.setFitting(NewFontRenderer.Fitting.FIT);
				stack.e( WidgetUtils.wrapWithSize(countdownLabel, (int)(90f * scale), 20));
			} else if (monster.getState() == Monster.State.INCOMPLETE) {
				// Shows owned and total pieces: 3 of 10 reads 3/10.
				egg.setText(String.format("%d/%d", monster.getPlayerMonster().getOwnedPieceCount(), monster.getPlayerMonster().getPieceCount()));
			}
		} else if (monsterVec != null) {
			stack.e(monsterVec);
		}
		for (Entry entry : overlays) {
			stack.e(entry.getActor());
		}
		if (monster != null && showLeaderFlag) {
			boolean isLeadingPlayer = MonsterCollectionUtils.isLeader(monster);
			if (isLeadingPlayer) {
				stack.c(new Table() {
					{
						Image leader = new Image(Fonts.loadDrawable("ui/management/flag.png"));
						float leaderSize = size / 141f;
						e(leader).c().w().t().b(49f * leaderSize, 57f * leaderSize);
					}
				});
			}
		}

		// The completed banner uses isCompleted when no filter is set and isCompletedFor with the
		// filter otherwise. It always needs a monster and showCompleted.
		if (monster != null && (MonsterCollectionUtils.isCompleted(monster) && filterType == null || (filterType != null && MonsterCollectionUtils.isCompletedFor(monster, filterType))) && showCompleted) {
			stack.c(new Table() {
				{
					Image completedImage = new Image(Fonts.loadDrawable("ui/worldmap/completed.png"));
					completedImage.s().a = 0.7f;
					// The font size is (int)(24 * scale + 10): 34 at the default size, 22 at half
					// size.
					Label completedLabel = new Label(Strings.completed.toUpperCase(), UiStyles.labelStyleAlt((int)(24f * scale + 10f), UiStyles.white), NewFontRenderer.Fitting.FIT);
					completedLabel.setAlign(TextAlign.CENTER);
					a(completedImage, completedLabel).r(34f * scale);
				}
			});
		}
		// The glow images are created on every build and kept in fields, so that updateGlow can
		// reach them later.
		stack.e(new Table() {
			{
				e(glowOff = new Image(UiAssets.getUiRegion("glowCheckOff"))).c().w().u();
			}
		});
		stack.e(new Table() {
			{
				e(glowOn = new Image(UiAssets.getUiRegion("glowCheckOn"))).c().w().u().r(-7).o(-7);
			}
		});
		if (showRemove) {
			final Image remove = new Image(App.getAssetManager().getAsset(TextureAtlasAsset.class, "management/inventory.atlas").f("removeX"));
			remove.b(31, -15);
			remove.m(.375f);
			stack.e(remove);
		}
		// Applies flags recorded by updateState before the build, because updateGlow skips while
		// the glow images are null.
		glowOff.a(showOff);
		glowOn.a(showOn);
		stack.a(Touchable.enabled);
		button.e(stack).f().c().v(size).v();


		// Stores the main icon stack
		content = stack;
		// The lower row exists only when a badge, the leader crown or a bottom label is set. It is
		// padded by padTop and padBottom, with 12 on each side.
		if (badge != null || leader || bottomLabel != null) {
			button.e(new Table() {
				{
					if (badge != null) {
						e(badge).o(8);
					}
					if (leader) {
						e(new Image(Fonts.loadDrawable("ui/management/leaderCrown.png"), Scaling.none)).o(10);
					}
					e(bottomLabel).h(125);
				}
			}).a(padTop, 12, padBottom, 12);
		}

		// Runs clickAction after the default click handling. A null action is ignored.
		button.b(new ClickListener(){
			@Override
			public void b(InputEvent event, float x, float y) {
				super.b(event, x, y);
				if (clickAction != null) {
					clickAction.execute();
				}
			}
		});
		stack.b(clickable);
		button.b(clickable);
		// enabled only decides whether the button receives touch input.
		button.a(enabled ? Touchable.enabled : Touchable.disabled);
		return button;
	}

	/**
	 * false maps to NONE, which addEventOverlay skips, so no overlay is added.
	 */
	public MonsterCell setEventOn(boolean isOn) {
		return addEventOverlay(isOn ? PlayerMonster.EventType.EVENT_ON : PlayerMonster.EventType.NONE);
	}

	public MonsterCell addEventOverlay(final PlayerMonster.EventType type){
		if (type != null && type != PlayerMonster.EventType.NONE) {
			overlays.a(new Entry(new Table() {
				{
					final float scale = size / 141f;
					// The event tag is 45 * scale, which is 45 at the default size.
					e(new Image(Fonts.loadDrawable(type.getTagLocation()))).v(45f * scale).r(-1).n(-3).c().w().t();
				}
			}));
		}
		return this;
	}

	public Monster getMonster() {
		return this.monster;
	}

	public MonsterCell hideLeaderFlag() {
		showLeaderFlag = false;
		return this;
	}

	public MonsterCell hideCompleted() {
		showCompleted = false;
		return this;
	}

	public MonsterCell hideBase() {
		showBase = false;
		return this;
	}

	@Deprecated
	public MonsterCell setPlayerMonster(PlayerMonster playerMonster) {
		this.playerMonster = playerMonster;
		return this;
	}

	public boolean isShowOn() {
		return showOn;
	}

	public boolean isSelected(){
		return selected;
	}

	/**
	 * isLarge picks itemBackgroundLarge.png over itemBackground.png. That file becomes the icon,
	 * with no pressed icon, and the actor becomes an overlay.
	 */
	public MonsterCell addItemBackground(Actor actor, boolean isLarge) {
		String tex = "ui/management/itemBackground"+(isLarge ? "Large" : "")+".png";
		return setIcon(tex).addOverlay(actor);
	}

	public void clear(){
	}

	/**
	 * The monster must not be null, since its name is read at once to build the vector image at
	 * the current size.
	 */
	public MonsterCell setMonster(Monster monster) {
		this.monster = monster;
		setMonsterVec(monster.getName());
		return this;
	}

	public MonsterCell setClickAction(Action action) {
		clickAction = action;
		return this;
	}

	public MonsterCell addSkillOverlay(PassiveAbilityStats abilityStats) {
		overlays.a(new Entry(new Table() {{
			float skillSize = 0.25f * size;
			// Both skill images are forced to a quarter of the cell size, 35.25 at the default
			// 141.
			a(new ImageView("ui/management/skillBackground.png").setSizingAndSize(ImageView.Sizing.FORCED, skillSize, skillSize), new ImageView(G.actives.icons.get(abilityStats.icon + ".png")).setSizingAndSize(ImageView.Sizing.FORCED, skillSize, skillSize)).c().a().t().m(3);
		}}));
		return this;
	}

	public MonsterCell setRarity(RankInfo rarity) {
		this.rarity = rarity;
		return this;
	}

	/**
	 * Valid only after build(), since it acts on the stored button.
	 */
	public void setChecked(boolean checked) {
		button.f(checked);
	}


	public MonsterCell showRemoveX() {
		showRemove = true;
		return this;
	}

	public MonsterCell setEnabled(boolean enabled) {
		this.enabled = enabled;
		return this;
	}

	public MonsterCell setFilterType(Element type) {
		filterType = type;
		return this;
	}

	/**
	 * Rebuilds icons that are already set from their stored paths. A monster image created earlier
	 * keeps its old size.
	 */
	public MonsterCell setSize(int size) {
		if (icon != null) {
			icon = new Image(Fonts.loadDrawable(iconPath), Scaling.fit);
		}
		if (pressedIcon != null) {
			pressedIcon = new Image(Fonts.loadDrawable(pressedIconPath), Scaling.fit);
		}
		this.size = size;
		return this;
	}

	public MonsterCell setStandardStyle() {
		return setIcon("ui/team/standard.png").setPressedIcon("ui/team/standard.png");
	}

	public MonsterCell setStorageStyle() {
		return setIcon("ui/team/storage.png").setPressedIcon("ui/team/storage.png");
	}

	public MonsterCell setBottomText(String text) {
		return setBottomTextSize(text, 28);
	}

	/**
	 * This size is the font size, separate from the cell's size field.
	 */
	public MonsterCell setBottomTextSize(String text, int size) {
		bottomLabel = new Label(text, UiStyles.simpleLabelStyle(size, UiStyles.white));
		bottomLabel.setFitting(NewFontRenderer.Fitting.FIT);
		return this;
	}

	public MonsterCell setPadTop(float padTop) {
		this.padTop = padTop;
		this.padBottom = padTop;
		return this;
	}

	public MonsterCell setClickable(boolean clickable) {
		this.clickable = clickable;
		return this;
	}

	/**
	 * showOff needs selected and selectable. showOn needs selected, a monster and glow. The button
	 * is checked only for a selected cell that is not selectable. For example, a selected,
	 * selectable monster cell with glow shows both glows and stays unchecked. Before build only
	 * the flags change.
	 */
	public void updateState(boolean selected, boolean glow) {
		this.selected = selected;
		this.showOff = this.selected && selectable;
		this.showOn = this.selected && monster != null && glow;
		if (button != null) {
			setChecked(selected && !selectable);
		}
		updateGlow();
	}

	/**
	 * Returns early before build() and leaves the flags for build() to apply.
	 */
	private void updateGlow() {
		if (glowOff == null || glowOn == null) {
			return;
		}
		glowOff.a(this.showOff);
		glowOn.a(this.showOn);
	}

	public MonsterCell setZodiac(MonsterZodiac zodiacType) {
		return this;
	}
}
