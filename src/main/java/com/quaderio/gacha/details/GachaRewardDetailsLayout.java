/*
 * Builds and drives a gacha reward screen: a horizontally scrolling area holds the machine artwork
 * (with stamps and an optional bonus header) next to a featured-monster panel, and below it sit a
 * spinning reward ticker and a row of spin or reset buttons. The constructor takes a layout config
 * from the registry, or defaults, and parses rewards and featured monsters from the gacha's data
 * map. load must queue assets before buildContent creates the widgets, and onShow then refreshes
 * buttons, bonus and ticker contents. A spin animates the machine and loops music until the ticker
 * calls onSpinComplete, which hides the machine and stops the music.
 */
package com.quaderio.gacha.details;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.Actions;
import com.quaderio.App;
import com.quaderio.Preconditions;
import com.quaderio.AtlasLoaders;
import com.quaderio.BaseLayout;
import com.quaderio.CollectionUtils;
import com.quaderio.Divider;
import com.quaderio.FeaturedActorFactory;
import com.quaderio.Fonts;
import com.quaderio.GachaBonusUi;
import com.quaderio.GachaBonusUi.GachaBonusWidget;
import com.quaderio.GachaButtonFactory;
import com.quaderio.ImageWidget;
import com.quaderio.LayoutTable;
import com.quaderio.MusicLoader;
import com.quaderio.PopupBase;
import com.quaderio.RemoteImage;
import com.quaderio.ResumeTransition;
import com.quaderio.RewardToast;
import com.quaderio.RewardViewFactory;
import com.quaderio.ScrollContainer;
import com.quaderio.SoundLoader;
import com.quaderio.SpinningRewardTicker;
import com.quaderio.TapListener;
import com.quaderio.Task;
import com.quaderio.Action.Consumer1;
import com.quaderio.Action.Consumer2;
import com.quaderio.Action.Consumer3;
import com.quaderio.Action.Function1;
import com.quaderio.Action.Function3;
import com.quaderio.Task.Functions;
import com.quaderio.TextureLoader;
import com.quaderio.TextureAtlasAsset;
import com.quaderio.assets.AssetBundle;
import com.quaderio.currency.Currency;
import com.quaderio.firebase.RemoteConfig;
import com.quaderio.font.LabelStyle;
import com.quaderio.gacha.Gacha;
import com.quaderio.gacha.RewardBonus;
import com.quaderio.gacha.ui.GachaStamp;
import com.quaderio.gacha.ui.GachaStamp.StampData;
import com.quaderio.gacha.ui.GachaStamp.StampType;
import com.quaderio.gen.Strings;
import com.quaderio.player.inventory.PlayerMonster;
import com.quaderio.player.items.Price;
import com.quaderio.screen.framing.ScreenType;
import com.quaderio.share.ViralShare;
import com.quaderio.ui.popups.popup.Popup;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widget.buttons.ManagementButtonFactory;
import com.quaderio.vw.api.Reward;

/**
 * Detail screen for gacha rewards
 */
public class GachaRewardDetailsLayout extends BaseLayout implements SpinningRewardTicker.SpinListener {
	/**
	 * Popup settings for the end-of-game reward popup, read from remote config when constructed;
	 * the footer is always shown, and the tap-anywhere flag switches to a dismissable popup with
	 * its own title, header, footer and button texts, while otherwise only the title is set.
	 */
	public static class EndGameConfig extends PopupConfig {
		public EndGameConfig(Array<Reward> rewards) {
			super(rewards);
			showFooter = true;
			// An unknown or unmatched remote id falls back to DEFAULT through fromId.
			closeStyle = CloseButtonStyle.fromId(RemoteConfig.END_GAME_CLOSE_BUTTON_STYLE.getString());
			// Remote value is narrowed from double to float; it replaces the PopupConfig default
			// of -1.
			delay = (float) RemoteConfig.END_GAME_CLOSE_BUTTON_DELAY.getDouble();
			if (RemoteConfig.END_GAME_TAP_ANYWHERE.getBoolean()) {
				dismissable = true;
				title = Strings.endGameTapTitle;
				header = Strings.endGameTapHeader;
				footerText = Strings.endGameTapFooter;
				buttonText = Strings.endGameTapButton;
			} else {
				title = Strings.endGameTitle;
			}
		}
	}

