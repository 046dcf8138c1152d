/*
 * Builds the play-home screen: a page indicator, a title row with an info icon, a subtitle, a
 * Pager of PageViews, and panels whose buttons and labels are rebuilt for the page on show. The
 * constructor lays these out and ends by showing the index that PlayHomeModel reports as selected.
 * goToPage and swipe move the Pager with a slide transition, and transitionToCurrent then fires
 * onPageChanged and defers showPage. showPage sets currentIndex, which the info icon, the buttons
 * and updatePageContent all read to pick the page they act on. Page state is read from managers
 * looked up on the App.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Value;
import com.quaderio.app.AppUtils;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.A;
import com.quaderio.gen.Strings;
import com.quaderio.home.PlayHomePage;
import com.quaderio.leagues.ui.widgets.AwardWidget;
import com.quaderio.player.items.Price;
import com.quaderio.screen.framing.ScreenType;
import com.quaderio.ui.rewards.RewardBuilder;
import com.quaderio.ui.widgets.CountdownLabel;
import com.quaderio.ui.widgets.ProgressBar;
import com.quaderio.util.Direction;
import com.quaderio.util.TimeUtils;
import com.quaderio.vw.api.Reward;
import com.quaderio.world.common.SongInfo;
import com.quaderio.world.events.common.WorldEvent;
import com.quaderio.world.map.zones.Zone;
import com.quaderio.world.map.zones.ZoneManager;

/**
 * View for {@link PlayHomePage}s
 */
class PlayHomeView extends Table {
    // Constants
    private static final float BACKGROUND_MOVE_TIME = 0.26666668F;

    /**
     * Used in showPage to look up managers and in updatePageContent to build previews.
     */
    private final App services;
    /**
     * The list order sets the index shared by the indicator, the Pager, pageViews and
     * currentIndex.
     */
    private final Array<PlayHomePage> pages;
    /**
     * Passed the page shown at press time; the ALBUM resume button also uses it.
     */
    private final Action.Consumer2<PlayHomePage, Action> primaryAction;
    private final Action.Consumer2<PlayHomePage, Action> secondaryAction;
    private final PageIndicator pageTabs;
    private final Pager pageStack;
    private final PageView[] pageViews;
    /**
     * Fired by transitionToCurrent as soon as the Pager moves, before the content for that page is
     * rebuilt.
     */
    private Task.FailureCallback<PlayHomePage> onPageChanged;
    /**
     * Fired on every showPage call, including the constructor's first show and each aI re-show.
     */
    private Task.FailureCallback<PlayHomePage> onPageSelected;
    private Label titleLabel;
    private Label subtitleLabel;
    private Image infoImage;
    /**
     * Index of the page whose content showPage last built; during a transition it can differ from
     * the Pager's index.
     */
    private int currentIndex;
    /**
     * contentTop, bodyPanel, footerPanel and actionArea are refilled for the page on every
     * showPage.
     */
    private final Table contentTop;
    private final Table bodyPanel;
    private final Table footerPanel;
    private final Table actionArea;

    public static void preloadAssets(AssetBundle b) {
        b.add(A.arena.all());
    }

