/*
 * Shows a scrolling list of quest events and keeps a shared expand/collapse toggle in step with
 * the entries that can expand. buildContent must run first: it fetches the EventConfig and creates
 * the schedule table, and addScheduleButton and addQuestEntry both read these. onShow then calls
 * buildQuests, which takes events from the subclass's loadQuestEvents and passes each one to
 * addQuestEntry. addQuestEntry builds the entry through the event's factory and wires its clicks
 * to updateExpandState. EventConfig holds the styles, sizes and builder hooks read from the game
 * configs, and LeaderboardTopButton reads the same entry.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.assets.AssetBundle;
import com.quaderio.debug.Log;
import com.quaderio.font.Font;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.gen.Strings;
import com.quaderio.leaderboard.api.Leaderboard;
import com.quaderio.quest.types.MonsterEventItem;
import com.quaderio.quests.DescriptionEventItem;
import com.quaderio.quests.QuestEvent;
import com.quaderio.reward.RewardFactory;
import com.quaderio.ui.chest.ChestSlotData;
import com.quaderio.ui.crews.war.WarScheduleSelectScreen;
import com.quaderio.ui.rewards.RewardBuilder;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.user.User;
import com.quaderio.util.Direction;
import com.quaderio.vw.api.Reward;

/** Base class for leaderboard event screens. */
public abstract class LeaderboardEventScreen extends ExpandableEventScreen {
    /** Default event screen listing the events of the {@link QuestRegistry}. */
    public static class DefaultEventScreen extends LeaderboardEventScreen {
        /**
         * Returns the registry's event array as it stands, so each rebuild shows the events the
         * registry holds at that moment.
         */
        @Override
        protected Array<QuestEvent> loadQuestEvents() {
            QuestRegistry questRegistry = GameContext.getManager(QuestRegistry.class);

            return questRegistry.getEvents();
        }
    }

    /**
     * Created in the constructor rather than in buildContent, because buildContent wraps this
     * existing table in the scroll container.
     */
    Table quests;
    /**
     * Stays null until buildContent runs, and addScheduleButton dereferences it without a check.
     */
    private Table manageScheduleTable;
    /**
     * Set in buildContent; methods that read it before then would throw a NullPointerException.
     */
    EventConfig config;
    /**
     * Optional: the entry callback built in addQuestEntry does nothing while this is null.
     */
    TextButton enterEvent;

    public LeaderboardEventScreen() {
        quests = new Table();
    }

    /**
     * Registers the two arrow textures after the base screen's assets, so they load with the same
     * bundle.
     */
    @Override
    public void load(final AssetBundle bundle) {
        super.load(bundle);
        bundle.add(Texture.class, "ui/quests/downArrow.png", new TextureLoader());
        bundle.add(Texture.class, "ui/quests/downArrowFull.png", new TextureLoader());
    }

    /** Adds a schedule management button when enabled in the config. */
    public void addScheduleButton(Leaderboard lb) {
        // Reads config and manageScheduleTable, so this must be called after buildContent; when
        // showSchedule is false it does nothing.
        if (config.showSchedule) {
            manageScheduleTable.a();
            manageScheduleTable.am().y().d().f().e(config.scheduleSpacing);

            // Only leaderboards that carry a schedule get a button, and only when the user is in a
            // crew. The label uses the requests text when requests are pending and the war is not
            // view-only, and the plain text in every other case.
            if (lb.schedule && CrewUtils.isInCrew()) {
                String buttonText = CrewUtils.hasPendingRequests() && !CrewUtils.isViewOnlyWar() ? Strings.manageWarScheduleRequests : Strings.manageWarSchedule;

                TextButton manageSchedule = new TextButton(buttonText, config.scheduleButtonStyle);

                // The click opens the war schedule screen for the current crew through
                // openWarSchedule.
                manageSchedule.b(new ClickListener() {
                    @Override
                    public void a() {
                        openWarSchedule();
                    }
                });
                manageScheduleTable.e(manageSchedule);
            }
        }
    }

