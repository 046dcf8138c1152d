/*
 * Builds the game's app setup by overriding AppDefinition's hooks. It registers default configs
 * and maps string ids to factories that build screens, styles and widgets from positional
 * arguments. It also resolves the dynamic asset version and queues the creation of managers and
 * systems on a TrackingExecutor. The app hook chain is built once and cached, and its
 * ConnectionErrorOverlayManager is the same instance that resource setup hands to the
 * ConnectionErrorManager. chooseStartScreen picks the first screen from the flavor class, debug
 * mode, fixed cutoff times and the saved session. Factories that take arguments cast them by
 * position, so callers must pass them in the order and types each factory reads.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.announcements.AnnouncementManager;
import com.quaderio.app.AppUtils;
import com.quaderio.app.ConfigManager;
import com.quaderio.app.apphook.InvalidationAppHook;
import com.quaderio.app.net.NetworkManager;
import com.quaderio.app.screen.MonstersDownloaderScreen;
import com.quaderio.app.ui.management.backpack.ItemInventoryLayout;
import com.quaderio.arena.zodiac.api.ZodiacOffer;
import com.quaderio.arena.zodiac.api.ZodiacStore;
import com.quaderio.arena.zodiac.ui.details.ZodiacDetailsScreen;
import com.quaderio.arena.zodiac.ui.store.ZodiacStoreConfig;
import com.quaderio.arena.zodiac.ui.unlock.ZodiacUnlockScreen;
import com.quaderio.assets.AssetBundle;
import com.quaderio.billing.log.BillingLog;
import com.quaderio.catchgame.screen.CatchGameScreen;
import com.quaderio.claim.ClaimCurrencyScreen;
import com.quaderio.currency.PurchasesConfig;
import com.quaderio.dance.app.Affinity;
import com.quaderio.dance.app.DancerRarity;
import com.quaderio.dance.app.config.Song;
import com.quaderio.dance.app.endgame.layout.EndGamePVPData;
import com.quaderio.dance.app.song.library.SongLibraryTrack;
import com.quaderio.dance.minigame.SongLoadingScreen;
import com.quaderio.dance.versus.VersusScreen;
import com.quaderio.debug.Log;
import com.quaderio.downloader.DownloadManager;
import com.quaderio.downloader.ui.manager.DownloadManagerScreen;
import com.quaderio.downloader.v2.screen.DownloaderScreenAppHook;
import com.quaderio.editor.creator.screen.CreatorScreen;
import com.quaderio.editor.screen.AvatarItemEditorScreen;
import com.quaderio.energy.EnergyConfig;
import com.quaderio.friends.Friends;
import com.quaderio.gacha.Gacha;
import com.quaderio.gacha.details.GachaRewardDetailsLayout;
import com.quaderio.gacha.multi.GachaSpinAllResultsScreen;
import com.quaderio.gen.Strings;
import com.quaderio.generators.ui.list.GeneratorListScreen;
import com.quaderio.groupchat.ui.create.GroupCreateScreen;
import com.quaderio.inventory.storage.MonsterStorageListScreen;
import com.quaderio.inventory.team.MonsterTeamListController;
import com.quaderio.inventory.team.MonsterTeamListScreen;
import com.quaderio.inventory.templates.AvatarTemplates;
import com.quaderio.leagues.ui.screens.AwardScreen;
import com.quaderio.monsters.app.WelcomeBackScreen;
import com.quaderio.monsters.vw.ServerNotificationSystem;
import com.quaderio.parties.managers.ActivePartyManager;
import com.quaderio.parties.managers.PartiesManager;
import com.quaderio.player.inventory.MonsterTeam;
import com.quaderio.player.inventory.PlayerMonster;
import com.quaderio.player.inventory.monsters.collection.changelist.MonsterCollectionChangelist;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;
import com.quaderio.player.inventory.monsters.collection.popups.MonsterTeamChangePopupManager;
import com.quaderio.player.inventory.monsters.manager.MonsterCollectionUtils;
import com.quaderio.player.inventory.monsters.notifier.MonsterCollectionNotifierSystem;
import com.quaderio.player.inventory.monsters.ui.popups.MonsterOptimizeConfirmationPopup;
import com.quaderio.player.inventory.monsters.ui.popups.MonsterRemovalWarningPopup;
import com.quaderio.player.inventory.monsters.ui.popups.MonsterTeamChangePopup;
import com.quaderio.player.items.Price;
import com.quaderio.referral.ReferralManager;
import com.quaderio.resources.ResourceManager;
import com.quaderio.saveprogress.SaveProgressManager;
import com.quaderio.saveprogress.SaveProgressScreen;
import com.quaderio.saveprogress.name.SelectNameScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.ui.EmptyScreen;
import com.quaderio.song.library.api.SongLibraryAPI;
import com.quaderio.store.UnifiedStoreManager;
import com.quaderio.story.page.StoryPageContentManager;
import com.quaderio.story.screen.StoryScreen;
import com.quaderio.traders.ui.TraderListScreen;
import com.quaderio.ui.settings.ReferralScreen;
import com.quaderio.ui.chest.ChestManager;
import com.quaderio.ui.chest.ChestSlotData;
import com.quaderio.ui.crews.TabbedCrewLayout;
import com.quaderio.ui.featurelock.popup.FeatureLockPopup;
import com.quaderio.ui.popups.chest.UnlockChestScreen;
import com.quaderio.ui.popups.gacha.DanceGachaPopupScreen;
import com.quaderio.ui.popups.gacha.GachaPopupData;
import com.quaderio.ui.popups.interstitial.AdvertPopupScreen;
import com.quaderio.ui.popups.interstitial.AdvertisementManager;
import com.quaderio.ui.popups.maxspin.FeaturedGachaPopupScreen;
import com.quaderio.ui.popups.profile.UserProfileScreen;
import com.quaderio.ui.popups.reward.RewardActionPopupScreen;
import com.quaderio.ui.popups.rewardedad.RewardedAdCountdownScreen;
import com.quaderio.ui.popups.rewardedad.RewardedAdPopupManager;
import com.quaderio.ui.popups.sale.DanceSalePopupData;
import com.quaderio.ui.popups.sales.ui.DanceSalePopupScreen;
import com.quaderio.ui.profile.badge.UserProfileManager;
import com.quaderio.ui.purchasing.cashshop.ui.CashShopTabLayout;
import com.quaderio.ui.registration.screen.landing.LoadingBackground;
import com.quaderio.ui.registration.v2.ExistingUserAppOpenScreen;
import com.quaderio.ui.registration.v2.NewUserAppOpenScreen;
import com.quaderio.ui.rewards.RewardBuilder;
import com.quaderio.ui.tutorial.AbstractTutorialScreen;
import com.quaderio.ui.utility.UtilityBar;
import com.quaderio.ui.widgets.NotificationDot;
import com.quaderio.vw.api.Reward;
import com.quaderio.quest.RulesEventItem;
import com.quaderio.quest.types.CompleteQuest;
import com.quaderio.quest.types.DonateQuest;
import com.quaderio.quest.types.InfoQuest;
import com.quaderio.quest.types.LockedQuest;
import com.quaderio.quest.types.MonsterEventItem;
import com.quaderio.quest.types.MonsterQuest;
import com.quaderio.quest.types.RegularQuest;
import com.quaderio.quest.types.SetLoginQuest;
import com.quaderio.quests.DescriptionEventItem;
import com.quaderio.quests.RewardsEventItem;
import com.quaderio.quests.TextEventItem;
import com.quaderio.vw.popups.NonInteractableToastDisplaySystem;
import com.quaderio.vw.popups.PopupDisplaySystem;
import com.quaderio.vw.tutorial.ui.TutorialPopupStyle;
import com.quaderio.vw.systems.misc.QuestGoSystem;
import com.quaderio.vw.warning.AnimatedWarningScreen;
import com.quaderio.world.common.SongInfo;
import com.quaderio.world.map.ui.widgets.ZoneWidget;
import com.quaderio.world.map.ui.widgets.loading.LoadingWidgetBuilder;
import com.quaderio.world.map.zones.ZoneManager;
import com.quaderio.world.nav.NavigationManager;
import com.quaderio.world.questmap.view.dreamscape.DreamscapeConfig;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class DanceApp extends AppDefinition
{
	static {
		// The battle spawn hooks, set once before any battle interaction is dispatched.
		DanceGameSpawner.install();
	}

	/**
	 * Forced asset version, overrides any other settings if this field is set.
	 */
	public static String forcedAssetVersion;

	/**
	 * Creates a placeholder battler definition for a missing battler id.
	 */
	private static Object createMissingBattler(Object[] args) {
		// Only args[0] is read and it must be a String, or the cast throws ClassCastException. For
		// an id of "abc", both the subtitle and the display name become "MISSING(abc)", so the
		// missing id shows wherever the battler is drawn.
		String id = (String) args[0];
		BattlerDefinition def = new BattlerDefinition("unknown", "unknown", UnknownElementInfo.INSTANCE);
		def.setSubtitle("MISSING(" + id + ")");
		def.setDisplayName("MISSING(" + id + ")");
		// Set after construction, so FLOW replaces whatever element the constructor's element info
		// would give.
		def.setElement(Affinity.FLOW);
		return def;
	}

	/**
	 * One instance serves two roles: createAppHooks adds it to the composite hook list, and
	 * setupResources passes it to the ConnectionErrorManager. Both therefore refer to the same
	 * object.
	 */
	private final ConnectionErrorOverlayManager appHook = new ConnectionErrorOverlayManager();

	/**
	 * The composite app hooks, built by the first createAppHooks call.
	 */
	private ServerContext.Callbacks appHooks;

	/**
	 * Screen class that a debug start opens instead of the debug registration screen, when set.
	 */
	public static Class<?> debugScreen;

	@Override
	public void registerConfigs(ConfigManager configs) {
		// The parent's configs are registered first and the defaults below are added on top. These
		// classes are only registered here; loading happens later, when registerManagers calls
		// ConfigManager.loadAll on the executor.
		super.registerConfigs(configs);
		configs.registerDefault(DreamscapeConfig.class);
		// The configs that the game reads through AppUtils.getConfig and the ConfigManager.
		configs.registerDefault(com.quaderio.inventory.templates.AvatarTemplates.class);
		configs.registerDefault(com.quaderio.vw.config.AvatarFlavors.class);
		configs.registerDefault(com.quaderio.editor.config.Closet.class);
		configs.registerDefault(com.quaderio.ui.URLImages.class);
		configs.registerDefault(com.quaderio.app.managers.BattlerAnimationBounds.class);
		configs.registerDefault(com.quaderio.crews.flag.Flags.class);
		configs.registerDefault(com.quaderio.inventory.ItemDescription.class);
		configs.registerDefault(com.quaderio.vw.config.CharacterBounds.class);
		configs.registerDefault(com.quaderio.vw.config.TypeScales.class);
		configs.registerDefault(com.quaderio.vw.config.CharacterSkeletons.class);
		configs.registerDefault(com.quaderio.vw.config.TypeAliases.class);
		configs.registerDefault(com.quaderio.vw.config.CharacterShadows.class);
		configs.registerDefault(com.quaderio.vw.config.TypeBounds.class);
		configs.registerDefault(com.quaderio.vw.config.TypeIndicators.class);
		configs.registerDefault(com.quaderio.vw.config.AnimatedMoverConfig.class);
		configs.registerDefault(com.quaderio.vw.config.PreloadedAssets.class);
		configs.registerDefault(com.quaderio.vw.config.FollowerConfig.class);
		configs.registerDefault(com.quaderio.vw.config.AnimationGroupConfig.class);
		configs.registerDefault(com.quaderio.vw.indicators.IndicatorOffsetConfigProvider.class);
		configs.registerDefault(com.quaderio.vw.indicators.MiscValues.class);
		configs.registerDefault(com.quaderio.vw.systems.misc.config.RandomScreenStates.class);
		configs.registerDefault(com.quaderio.quests.QuestLogAvatar.class);
	}

	@Override
	public void registerScreenFactories(Router r) {
		// Each id maps to a lambda that receives the caller's argument array. A factory that
		// ignores args builds a fresh object on every lookup. Ids are plain strings or WidgetIds
		// constants, and a lookup must use exactly the spelling registered here, including any
		// unusual spelling.
		r.register(WidgetIds.monsterStorage, args -> {
			return new MonsterStorageListScreen();
		});
		// args[0] is the confirm task and args[1] the cancel task. Swapping them swaps what the
		// two buttons do, and a non-Task argument fails the cast.
		r.register("monster.optimize", args -> {
			final Task onConfirm = (Task) args[0];
			final Task onCancel = (Task) args[1];
			return new MonsterOptimizeConfirmationPopup(onConfirm, onCancel);
		});
		r.register("screens.management", args -> {
			// Always opens the team list on its TEAM tab and ignores any arguments.
			return new MonsterTeamListScreen(App.getInstance(), MonsterTeamListController.MonsterTeamListTab.TEAM);
		});
		// Two id pairs open the same zodiac screens. The plain ids take a single String, while the
		// ids ending in 2 take a ZodiacStoreConfig and a ZodiacOffer, which selects the other
		// constructor.
		r.register("screens.zodiac.details", args -> {
			return new ZodiacDetailsScreen((String) args[0]);
		});
		r.register("screens.zodiac.unlock", args -> {
			return new ZodiacUnlockScreen((String) args[0]);
		});
		r.register("screens.zodiac.details2", args -> {
			return new ZodiacDetailsScreen((ZodiacStoreConfig) args[0], (ZodiacOffer) args[1]);
		});
		r.register("screens.zodiac.unlock2", args -> {
			return new ZodiacUnlockScreen((ZodiacStoreConfig) args[0], (ZodiacOffer) args[1]);
		});
		r.register("screens.quest", args -> {
			return new QuestScreenConfig();
		});
		r.register("screens.quest.builder", args -> {
			return new QuestUi.BuilderTheme();
		});
		r.register("element.from", args -> {
			// args[0] is cast to Integer for Affinity.fromValue; element.get.stats below takes an
			// int array instead and passes it to fromValues.
			return Affinity.fromValue((Integer) args[0]);
		});
		r.register("element.values", args -> {
			return Affinity.values();
		});
		r.register("element.get.stats", args -> {
			return Affinity.fromValues((int[]) args[0]);
		});
		r.register("affinity.path", args -> {
			return AffinityIcons.getPath((Affinity) args[0]);
		});
		r.register("screen.settings.config", args -> {
			return new SettingsConfig();
		});
		r.register("screens.editor.config", args -> {
			return new EditorButtonScreen.ButtonLayoutConfig();
		});
		r.register("screens.editorlayout.config", args -> {
			return new CrewPatternStyles();
		});
		r.register("screens.options.config", args -> {
			return new OptionsScreen.OptionsConfig();
		});
		r.register("manage.purchase.config", args -> {
			return new ManagePurchaseConfig();
		});
		r.register("utility.bar.layout.config", args -> {
			return new UtilityBarLayoutConfig();
		});
		r.register("utility.bar.layout.default", args -> {
			return new DefaultUtilityProvider();
		});
		r.register("utility.bar.layout.dynamic", args -> {
			// The dynamic provider takes an Array of entries in args[0], unlike the default
			// provider on the id above, which takes none.
			return new UtilityProvider((Array) args[0]);
		});
		r.register("utility.bar.layout.theme.config", args -> {
			return new UtilityBar.ThemeConfig();
		});
		r.register("utility.star", args -> {
			return new StarRewardHint();
		});
		r.register("screens.crew.none", args -> {
			return new CrewListEntryFactory();
		});
		r.register("user.sort.config", args -> {
			return new CrewSortUi.SortConfig();
		});
		r.register("contact.selector", args -> {
			return new ContactSelectorConfig();
		});
		r.register("crew.tabs.config", args -> {
			return new TabbedPane.TabOptions();
		});
		r.register(WidgetIds.crewTabLayout, args -> {
			return new CrewTabLayoutConfig();
		});
		r.register(WidgetIds.tutorialPopupStyler, args -> {
			return new TutorialPopupStyle();
		});
		r.register("expand.collapse.config", args -> {
			return new ExpBarStyles();
		});
		r.register("corner.countdown", args -> {
			return new ButtonLabelStyles();
		});
		r.register("crew.avatar.cell", args -> {
			// Factories like this one pass the App singleton from App.getInstance() instead of
			// taking it from the arguments.
			return new CrewRosterFactory(App.getInstance());
		});
		r.register("screens.crew.chat.actor", args -> {
			return new AdminChatSource(App.getInstance());
		});
		r.register("screens.crew.position", args -> {
			return new CrewPositionRowFactory();
		});
		r.register("crew.info.page.config", args -> {
			return new SpendButtonStyles();
		});
		r.register("toggle.label.config", args -> {
			return new ToggleGroup.ToggleConfig();
		});
		r.register("screens.crew.donate.config", args -> {
			return new CrewProgressStyles();
		});
		r.register("scren.newsfeed.config", args -> {
			return new Dropdown.DropdownOptions();
		});
		r.register("screen.personallog.config", args -> {
			return new PersonalLogPage.PersonalLogConfig();
		});
		r.register("dot.config", args -> {
			return new NotificationDot.DotConfig();
		});
		r.register("screens.groupchat.cell", args -> {
			return new GroupScreenStyles.ListStyles();
		});
		r.register("screens.groupchat.list", args -> {
			return new GroupScreenStyles.SliderStyles();
		});
		r.register("screens.groupchat.suggest", args -> {
			return new GroupScreenStyles.SearchBarStyles();
		});
		r.register("screens.group.join", args -> {
			return new GroupScreenStyles.CompactButtonStyles();
		});
		r.register("screens.group.member", args -> {
			return new GroupScreenStyles.WideButtonStyles();
		});
		r.register("screens.group.create", args -> {
			return new GroupScreenStyles.TextFieldStyles();
		});
		r.register("screens.group.create-screen", args -> {
			// The create options are built with false here, while screens.groupchat further down
			// builds its options with true.
			return new GroupCreateScreen.CreateOptions(false);
		});
		r.register("screens.group.selectimage", args -> {
			return new GroupScreenStyles.ToggleButtonStyles();
		});
		r.register("screens.group.selectimage.widget", args -> {
			return new GroupScreenStyles.EmptyStyles();
		});
		r.register("screens.group.layout", args -> {
			return new GroupScreenStyles.ConversationInputStyles();
		});
		r.register("screens.group.info", args -> {
			return new GroupScreenStyles.BackgroundButtonStyles();
		});
		r.register("screens.group.members.layout", args -> {
			return new GroupScreenStyles.RootBackgroundStyles();
		});
		r.register("screens.group.edit", args -> {
			return new GroupScreenStyles.PrimaryButtonStyles();
		});
		r.register("screens.group.edit-create", args -> {
			return new GroupScreenStyles.NamedButtonStyles();
		});
		r.register("screens.inbox.config", args -> {
			return new RewardCellStyles();
		});
		r.register("screens.conversation", args -> {
			return new RewardCellStyles.ConversationStyle();
		});
		r.register("screen.personallog.view.config", args -> {
			return new PersonalLogDataSource.PersonalLogViewConfig();
		});
		r.register("screens.goldpurchase.config", args -> {
			return new GoldPurchaseWidget.GoldPurchaseConfig();
		});
		r.register("screens.sale.banner,cofig", args -> {
			return new SalePopupContent.SaleStyleConfig();
		});
		r.register("screen.inbox.message.config", args -> {
			return new RewardCellStyles.InboxButtonStyle();
		});
		r.register("screen.report.config", args -> {
			return new RewardCellStyles.ButtonRowStyle();
		});
		r.register("screens.inbox.gift.config", args -> {
			return new RewardCellStyles.RewardRowStyle();
		});
		r.register("screens.gacha.cell.list", args -> {
			return new LockedSlotStyle();
		});
		r.register("screens.gacha.list", args -> {
			return new LockedSlotVariantStyle();
		});
		r.register("screens.gacha.layout", args -> {
			return new IncompleteGachaStyle();
		});
		r.register("screens.gacha.bonus", args -> {
			return new RewardBonusStyle();
		});
		r.register("screens.gacha.reward.detail", args -> {
			return new GachaRewardDetailsSkin();
		});
		r.register("screens.gacha.bonus.rewards", args -> {
			return new ShadowDividerStyle();
		});
		r.register("screen.cash.shop.tabs.config", args -> {
			return new CashShopTabLayout.LayoutConfig();
		});
		r.register("screens.cash.shop.bonus.progress.congig", args -> {
			return new BonusWidget.BonusWidgetConfig();
		});
		r.register("screens.gold.purchase.layout.config", args -> {
			return new GoldPurchaseScreen.LayoutConfig();
		});
		r.register("screens.energy.purchase.layout.config", args -> {
			return new EnergyPurchaseLayoutConfig();
		});
		r.register("screen.confirmation.config", args -> {
			return new ThemedDialogConfig();
		});
		r.register("screens.friend.config", args -> {
			return new UserNameCellFactory();
		});
		r.register("screens.friend.request.config", args -> {
			return new UserNameCellFactory.RequestCellFactory();
		});
		r.register("screens.creator", args -> {
			return new CreatorScreen.CreatorScreenStyles();
		});
		r.register("screens.avatar.selection", args -> {
			return new AvatarSelectionScreen.AvatarSelectionConfig();
		});
		r.register("help.screen.config", args -> {
			return new HelpScreenConfig();
		});
		r.register("widget.energy.slider.config", args -> {
			return new DanceSliderAssets();
		});
		r.register("screens.crewchat.image", args -> {
			// Returns a path string, not an object. args[0] is concatenated as it stands, so
			// "wave" yields "monsters/ui/wave.vec".
			return "monsters/ui/" + args[0] + ".vec";
		});
		r.register("screen.donate.config", args -> {
			return new DonateEventScreen.DonateEventLayout();
		});
		r.register("screens.monster.select", args -> {
			return new MonsterSelectConfig();
		});
		r.register("widget.multi.team.icon", args -> {
			return new MultiTeamIconConfig();
		});
		r.register("screens.crew.edit.layout.config", args -> {
			return new CrewEditLayoutConfig();
		});
		r.register("screens.server.slide.up", args -> {
			return new ServerSlideUpConfig();
		});
		r.register("config.customize.flag", args -> {
			return new CrewFlagButtons();
		});
		r.register("config.color.pattern.flag", args -> {
			return new CrewFlagButtons.CrewFlagButtonStyles();
		});
		r.register("crew.other.layout.config", args -> {
			return new BannerStyles();
		});
		r.register("screen.level.crew.config", args -> {
			return new DividerButtonStyles();
		});
		r.register("popups.popup.style", args -> {
			return new DefaultDialogStyle();
		});
		r.register("popups.popup.tooltips.style", args -> {
			return new DefaultDialogStyle.DefaultDialogLabelStyle();
		});
		r.register("ui.crews.crewmain", args -> {
			return new CrewHomePresenter.DefaultCrewMainHandler();
		});
		r.register(WidgetIds.userListLayout, args -> {
			return new UserListLayoutConfig();
		});
		r.register("ui.screens.referral", args -> {
			// An anonymous layout whose createScreen returns a ReferralPopup for the given code,
			// so the referral screen opens this app's popup.
			return new ReferralScreen.ReferralLayout() {
				@Override
				public ReferralPopupBase createScreen(ReferralManager.ReferralCode code) {
					return new ReferralPopup(code);
				}
			};
		});
		r.register("screen.avatar.popup.config", args -> {
			return new AvatarPromoPopup.PromoPopupLayout();
		});
		r.register("screen.popup.featurelock.config", args -> {
			return new FeatureLockPopup.FeatureLockConfig();
		});
		r.register("screens.gacha.points", args -> {
			// args[0] is the Gacha whose currency type the label shows, and args[1] is a Boolean
			// passed through. The label style is always the medium bold blue label.
			return new SubscribedCurrencyLabel(((Gacha) args[0]).getCurrencyType(), SkinAssets.LabelStyles.mediumBoldBlueLabel, (Boolean) args[1]);
		});
		r.register("screen.request.layout.config", args -> {
			return new FriendRequestScreen.FriendRequestLayout();
		});
		r.register("screens.groupchat", args -> {
			return new ChatGroupEntry.GroupChatOptions(true);
		});
		r.register("screens.reward.tool.tip.popup", args -> {
			// The first three arguments must be a String, an Actor and a String, in that order.
			TextPopup p = new TextPopup((String) args[0], (Actor) args[1], (String) args[2]);
			// Margins apply only when there are exactly five arguments: args[3] becomes marginY
			// and args[4] marginX. A call with three or four arguments leaves both margins at the
			// popup's defaults.
			if (args.length == 5) {
				p.marginY = (Integer) args[3];
				p.marginX = (Integer) args[4];
			}
			return p;
		});
		r.register("screen.stagescreen", args -> {
			return new LoadingScreen.Factory();
		});
		// The screens' root and content backgrounds, from the skin.
		r.register("ui.root.background", args -> SkinAssets.baseDrawable);
		// Like ui.root.background above, this returns a SkinAssets field rather than a new object,
		// so every caller gets the same drawable while the field is unchanged.
		r.register("ui.content.background", args -> SkinAssets.panelBackground);
		r.register("screens.groupchat.", args -> {
			return new GroupChatMessageView.GroupChatConfig();
		});
		r.register("screen.mini.confirmation.config", args -> {
			return new ThemedDialogConfig.ThemedButtonStyles();
		});
		r.register("screen.server.error.config", args -> {
			return new ErrorScreen.ErrorScreenConfig();
		});
		r.register("screens.single.tab.container.config", args -> {
			return new SingleTabScreen.LayoutConfig();
		});
		r.register("screen.crew.shop.layout", args -> {
			return new CrewShopLayout.CrewShopLayoutConfig();
		});
		r.register("screens.crew.members.layout", args -> {
			return new CrewMembersScreen.LayoutConfig();
		});
		r.register("screens.crew.chat.layout.config", args -> {
			return new CrewChatLayout.CrewChatLayoutConfig();
		});
		r.register("screens.crew.news.config", args -> {
			return new CrewNewsConfig();
		});
		r.register("connect.facebook.ui", args -> {
			return new FacebookConnectButton((String) args[0]);
		});
		r.register("screen.inventory.full", args -> {
			// args[0] must be the Price that the inventory-full dialog shows.
			return new MonsterActionsDialog(App.getInstance(), (Price) args[0]);
		});
		r.register("config.color.item", args -> {
			return new FixedWidthStyle();
		});
		r.register("screen.popup.gacha", args -> {
			// The plain and featured gacha popups both take the GachaPopupData in args[0]; only
			// the featured one also gets the App instance.
			return new DanceGachaPopupScreen((GachaPopupData) args[0]);
		});
		r.register("screen.popup.gacha.featured", args -> {
			return new FeaturedGachaPopupScreen(App.getInstance(), (GachaPopupData) args[0]);
		});
		r.register("config.stamp.gacha", args -> {
			return new GachaStampStyle();
		});
		r.register("popup.inventory.full", args -> {
			return new InventoryFullPopupHandler();
		});
		r.register("screens.leaderboard.top", args -> {
			return new InventoryRewardLayout(App.getInstance());
		});
		r.register("messaging.screen.inbox.controller", args -> {
			return new InboxController(App.getInstance());
		});
		r.register("config.layout.shop", args -> {
			return new ShopScreen.ShopLayout();
		});
		r.register("config.log.billing", args -> {
			return new BillingLogConfig();
		});
		r.register(WidgetIds.userProfileScreen, args -> {
			// args[0] must be the UserProfileManager that the profile screen reads from.
			return new UserProfileScreen(App.getInstance(), (UserProfileManager) args[0]);
		});
		r.register("social.chat.worldchat", args -> {
			return new MessageCenterScreenLayout.MessageCenterStyle();
		});
		r.register("social.chat.worldchat.cell", args -> {
			return new MessageCenterScreenLayout.MessageCenterSkin();
		});
		r.register("screens.chat.messagecenter", args -> {
			return new MessageCenterScreenLayout();
		});
		r.register("screen.featured.monsters", args -> {
			return new GachaStampBanner();
		});
		r.register("screen.popup.advert", args -> {
			// args[0] is the ad type and args[1] a two-argument consumer passed to the popup.
			return new AdvertPopupScreen(App.getInstance(), (AdvertisementManager.AdType) args[0], (Task.Consumer2) args[1]);
		});
		r.register("ui.popups.announce", args -> {
			return new DefaultAnnouncementLayoutConfig();
		});
		r.register("screens.referral.popup", args -> {
			return new ReferralPopup.LayoutConfig();
		});
		r.register("screens.leaderboard.event.config", args -> {
			return new LeaderboardEventScreen.EventConfig();
		});
		r.register("screen.monster.reward.tooltip", args -> {
			return new MonsterRewardTooltip.TooltipConfig();
		});
		r.register("settings", args -> {
			return new SettingsManager.DebugFlagList();
		});
		r.register("config.layout.reconnecting", args -> {
			return new ReconnectController.ReconnectLayoutStyle();
		});
		r.register("management.asset.config", args -> {
			return new AbilityIconFactory();
		});
		r.register("screens.connect", args -> {
			return new ConnectScreens.Connect();
		});
		r.register("screens.connect.recovery", args -> {
			return new ConnectScreens.Recovery();
		});
		r.register("screens.download", args -> {
			return new DownloadManagerScreen();
		});
		r.register("screens.logout", args -> {
			// args[0] is the login failure that the welcome-back screen is built with.
			return new WelcomeBackScreen((LoginApi.LoginFailure) args[0]);
		});
		r.register("screens.abstract.tutorial.config", args -> {
			return new AbstractTutorialScreen.DimOverlay();
		});
		r.register("screens.loading", args -> {
			LoadingBackground.Style style = (LoadingBackground.Style) args[0];
			// Only the style is required. A callback at args[1] and a bundle name at args[2] are
			// read only when the array is long enough; otherwise null is passed, so one argument
			// yields a background with neither.
			Task.Function1 callback = args.length > 1 ? (Task.Function1) args[1] : null;
			String preLoadAssetBundle = args.length > 2 ? (String) args[2] : null;
			return new AppOpenBackground(style, callback, preLoadAssetBundle);
		});
		r.register("loading.actor", args -> {
			// Returns the built Actor, labelled with the String in args[0].
			return new LoadingWidgetBuilder().setLabel((String) args[0]).build();
		});
		r.register("loading.actor.assets", args -> {
			// Returns a new bundle filled with the loading widget's assets, so a caller can load
			// them before asking for loading.actor.
			AssetBundle bundle = new AssetBundle();
			LoadingWidgetBuilder.addAssets(bundle);
			return bundle;
		});
		r.register("loading.bg", args -> {
			// args[0] selects the style: true gives APP_OPEN and false gives APP_SPLASH. No
			// callback or preload bundle is passed, and a null Boolean fails on unboxing.
			return new AppOpenBackground((Boolean) args[0] ? LoadingBackground.Style.APP_OPEN : LoadingBackground.Style.APP_SPLASH, null, null);
		});
		// The shared widgets register their own ids at this point, between the app's entries.
		CommonWidgets.register(r);
		r.register("toast.crew", args -> {
			return new DefaultLayoutStyle();
		});
		r.register("screens.event.reward", args -> {
			return new DividerStyle();
		});
		r.register("screens.event.ended.config", args -> {
			return new EventEndedPopup.LayoutConfig();
		});
		r.register("screens.donate.progress.config", args -> {
			return new DonateProgressView.DonateProgressLayout();
		});
		// Uses the method reference to createMissingBattler, which reads only args[0].
		r.register("missing.battler", DanceApp::createMissingBattler);
		r.register("screens.donate.select.config", args -> {
			return new DonateSelectLayout.DonateScreenConfig();
		});
		r.register("ui.widget.like", args -> {
			// Returns the LikeButton's inner button rather than the LikeButton itself. The
			// arguments are the like manager, a String and a Long, in that order.
			return new LikeButton((SongLikeManager) args[0], (String) args[1], (Long) args[2]).getButton();
		});
		r.register("screens.event.start.config", args -> {
			return new EventStartedPopup.ButtonLayout();
		});
		r.register("toast.reward", args -> {
			return new RewardToast();
		});
		r.register("config.builder.reward", args -> {
			return new RewardBuilder.RewardPopupConfig();
		});
		r.register("bar.exp", args -> {
			/*
			 * Loaded from common.atlas in the common bundle.
			 */
			TextureAtlasAsset asset = (TextureAtlasAsset) App.getAssetManager().getAsset("common.atlas");
			// getAsset runs on every build, and the cast requires the entry to be a
			// TextureAtlasAsset. Each call wraps the smallProgressFull region in a new
			// NinePatchDrawable.
			return new NinePatchDrawable(asset.getRegion("smallProgressFull"));
		});
		r.register("screen.edit.avatar", args -> {
			return new AvatarItemEditorScreen.AvatarItemEditorStyles();
		});
		r.register("cashshop.screen", args -> {
			// args[0] is the purchases config and args[1] the cash shop view that the offer list
			// is built for.
			return new OfferListLayout((PurchasesConfig) args[0], (CashShopView) args[1]);
		});
		r.register("screens.endgame.pvp", args -> {
			// args[0] is the PVP participant and args[1] the Affinity shown on the result screen.
			return new PvpResultScreen(App.getInstance(), (EndGamePVPData.PVPParticipant) args[0], (Affinity) args[1]);
		});
		r.register("screens.leaderboard.reward.monster.tooltip", args -> {
			// The tooltip is always built with true as its third argument, unlike the tooltip
			// config id above, which takes no arguments.
			return new MonsterRewardTooltip((PlayerMonster) args[0], (BattlerDefinition) args[1], true);
		});
		r.register("popup.screens.sale", args -> {
			return new DanceSalePopupScreen((DanceSalePopupData) args[0], (CurrencyPurchaseFlow.PendingCurrencyPurchase) args[1]);
		});
		r.register("vip.actions.cantthisjustbeanenum.show", args -> {
			return new DanceVIPEvents.VipPopupEvent((BaseScreen) args[0]);
		});
		r.register("toast.config", args -> {
			return new ToastConfig();
		});
		r.register("screens.versus", args -> {
			// Handles three argument shapes. No array, an empty array or a null first argument
			// builds the screen with null. A String becomes the player name on a new VersusData.
			// Anything else is cast to DanceEnergyConfig, so another type fails with
			// ClassCastException.
			if (args == null || args.length == 0 || args[0] == null) {
				return new VersusScreen(null);
			} else if (args[0] instanceof String) {
				String name = (String) args[0];
				VersusData data = new VersusData();
				data.playerName = name;
				return new VersusScreen(App.getInstance(), data);
			} else {
				return new VersusScreen((DanceEnergyConfig) args[0]);
			}
		});
		r.register("screens.redeem", args -> {
			return new RedeemScreenConfig();
		});
		r.register("invite.widget", args -> {
			return new HeaderButtonStyle();
		});
		r.register("popup.action.reward", args -> {
			// args[1] is a GdxMap parsed by RewardPopupInfo.parse before construction; args[0] is
			// the App and args[2] a Boolean.
			return new RewardActionPopupScreen((App) args[0], RewardPopupInfo.parse((GdxMap) args[1]), (Boolean) args[2]);
		});
		r.register("offer.widget", args -> {
			return new OfferWidget.OfferWidgetStyle();
		});
		r.register("screens.gacha.spinall", args -> {
			return new GachaSpinAllResultsScreen((GachaRewardDetailsLayout.PopupConfig) args[0]);
		});
		r.register(WidgetIds.claimCurrency, args -> {
			// Takes four arguments in order: the App, a String, a Boolean and the Reward.
			return new ClaimCurrencyScreen((App) args[0], (String) args[1], (Boolean) args[2], (Reward) args[3]);
		});
		r.register("screens.catchgame", args -> {
			return new CatchGameScreen((GdxMap) args[0], (GameContext) args[1]);
		});
		r.register("animated.warning", args -> {
			return new AnimatedWarningScreen((GdxMap) args[0]);
		});
		r.register("monsters.collection.popups.monsterteamchange", args -> {
			// The trigger, the Monster and a Map are passed through in that order; the removal
			// warning below takes a warning type, a changelist and two Tasks.
			return new MonsterTeamChangePopup((MonsterTeamChangePopupManager.Trigger) args[0], (Monster) args[1],
					(Map) args[2]);
		});
		r.register("monsters.collection.popups.monsterremovalwarning", args -> {
			return new MonsterRemovalWarningPopup((MonsterCollectionUtils.WarningType) args[0], (MonsterCollectionChangelist) args[1], (Task) args[2], (Task) args[3]);
		});
		r.register("ui.popups.dropodds", args -> {
			return new OddsPopupContent((ObjectMap) args[0]);
		});
		r.register(WidgetIds.zoneWidget, args -> {
			// The style is always SMALL; the App, a String and an Array come from the arguments.
			return new ZoneWidgetContainer((App) args[0], (String) args[1], (Array) args[2], ZoneWidget.ZoneWidgetStyle.SMALL);
		});
		r.register("generators.list.screen", args -> new GeneratorListScreen(App.getInstance()));
		r.register("trader.list.screen", args -> new TraderListScreen(App.getInstance()));
		// The third constructor argument is always null here; the App and navigator come from
		// args[0] and args[1].
		r.register("story.popup", args -> new StoryScreen((App) args[0], (StoryPageNavigator) args[1], null));
		r.register("screen.saveprogress.connect", args -> new SaveProgressScreen((App) args[0], (SaveProgressManager.SaveProgressData) args[1]));
		r.register("screen.saveprogress.name", args -> new SelectNameScreen());
		r.register("screen.loading.song", args -> {
			final SongInfo info;
			// args[1] decides where the song info comes from. A Song is converted with
			// SongInfo.fromSong, and a DanceEnergyConfig supplies it from its slide-up mode's
			// songs. Anything else, including null, leaves the info null for the loading screen.
			if (args[1] instanceof Song) {
				info = SongInfo.fromSong((Song) args[1]);
			} else if (args[1] instanceof DanceEnergyConfig) {
				info = ((DanceEnergyConfig) args[1]).slideupMode.songs.d();
			} else {
				info = null;
			}
			return new SongLoadingScreen((App) args[0], info);
		});
		r.register("widget.play.song", args -> new PlaySongWidget((Song) args[0], (Task) args[1]));
		r.register("ui.widget.dance.crewpositionwidget", args -> {
			// Adds the crew position panels' assets to the caller's bundle and returns true, so
			// this id works as an asset hook rather than a widget factory.
			CrewPositionPanels.loadAssets((AssetBundle) args[0]);
			return true;
		});
		// ChestModel is subclassed anonymously so that its instance initializer can read args,
		// which the lambda captures.
		r.register("screen.chest.unlock", args -> new UnlockChestScreen(new ChestPresenter.ChestModel((ChestSlotData) args[0]) {
			{
				// freeChests is set only when a second argument is present; with one argument it
				// keeps the model's own value.
				if (args.length > 1) {
					freeChests = (Integer) args[1];
				}
			}
		}));
		r.register("assets.add.widgets.monster.display", args -> {
			// Like the crew position entry, this loads assets into the bundle in args[0] and
			// returns true; widgets.monster.display then builds the card itself.
			MonsterIdolCard.loadAssets((AssetBundle) args[0]);
			return true;
		});
		r.register("widgets.monster.display", args -> {
			return new MonsterIdolCard((App) args[0], (String) args[1], (Integer) args[2]);
		});
		// The ad data always comes from RewardedAdData.createDefault(). The caller supplies the
		// context, a Task and an Integer, in that order.
		r.register("screens.rewarded.ad.countdown", args -> new RewardedAdCountdownScreen((GameContext) args[0], RewardedAdPopupManager.RewardedAdData.createDefault(),
				(Task) args[1], (Integer) args[2]));
		r.register(WidgetIds.worldUtilityCell,
				args -> new UtilityActor((App) args[0], (ScreenAnnotations.InsertUtility.UtilityType) args[1], (Boolean) args[2], (Boolean) args[3]).getActor(null));
		r.register("song.library.purchase", args -> {
			// Starts the purchase and returns true at once, before any result arrives. The
			// callback in args[2] is optional and null when absent, and the third purchaseSong
			// argument is always null.
			SongLibraryAPI.purchaseSong((App) args[0], (SongLibraryTrack) args[1], null, args.length > 2 ? (PurchaseResultCallback) args[2] : null);
			return true;
		});
		r.register("song.library.toast", args -> {
			// Converts the ObjectMap in args[0] into a SongLibraryTrack through
			// JsonCodecs.checkSerializable before wrapping it in the toast item.
			return new SongLibraryTrackItem(JsonCodecs.checkSerializable(SongLibraryTrack.class, (ObjectMap) args[0]));
		});
		r.register("screens.league.award", args -> new AwardScreen((App) args[0], (ObjectMap) args[1], (Task) args[2]));
		r.register("leagues.eligibility", args -> {
			// Answers a Boolean rather than a screen: whether leagues are enabled, according to
			// the LeagueManager that the given App finds.
			return ((App) args[0]).findManager(LeagueManager.class).isLeaguesEnabled();
		});
	}

	@Override
	public ServerContext.Callbacks createAppHooks() {
		// Built lazily and cached, so every later call returns the same composite and the shared
		// appHook appears in one chain only.
		if (appHooks == null) {
			final List<ServerContext.Callbacks> callbacks = new ArrayList<>();
			// The list order is the order handed to CompositeAppHook: downloader screen,
			// invalidation, lifecycle, the connection error overlay, then the desktop hook when on
			// desktop.
			callbacks.add(new DownloaderScreenAppHook(new MonstersDownloaderScreen()));
			callbacks.add(new InvalidationAppHook());
			callbacks.add(new AppLifecycleHook());
			callbacks.add(appHook);
			// AppConfig.isDesktop is read on the first call only; a later change does not rebuild
			// the cached chain.
			if (AppConfig.isDesktop) {
				callbacks.add(new DesktopAppHook());
			}
			// Copies the list into the fixed-size array that the composite takes.
			appHooks = new CompositeAppHook(callbacks.toArray(new ServerContext.Callbacks[callbacks.size()]));
		}
		return appHooks;
	}

	@Override
	public AssetBundle createPreloadBundle() {
		// Returns an empty bundle, so nothing extra is loaded when configureLayout hands it to the
		// prescreen loader.
		return new AssetBundle();
	}

	@Override
	public AssetBundle createCommonBundle() {
		// Collects the assets that many screens use: common widgets, the common.atlas texture
		// atlas with its loader, the UI skin, the loading screen and the loading bar. The bar.exp
		// factory reads common.atlas from the asset manager, so it depends on this bundle having
		// loaded.
		AssetBundle bundle = new AssetBundle();

		bundle.addAll(CommonWidgets.createBundle());
		bundle.add(TextureAtlasAsset.class, "common.atlas", new AtlasLoaders.AtlasLoader());
		bundle.addAll(UiAssets.createSkinBundle());
		bundle.addAll(LoadingScreen.createBundle());
		LoadingBar.loadAssets(bundle);
		return bundle;
	}

	@Override
	public ButtonEvent<BaseScreen, ScreenLayer> chooseStartScreen(boolean debugMode) {
		// The start screen is chosen in a fixed order, returning at the first match: flavor class,
		// Android, debug mode, cutoff times, then the saved session.
		ClassNotFoundException exception = null;
		try {
			// When the flavor class is on the classpath, isAndroid and isDesktop are both set and
			// the song browser opens. A missing class is kept in exception for the check below.
			if (Class.forName("com.quaderio.Flavor") != null) {
				AppConfig.isAndroid = true;
				AppConfig.isDesktop = true;
				return new ButtonEvent<>(Preconditions.screenByName("com.quaderio.app.ui.browse.SongBrowserMainScreen"), ScreenLayer.DEFAULT);
			}
		} catch (ClassNotFoundException e) {
			exception = e;
		}
		// Once isAndroid is set, both outcomes of the class lookup end at the song browser, so the
		// code below runs only off that path.
		if (AppConfig.isAndroid && exception != null) {
			return new ButtonEvent<>(Preconditions.screenByName("com.quaderio.app.ui.browse.SongBrowserMainScreen"), ScreenLayer.DEFAULT);
		}
		if (debugMode) {
			// debugScreen needs an accessible no-argument constructor and must extend BaseScreen.
			// Reflective failures are rethrown unchecked, and another type fails the cast.
			if (debugScreen != null) {
				try {
					return new ButtonEvent<>((BaseScreen) debugScreen.newInstance(), ScreenLayer.DEFAULT);
				} catch (InstantiationException | IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
			// Without a debugScreen, debug mode opens the registration screen looked up by its
			// class name.
			return new ButtonEvent<>(Preconditions.screenByName("com.quaderio.monsters.app.DebugRegistrationScreen"), ScreenLayer.DEFAULT);
		}

		// The current time is compared against three fixed cutoff times, parsed with the
		// year-month-day-hour:minute pattern in the "PST" zone.
		Date date = Calendar.getInstance().getTime();
		SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd-HH:mm", Locale.getDefault());
		dt.setTimeZone(TimeZone.getTimeZone("PST"));
		try {
			String message = null;

			Date sageDate = dt.parse("2020-11-12-12:00");
			Date drakoDate = dt.parse("2020-11-23-12:00");
			Date terminationDate = dt.parse("2020-12-01-12:00");

			// The checks run latest first, so the message comes from the last cutoff already
			// passed. Before the first cutoff the message stays null and no alert shows.
			if (date.after(terminationDate)) {
				message = Strings.Su;
			} else if (date.after(drakoDate)) {
				message = Strings.Sv;
			} else if (date.after(sageDate)) {
				message = Strings.Sw;
			}
			if (message != null) {
				// The alert's callback exits the app only past the final cutoff; after an earlier
				// message it does nothing.
				App.getOs().alert("", message, () -> {
					if (date.after(terminationDate)) {
						Gdx.app.exit(0);
					}

				});
				// Past the final cutoff, a black EmptyScreen is returned above the overlay, so no
				// app-open screen starts behind the alert.
				if (date.after(terminationDate)) {
					return new ButtonEvent<>(new EmptyScreen(Color.BLACK), ScreenLayer.ABOVE_OVERLAY);
				}
			}

		} catch (ParseException e) {
			// A parse failure is only logged, and the method falls through to the session check as
			// if no cutoff had passed.
			Throwables.log(e);
		}

		// The returning-user screen needs both a session token and a current module; missing
		// either opens the new-user screen.
		if (!AppUtils.hasSessionToken() || App.getModules().getCurrent() == null) {
			return new ButtonEvent<>(new NewUserAppOpenScreen(App.getInstance()), ScreenLayer.ABOVE_OVERLAY);
		}

		return new ButtonEvent<>(new ExistingUserAppOpenScreen(App.getInstance()), ScreenLayer.ABOVE_OVERLAY);

	}

	@Override
	public AssetBundle createUiBundle() {
		// Gathers the assets for menus, popups, item inventory, the profile view and the loading
		// background into a new bundle on each call.
		AssetBundle bundle = new AssetBundle();
		bundle.addAll(MenuAssets.createBundle());
		bundle.addAll(PopupAssets.createBundle());
		bundle.addAll(ItemInventoryLayout.createAssetBundle());
		bundle.addAll(ProfileView.createAssets());
		LoadingBackground.loadAssets(bundle);
		return bundle;
	}

	@Override
	public void setupResources(App app, ResourceManager resources) {
		// The version is resolved in layers: "production" by default, then the platform's choice,
		// then forcedAssetVersion over both.
		String assetVersion = "production";

		if (AppConfig.isDesktop) {
			// On desktop the version comes from the version key of the asset_version preferences,
			// falling back to "latest" when that key is unset.
			assetVersion = Gdx.app.getPreferences("asset_version").getString("version", "latest");
		} else {
			// On other platforms, an existing latest_assets or develop_assets file handle switches
			// to "latest"; with neither, "production" stays.
			if (Gdx.files.getFileHandle("latest_assets").exists())
			{
				assetVersion = "latest";
			}
			if (Gdx.files.getFileHandle("develop_assets").exists())
			{
				assetVersion = "latest";
			}
		}

		// A non-null forcedAssetVersion replaces every choice above and is logged, so logs show
		// both the forced value and the final one.
		if (forcedAssetVersion != null) {
			assetVersion = forcedAssetVersion;
			Log.logI("Forced asset version to %s", assetVersion);
		}

		Log.logI("DynamicLibrary set to version=%s", assetVersion);

		// The bundle cache lives in a dynamic folder under the path that the OS returns for
		// getPath(false).
		File cacheDir = new File(App.getOs().getPath(false), "dynamic");

		// Gets the same appHook instance that createAppHooks puts into the composite chain.
		App.putObject(new ConnectionErrorManager(appHook));

		// The manifest is given both CDN URLs and the version resolved above.
		App.putObject(new BundleManifest(app, ReleaseAppConfig.Cdn.DYNAMIC_URL,
				ReleaseAppConfig.Cdn.DYNAMIC_SECONDARY_URL, assetVersion));

		App.putObject(new BundleFileOpener(app));
		App.putObject(new BundleIndex(app));
		App.putObject(new BundleCache(cacheDir, Gdx.files));
		App.putObject(new Checksums());
		App.putObject(new NetworkManager());

		App.putObject(new ScreenLauncher(app));

		// Resource locators are set last, after the bundle objects above are published.
		registerResourceTypes(resources);
	}

	public void configureLayout(GameAssetManager assetManager) {
		// Loads the bundle from createPreloadBundle through the app's prescreen loader.
		assetManager.loadBundle(App.getInstance().getPrescreenLoader(), createPreloadBundle());
	}

	@Override
	public void registerManagers(App app, TrackingExecutor executor) {
		// A static value, so every MonsterTeam sees a team size of 4 from here on; it is set
		// before any manager is created.
		MonsterTeam.TEAM_SIZE = 4;

		// The chart and game track loaders are registered before configureLayout starts loading,
		// so bundles may contain those asset types.
		App.getAssetManager().registerLoader(NoteTrack.class, new ChartLoader());
		App.getAssetManager().registerLoader(GameTracks.GameTrack.class, new GameTrackLoader());

		configureLayout(app.getAssets());

		// The configs added in registerConfigs load on the executor along with the managers.
		final ConfigManager configs = new ConfigManager();
		// The ConfigManager is filled, published with putObject, and only then handed to loadAll,
		// so it can be found while its configs are still loading.
		configure(configs);
		App.putObject(configs);
		configs.loadAll(executor);

		// Each task builds and registers one object; the order of these calls is the order in
		// which they are submitted to the executor.
		executor.execute(() -> App.registerObject(new WorldChatModel()));
		// BattlerRegistry is built from monsters/monsters.json.
		executor.execute(() -> App.registerObject(new BattlerRegistry("monsters/monsters.json")));
		executor.execute(() -> App.registerManager(TutorialManager.class, new DanceTutorialManager()));
		executor.execute(() -> App.registerObject(new com.quaderio.ui.registration.IntroTutorialManager()));
		executor.execute(() -> App.registerObject(new ItemManager(app)));
		executor.execute(() -> App.registerManager(PlatformServices.class, new DefaultPlatformServices()));
		executor.execute(() -> App.registerManager(RewardBuilderRegistry.class, new DefaultRewardRegistry()));
		executor.execute(() -> App.registerManager(PlaybackConfig.class, new PlaybackConfig()));

		executor.execute(() -> App.registerObject(new SongDownloadManager(app)));
		executor.execute(() -> App.registerObject(new SongLikeManager(app)));
		executor.execute(() -> App.registerObject(new GeneratorManager(app)));
		executor.execute(() -> App.registerObject(new DanceVIPEvents.VipEventHandler()));
		executor.execute(() -> App.registerObject(new AdRefillController(app)));
		executor.execute(() -> App.registerObject(new MonsterTeamChangePopupManager(app)));

		executor.execute(() -> App.registerObject(new SaveProgressManager(app)));
		executor.execute(() -> App.registerObject(new ChestManager(app)));
		executor.execute(() -> App.registerObject(new QuestMapRegistry(app)));
		executor.execute(() -> App.registerObject(new PlaylistManager(app)));
		executor.execute(() -> App.registerObject(new WorldEventRegistry(app)));
		executor.execute(() -> App.registerObject(new StoryMessageHandler(app)));
		executor.execute(() -> App.registerObject(new ZoneManager(app)));
		executor.execute(() -> App.registerObject(new ZoneProgressConfig(app)));
		executor.execute(() -> App.registerObject(new LevelProgressConfig(app)));
		executor.execute(() -> App.registerObject(new PlayHomeModel(app)));
		executor.execute(() -> App.registerObject(new MainMenuConfig()));
		executor.execute(() -> App.registerObject(new NavigationManager()));
		executor.execute(() -> App.registerObject(new QuestGoHandler(app)));
		executor.execute(() -> App.registerObject(new WorldNavigator(app)));
		executor.execute(() -> App.registerObject(new TraderList()));
		executor.execute(() -> App.registerObject(new FeatureManager(app)));
		executor.execute(() -> App.registerObject(new BuzzFeedManager(app)));
		executor.execute(() -> App.registerObject(new StoryBookmarks(app)));

		executor.execute(() -> App.registerObject(new ArenaManager(app)));
		executor.execute(() -> App.registerObject(new StoryPageContentManager(app)));
		executor.execute(() -> App.registerObject(new UnifiedStoreManager(app)));
		executor.execute(() -> App.registerObject(new AnnouncementManager(app)));
		executor.execute(() -> App.registerManager(ChatApi.class, new SocialProfileService(app)));
		executor.execute(() -> App.registerManager(CrewStore.class, new InvitationScreenFactory(app)));
		executor.execute(() -> App.registerObject(new ChatRooms()));
		executor.execute(() -> App.registerObject(new CurrencyListener()));
		executor.execute(() -> App.registerObject(new FollowingList(app)));
		executor.execute(() -> App.registerObject(new MessagingService(app)));
		executor.execute(() -> App.registerObject(new UserProfileCache(app)));
		executor.execute(() -> App.registerObject(new WalletService(app)));
		executor.execute(() -> App.registerObject(new RewardedAdPopupManager(app)));
		executor.execute(() -> App.registerObject(new SongLibraryPlaylistHandler(app)));
		executor.execute(() -> App.registerObject(new SocialManager(app)));
		executor.execute(() -> App.registerObject(new BlockedUsers(app)));
		executor.execute(() -> App.registerObject(new Events(app)));
		executor.execute(() -> App.registerObject(new PopupQueue(app)));
		executor.execute(() -> App.registerObject(new PartyActionListener(app)));
		executor.execute(() -> App.registerObject(new MonsterInventoryManager(app)));
		executor.execute(() -> App.registerObject(new MonsterCollectionManager(app)));
		executor.execute(() -> App.registerObject(new MonsterStorageManager(app)));
		executor.execute(() -> App.registerObject(new GachaManager(app)));
		executor.execute(() -> App.registerObject(new MusicPlayback(app)));
		executor.execute(() -> App.registerObject(new AdvertisementManager(app)));
		executor.execute(() -> App.registerObject(new AppleSignInManager(app)));
		executor.execute(() -> App.registerObject(new GameCircleManager()));
		executor.execute(() -> App.registerObject(new DeeplinkNavigator(app)));
		executor.execute(() -> App.registerObject(new ListeningPartyManager(app)));
		executor.execute(() -> App.registerObject(new BeatTvArticleManager()));
		executor.execute(() -> App.registerObject(new InviteManager()));
		executor.execute(() -> App.registerObject(new LeaderboardManager()));
		executor.execute(() -> App.registerObject(new ShareAppRegistry()));
		executor.execute(() -> App.registerObject(new ReferralManager()));
		executor.execute(() -> App.registerObject(new BillingLog()));
		executor.execute(() -> App.registerObject(new EnergyConfig()));
		executor.execute(() -> App.registerObject(new Friends()));
		executor.execute(() -> App.registerObject(new QuestRegistry()));
		// Quests: the quest and event types that the quest log draws, and the loader that fills the
		// registry from the server's quests popups.
		executor.execute(() -> {
			// The type registry is filled completely inside this task before registerObject
			// publishes it, so a reader of it sees every quest and event type. MonsterQuest is set
			// as its default quest type.
			final QuestTypeRegistry types = new QuestTypeRegistry();
			types.registerQuestType("regular", RegularQuest.class);
			types.registerQuestType("donate", DonateQuest.class);
			types.registerQuestType("info", InfoQuest.class);
			types.registerQuestType("set_login", SetLoginQuest.class);
			types.registerQuestType("complete", CompleteQuest.class);
			types.registerQuestType("locked", LockedQuest.class);
			types.setDefaultQuestType(MonsterQuest.class);
			types.registerEventType("description", DescriptionEventItem.class);
			types.registerEventType("rules", RulesEventItem.class);
			types.registerEventType("text", TextEventItem.class);
			types.registerEventType("rewards", RewardsEventItem.class);
			types.registerEventType("monster", MonsterEventItem.class);
			App.registerObject(types);
			// QuestLoader is registered in the same task right after the types, so it is never
			// published before them.
			App.registerObject(new QuestLoader());
		});
		executor.execute(() -> App.registerObject(new GiftManager()));
		executor.execute(() -> App.registerObject(new GoogleAutoConnect(app)));
		executor.execute(() -> App.registerObject(new InboxIndicator()));
		executor.execute(() -> App.registerObject(new CashShopData()));
		executor.execute(() -> App.registerObject(new AvatarPromoConfig()));
		executor.execute(() -> App.registerObject(new RewardViewRegistry()));
		executor.execute(() -> App.registerObject(new ServiceRegistry()));
		executor.execute(() -> App.registerManager(NavMeshEntityFactory.class, new EntitySpawner()));
		executor.execute(() -> App.registerManager(PopupProviderFactory.class, new QuestPopupFactory()));
		// Login and home: the place and channel managers that zones, energy and profiles fetch.
		executor.execute(() -> GameEngine.registerServices(app));
		// Started before it is registered, since adding files needs the download thread running.
		executor.execute(() -> {
			final DownloadManager downloads = new DownloadManager(app);
			downloads.start();
			App.registerObject(downloads);
		});
		// App-wide parts that the screens and systems fetch: the stage the screens share, talents,
		// audio readiness, and tracking, which registers itself.
		executor.execute(() -> App.registerObject(new ViewportService(app, new Stage(App.getResolution().width, App.getResolution().height, false, App.getRenderContext()))));
		executor.execute(() -> App.registerObject(new TalentManager()));
		executor.execute(() -> App.registerObject(new ReadyState()));
		executor.execute(() -> TrackingManager.create(app));
		// Crews and social: the crew chat's unread counts.
		executor.execute(() -> App.registerObject(new CrewNotificationHandler()));
		// Direct messaging: whether its screen is open (no toast then), and the message and friend toasts.
		executor.execute(() -> App.registerObject(new MessagingManager()));
		// The handler is constructed with the app but not registered here.
		executor.execute(() -> new MessagingEventHandler(app));
		// Listening parties: the parties' HTTP client and managers, handed the app's services.
		final ServiceHub parties = new AppServiceHub(app);
		executor.execute(() -> App.registerObject(new HttpService()));
		executor.execute(() -> App.registerObject(new HostPresenceManager()));
		executor.execute(() -> App.registerObject(new ListenStatsManager()));
		executor.execute(() -> App.registerObject(new PartyJoinCoordinator()));
		// The party topics; nothing here opens the realtime connection (no code names its address).
		executor.execute(() -> App.registerObject(new ChannelSubscriptionManager(null)));
		// PartiesManager and ActivePartyManager both receive the same ServiceHub, created on the
		// calling thread before these tasks were queued.
		executor.execute(() -> App.registerObject(new PartiesManager(parties)));
		executor.execute(() -> App.registerObject(new ActivePartyManager(parties)));
		// Inbox, news and video: the achievements' display info that the init reply brings, the
		// server's announcement popups, and the players of the stories' video pages (on Android;
		// the players read no game context).
		executor.execute(() -> App.registerObject(new AchievementManager()));
		// A system, not a manager, is registered in this pass; the announcement popups are handled
		// by it.
		executor.execute(() -> App.registerSystem(new AnnouncementPopupSystem(app)));
		// The OS type is tested when this method runs; the factory gets null as its first argument
		// and the Android activity as its second.
		if (App.getOs() instanceof com.quaderio.platform.AndroidOS) {
			executor.execute(() -> App.registerManager(VideoPlayerFactory.class, new AndroidVideoPlayerFactory(null, ((com.quaderio.platform.AndroidOS) App.getOs()).getActivity())));
		}
	}

	@Override
	protected InteractionSystem registerExtras(App app, InteractionSystem interactions) {
		// The parent's executors are registered before the app's five, and the same
		// InteractionSystem is returned to the caller.
		super.registerExtras(app, interactions);

		interactions.registerExecutor(new BattleStartHandler());
		interactions.registerExecutor(new ArenaInteraction());
		interactions.registerExecutor(new PopupInteraction());
		interactions.registerExecutor(new StorageInteraction());
		interactions.registerExecutor(new UpdateInteraction());

		return interactions;
	}

	@Override
	protected void registerSystems(App app, TrackingExecutor executor) {
		// The parent's systems are queued before any of the app's.
		super.registerSystems(app, executor);
		// Login: registers a new player or logs a returning one in.
		executor.execute(() -> app.registerSystem(new LocalUserCreationSystem(app)));
		executor.execute(() -> app.registerSystem(new ServerNotificationSystem(app)));
		executor.execute(() -> app.registerSystem(new ToastEventRouter(app)));
		executor.execute(() -> app.registerSystem(new CrewSystem(app)));
		executor.execute(() -> app.registerSystem(new SetLoginHandler(app)));
		executor.execute(() -> app.registerSystem(new EnergyRequestHandler(app)));
		executor.execute(() -> app.registerSystem(new DanceSaleTrigger(app)));
		executor.execute(() -> app.registerSystem(new ChestPopupController(app)));
		executor.execute(() -> app.registerSystem(new AnimatedWarningHandler(app)));
		executor.execute(() -> app.registerSystem(new MonsterCollectionNotifierSystem(app)));
		executor.execute(() -> app.registerSystem(new ChestPopupSystem(app)));
		executor.execute(() -> app.registerSystem(new ActionRouter(app)));
		executor.execute(() -> app.registerSystem(new DanceSaleController(app)));
		executor.execute(() -> app.registerSystem(new RaidLogController(app)));
		// Store: gold sale popups, ads for go actions, and the costumes that rewards name.
		executor.execute(() -> app.registerSystem(new GoldSaleHandler(app)));
		executor.execute(() -> app.registerSystem(new AdRewardHandler(app)));
		executor.execute(() -> app.registerSystem(new CostumeRewardHandler()));
		executor.execute(() -> app.registerSystem(new InteractionScreenHandler(app)));
		executor.execute(() -> app.registerSystem(new PopupDisplaySystem(app)));
		executor.execute(() -> app.registerSystem(new CachingApiClient(app)));
		executor.execute(() -> app.registerSystem(new ChatManager(app)));
		executor.execute(() -> app.registerSystem(new HomeSystem(app)));
		executor.execute(() -> app.registerSystem(new DebugMenu(app)));
		executor.execute(() -> app.registerSystem(new RemoteConfigSync(app)));
		executor.execute(() -> app.registerSystem(new MojiManager(app)));
		executor.execute(() -> app.registerSystem(new EventMessageHandler(app)));
		executor.execute(() -> app.registerSystem(new LeagueManager(app)));
		executor.execute(() -> app.registerSystem(new ChatModule(app)));
		// A server's connect popup asks the player to connect an account.
		executor.execute(() -> app.registerSystem(new ConnectPopupHandler(app)));

		// createBattleSystem runs inside the task, so the battle handlers are added on the
		// executor just before the system is registered.
		executor.execute(() -> app.registerSystem(createBattleSystem(app)));
		executor.execute(() -> app.registerSystem(new EventRewardSystem(app)));
		// Server popups, go actions, toasts and notifications.
		executor.execute(() -> app.registerSystem(new PopupController(app)));
		executor.execute(() -> app.registerSystem(new QuestGoSystem(app)));
		executor.execute(() -> app.registerSystem(new PopupCommandHandler(app)));
		executor.execute(() -> app.registerSystem(new ToastPresenter(app)));
		executor.execute(() -> app.registerSystem(new NonInteractableToastDisplaySystem(app)));
		executor.execute(() -> app.registerSystem(new ToastEventHandler(app)));
		executor.execute(() -> app.registerSystem(new NotificationHandler(app)));
		// Monsters: the zodiac store, the owned item counts that its ingredients read, and the
		// inventory-full and gacha server popups.
		executor.execute(() -> App.registerManager(ZodiacStoreManager.class, new ZodiacStore()));
		// Registered by manager type: ZodiacStore as the ZodiacStoreManager above, and
		// OwnedItemCounter as the OwnedItemSource, so lookups by those types find these instances.
		executor.execute(() -> App.registerManager(OwnedItemSource.class, new OwnedItemCounter(app)));
		executor.execute(() -> app.registerSystem(new InventoryFullPopupListener(app)));
		// Versus: the room channel. Its session runs each frame in a networking group, as the virtual world has it;
		// once the player is logged in, the room of the player's place is requested and joined.
		executor.execute(() -> {
			// A separate GameEngine hosts the room. Its networking group holds the session and
			// broadcast systems, and room.update runs as the app's pre-update task.
			final GameEngine room = new GameEngine(app);
			final VirtualWorldEngine networking = room.createSystem("networking");
			networking.addSystem(new RoomSession());
			networking.addSystem(new BroadcastHandler());
			app.addPreUpdateTask(room::update);
			// The subscription is owned by room, so the first UserDataChangedEvent unsubscribes it
			// and the room is requested only once.
			app.getEvents().subscribe(room, UserDataChangedEvent.class, event -> {
				app.getEvents().unsubscribe(room);
				// The place manager is fetched when the event arrives, not when the task runs.
				final com.quaderio.settings.PlaceManager places = App.getManager(com.quaderio.settings.PlaceManager.class);
				RoomRequests.requestRoom(places.getPlace(), null, new ResponseCallback<com.quaderio.api.RequestRoomRequest, com.quaderio.api.RequestRoomRequest.RequestRoomResponse>() {
					@Override
					public void onResponse(com.quaderio.api.RequestRoomRequest request, com.quaderio.api.RequestRoomRequest.RequestRoomResponse response) {
						// On success, the place manager records the join first, then a
						// RoomJoinEvent carries the response's room and sessionKey to subscribers.
						places.onRoomJoined(request.place_codename, response);
						app.getEvents().post(new RoomEvent.RoomJoinEvent(response.room, response.sessionKey));
					}

					@Override
					public void onFailure(com.quaderio.api.RequestRoomRequest request, String message, int code) {
					}
				});
			});
		});
		executor.execute(() -> app.registerSystem(new GachaPopupEventHandler(app)));

		// Two of the desktop debug systems are created by class name through
		// Preconditions.instantiate, with the App as their single argument.
		if (AppConfig.isDesktop) {
			// Registered directly rather than through the executor
			app.registerSystem(new DebugOverlaySystem(app));
			app.registerSystem((ManagedListener) Preconditions.instantiate("com.quaderio.vw.systems.debug.DebugCommands", App.class, app));
			app.registerSystem((ManagedListener) Preconditions.instantiate("com.quaderio.vw.systems.debug.MonsterDebugCommands", App.class, app));
			app.registerSystem(new DebugWorldSystem(app));
		}
		// On tablets, an OverridingApiClient is registered as the CachingApiClient manager,
		// alongside the CachingApiClient system queued earlier.
		if (AppConfig.isTablet) {
			executor.execute(() -> App.registerManager(CachingApiClient.class, new OverridingApiClient(app)));
		}
	}

	private BattleSystem createBattleSystem(App app) {
		// Handlers are added in this order: quest, event, then league.
		BattleSystem battles = new BattleSystem(app);
		battles.add(QuestBattleHandlers.DEFAULT);
		battles.add(EventBattleHandlers.DEFAULT);
		battles.add(LeagueManager.BATTLE_HANDLER);
		return battles;
	}

	private void registerResourceTypes(ResourceManager resources) {
		// The default locators come first and DefaultResourceLocator is appended last.
		Array<ResourceLocator> locator = ResourceManager.createDefaultLocators();
		locator.add(new DefaultResourceLocator());
		resources.setLocators(locator);
	}

	/**
	 * The crew tabs' layout: the default tabs, with the crew level's title ahead of its level on the crew home, and the
	 * crew info's edit button (the leave dialog for a member) under its description's title.
	 */
	public static class CrewTabLayoutConfig extends TabbedCrewLayout.TabConfig {
		public CrewTabLayoutConfig() {
			// The header is a label showing Strings.LEVEL in the inherited headerStyle.
			headerFactory = () -> new com.quaderio.font.Label(Strings.LEVEL, headerStyle);
			// The inherited buttonFactory is captured before it is replaced, and the new lambda
			// calls the captured one. Reading buttonFactory inside the lambda instead would call
			// the new factory itself without end.
			final Task.Consumer3<String, LayoutTable, com.badlogic.gdx.scenes.scene2d.ui.Button> title = buttonFactory;
			buttonFactory = (text, panel, edit) -> {
				// The previous factory builds the title first. buttonDecorator then gets the panel
				// and edit button with null as its third argument, and row() ends the line so
				// later content starts below.
				title.accept(text, panel, edit);
				buttonDecorator.accept(panel, edit, null);
				panel.row();
			};
		}
	}
}