	/**
	 * Hooks and values that shape how the layout is built; an instance registered under
	 * "screens.gacha.reward.detail" replaces these defaults.
	 */
	public static class LayoutConfig {
		/**
		 * Default hands the background back unchanged; stamps are still drawn by the separate
		 * overlay layer in createMachineActor.
		 */
		public Function3<Actor, ImageWidget, Array<StampData>> stampFactory = (background, stamps) -> {
			return background;
		};
		/**
		 * The argument is null when the gacha data has no "machine_url"; the default returns it as
		 * is and orEmpty turns null into an empty actor.
		 */
		public Function1<Actor, ImageWidget> machineFactory = (machine) -> {
			return machine;
		};
		public Consumer2<Reward, LayoutTable> rewardFactory = null;
		/**
		 * Default placement fills the holder with 50 top padding and -30 right padding, letting
		 * the stamp column reach past the right edge.
		 */
		public Consumer2<LayoutTable, LayoutTable> stampLayout = (stampHolder, stamps) -> stampHolder.add(stamps).fill().bottom().right().left().pad(50, 0f, 0, -30);
		public Color headerColor = Color.WHITE;
		public Consumer3<LayoutTable, Reward, ViralShare> shareFactory = (buttonTable, reward, viralShare) -> {
			buttonTable.add(RewardViewFactory.create(reward, viralShare)).fill().expand();
		};

		public boolean centerContent = false;
		/**
		 * Used as the width of the button table's cell in buildButtons.
		 */
		public int padding = 36;
		public LabelStyle titleStyle = Fonts.LabelStyles.smallBoldBlueLabel;
		public Consumer1<LayoutTable> footerBuilder = table -> table.add(new Divider(2, Fonts.tint(Fonts.white, Fonts.Colors.gray230Color))).fillX().expand();
		public boolean showTitle = true;
		/**
		 * Applied only to DROP_RATE stamps; every other stamp type is built as a plain GachaStamp.
		 */
		public Function1<Actor, StampData> stampBuilder = stampData -> {
			return new GachaStamp(stampData);
		};
		public SpinningRewardTicker.TickerSettings spinnerConfig = new SpinningRewardTicker.TickerSettings();
		public int spacing = 40;
		/**
		 * Left padding of the shadow layer in the machine stack.
		 */
		public int offset = 0;
		public boolean showBonus = true;
		/**
		 * Top padding of the bonus widget; the negative default pulls it upward.
		 */
		public int bonusOffset = -20;

		/**
		 * Background color behind the spinner and buttons
		 */
		public Color background = null;
		/**
		 * Appended after the gacha title with a single space between them.
		 */
		public String headerText = Strings.rewardDetailsTitle;
		public Consumer1<LayoutTable> extraFooter = null;
		/**
		 * When true, a divider is added under the scroller and a gradient divider inside the
		 * machine header.
		 */
		public boolean showCloseIcon = false;
		public LabelStyle buttonStyle = Fonts.LabelStyles.smallBoldGrayLabel;

		/**
		 * Loads any extra assets needed by a custom config
		 */
		public void loadAssets(AssetBundle assets) {
		}

		/**
		 * Each button is wrapped in a pulsing actor at a fixed 300 by 80 size; updateSpinButtons
		 * and setResetEnabled place every button through this method.
		 */
		public void addButton(LayoutTable buttonTable, Button button) {
			buttonTable.add(WidgetUtils.createPulsingActor((Actor) button)).setSize(300, 80);
		}

		public Button createResetButton() {
			return new TextButton(Strings.resetButton, Fonts.TextButtonStyles.largeGreenStyle);
		}

		/**
		 * The single free button is built for one pull, the all-pulls one for the gacha's spin-all
		 * cap.
		 */
		public TextButton createFreeButton(TextureAtlasAsset ta, Gacha gacha, boolean allPulls) {
			return GachaButtonFactory.createButton(ta, gacha, allPulls ? gacha.getSpinAllCap() : 1, null);
		}

		public Button createPaidButton(TextureAtlasAsset ta, Gacha gacha, boolean allPulls) {
			return GachaButtonFactory.createButton(ta, gacha, gacha.getCost(), null, allPulls);
		}

		/**
		 * Called by loadFeaturedMonsters with the gacha's "featured" list.
		 */
		public Array<FeaturedMonster> parseFeatured(Array<ObjectMap<String, Object>> maps) {
			return FeaturedMonster.fromMaps(maps);
		}
	}

	/**
	 * Plain settings holder for a reward popup; the reward array is wrapped in a
	 * StaticRewardSource.
	 */
	public static class PopupConfig {
		public RewardDataSource rewardSource;
		public boolean dismissable;
		public String header;
		public String subtitle;
		public String title = Strings.popupDefaultTitle;
		public String footerText;
		public boolean showFooter;
		public String buttonText;
		public Price price;
		public boolean hasPrice;
		public float delay = -1;
		public Task onDismiss;
		public CloseButtonStyle closeStyle = CloseButtonStyle.DEFAULT;
		public String closedText = "closed";
		public String openText = "open";
		public Task listener;