    /** Clears the current set of quest widgets and rebuilds them from {@link #loadQuestEvents()}. */
    public void buildQuests() {
        quests.a();
        expandableEventEntries.a();
        // The events are re-read on every rebuild, so the list follows whatever loadQuestEvents
        // returns at that moment.
        Array<? extends QuestEvent> events = loadQuestEvents();
        // addQuestEntry can skip an event that has no factory or that the description filter
        // removes, so the list may hold fewer entries than there are events.
        for (QuestEvent event : events) {
            addQuestEntry(quests, event);
        }
        // With the song banner on, the collapse button goes after the last entry, while
        // addQuestEntry puts the expand button after a "description" entry. The shared toggle then
        // starts in its collapsed state.
        if (config.showSongBanner) {
            expColSet.collapseButton.a(config.toggleButtonColor);
            quests.e(expColSet.collapseButton).u().a(false).o(20).b(config.toggleButtonWidth, config.toggleButtonHeight).v();
            expColSet.setExpanded(false);
        }
    }

    /**
     * Called on every buildQuests, and so on every onShow. The result is walked with a for-each
     * loop, so returning null throws a NullPointerException.
     */
    protected abstract <T extends QuestEvent> Array<T> loadQuestEvents();

    /** Creates leaderboard specific content for this screen. */
    @Override
    public void buildContent(final LayoutTable top, final LayoutTable content) {
        // Every other method that reads config depends on this assignment, which is why
        // buildContent has to run before onShow and addScheduleButton.
        config = Preconditions.checkNotNull(GameContext.getConfigs().get("screens.leaderboard.event.config"));
        // The quests table is wrapped only once, so later rebuilds of quests appear inside the
        // same scroll container.
        final ActorContainer scroll = new ActorContainer(quests);
        scroll.setShadow(skin.d("scrollShadow"));
        scroll.setScrollBar(Fonts.scrollBar);

        content.e(scroll).c().g().w().v();
        // The schedule table sits below the scroll area and stays empty until addScheduleButton is
        // called.
        this.manageScheduleTable = new Table();
        content.e(manageScheduleTable).d().f();
    }

    /** Refreshes the list */
    @Override
    public void onShow() {
        // Rebuilds the list on every show, so events added to or removed from the source since the
        // last show are picked up.
        buildQuests();
    }

    private <T extends QuestEvent> void addQuestEntry(final LayoutTable table, final QuestEvent t) {
        QuestUi.EventFactory eventFactory = QuestUi.eventFactoryFor(t);
        // Events with no factory are logged and skipped; a null type is logged as an empty string.
        if (eventFactory == null) {
            Log.warn("No builder for " + t + ", type=" + (t.type != null ? t.type : ""));
            return;
        }

        // Exactly one of the two description kinds is shown. For example, with
        // showDescriptionEvents false, "description_lb" events are dropped and "description"
        // events are kept; with it true, the reverse happens.
        if ((t.type.equals("description_lb") && !config.showDescriptionEvents) || (t.type.equals("description") && config.showDescriptionEvents)) {
            return;
        }
        Log.info("Building quest " + (t.title != null ? t.title : "null"));

        // The callback given to the factory works on enterEvent only when it is set. It calls
        // f(true) at once and schedules f(false) with a delay of 2. The third factory argument is
        // null.
        LayoutTable widget = eventFactory.create(t, () -> {
            if (enterEvent != null) {
                Scheduler.schedule(new Scheduler.DisposeTask() {
                    @Override
                    public void run() {
                        enterEvent.f(false);
                    }
                }, 2);
                enterEvent.f(true);
            }
        }, null);

        // A click anywhere on the entry recomputes the shared toggle from all registered entries.
        widget.b(new ClickListener() {
            @Override
            public void a() {
                updateExpandState();
            }
        });

        table.e(widget).c().f();
        table.aG();

        // Only expandable entries are registered, so only they take part in the bulk
        // expand/collapse and in updateExpandState. Their header gets the widget's own toggle
        // listener as well as the recompute listener.
        if (widget instanceof ExpandableWidget) {
            expandableEventEntries.a((ExpandableWidget) widget);
            ((ExpandableWidget) widget).getHeader().b(((ExpandableWidget) widget).getToggleListener());
            ((ExpandableWidget) widget).getHeader().b(new ClickListener() {
                @Override
                public void a() {
                    updateExpandState();
                }
            });
        }

        // The expand button is placed right after the "description" entry, and only while the song
        // banner is enabled.
        if (t.type.equals("description") && config.showSongBanner) {
            expColSet.expandButton.a(config.toggleButtonColor);
            table.e(expColSet.expandButton).u().a(false).o(20).b(config.toggleButtonWidth, config.toggleButtonHeight);
            table.aG();
        }
    }

