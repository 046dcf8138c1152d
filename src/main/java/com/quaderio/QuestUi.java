/*
 * Static registry and helpers for quest UI. The static initializer fills two maps that link each
 * concrete quest or event class to the factory that builds its view, along with a table of named
 * colors. It then loads the theme resource, or falls back to defaults. factoryFor and
 * eventFactoryFor look up a factory by exact runtime class. rewardsPanel and colorFor read the
 * current theme every time they are called. The QuestFactory constants, by contrast, copy theme
 * values once, when that interface is first initialized.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.font.Font;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.gen.Strings;
import com.quaderio.quest.RulesEventItem;
import com.quaderio.quest.types.DonateQuest;
import com.quaderio.quest.types.InfoQuest;
import com.quaderio.quest.types.MonsterEventItem;
import com.quaderio.quest.types.RegularQuest;
import com.quaderio.quest.types.SetLoginQuest;
import com.quaderio.quests.DescriptionEventItem;
import com.quaderio.quests.Quest;
import com.quaderio.quests.QuestEvent;
import com.quaderio.quests.RewardsEventItem;
import com.quaderio.quests.TextEventItem;
import com.quaderio.ui.rewards.RewardBuilder;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.util.Direction;
import com.quaderio.vw.api.Reward;

public class QuestUi {
    /**
     * The keys are case-sensitive: colorFor treats "Red" as unknown.
     */
    private static ObjectMap<String, Color> namedColors = new ObjectMap<String, Color>();
    /**
     * Keyed by exact class, so a subclass of a registered quest type finds no factory.
     */
    private static final ObjectMap<Class<? extends Quest>, QuestFactory<? extends Quest>> questFactories;
    private static final ObjectMap<Class<? extends QuestEvent>, EventFactory<? extends QuestEvent>> eventFactories;
    /**
     * Public and mutable. colorFor and rewardsPanel read it at each call, so reassigning it
     * changes what they produce afterwards.
     */
    public static BuilderTheme theme;

    public static class BuilderTheme {
        public TextButton.TextButtonStyle buttonStyle;
        public String title;
        public Color overrideColor;

        /**
         * The default layout callback just hands the table to addWhiteDivider.
         */
        public Task.FailureCallback<LayoutTable> layout = (t) -> WidgetUtils.addWhiteDivider(t);

        /**
         * The fallback in colorFor for a null or unknown key whenever overrideColor is unset.
         */
        public Color headerColor = new Color(0.9529412f, 0.4117647f, 0.28235295f, 1f);
        public int rowHeight = 64;
        public boolean compact = false;

        public Color textColor = Color.WHITE;
        public Drawable background = Fonts.questProgress;
        public LabelStyle titleStyle = Fonts.labelStyles.smallBoldDarkGrayLabel;
        public Font titleFont = Fonts.fonts.mediumSmallFont;
        public LabelStyle subtitleStyle = Fonts.labelStyles.mediumBoldGrayLabel;
        public LabelStyle captionStyle = Fonts.labelStyles.mediumBoldGrayLabel;
        public Color accent = Fonts.colors.redBrightColor;
        public LabelStyle bodyStyle = Fonts.labelStyles.mediumDarkGrayLabel;
        public Font bodyFont = Fonts.fonts.mediumSmallBoldFont;

        public LabelStyle footerStyle = Fonts.labelStyles.mediumBoldDarkGrayLabel;
        /**
         * Drawn stretched as the bottom layer of rewardsPanel.
         */
        public Drawable border = Fonts.tint(Fonts.hardWhiteOutlineThin, Fonts.colors.gray230Color);
        public LabelStyle valueStyle = Fonts.labelStyles.smallBoldWhiteLabel;
        public LabelStyle labelStyle = Fonts.labelStyles.smallBoldGrayLabel;
    }

    static {
        // The maps must exist before the register calls below write into them.
        questFactories = new ObjectMap<Class<? extends Quest>, QuestFactory<? extends Quest>>();
        eventFactories = new ObjectMap<Class<? extends QuestEvent>, EventFactory<? extends QuestEvent>>();
        registerEvents();
        registerQuests();
        namedColors.put("red", new Color(0.9372549f, 0.3882353f, 0.22745098f, 1f));
        namedColors.put("blue", new Color(0.12941177f, 0.5294118f, 0.8509804f, 1f));
        namedColors.put("yellow", new Color(1f, 0.7882353f, 0.13725491f, 1));
        namedColors.put("purple", new Color(0.54901963f, 0.5058824f, 0.77254903f, 1f));

        // A null resource gives a default theme; a resource of another type would throw
        // ClassCastException. The factories registered above are built before this assignment.
        theme = (BuilderTheme) App.get().getResource("screens.quest.builder");
        if (theme == null) {
            theme = new BuilderTheme();
        }
    }

    /**
     * Wraps left and right in one nested table added to content, then calls content.aG() after it.
     */
    public static void addRow(LayoutTable content, Actor left, Actor right) {
        content.e(new LayoutTable() {
            {
                e(left);
                e(right).c().f().o(15).n(15).e(120);
            }
        }).d().f().n(25);
        content.aG();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Quest> QuestFactory<T> factoryFor(T quest) {
        // The unchecked cast holds because each entry pairs a class with a factory for that same
        // class. A null result means the quest's exact class was never registered.
        return (QuestFactory<T>) questFactories.get(quest.getClass());
    }

    @SuppressWarnings("unchecked")
    public static <T extends QuestEvent> EventFactory<T> eventFactoryFor(T event) {
        return (EventFactory<T>) eventFactories.get(event.getClass());
    }

    public static interface EventFactory<T extends QuestEvent> {
        /**
         * Builds the event's table from the event and the two actions start and commit.
         */
        public LayoutTable create(T event, Action start, Action commit);
    }

    public static interface QuestFactory<T extends Quest> {
        /** Styles of the quest rows, taken from the theme when the row factories first read them. */
        TextButton.TextButtonStyle goButtonStyle = theme.buttonStyle;
        float goButtonHeight = theme.rowHeight;
        RowDecorator rowDecorator = null;
        Color progressColor = theme.overrideColor;
        Drawable progressBackground = theme.background;
        LabelStyle progressStyle = theme.valueStyle;
        LabelStyle titleStyle = theme.titleStyle;
        Font titleFont = theme.titleFont;
        LabelStyle subtitleStyle = theme.subtitleStyle;
        /**
         * Guarded so a theme without a subtitle style gives a null font instead of failing at
         * interface initialization.
         */
        Font subtitleFont = theme.subtitleStyle != null ? theme.subtitleStyle.font : null;
        LabelStyle messageStyle = theme.bodyStyle;
        Font messageFont = theme.bodyFont;
        LabelStyle countdownStyle = theme.captionStyle;
        Color timerColor = theme.accent;
        Drawable helpIcon = null;
        boolean disableHelp = false;

        public QuestView.Content createRow(T quest);
    }

    public interface RowDecorator {
        void a(LayoutTable row);
    }

    /**
     * Stacks three layers in r: the stretched border, the reward background tinted by
     * colorFor(colorKey) with a title, and one cell per reward. Left is the widest title in layout
     * units before scaling; widthOfReward and between go to each RewardBuilder.
     */
    public static LayoutTable rewardsPanel(final Array<Reward> rewards, final String colorKey) {
        return new LayoutTable() {
            {
                int left = 95;
                int right = 110;
                int widthOfReward = 50;
                int between = 10;

                StackTable r = new StackTable();
                r.e(new LayoutTable() {
                    {
                        e(new Image(theme.border, Scaling.stretch)).c().f().e(106);
                    }
                });
                r.e(new LayoutTable() {
                    {
                        e(new LayoutTable() {
                            {
                                a(new Actor[]{
                                        new TextureImage("ui/quests/rewardBackground.png") {
                                            {
                                                a(Scaling.none);
                                                a(colorFor(colorKey));
                                            }
                                        },
                                        new LayoutTable() {
                                            {
                                                // One string is used when there is exactly one
                                                // reward and the other for any other count, zero
                                                // included.
                                                Label title = new Label(rewards.size == 1 ? Strings.bnt : Strings.bnI,
                                                        theme.valueStyle);
                                                title.setFontSize(28);
                                                title.k(90);

                                                int leftShift = title.getLayoutBounds().width > left ? 0 : (int) (left - title.getLayoutBounds().width);

                                                title.g(1.1f);
                                                // The width is read again after g(1.1f). If it
                                                // exceeds 95, the ratio 95/width goes to f; a width
                                                // of 120 gives about 0.79.
                                                if (title.getLayoutBounds().width > left) {
                                                    title.f(left / title.getLayoutBounds().width);
                                                }

                                                final int finalFromLeft = leftShift;
                                                e(new LayoutTable() {
                                                    {
                                                        e(title).e(right).B(0).n(29).r(64 - finalFromLeft).b();
                                                    }
                                                });
                                            }
                                        }
                                });
                            }
                        }).c().t();
                    }
                });
                r.e(new LayoutTable() {
                    {
                        boolean first = true;
                        // Only the first reward cell gets this margin, 20 for a single reward and
                        // 35 otherwise; every later cell gets 10. With no rewards no cells are
                        // added.
                        float horizontalMargin = rewards.size == 1 ? 20 : 35;
                        for (final Reward rawReward : rewards) {
                            e(new LayoutTable() {
                                {
                                    e(new RewardBuilder(rawReward).setPaddingAndLabel(widthOfReward, Direction.RIGHT).setPaddingAll(between)
                                            .setLabelStyle(theme.valueStyle).build());
                                }
                            }).x().c().f().n(first ? horizontalMargin : 10);
                            first = false;
                        }
                    }
                });
                e(r).c().f();
            }
        };
    }

    static Color colorFor(String key) {
        // overrideColor, when set, wins over any key.
        if (theme.overrideColor != null) {
            return theme.overrideColor;
        }

        if (key == null) {
            return theme.headerColor;
        }
        // A key that is not in the map falls back like a null one: "blue" gives the blue entry,
        // "green" gives headerColor.
        final Color c = namedColors.get(key);
        return c == null ? theme.headerColor : c;
    }

    /**
     * Only these four quest classes get factories; factoryFor returns null for any other class.
     */
    private static void registerQuests() {
        questFactories.put(RegularQuest.class, new RegularQuestFactory());
        questFactories.put(DonateQuest.class, new DonateQuestFactory());
        questFactories.put(InfoQuest.class, new InfoQuestFactory());
        questFactories.put(SetLoginQuest.class, new SetLoginQuestRenderer());
    }

    /**
     * eventFactoryFor returns null for any event class not listed here.
     */
    private static void registerEvents() {
        eventFactories.put(DescriptionEventItem.class, new EventDescriptionFactory());
        eventFactories.put(RulesEventItem.class, new RulesEventFactory());
        eventFactories.put(TextEventItem.class, new TextEventRenderer());
        eventFactories.put(RewardsEventItem.class, new RewardsEventRenderer());
        eventFactories.put(MonsterEventItem.class, new MonsterEventFactory());
    }
}