		public PopupConfig(Array<Reward> rewards) {
			this.rewardSource = new StaticRewardSource(rewards);
		}
	}

	/**
	 * Close-button styles picked by a remote id; the two text styles carry the close label, the
	 * others have null text.
	 */
	public enum CloseButtonStyle {
		DEFAULT("default", null), GIFT_ICON("gift_icon", null), TEXT_TOP("text_top", Strings.closeButtonLabel), TEXT_BOTTOM("text_bot", Strings.closeButtonLabel);

		final String id;
		final String text;

		CloseButtonStyle(String id, String text) {
			// Requiring a non-null id lets fromId call s.id.equals(id) even when given null, which
			// then matches nothing and yields DEFAULT.
			this.id = Preconditions.checkNotNull(id);
			this.text = text;
		}

		/**
		 * Returns the style with the given id, or DEFAULT if none matches
		 */
		public static CloseButtonStyle fromId(String id) {
			// Example: "text_bot" matches TEXT_BOTTOM, while "text_bottom" matches no id and
			// returns DEFAULT.
			for (CloseButtonStyle s : values()) {
				if (s.id.equals(id)) {
					return s;
				}
			}

			return DEFAULT;
		}

		public String getText() {
			return text;
		}

		/**
		 * Printing gives the remote id, e.g. TEXT_BOTTOM prints as "text_bot", not the constant
		 * name.
		 */
		@Override
		public String toString() {
			return id;
		}
	}

	/**
	 * Where popup rewards come from: requestRewards delivers them through a callback, and
	 * showRewards receives a reveal task plus callbacks for paid and free spins.
	 */
	public interface RewardDataSource {
		public void requestRewards(Consumer1<Array<Reward>> callback);

		public void onDismiss();

		public void showRewards(Task onReveal, Consumer1<Boolean> onPaidSpin, Consumer1<Array<Reward>> onFreeSpin);

		public boolean isEmpty();
	}

	/**
	 * Fixed reward array delivered synchronously; isEmpty returns false regardless of the array's
	 * size.
	 */
	public static class StaticRewardSource implements RewardDataSource {
		private final Array<Reward> rewards;

		public StaticRewardSource(Array<Reward> rewards) {
			// The array is kept by reference, so later changes to it are seen by requestRewards.
			this.rewards = rewards;
		}

		@Override
		public void requestRewards(Consumer1<Array<Reward>> callback) {
			callback.accept(rewards);
		}

		@Override
		public void onDismiss() {

		}

		@Override
		public void showRewards(Task onReveal, Consumer1<Boolean> onPaidSpin, Consumer1<Array<Reward>> onFreeSpin) {
			// Only the reveal task is run; the paid and free spin callbacks are not called.
			Functions.run(onReveal);
		}

		@Override
		public boolean isEmpty() {
			return false;
		}
	}

	/**
	 * Static, so every instance shares one config and each constructor overwrites it with the
	 * latest registry lookup.
	 */
	private static LayoutConfig config;

	protected Gacha gacha;

	/**
	 * When null, no bonus header is built, the complete/incomplete textures are not queued and
	 * updateBonus does nothing.
	 */
	private RewardBonus bonus;
	GachaBonusWidget bonusTable;
	/**
	 * Notified first on every completed spin, before the machine is hidden.
	 */
	RewardListener rewardListener;
	private LayoutTable machineHeader;

	private LayoutTable rewardTable;
	private LayoutTable machineTable;
	LayoutTable shareIcon;

	SpinningRewardTicker rewardSpinner;
	private RewardToast shareBar;
	Actions.Base shadowAnimation, machineAnimation;
	private ManagementButtonFactory.IconFactory assetConfig;

	Button reset;
	Button paidSpin;
	Button paidSpinAll;
	TextButton freeSpin;
	TextButton freeSpinAll;
	private Actor shadowActor;
	private Actor machineActor;
	private ScrollContainer scroller;