    PlayHomeView(App app, Array<PlayHomePage> pages, Task.FailureCallback<PlayHomePage> onPageChanged, Task.FailureCallback<PlayHomePage> onPageSelected,
                 Task.FailureCallback<PlayHomePage> infoTapped, Action.Consumer2<PlayHomePage, Action> primaryAction, Action.Consumer2<PlayHomePage, Action> secondaryAction, Task.FailureCallback<PlayHomePage> pageTapped) {
        // Only app is checked; passing null throws here, and the other arguments are stored as
        // given.
        this.services = Preconditions.checkNotNull(app);
        this.pages = pages;
        this.onPageChanged = onPageChanged;
        this.onPageSelected = onPageSelected;
        this.primaryAction = primaryAction;
        this.secondaryAction = secondaryAction;

        am().b().d();
        // One indicator dot per page, built from the page count at construction.
        pageTabs = new PageIndicator(pages.size, Style.WHITE, Style.BLACK);

        e(pageTabs).r(5).m(13).v();
        pageTabs.setSpacing(5);
        pageTabs.setDotSize(10);
        pageTabs.setOutlineWidth(1);

        e(new Table() {
            {
                am().l(5);
                ae().B(34);
                e(titleLabel = new Label("", Style.createBoldLabelStyle(62, Style.WHITE), TextAlign.CENTER, NewFontRenderer.Fitting.FIT)).h(500);
                infoImage = A.playHome.INFO.create();
                infoImage.a(Scaling.none);
                // The page is read from currentIndex at tap time, so the icon always refers to the
                // page on show.
                infoImage.a((Actor.a) () -> {
                    Action.Dispatcher.accept(infoTapped, pages.b(currentIndex));
                });
                e(infoImage).n(5).m(40);
            }
        }).e(52).v();

        subtitleLabel = new Label(Style.createBoldLabelStyle(34, Style.WHITE));
        e(subtitleLabel).a(Value.a(0.055f)).r(-2).m(10).v();

        // Create page views
        pageViews = new PageView[pages.size];
        // The initially selected page comes from PlayHomeModel, which must be registered with the
        // context.
        final PlayHomeModel ed = app.findManager(PlayHomeModel.class);
        // Each preview is created here, once per page, and every PageView shares the pageTapped
        // callback.
        for (int i = 0; i < pages.size; i++) {
            final PlayHomePage p = pages.b(i);
            pageViews[i] = new PageView(p, p.createPreview(app), pageTapped);
        }

        // Add initial content and focus
        final int currentIndex = ed.getSelectedIndex();
        // The Pager starts on the same index that showPage builds content for below.
        pageStack = new Pager(currentIndex, pageViews);
        e(pageStack).g().a(Value.a(0.47f)).r(9).v();
        contentTop = new Table();
        e(contentTop).a(Value.a(0.08f)).h(Style.gridUnits(75)).d().v();

        ae().a(Value.a(0.04f)).v();

        this.bodyPanel = new Table();
        this.footerPanel = new Table();
        // The offset is computed once from the current screen size and does not update later.
        a(this.bodyPanel, this.footerPanel).d().g().e(getPanelOffset()).p(27).v();
        bodyPanel.b(true);

        actionArea = new Table();
        e(actionArea).c().f().i(80);

        // Runs last because it writes into the labels, the info image and the panels, which must
        // exist by then; it also fires onPageSelected for the first page.
        showPage(currentIndex);
    }

    /**
     * Centers the origin of the body panel and prepares it for {@link #animateIn()}.
     */
    public void resetPanelPivot() {
        bodyPanel.b(bodyPanel.H() / 2, bodyPanel.u() / 2);
        bodyPanel.a(Actions.b(Actions.g(0, 0)));
    }

    public void goToPage(PlayHomePage page) {
        // The page must not be null; the lookup matches by identity, and -1 is treated below as
        // not found.
        int index = pages.b((Object) Preconditions.checkNotNull(page), true);
        // Compared with currentIndex, so asking for the page already shown starts no transition
        // and fires no callbacks.
        if (index == currentIndex) {
            return;
        }
        // An unknown page is logged as a non-fatal error and the view is left as it was.
        if (index == -1) {
            final String warning = String.format("Attempted to go to %s, which doesn't exist.", page.getTitle());
            AppUtils.logNonFatal(new IllegalStateException(warning));
            return;
        }
        // The direction flag is true when moving to a higher index, e.g. going from 1 to 3 passes
        // true.
        pageStack.setPage(index, new DirectedSlideTransition(currentIndex < index, BACKGROUND_MOVE_TIME, Interpolation.q));
        transitionToCurrent();
    }

    /**
     * Animate the appearance of the view.
     */
    public void animateIn() {
        bodyPanel.a(Actions.b(Actions.c(1, 1, BACKGROUND_MOVE_TIME, Interpolation.L)));
    }

    /**
     * Moves to the neighbouring page for the given direction.
     */
    public void swipe(Direction d) {
        // Swipes are ignored while a transition runs, so quick swipes do not stack up.
        if (pageStack.hasTransition()) {
            return;
        }
        // Only LEFT and RIGHT change the page; any other direction falls to the default branch and
        // does nothing.
        boolean changePageState = d == Direction.RIGHT || d == Direction.LEFT;
        switch (d) {
            case RIGHT:
                // Moves to the previous page with wrap-around: with 4 pages, index 0 gives (4) - 1
                // = 3, and index 2 gives 1.
                pageStack.setPage((pageStack.getCurrentIndex() == 0 ? pages.size : pageStack.getCurrentIndex()) - 1, new DirectedSlideTransition(false, BACKGROUND_MOVE_TIME, Interpolation.q));
                break;
            case LEFT:
                // Moves to the next page with wrap-around: with 4 pages, index 3 gives (3 + 1) % 4
                // = 0.
                pageStack.setPage((pageStack.getCurrentIndex() + 1) % pages.size, new DirectedSlideTransition(true, BACKGROUND_MOVE_TIME, Interpolation.q));
                break;
            default:
                break;
        }
        if (changePageState) {
            transitionToCurrent();
        }
    }