    /**
     * Looks up the current crew from CrewStore and slides the schedule selection screen in with
     * Direction.UP and a duration of 0.35.
     */
    private void openWarSchedule() {
        CrewStore crewStore = GameContext.getManager(CrewStore.class);
        WidgetUtils.slideScreenDuration(new WarScheduleSelectScreen(crewStore.getCrew()), Direction.UP, 0.35f);
    }

    /**
     * The shared toggle is expanded only when every registered entry is expanded; the first
     * collapsed entry sets it to collapsed and stops the loop. For example, entries [expanded,
     * collapsed] give collapsed. An empty list gives expanded.
     */
    private void updateExpandState() {
        for (ExpandableWidget widget : expandableEventEntries) {
            if (!widget.isExpanded()) {
                expColSet.setExpanded(false);
                return;
            }
        }
        expColSet.setExpanded(true);
    }

    /**
     * Public styles, sizes and builder hooks for the event screen, fetched from the game configs
     * under "screens.leaderboard.event.config". Fields start with the defaults below, and
     * subclasses can override the hook methods to add content.
     */
    public static class EventConfig {
        public Action onChanged;
        /**
         * By default a white divider is added; replacing this changes the separators between
         * sections.
         */
        public Task.FailureCallback<LayoutTable> dividerBuilder = WidgetUtils::addWhiteDivider;
        public Task.FailureCallback<LayoutTable> headerBuilder;
        /**
         * Filled through chestsDisplay or setChestSlots.
         */
        protected Array<ChestSlotData> chestSlots;
        public LabelStyle headerStyle = new LabelStyle(Fonts.LabelStyles.mediumBoldBlueLabel);
        /**
         * Turns on the expand and collapse buttons that buildQuests and addQuestEntry add around
         * the entries.
         */
        public boolean showSongBanner;
        public Color subHeaderColor = Fonts.Colors.gray230Color;
        public int headerSize = 23;
        public int bodySize = 16;
        /**
         * Passed to the schedule table's layout in addScheduleButton.
         */
        public int scheduleSpacing = 0;

        // Monster
        public int monsterStatsPadding = 8;

        public Color headerColor = Color.WHITE;

        public LabelStyle detailStyle = Fonts.LabelStyles.mediumBoldGrayLabel;

        public String detailText = Strings.eventDetailText;

        public LabelStyle bodyStyle = new LabelStyle(Fonts.LabelStyles.mediumGrayLabel);
        public Task.FailureCallback<LayoutTable> footerBuilder;
        /**
         * Null by default, unlike the primary style, which has an orange default.
         */
        public TextButton.TextButtonStyle secondaryButtonStyle = null;

        public TextButton.TextButtonStyle primaryButtonStyle = Fonts.TextButtonStyles.largeOrangeStyle;

        public LabelStyle descriptionStyle = Fonts.LabelStyles.mediumGrayLabel;

        public LabelStyle captionStyle = new LabelStyle(Fonts.LabelStyles.mediumGrayLabel);

        // Song banner expand / collapse buttons
        public Color toggleButtonColor = Color.WHITE;
        public Color accentColor;
        /**
         * This height and the width below size both song-banner toggle buttons; they are passed as
         * width, then height.
         */
        public int toggleButtonHeight = 45;
        public int toggleButtonWidth = 150;

        public LabelStyle listItemStyle = Fonts.LabelStyles.mediumGrayLabel;

        public TextButton.TextButtonStyle actionButtonStyle = Fonts.TextButtonStyles.largeBoldOrangeStyle;

        public Action.Consumer2<LayoutTable, ObjectMap<String, Object>> dataTableBuilder = null;

        public int entrySpacing = 20;
        public int monsterPortraitPadding = 20;
        public int monsterStatsSpacing = 20;
        public Font font;
        /**
         * When null, createMonsterView colors the type value with the battler element's own color.
         */
        public Color monsterTypeColor;
        public Task.FailureCallback<LayoutTable> rewardDividerBuilder = WidgetUtils::addWhiteDivider;