	// Holder for the buttons which populates based on the reward state.
	private LayoutTable buttonTable;
	private LayoutTable mainContainer;
	private LayoutTable shareBannerTable;
	ImageButton close;
	/**
	 * Passed with the bonus to the bonus widget by updateBonus.
	 */
	int amountSpun;
	/**
	 * Holds the four spin buttons but not reset, so setButtonsTouchable and setButtonsActive leave
	 * reset alone.
	 */
	private Array<Button> allButtons = new Array<>();
	private Array<FeaturedMonster> featuredMonsters;
	/**
	 * rewards is parsed from the gacha data; lastReward is read by restoreRewards when no gacha is
	 * set.
	 */
	Array<Reward> rewards, lastReward;

	/**
	 * Rewards and featured monsters are parsed here, before load, because buildAssetBundle queues
	 * the featured monsters' images; a null gacha is rejected here although setGacha later accepts
	 * one.
	 */
	GachaRewardDetailsLayout(Gacha gacha) {
		if (gacha == null) {
			throw new NullPointerException("Gacha must not be null");
		}

		config = App.getRegistry().get("screens.gacha.reward.detail");
		if (config == null) {
			config = new LayoutConfig();
		}

		this.gacha = gacha;

		this.bonus = gacha.getRewardBonus();
		loadRewards();
		loadFeaturedMonsters();

	}

	/**
	 * Order matters: buildHeader creates shareIcon and close, buildScroller creates the machine
	 * actors and bonus widget, and buildButtons creates buttonTable that onShow relies on; the
	 * inner spinner-and-buttons table has a fixed height of 310 and widens only when centerContent
	 * is set.
	 */
	@Override
	public void buildContent(LayoutTable title, LayoutTable content) {
		// Create the title
		buildHeader(title);
		content.add(new LayoutTable() {
			{
				buildScroller(this);
				row();
				if (config.showCloseIcon) {
					WidgetUtils.addTitleDividerBottom(this);
				}
				add(new LayoutTable() {
					{
						buildSpinner(this);
						row();
						buildButtons(this);
						if (config.background != null) {
							setBackground(Fonts.tint(Fonts.white, config.background));
						}
					}
				}).expand(config.centerContent, false).fill(config.centerContent, false).center().height(310);

			}
		}).fill().expand().padTop(0);
	}

	/**
	 * Everything later read by getAsset or loadAsset is queued here, such as the gacha atlas for
	 * buildButtons, the spin-stop sound and the spin music; config.loadAssets runs last so a
	 * custom config can add its own assets.
	 */
	@Override
	public void load(AssetBundle assets) {
		super.load(assets);
		RewardToast.loadAssets(assets);
		assetConfig = App.getRegistry().get("management.asset.config");
		assetConfig.loadResources(assets);
		assets.add(TextureAtlasAsset.class, "gacha.atlas", new AtlasLoaders.AtlasLoader());
		assets.add(Texture.class, "ui/common/shadowUp.png", new TextureLoader());
		assets.add(Texture.class, "ui/gacha/ticker.png", new TextureLoader());
		assets.add(Sound.class, "audio/gacha/click1.ogg", new SoundLoader.SoundParams());
		assets.add(Music.class, musicPath(getGachaType()), new MusicLoader.MusicKey());
		assets.add(Sound.class, "audio/gacha/spin-stop.ogg", new SoundLoader.SoundParams());
		assets.add(Texture.class, "ui/social/shareDown.png", new TextureLoader());
		assets.add(Texture.class, "ui/social/shareUp.png", new TextureLoader());
		PlayerMonster.EventType.loadTagTextures(assets);
		ManagementButtonFactory.loadAssets(assets);
		GachaStamp.addAssets(assets);
		assets.addAll(buildAssetBundle());
		// Bonus progress textures are needed only when the gacha has a bonus.
		if (bonus != null) {
			assets.add(Texture.class, "ui/gacha/complete.png", new TextureLoader());
			assets.add(Texture.class, "ui/gacha/incomplete.png", new TextureLoader());
		}
		assets.addAll(GachaBonusUi.createAssets());
		config.loadAssets(assets);
	}

	/**
	 * Requires buildContent to have run, since it touches buttonTable, the bonus widget and the
	 * ticker.
	 */
	@Override
	public void onShow() {
		refreshButtons();
		updateBonus();
		restoreRewards();
	}

	/**
	 * Removes both actors from their parents after a spin; nothing in this class adds them back.
	 */
	public void hideMachine() {
		machineActor.remove();
		shadowActor.remove();
	}

	/**
	 * The share bar is shown only when one exists; the icon is hidden either way.
	 */
	public void showShare() {
		shareIcon.setVisible(false);
		if (shareBar != null) {
			shareBar.show();
		}
	}

	/**
	 * Removes the icon from the title as well as hiding it, so a later showShare has no icon to
	 * hide.
	 */
	public void hideShare() {
		shareIcon.remove();
		shareIcon.setVisible(false);
	}