    @Override
    public void aI() {
        // Rebuilds the current page's panels and then swaps its preview for a newly created one.
        showPage(currentIndex);
        updatePageContent();
    }

    /**
     * Builds a styled text button, adds it to bodyPanel and returns it so callers can change it
     * later.
     */
    private Button addButton(String text, Price price, Style.Buttons.Variant style, Action.Consumer2<PlayHomePage, Action> pressCallback) {
        final TextButton b = new TextButton("", Style.Buttons.VariantButtons.createVariant(style));
        b.c(text);
        // With a null price no currency icon is added; the reward map carries only the currency id
        // under "type".
        if (price != null) {
            b.e(new RewardBuilder(Reward.fromMap(ObjectMap.a(new Object[]{"type", price.currency.getId()}))).setSize(24).setType(RewardBuilder.Type.AMOUNT).disableClickable().build());
        }

        // On press the button first gets f(true); the callback then gets the page and a completion
        // that calls f(false).
        b.a((Actor.a) () -> {
            b.f(true);
            Action.Dispatcher.accept(pressCallback, pages.b(currentIndex), () -> {
                b.f(false);
            });
        });

        bodyPanel.e(b).y().d().f().u(300).h(300).p(17);
        return b;
    }

    /**
     * Calculates the space above the button panels from the full-screen layout height.
     */
    private float getPanelOffset() {
        // Scales the full-screen layout width by the screen's aspect ratio, e.g. width 640 on a
        // 1080x2400 screen gives about 1422.
        float layoutHeight = (float) GameContext.getLayoutWidth(ScreenType.FULL_SCREEN) / Gdx.g.getWidth() * Gdx.g.getHeight();
        // Adds 12 per 320 units of height above 960: 1422 gives 73 + 1.44 * 12, about 90.3; any
        // height of 960 or less gives 73.
        return 73 + Math.max(0f, (layoutHeight - 960) / 320) * 12;
    }

    // Helper methods for converting strings/prices into button presses.
    private Button addPrimaryButton(String text, Action.Consumer2<PlayHomePage, Action> pressCallback) {
        return addButton(text, null, Style.Buttons.Variant.PRIMARY, pressCallback);
    }

    /**
     * Puts a timer icon, a countdown label and a time-left label in one row; the countdown's
     * callback runs onFinish.
     */
    private Table createTimerPanel(final Action onFinish, TimeUtils.Countdown expiry) {
        return new Table() {
            {
                am().l(3);
                e(A.playHome.TIMER.create());
                e(new CountdownLabel(expiry, Style.createBoldLabelStyle(28, Style.WHITE), TimeUtils.TimeStyle.SHORT, (l, timestamp) -> {
                    Action.Dispatcher.run(onFinish);
                }, null));
                e(new Label(Strings.timeLeftText, Style.createBoldLabelStyle(28, Style.WHITE)));
            }
        };
    }

    private void transitionToCurrent() {
        // The callback gets the Pager's new index right away, while the rebuild is wrapped in an
        // action on pageStack, so currentIndex keeps the old page until that action runs.
        Action.Dispatcher.accept(onPageChanged, pages.b(pageStack.getCurrentIndex()));
        pageStack.a(Actions.a(0.0F, () -> {
            showPage(pageStack.getCurrentIndex());
        }));
    }