        /**
         * This and the following top* fields style LeaderboardTopButton; the pressed values are
         * applied on DOWN, and the plain values in every other state.
         */
        public Color topArrowPressedColor = Color.WHITE;
        public Color topArrowColor = Fonts.Colors.gray170Color;
        public Drawable topButtonDown = Fonts.tint(Fonts.whiteFilled, Fonts.Colors.gray170Color);
        public Drawable topButtonUp = Fonts.whiteFilled;
        public LabelStyle topLabelPressedStyle = Fonts.LabelStyles.mediumBoldGrayLabel;
        public LabelStyle topLabelStyle = Fonts.LabelStyles.mediumBoldGrayLabel;
        /**
         * Used both as the pressed background tint of LeaderboardTopButton and as the color of the
         * stat title labels in createMonsterView.
         */
        public Color highlightColor = Fonts.Colors.gray170Color;
        public Color monsterNameColor = Fonts.Colors.orangeDarkColor;
        public Action.Function1<Button, Table> buttonFactory = null;
        public LabelStyle tabLabelStyle = Fonts.LabelStyles.mediumBoldGrayLabel;
        public int columnCount = 3;
        public LabelStyle tabTitleStyle = new LabelStyle(Fonts.LabelStyles.mediumGrayLabel);
        /**
         * UP gets the gray checkbox style and CHECKED the blue one; any other state leaves the
         * button's style unchanged.
         */
        public Action.Consumer2<Button, Button.ButtonState> buttonStateStyler = (button, state) -> {
            switch (state) {
                case UP:
                    button.a(Fonts.CheckBoxStyles.blueMediumBoldGrayStyle);
                    break;
                case CHECKED:
                    button.a(Fonts.CheckBoxStyles.blueMediumBoldBlueStyle);
                    break;
                default:
            }
        };
        public int cellPadTop = 0;
        public int cellPadLeft = 14;
        public int cellPadBottom = 14;
        public int cellPadRight = 14;
        public float cellSpacing = 0;
        public int rowSpacing = 15;
        public float columnSpacing = 10;

        public LabelStyle rewardNameStyle = Fonts.LabelStyles.smallBoldGrayLabel;
        public LabelStyle rewardTitleStyle = new LabelStyle(Fonts.LabelStyles.mediumGrayLabel);
        public Task.FailureCallback<LayoutTable> rewardsDecorator = null;
        public int rewardSpacing = 15;

        public LabelStyle rankStyle = new LabelStyle(Fonts.LabelStyles.mediumGrayLabel);
        public Color rankColor = Fonts.Colors.gray149Color;
        public Color monsterStatColor = Fonts.Colors.blueColor;
        public int rankPadding = 30;
        public Color rankHighlightColor = Fonts.Colors.whiteColor;

        /** Whether the schedule management button is shown */
        public boolean showSchedule = false;

        /**
         * When true, createMonsterView adds a name row to the stats table, after the coloured name
         * label.
         */
        public boolean showMonsterNameRow = false;

        public boolean allowSwitching = true;

        /**
         * Every stat label creates a new Font of size 28 from this face.
         */
        public FreeTypeFace statFontFace = Fonts.Fonts.mediumBoldFont.font;
        public LabelStyle entryNameStyle = new LabelStyle(Fonts.LabelStyles.mediumBoldBlueLabel);
        public Drawable topBackground = Fonts.whiteOutlineThin;
        public boolean showEntryDetails = true;
        public LabelStyle entryHighlightStyle = new LabelStyle(Fonts.LabelStyles.mediumBoldRedBrightLabel);