	/**
	 * Clears the table, then places the single-spin button, adding the all-pulls button only when
	 * free with a spin-all cap above 1 or paid with a paid multiplier above 1; e.g. free with cap
	 * 10 shows two buttons, paid with multiplier 1 shows one.
	 */
	public void updateSpinButtons(Gacha gacha, boolean isFree, boolean disabled) {
		buttonTable.clear();
		// Add the primary single-spin button
		Button btn = isFree ? freeSpin : paidSpin;
		config.addButton(buttonTable, btn);
		btn.setDisabled(disabled);
		if ((isFree && gacha.getSpinAllCap() > 1) || (!isFree && gacha.getPaidMultiplier() > 1)) {
			Button allPulls = isFree ? freeSpinAll : paidSpinAll;
			config.addButton(buttonTable, allPulls);
			allPulls.setDisabled(disabled);
		}
	}

	public void setButtonsTouchable(boolean enabled) {
		for (Button button : allButtons) {
			button.e(enabled);
		}
	}

	/**
	 * true disables: disabling is skipped while the ticker's spinning is blocked, whereas enabling
	 * is always applied to the four spin buttons.
	 */
	public void setButtonsActive(boolean disabled) {
		if (!disabled || !rewardSpinner.getSpinningBlocked()) {
			for (Button button : allButtons) {
				button.setDisabled(disabled);
			}
		}
	}

	/**
	 * Replaces all buttons with the reset button alone; true disables it.
	 */
	public void setResetEnabled(boolean disabled) {
		buttonTable.clear();
		config.addButton(buttonTable, reset);
		reset.setDisabled(disabled);
	}

	/**
	 * Runs the listener, hides the machine, plays the stop sound, then stops the looping spin
	 * music.
	 */
	@Override
	public void onSpinComplete(SpinningRewardTicker spinningRewardTickerWidget) {
		if (rewardListener != null) {
			rewardListener.onRewardSpun();
		}
		hideMachine();
		App.getAudio().playSound(App.getAssetManager().getAsset(Sound.class, "audio/gacha/spin-stop.ogg"));
		stopMusic();
	}

	/**
	 * Called when the spinner begins animating
	 */
	void startMachineAnimation() {
		// The origin comes from the actor's current position and size so the scale pulse acts
		// around that point; the shadow is shifted right by half its width.
		machineActor.setOrigin(machineActor.getX() + machineActor.getWidth() / 2F, machineActor.getY() + machineActor.getHeight() / 2F);
		shadowActor.setX(shadowActor.getX() + shadowActor.getWidth() / 2F);
		// repeat(-1) loops forever: the machine squashes to 1.05 by 0.91 over 0.3 s and back,
		// while the shadow only widens.
		machineAnimation = Actions.repeat(-1, Actions.sequence(Actions.scaleTo(1.05f, .91f, .3f), Actions.scaleTo(1f, 1f, .3f)));
		shadowAnimation = Actions.repeat(-1, Actions.sequence(Actions.scaleTo(1.05f, 1f, .3f), Actions.scaleTo(1, 1f, .3f)));
		machineActor.addAction(machineAnimation);
		shadowActor.addAction(shadowAnimation);
		playMusic();
	}

	void showBonusDetails() {
		// Flushes pending bonus updates only when both the bonus and its widget exist.
		if (bonus != null && bonusTable != null) {
			bonusTable.flushPending();
		}
	}

	boolean isScrolledToTop() {
		// Exact comparison, so any nonzero scroll offset counts as not at the top.
		return scroller.getScrollY() == 0.0F;
	}

	void updateCloseIcon(boolean isClosingLayout) {
		close.setStyle(createImageButtonStyle(isClosingLayout ? "backArrow" : "closeCross", false));
	}

	/**
	 * Accepts null, which clears the bonus and the featured monsters; buttons and rewards are not
	 * rebuilt here, and a gacha without "featured" keeps the previous featured list.
	 */
	void setGacha(Gacha gacha) {
		this.gacha = gacha;
		this.bonus = gacha != null ? gacha.getRewardBonus() : null;
		updateBonus();
		loadFeaturedMonsters();
	}

	/**
	 * Rebuilds the featured panel on every call, hides the machine page and jumps the scroll to
	 * the full-screen layout width with scrollbars kept visible; requires a non-null gacha.
	 */
	void showFeaturedMonsters() {
		rewardTable.clear();
		machineTable.setVisible(false);
		rewardTable.add(createFeaturedActor(featuredMonsters, gacha.getStamps())).fill().expand();
		scroller.setFadeScrollBars(false);
		scroller.setScrollY(App.getLayoutWidth(ScreenType.FULL_SCREEN));
	}