    private void showPage(int pageNumber) {
        // Set first, so that callbacks fired here and taps made later resolve to this page.
        this.currentIndex = pageNumber;

        Action.Dispatcher.accept(onPageSelected, pages.b(pageNumber));

        pageTabs.setSelected(pageNumber);
        titleLabel.setText(pages.b(pageNumber).getTitle());
        // Blanked so that pages which set no subtitle show none.
        subtitleLabel.setText("");
        contentTop.a();
        bodyPanel.a();
        footerPanel.a();
        actionArea.a();

        // LEVELS is the only case below that passes false here.
        infoImage.a(true);

        final ZoneManager zm = services.findManager(ZoneManager.class);
        // Each case fills the panels and buttons for its page type; any other value keeps only the
        // title and the indicator set above.
        switch (pages.b(pageNumber)) {
            case ALBUM: {
                final ZoneManager.ZoneState state = zm.getZoneState();
                // A zone that has not started shows a start button and an artist-count badge
                // instead of progress.
                if (state == ZoneManager.ZoneState.NOT_STARTED) {
                    titleLabel.setText(Strings.notStartedTitle);
                    addPrimaryButton(Strings.startButtonText, primaryAction);

                    // The badge shows the count from PlayHomeModel with a trailing plus, e.g. 12
                    // becomes "12+".
                    final String amount = String.format("%d+", services.findManager(PlayHomeModel.class).getArtistCount());
                    subtitleLabel.setText(Strings.formatBadge(amount));
                } else {
                    // Every started zone shows "zone title - artist" and a progress bar before
                    // branching on its state.
                    subtitleLabel.setText(String.format("%s - %s", zm.getCurrentZone().getTitle(), zm.getCurrentZone().getArtistName()));
                    contentTop.e(new Table() {
                        {
                            // The expired colour is used only for EXPIRED; any other started state
                            // gets the active colour.
                            final ProgressBar.ProgressBarStyle style = Style.ProgressBars.createRounded(state == ZoneManager.ZoneState.EXPIRED ? Style.PROGRESS_EXPIRED_COLOR : Style.PROGRESS_ACTIVE_COLOR);
                            final float completion = zm.getCurrentZone().getProgress();
                            e(new ProgressBar(completion, 1f, style)).d().g().o(23);
                            // The percentage is truncated, not rounded, e.g. a progress of 0.678
                            // shows "67%".
                            final String s = String.format("%d%%", (int) (100 * completion));
                            e(new Label(s, Style.createBoldLabelStyle(28, Style.WHITE)));
                        }
                    }).B(331).v();

                    // An active zone gets an optional timer, a skip button priced by the skip cost
                    // and a continue button.
                    if (state == ZoneManager.ZoneState.IN_PROGRESS) {
                        titleLabel.setText(Strings.inProgressTitle);
                        if (zm.getCurrentZone().getCountdown() != null) {
                            // When the timer ends the page is shown again, so the zone state is
                            // read again from ZoneManager.
                            actionArea.e(createTimerPanel(() -> {
                                if (pages.b(pageNumber) == PlayHomePage.ALBUM) {
                                    showPage(pageNumber);
                                }
                            }, zm.getCurrentZone().getCountdown()));
                        }
                        addButton(Strings.skipButtonText, zm.getCurrentZone().getSkipCost(), Style.Buttons.Variant.OUTLINE, secondaryAction);
                        addPrimaryButton(Strings.continueText, primaryAction);
                    } else {
                        titleLabel.setText(Strings.expiredTitle);
                        actionArea.e(new Table() {
                            {
                                e(new Label(Strings.expiredLabel, Style.LINK_LABEL)).v();
                                e(new Image(Fonts.white)).e(2).g();
                                // A tap on the expired link dispatches secondaryAction with the
                                // page and a null completion.
                                a((Actor.a) () -> Action.Dispatcher.accept(secondaryAction, pages.b(pageNumber), null));
                            }
                        });
                        // Although styled as secondary and priced by the resume cost, this button
                        // calls primaryAction.
                        addButton(Strings.secondaryActionText, zm.getCurrentZone().getResumeCost(), Style.Buttons.Variant.SECONDARY, primaryAction);
                    }
                }
                break;
            }
            case ARENA: {
                titleLabel.setText(Strings.arenaTitle);
                final ArenaManager am = services.findManager(ArenaManager.class);
                // The stage is shown from 1, e.g. a stored stage of 0 displays as "1".
                contentTop.e(new Label(String.format("%s  |  ", Strings.formatText(String.valueOf(am.getStats().getStage() + 1))), Style.createBoldLabelStyle(39, Style.WHITE)));

                final Image icon = new Image(A.arena.MEDAL.create());
                icon.a(Scaling.fillX);
                contentTop.e(icon).B(20).o(10);
                contentTop.e(new Label(TextFormatter.formatNumber(am.getStats().getElo()), Style.createBoldLabelStyle(39, Style.WHITE)));
                addPrimaryButton(Strings.viewText, primaryAction);
                break;
            }
            case STORY: {
                final ZoneProgressConfig config = services.findManager(ZoneProgressConfig.class);
                final int zonesCompleted = config.getProgress(zm);
                final int totalZones = config.getRawProgress(zm);

                // The progress row is shown only when there are zones, which also keeps the ratio
                // below from dividing by zero.
                if (totalZones > 0) {
                    contentTop.e(new Label(String.format("%s: %d/%d", Strings.storyProgressFormat, zonesCompleted, totalZones), Style.createBoldLabelStyle(28, Style.WHITE))).d().t().v();
                    contentTop.e(new ProgressBar((float) zonesCompleted / totalZones, 1, Style.ProgressBars.createRoundedGreen())).b(350, 6).r(12).v();
                }

                // Equal counts include 0 of 0, so with no zones the completion message is shown.
                if (totalZones == zonesCompleted) {
                    bodyPanel.e(new Label(Strings.storyCompleteText, Style.MESSAGE_LABEL, TextAlign.CENTER, NewFontRenderer.Fitting.WRAP)).B(200);
                } else {
                    // Otherwise the title becomes the current zone's title and the button text
                    // depends on whether that zone is VIP.
                    final Zone z = zm.getZone(config.getCurrentZone());
                    titleLabel.setText(z.getTitle());
                    addPrimaryButton(z.isVip() ? Strings.vipContinueText : Strings.continueText, primaryAction);
                }

                break;
            }
            case EVENTS:
                final WorldEventRegistry wer = services.findManager(WorldEventRegistry.class);
                // Only the tournament event is looked up; when it is null the page keeps its
                // default title and has no button.
                final WorldEvent currentEvent = wer.getEvent(WorldEvent.Type.TOURNAMENT.getId());
                if (currentEvent != null) {
                    titleLabel.setText(Strings.eventTitle);
                    contentTop.e(new Label(currentEvent.getName().replace("\n", " "), Style.createBoldLabelStyle(39, Style.WHITE), NewFontRenderer.Fitting.FIT));
                    final Button primaryBtn = addPrimaryButton(Strings.continueText, primaryAction);
                    // A running event gets a timer; when it ends, the timer is replaced by the
                    // ended label and the button gets f(true), as in the expired branch.
                    if (!currentEvent.isExpired()) {
                        actionArea.e(createTimerPanel(() -> {
                            if (pages.b(pageNumber) == PlayHomePage.EVENTS) {
                                actionArea.a();
                                actionArea.e(new Label(Strings.eventEndedText, Style.createBoldLabelStyle(28, Style.WHITE)));
                                primaryBtn.f(true);
                            }
                        }, currentEvent.onDone()));
                    } else {
                        actionArea.e(new Label(Strings.eventEndedText, Style.createBoldLabelStyle(28, Style.WHITE)));
                        primaryBtn.f(true);
                    }
                }
                break;
            case LEVELS: {
                // The info icon is hidden only on this page.
                infoImage.a(false);

                final String title = Strings.levelsSubtitle;
                subtitleLabel.setText(title);

                final LevelProgressConfig lp = services.findManager(LevelProgressConfig.class);
                // With a quest the page shows the song row and a level button; without one it
                // shows only an empty-state label in the footer.
                if (lp.getQuest() != null) {
                    contentTop.e(new Table() {
                        {
                            final SongInfo info = SongInfo.fromSong(lp.getQuest().getSong());
                            e(new AwardWidget(services, info.trackId, AwardWidget.AwardStyle.SIMPLE));
                            final Label song = new Label(String.format("%s - %s", info.artist, info.title), Style.INFO_LABEL);
                            e(song);
                            // The song text is shortened to fit within the full-screen layout
                            // width minus 100.
                            LabelBuilders.ellipsize(song, GameContext.getLayoutWidth(ScreenType.FULL_SCREEN) - 100);
                        }
                    }).d().g().p(25);

                    final String buttonText = Strings.formatSubtitle(Strings.formatLevel(lp.getLevel()));
                    addPrimaryButton(String.format(buttonText), primaryAction);
                } else {
                    footerPanel.e(new Label(Strings.levelsEmptyText, Style.INFO_LABEL));
                }
                break;
            }
            default:
                break;
        }
    }

    private void updatePageContent() {
        // setContent also adds a new tap handler to the new preview, which dispatches the
        // page-selected callback.
        pageViews[currentIndex].view.setContent(pages.b(currentIndex).createPreview(services));
    }
}