        public LabelStyle entryScoreStyle = Fonts.LabelStyles.mediumBoldGrayLabel;
        /**
         * Boxed, so unlike the int fields it can hold null.
         */
        public Integer entryCount = 1;
        public Color topBackgroundColor = Fonts.Colors.whiteColor;
        public LabelStyle entrySubtitleStyle = Fonts.LabelStyles.smallMediumGrayLabel;
        public LabelStyle entryRankStyle = Fonts.LabelStyles.mediumBoldBlueLabel;
        public int trophySize = 35;
        /**
         * Returned by getTrophyImagePath for both personal and non-personal entries.
         */
        public String trophyImagePath = "ui/common/trophy.png";
        public boolean showTrophy = true;
        /**
         * Chooses which description event kind addQuestEntry keeps: "description_lb" when true,
         * "description" when false.
         */
        public boolean showDescriptionEvents = false;
        /**
         * Null by default; addScheduleButton builds the schedule button with this style.
         */
        public TextButton.TextButtonStyle scheduleButtonStyle = null;
        public TextButton.TextButtonStyle rewardButtonStyle = Fonts.TextButtonStyles.largeBoldOrangeStyle;
        public Color rewardColor = Color.WHITE;
        protected Color rewardBackgroundColor = null;
        protected LabelStyle rewardDescriptionStyle = Fonts.LabelStyles.smallBoldGrayLabel;
        protected LabelStyle rewardAmountStyle = Fonts.LabelStyles.smallGrayLabel;
        /**
         * Left padding of the left label in LeaderboardTopButton.
         */
        protected int topLeftLabelPadding = 47;
        /**
         * Padding around the reward icon in addRewardRow.
         */
        protected int rewardIconPadding = 0;
        protected LabelStyle rewardCaptionStyle = Fonts.LabelStyles.smallBoldGrayLabel;
        /**
         * Default builders for crew and flagged leaderboard entries; both take an item, a string,
         * a reward array and a callback, and return an actor.
         */
        public Action.Function4<Actor, Leaderboard.LeaderboardPersonal.LeaderboardPersonalItem, String, Array<Reward>, LeaderboardEventFactory.EventCallback> crewEntryFactory = LeaderboardEventFactory::createForCurrentCrew;
        public Action.Function4<Actor, Leaderboard.LeaderboardPersonal.LeaderboardPersonalItem, String, Array<Reward>, LeaderboardEventFactory.EventCallback> flaggedEntryFactory = LeaderboardEventFactory::createWithFlag;
        public CheckBox.CheckBoxStyle checkBoxStyle;
        protected int footerPadding = 16;
        protected int footerOffset = 0;
        protected int footerSpacing = 5;

        /** Builds a part of a tier entry into the given table. */
        public interface TableBuilder {
            void build(LayoutTable table);
        }

        /** Decorates the header table of an event panel. */
        public interface TableDecorator {
            void a(LayoutTable table);
        }

        // Read by the event panels, tier entries and reward lists built from this config.
        public String victoryImage;
        public String victoryIconPath;
        public String defaultTitle;
        public int padLeft = 20;
        public int padRight = 20;
        public int padX = 20;
        public int padY = 10;
        public float gradientStart;
        public float gradientEnd;
        public Drawable tierBackground;
        public Task.FailureCallback<LayoutTable> tierDecorator;
        public Action.Consumer2<LayoutTable, ObjectMap<String, Object>> goHandler;
        public LabelStyle titleStyle = Fonts.LabelStyles.mediumBoldBlueLabel;
        /**
         * A no-op by default, so callers can run it without a null check.
         */
        public TableDecorator headerDecorator = table -> {
        };
        public float contentPadTop = 20;
        public TextButton.TextButtonStyle gachaButtonStyle = Fonts.TextButtonStyles.largeOrangeStyle;
        public LabelStyle summaryStyle = Fonts.LabelStyles.mediumGrayLabel;
        public TextButton.TextButtonStyle warButtonStyle = Fonts.TextButtonStyles.largeOrangeStyle;
        public TextButton.TextButtonStyle goButtonStyle = Fonts.TextButtonStyles.largeOrangeStyle;
        public boolean timerAsText;
        public LabelStyle timerTextStyle = Fonts.LabelStyles.mediumGrayLabel;
        public Color timerIconColor = Color.WHITE;
        public LabelStyle countdownStyle = Fonts.LabelStyles.mediumBoldGrayLabel;
        public int timerCellAlign;
        /**
         * Defaults to the same builder as crewEntryFactory.
         */
        public Action.Function4<Actor, Leaderboard.LeaderboardPersonal.LeaderboardPersonalItem, String, Array<Reward>, LeaderboardEventFactory.EventCallback> troopPopupStyle = LeaderboardEventFactory::createForCurrentCrew;
        public float sectionPadding = 20;
        public float columnWidth;
        public float dividerColor;
        public float dividerBackground;
        public TableBuilder divider;
        public TableBuilder header;
        public float headerGap;
        public LabelStyle highlightStyle = Fonts.LabelStyles.mediumBoldRedBrightLabel;
        public LabelStyle normalStyle = Fonts.LabelStyles.mediumBoldGrayLabel;
        public LabelStyle smallStyle = Fonts.LabelStyles.smallBoldGrayLabel;
        public LabelStyle rewardsTitleStyle = Fonts.LabelStyles.mediumGrayLabel;
        public float rowWidth;
        public float trophyIconSize = 35;
        public float trophyGap = 5;
        public float rewardsBottomPadding = 16;
        public boolean showToggle;
        public int maxRewardBadges = 3;
        public Action.Function1<Button, LayoutTable> moreButton;
        public Color background;
        public Drawable panelBackground = Fonts.whiteFilled;
        public float cellGap;
        public LabelStyle rewardStyle = Fonts.LabelStyles.smallBoldGrayLabel;
        public LabelStyle tierStyle = Fonts.LabelStyles.mediumGrayLabel;
        public Drawable bodyBackground = Fonts.whiteFilled;
        public Action.Consumer1<LayoutTable> rowListener;
        public LabelStyle countStyle = Fonts.LabelStyles.smallGrayLabel;
        public float countPadding;
        public boolean useBullets = true;
        public Color bulletColor = Color.WHITE;
        public float indent;
        public LabelStyle textStyle = Fonts.LabelStyles.mediumGrayLabel;