	/**
	 * Only when scrolled away does it reset the scroll, re-enable ticker touches and re-parse
	 * rewards; buttons are refreshed in every case.
	 */
	void showRewardList() {
		machineTable.setVisible(true);
		if (scroller.getScrollY() > 0) {
			scroller.resetScroll();
			scroller.setFadeScrollBars(true);
			scroller.setScrollY(0);
			rewardSpinner.setTouchable(Touchable.enabled);
			loadRewards();
		}
		refreshButtons();
	}

	void showReward(Reward reward) {
		hideShare();
		rewardSpinner.addReward(reward);
	}

	/**
	 * Does nothing while the ticker blocks spinning, so the machine animation and music never
	 * start then.
	 */
	void spin() {
		if (rewardSpinner.getSpinningBlocked()) {
			return;
		}
		startMachineAnimation();
		rewardSpinner.startIdleSpin();
	}

	void updateBonus() {
		if (bonus == null || bonusTable == null) {
			return;
		}
		bonusTable.updateBonus(bonus, amountSpun);
	}

	/**
	 * All five buttons are created anew through the config; allButtons is cleared before refilling
	 * so a rebuild does not duplicate entries, and refreshButtons must follow the creation of
	 * buttonTable because it clears that table.
	 */
	private void buildButtons(LayoutTable layout) {
		TextureAtlasAsset ta = loadAsset(TextureAtlasAsset.class, "gacha.atlas");
		reset = config.createResetButton();
		freeSpin = config.createFreeButton(ta, gacha, false);
		freeSpinAll = config.createFreeButton(ta, gacha, true);
		paidSpin = config.createPaidButton(ta, gacha, false);
		paidSpinAll = config.createPaidButton(ta, gacha, true);
		allButtons.clear();
		allButtons.addAll(freeSpin, freeSpinAll, paidSpin, paidSpinAll);
		layout.defaults().fill().expand().endRow();
		layout.add(buttonTable = new LayoutTable()).width(config.padding).fill(config.centerContent, false).expand(config.centerContent, false);
		refreshButtons();
		layout.row();
	}

	/**
	 * Gachas paid with gacha points get a points widget on top.
	 */
	private void buildScroller(LayoutTable layout) {
		// Add the points if this is a points based gacha
		if (gacha.getCurrencyType() == Currency.CurrencyType.GACHA_POINTS) {
			final Actor pointWidget = (Actor) App.getRegistry().get("screens.gacha.points", gacha, false);
			layout.add(pointWidget).fillX().expand().padTop(10);
			layout.row();
		}

		mainContainer = new LayoutTable();
		// machineTable and rewardTable sit side by side, each one full-screen width wide, so
		// horizontal scrolling moves between the machine and the featured panel.
		scroller = new ScrollContainer(mainContainer);

		layout.add(new LayoutTable() {
			{
				if (config.headerColor != null) {
					setBackground(Fonts.tint(Fonts.white, config.headerColor));
				}
				add(scroller).fill().expand().prefWidth(App.getLayoutWidth(ScreenType.FULL_SCREEN));
			}
		}).fill().expand().endRow();

		// Horizontal scrolling only; childrenOnly leaves touches to the children instead of the
		// container itself.
		scroller.setScrollingDisabled(false, true);
		scroller.setTouchable(Touchable.childrenOnly);

		rewardTable = new LayoutTable();
		machineTable = new LayoutTable();
		machineTable.add(createMachineActor()).fill().expand();
		// Clipping keeps the scaled machine inside its table while it pulses.
		machineTable.setClip(true);

		mainContainer.add(machineTable).prefWidth(App.getLayoutWidth(ScreenType.FULL_SCREEN)).fill().center();
		mainContainer.add(rewardTable).prefWidth(App.getLayoutWidth(ScreenType.FULL_SCREEN)).fill().expand();
		layout.row();
		Functions.accept(config.footerBuilder, layout);
		layout.row();
	}

	private void buildSpinner(final LayoutTable layout) {
		// Built from the rewards parsed in the constructor; registering this layout as listener
		// routes spin completion to onSpinComplete.
		rewardSpinner = new SpinningRewardTicker(rewards, config.spinnerConfig);

		rewardSpinner.setListener(this);

		layout.add(new LayoutTable() {
			{
				add(rewardSpinner).padLeft(20);
			}
		}).fillX().fillY().prefHeight(235);
		layout.row();
	}

	/**
	 * The share icon is created and hidden even when the info button takes the right slot, because
	 * showShare and hideShare use it; close is stored for updateCloseIcon, and the extra footer
	 * and share banner go into the inherited content table, not the title.
	 */
	private void buildHeader(LayoutTable titleTable) {
		// Add in the close button and the popup title based on whether the gacha has odds or not
		Actor shareActor = createShareIcon();
		shareIcon.setVisible(false);
		Actor rightActor = gacha.getOddsPopupData() != null ? createInfoButton() : shareActor;
		WidgetUtils.addTitleLabel(titleTable, skin, gacha.getTitle() + " " + config.headerText, close = createDefaultCloseButton(), rightActor);

		Functions.accept(config.extraFooter, content);

		content.add(shareBannerTable = new LayoutTable()).fillX().expand().endRow();
	}

	private Actor createFeaturedActor(Array<FeaturedMonster> monsters, Array<StampData> stamps) {
		return FeaturedActorFactory.create(monsters, stamps);
	}

	/**
	 * Creates bonusTable only when a bonus exists, so every user of bonusTable must allow null.
	 */
	private void buildBonusHeader(LayoutTable layout) {
		if (bonus != null) {
			layout.add(machineHeader = new LayoutTable()).fillX().expand().pad(20, 30, 20, 30);
			layout.row();
			// Only add the bonus table if the bonus exists
			machineHeader.add(bonusTable = new GachaBonusWidget(bonus)).fill().expand().padTop(config.bonusOffset);
			bonusTable.setBonus(gacha.getRewardBonus());
		}
	}

	/**
	 * Stacks four layers: the background passed through stampFactory, the shadow, the machine, and
	 * a stamp overlay; the two overlay tables ignore touches so taps reach the layers below, and
	 * missing shadow or machine URLs become empty actors.
	 */
	private Actor createMachineActor() {
		LayoutTable machine = new LayoutTable() {
			{
				buildBonusHeader(this);
				if (config.showCloseIcon) {
					WidgetUtils.addGradientDividerDefault(this).padRight(-30).padBottom(-30);
				}

				ObjectMap<String, Object> gachaEntry = gacha.getData();
				RemoteImage bg = new RemoteImage(gachaEntry.i("bg_url"));

				RemoteImage machine = null;
				if (gachaEntry.containsKey("machine_url")) {
					machine = new RemoteImage(gachaEntry.i("machine_url"));
				}
				stack(config.stampFactory.apply(bg, gacha.getStamps()), new LayoutTable() {
					{
						setTouchable(Touchable.disabled);
						shadowActor = gachaEntry.containsKey("shadow_url") ? new RemoteImage(gachaEntry.i("shadow_url")) : new Actor();
						add(shadowActor).fill().height(340).padLeft(config.offset);
					}
				}, machineActor = orEmpty(config.machineFactory.apply(machine)), new LayoutTable() {
					{
						setTouchable(Touchable.disabled);
						Array<StampData> stamps = gacha.getStamps();
						// Stamps are placed one per row, and the overlay is built only when the
						// gacha has any.
						if (stamps.size > 0) {
							final LayoutTable stampTable = new LayoutTable();
							for (StampData stamp : stamps) {
								if (StampType.DROP_RATE == stamp.type) {
									stampTable.add(config.stampBuilder.apply(stamp));
								} else {
									stampTable.add(new GachaStamp(stamp));
								}
								stampTable.row();
							}
							stampTable.defaults().fill();
							config.stampLayout.accept(this, stampTable);
						}
					}
				}).fill();
			}
		};
		return machine;
	}

	private static Actor orEmpty(Actor actor) {
		return actor != null ? actor : new Actor();
	}

	private Gacha.GachaType getGachaType() {
		return Gacha.GachaType.fromValue(gacha.getType());
	}

	/**
	 * Queues only the image keys present in the data, plus each featured monster's gacha image;
	 * featuredMonsters must already be parsed for those to be included.
	 */
	private AssetBundle buildAssetBundle() {
		AssetBundle assets = new AssetBundle();
		ObjectMap<String, Object> gachaEntry = gacha.getData();
		for (String key : new String[] { "bg_url", "shadow_url", "machine_url" }) {
			if (gachaEntry.containsKey(key)) {
				assets.add(RemoteImage.defaultTextureRequest(gachaEntry.i(key)));
			}
		}
		if (featuredMonsters != null) {
			for (FeaturedMonster monster : featuredMonsters) {
				assets.add(RemoteImage.defaultTextureRequest(monster.getGachaUrl()));
			}
		}

		return assets;
	}