        /**
         * Gives the config its own checkbox style instance, built from the blue style and set to
         * width 480 and padding 20.
         */
        public EventConfig() {
            checkBoxStyle = new CheckBox.CheckBoxStyle(Fonts.CheckBoxStyles.blueMediumBoldGrayStyle);
            checkBoxStyle.width = 480;
            checkBoxStyle.padding = 20;

        }

        /** Hook for subclasses; does nothing by default. */
        public void loadAssets(final AssetBundle bundle) {

        }

        /** Adds the header under the player entry, through the header builder when one is set. */
        public void addHeader(LayoutTable table) {
            // Only a Table receives the header; other LayoutTable kinds are left without one.
            if (table instanceof Table) {
                Task.Functions.accept(headerBuilder, (Table) table);
            }
        }

        /** Adds an event's title as its own row. */
        public void addTitle(final String title, final LayoutTable table) {
            table.e(new Label(title, headerStyle)).t().v();
        }

        /**
         * Only stores the list through setChestSlots; it adds nothing to the display.
         */
        public void chestsDisplay(Array<ChestSlotData> chestSlotsList) {
            setChestSlots(chestSlotsList);
        }

        /** Hook for subclasses; does nothing by default. */
        public void addSongBanner(final DescriptionEventItem.SongBanner banner, final LayoutTable songPurchaseTable) {

        }

        /**
         * Shows the current user's avatar from their inventory, built with options 140 and 130.
         */
        public void addUserPortrait(LayoutTable table) {
            User user = GameContext.getModules().getUser();
            AvatarImage image = new AvatarImage(user.getInventory(), new AvatarImage.Options(140, 130));
            table.e(image).m(5);
        }

        public void addBackground(LayoutTable table2) {
            table2.a(Fonts.whiteFilled, false);
        }

        public void setChestSlots(Array<ChestSlotData> chestSlotsList) {
            this.chestSlots = chestSlotsList;
        }

        /**
         * Adds the icon from createRewardActor, so a subclass override there changes the icon,
         * followed by a text table with the reward's name and description. A null icon throws a
         * NullPointerException that names the reward.
         */
        public void addRewardRow(LayoutTable view, Reward reward) {
            Actor reviewActor = createRewardActor(reward);

            Table textTable = new Table() {
                {
                    e(new RewardBuilder(reward).setContentType(RewardBuilder.Type.NAME).setLabelStyle(EventConfig.this.rewardNameStyle).build()).t().v();
                    e(new RewardBuilder(reward).setText(Strings.rewardDescription).setLabelStyle(EventConfig.this.rewardDescriptionStyle).build()).t().v();
                }
            };

            if (reviewActor == null) {
                throw new NullPointerException("There is no RewardView for this type, reward=" + reward);
            }

            if (textTable == null) {
                throw new NullPointerException("There is no RewardView description for this type, reward=" + reward);
            }

            Table leadboardView = new Table();
            leadboardView.e(reviewActor).m(rewardIconPadding).d().t();
            view.e(reviewActor).o(25);
            view.e(textTable).d().f();
        }