	/**
	 * Tapping opens the drop-odds popup for this gacha, pushed over the current stage with a
	 * resume transition.
	 */
	private Actor createInfoButton() {
		return new Button() {
			{
				add(new ImageWidget(Fonts.loadDrawable("ui/quests/info.png"))).expand();
				addListener(new TapListener() {
					@Override
					public void clicked() {
						PopupBase popup = App.getRegistry().get("ui.popups.dropodds", gacha.getOddsPopupData());
						App.getStageManager().push(null, new Popup(popup), new ResumeTransition()).show();
					}
				});
			}

			@Override
			protected void a(ButtonState state) {
				getColor().a = state == ButtonState.DOWN ? 0.3f : 1f;
			}
		};
	}

	/**
	 * Maps each entry of the "rewards" list through Reward::fromMap into a new array; the ticker
	 * only sees it once restoreRewards passes it on.
	 */
	private void loadRewards() {
		ObjectMap<String, Object> gachaEntry = gacha.getData();
		rewards = CollectionUtils.<GdxMap, Reward>map(gachaEntry.n("rewards"), Reward::fromMap);
	}

	/**
	 * Looping is set before playback so the clip repeats until stopMusic.
	 */
	private void playMusic() {
		Music music = App.getAssetManager().getAsset(Music.class, musicPath(getGachaType()));
		music.setLooping(true);
		App.getAudio().playMusic(music);
	}

	private static String musicPath(Gacha.GachaType gachaType) {
		// Every gacha type maps to the same clip.
		return "audio/gacha/common_gacha_spin.ogg";
	}

	private Actor createShareIcon() {
		shareIcon = new LayoutTable();
		shareIcon.setTouchable(Touchable.enabled);
		shareIcon.add(new ImageButton(Fonts.loadDrawable("ui/social/shareUp.png"), Fonts.loadDrawable("ui/social/shareDown.png"))).fill().expand().pad(10, 10, 10, 20);
		return shareIcon;
	}

	private void stopMusic() {
		App.getAudio().stopMusic(App.getAssetManager().getAsset(Music.class, musicPath(getGachaType())));
	}

	/**
	 * A null reward sends updateButtons down the spin-button branch.
	 */
	private void refreshButtons() {
		updateButtons(null);
	}

	void updateButtons() {
		refreshButtons();
	}

	/**
	 * With a reward only reset is shown, enabled; otherwise spin buttons are chosen by free-spin
	 * count and disabled when no rewards exist, e.g. 2 free spins, cap 5 and 8 rewards give
	 * enabled "1" and "5" free buttons.
	 */
	private void updateButtons(Reward reward) {
		buttonTable.clear();
		if (reward != null) {
			// When a reward is shown display the reset button
			setResetEnabled(false);
		} else if (gacha != null) {
			boolean hasFreeSpin = gacha.getFreeSpin() > 0;
			boolean spinningBlocked = rewards.size == 0;

			freeSpin.setText(GachaButtonFactory.spinCountLabel(1));
			freeSpinAll.setText(GachaButtonFactory.spinCountLabel(gacha.getSpinAllCap()));

			updateSpinButtons(gacha, hasFreeSpin, spinningBlocked);

			// A negative cost with no free spins hides all four spin buttons while they stay in
			// the table.
			if (gacha.getCost() < 0 && !hasFreeSpin) {
				paidSpin.setVisible(false);
				paidSpinAll.setVisible(false);
				freeSpin.setVisible(false);
				freeSpinAll.setVisible(false);
			}
		} else {
			buttonTable.defaults().setSize(300, 80);
		}
	}

	private void loadFeaturedMonsters() {
		if (gacha != null) {
			// Parse the featured monsters
			if (gacha.getData().containsKey("featured")) {
				featuredMonsters = config.parseFeatured(gacha.getData().n("featured"));
			}
		} else {
			featuredMonsters = null;
		}
	}

	/**
	 * Feeds the current rewards to the ticker; with no gacha set each entry of lastReward is
	 * marked obtained, so lastReward must be non-null in that case.
	 */
	private void restoreRewards() {
		rewardSpinner.setRewards(rewards);

		if (gacha == null) {
			for (Reward reward : lastReward) {
				rewardSpinner.markRewardObtained(reward);
			}
		}
	}

	/**
	 * Callback fired by onSpinComplete each time a spin finishes.
	 */
	interface RewardListener {
		public void onRewardSpun();
	}
}