        /**
         * Adds the LEADERBOARD_MINI view that the registry creates for the reward.
         */
        public void addRewardBadge(LayoutTable view, final Reward reward) {
            RewardViewRegistry rewardViewRegistry = GameContext.getManager(RewardViewRegistry.class);

            Actor rewardView = rewardViewRegistry.createView(reward, RewardFactory.RewardViewTypes.LEADERBOARD_MINI);
            view.e(rewardView).v(75).z(6);
        }

        /**
         * The default icon for addRewardRow, a RewardBuilder view with padding 100.
         */
        public Actor createRewardActor(Reward reward) {
            return new RewardBuilder(reward).setPadding(100).build();
        }

        /**
         * Uses the registry's EVENT_REWARDS view type instead of RewardBuilder.
         */
        public Actor createEventRewardActor(Reward reward) {

            return GameContext.getManager(RewardViewRegistry.class).createView(reward, RewardFactory.RewardViewTypes.EVENT_REWARDS);
        }

        /**
         * Looks up the battler by the monster's id. When it is found, the table gets a 180 by 180
         * portrait and a stats table: the name first, an optional name row, then attack, health,
         * recovery and type rows. When it is not found, no portrait or stats are added.
         */
        public Table createMonsterView(MonsterEventItem monsterItem) {
            return new Table() {
                {
                    final MonsterEventItem.EventMonsterStat monster = monsterItem.monster;
                    final BattlerDefinition battler = GameContext.getManager(BattlerRegistry.class).getBattler(monster.id);

                    if (battler != null) {

                        e(new MonsterPortrait(monster.id, 180, 180)).c().t().n(monsterPortraitPadding);

                        e(new Table() {
                            {
                                this.am().c().x().t().m(monsterStatsPadding).b(0, 30, 0, 30);
                                e(createValueLabel(battler.getName(), monsterNameColor)).b(Integer.valueOf(2));
                                aG();
                                if (showMonsterNameRow) {
                                    e(createValueLabel(Strings.monsterNameTitle));
                                    e(createValueLabel(battler.getName(), monsterStatColor));
                                    aG();
                                }
                                e(createValueLabel(Strings.attackTitle));
                                e(createValueLabel(monster.attack, monsterStatColor));
                                aG();
                                e(createValueLabel(Strings.healthTitle));
                                e(createValueLabel(monster.health, monsterStatColor));
                                aG();
                                e(createValueLabel(Strings.recoveryTitle));
                                e(createValueLabel(monster.recovery, monsterStatColor));
                                aG();
                                e(createValueLabel(Strings.typeTitle));
                                // A configured monsterTypeColor overrides the element's own color.
                                e(createValueLabel(battler.getElement().getName(), monsterTypeColor == null ? battler.getElement().getColor() : monsterTypeColor));
                                aG();
                            }

                            // Title labels use highlightColor unless a color is passed.
                            private Label createValueLabel(Object value) {
                                return createValueLabel(value, highlightColor);
                            }

                            // Values go through String.valueOf, so both numbers and names are
                            // shown as text.
                            private Label createValueLabel(Object value, Color color) {
                                return new Label(String.valueOf(value), new LabelStyle(new Font(statFontFace, 28), color));
                            }
                        }).f().o(monsterStatsSpacing);
                    } else {
                        ae().c();
                    }
                }
            };
        }

        /** Hook for subclasses; does nothing by default. */
        public void decorateRankIcon(final String rank, LayoutTable iconTable) {

        }

        /**
         * Returns trophyImagePath whatever the flag is; subclasses can override this to tell
         * personal from other entries.
         */
        public String getTrophyImagePath(boolean isPersonal) {
            return trophyImagePath;
        }

        /** Hook for subclasses; does nothing by default. */
        public void decorateContent(LayoutTable container) {

        }

    }

}
