/*
 * Builds the tournament card for one FeaturedSong and keeps it current. The layout pairs an event
 * icon with a content area made of two columns. The info column holds the timer, info button,
 * badge and cover art. The crew column holds the progress, title, price or join-crew buttons and
 * the crew badge. Model callbacks update the countdown, round and progress text, crew events
 * rebuild the badge and buttons, and a CountdownTicker on the tournament world event calls
 * onFinished. T builds the layout once and registers every listener; U removes them and disposes
 * the ticker, and the next T creates a new ticker.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Cell;
import com.esotericsoftware.tablelayout.Value;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.crews.Crew;
import com.quaderio.crews.flag.Flag;
import com.quaderio.currency.Currency;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.A;
import com.quaderio.gen.Strings;
import com.quaderio.player.items.Price;
import com.quaderio.ui.crews.CrewMainScreen;
import com.quaderio.ui.crews.nocrew.CrewNoneScreen;
import com.quaderio.ui.leaderboard.LeaderboardLayout;
import com.quaderio.ui.leaderboard.LeaderboardScreen;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widgets.CountdownLabel;
import com.quaderio.ui.widgets.ProgressBar;
import com.quaderio.ui.widgets.RoundedButton;
import com.quaderio.util.Direction;
import com.quaderio.util.TimeUtils;
import com.quaderio.world.events.common.WorldEvent;

public class TournamentPanel extends LayoutTable implements FeaturedSong.Listener, CountdownTicker.CountdownListener {
    /**
     * Widths on a 936-wide scale: the crew column is 416 wide, and each of the two price buttons
     * is 240 wide.
     */
    private static float SIDE_WIDTH = 416, BUTTON_WIDTH = 240;
    private static int BADGE_SIZE = 76;
    private static float TOTAL_WIDTH = 936;

    /**
     * MAIN_WIDTH is 936 - 416 = 520. MAIN_RATIO is therefore 520 / 936, about 0.556, and its
     * complement is about 0.444.
     */
    private static float MAIN_WIDTH = TOTAL_WIDTH - SIDE_WIDTH;
    private static float MAIN_RATIO = MAIN_WIDTH / TOTAL_WIDTH;

    Label roundLabel;
    private Label percentLabel;
    private Label timeLabel;

    /**
     * progressBar, countdownLabel and expiredCard are package-visible because
     * TournamentTimerContent assigns countdownLabel and uses expiredCard and progressBar.
     */
    ProgressBar progressBar;
    CountdownLabel countdownLabel;
    /**
     * Non-null once the layout is built; T uses it as the marker that the layout already exists.
     */
    private LayoutTable contentPanel;
    LayoutTable expiredCard;
    private LayoutTable crewBadgeArea;
    private LayoutTable buttonRow;

    /**
     * Mirrors the buttons currently in buttonRow so that onFinished can reach them.
     */
    private Array<Button> actionButtons = new Array<>();
    private final App services;

    final FeaturedSong model;
    private Crew crew;
    private CountdownTicker tournamentEvent;
    /**
     * U sets this after disposing tournamentEvent, and T checks it to build a replacement.
     */
    private boolean tickerDisposed;

    // Lets the separately compiled timer cell update the round text.
    static void access$6500(TournamentPanel panel, int round) {
        panel.updateRoundText(round);
    }

    public static void loadAssets(AssetBundle bundle) {
        bundle.add(A.common.a());
        bundle.add(A.event.a());
        bundle.add(A.playHome.a());
        bundle.add(Texture.class, "ui/chests/countdownTimer.png", new TextureLoader());
        bundle.add(Texture.class, "ui/albumNode/albumMask.png", new TextureLoader());
        CounterBadge.loadAssets(bundle);
    }

    public TournamentPanel(App app, FeaturedSong song) {
        services = Preconditions.c(app);
        this.model = Preconditions.c(song);
        // crew may be null. refreshButtons, refreshCrewBadge and openCrewScreen each have a branch
        // for that case.
        this.crew = app.findManager(CrewStore.class).getCrew();
        WorldEvent event = Preconditions.c(app.findManager(WorldEventRegistry.class).getEvent(WorldEvent.Type.TOURNAMENT.getId()));
        // T attaches this panel as the ticker's listener.
        tournamentEvent = new CountdownTicker(app, event.onDone());
    }

    @Override
    public void onTick(CountdownTicker ticker, TimeUtils.Countdown remaining, long delta) {
    }

    @Override
    public void onFinished(CountdownTicker ticker, TimeUtils.Countdown remaining) {
        // crewBadgeArea is null for solo songs, so only crew cards get their badge made
        // untouchable.
        if(crewBadgeArea != null) {
            crewBadgeArea.a((Runnable) () -> Task.FUNCTIONS.run(() -> {
                crewBadgeArea.setTouchable(Touchable.disabled);
            }));
        }
        // Only the current actionButtons are visited, so buttons already replaced by
        // refreshButtons are not touched.
        for(Button button : actionButtons) {
            button.a((Runnable) () -> Task.FUNCTIONS.run(() -> {
                button.f(true);
            }));
        }
    }

    /**
     * The four a overloads are chosen by argument type. A long updates the time label, an int the
     * round label, a float the progress, and a Countdown the countdown label and the expired card.
     */
    @Override
    public void a(FeaturedSong song, long remainingMillis) {
        updateCountdownText(remainingMillis);
    }

    @Override
    public void a(FeaturedSong song, int currentRound) {
        updateRoundText(currentRound);
    }

    @Override
    public void a(FeaturedSong song, float currentProgress) {
        updateProgress(currentProgress);
    }

    @Override
    public void a(FeaturedSong song, TimeUtils.Countdown countdown) {
        // countdownLabel is assigned by TournamentTimerContent, and until then the update is
        // dropped. Once the label exists, expiredCard is used without a null check. It receives
        // true only for a non-null countdown whose e() is true.
        if(countdownLabel != null) {
            countdownLabel.a(countdown);
            countdownLabel.parseMarkup();
            expiredCard.a(countdown != null && countdown.e());
        }
    }

    @Override
    protected void T() {
        super.T();
        // The layout is built only once, but the listener registrations below repeat on every T
        // and rely on U to undo them.
        if(contentPanel == null) {
            buildLayout();
        }
        model.addListener(this);
        services.getEvents().subscribe(this, CrewStore.CrewJoined.class, this::onCrewChanged);
        services.getEvents().subscribe(this, CrewStore.CrewCreated.class, this::onCrewChanged);
        services.getEvents().subscribe(this, CrewStore.CrewLeft.class, this::onCrewChanged);
        // The ticker is rebuilt from the same tournament event before setListener runs. Otherwise
        // setListener would target the disposed ticker.
        if(tickerDisposed) {
            tournamentEvent = new CountdownTicker(services, Preconditions.c(services.findManager(WorldEventRegistry.class).getEvent(WorldEvent.Type.TOURNAMENT.getId())).onDone());
            tickerDisposed = false;
        }
        tournamentEvent.setListener(this);
    }

    /**
     * Undoes the registrations made in T. The ticker is disposed here, and T creates a new one on
     * the next attach.
     */
    @Override
    protected void U() {
        super.U();
        model.removeListener(this);
        services.getEvents().unregister(this);
        tournamentEvent.dispose();
        tickerDisposed = true;
    }

    private void buildLayout() {
        a();
        a(buildEventIcon(), contentPanel = buildContent()).c().f().a(0, 10, 6, 10).v();
    }

    private Actor buildEventIcon() {
        return new LayoutTable() {{
            // Solo songs use charcoal for both squares. Crew songs use white for the outer square
            // and gray for the inner one.
            final Color outerColor = model.isSolo() ? Style.CHARCOAL : Style.WHITE;
            final Color innerColor = model.isSolo() ? Style.CHARCOAL : Style.GRAY;
            // The inner square is sized at 1 - MAIN_RATIO, about 0.444.
            a(A.common.ROUNDED_SQUARE.a(outerColor), new LayoutTable() {{
                a(A.common.ROUNDED_SQUARE.a(innerColor), new LayoutTable() {{
                    e(new ImageWidget(SkinAssets.tint(SkinAssets.white, innerColor))).c().a(Value.a(0.5f)).g().w();
                }}).a(Value.a(1.0f - MAIN_RATIO)).c().g().a();
            }}).c().f();
        }};
    }

    private Actor buildCrewSection() {
        return new Stack() {{
            e(new LayoutTable() {{
                am().d().g();
                // Row heights on the side scale: 46 / 416 is about 0.111, 17 / 416 is about 0.041,
                // and 39 / 416 is about 0.094.
                e(buildProgressSection()).g(Value.a(46f / SIDE_WIDTH)).v();
                e(buildTitleSection()).g(Value.a(17f / SIDE_WIDTH)).v();
                e(buttonRow = new LayoutTable()).c().w().g(Value.a(39f / SIDE_WIDTH)).v();
                ae().c();
                // Runs after buttonRow is assigned, because refreshButtons returns early while
                // buttonRow is null.
                refreshButtons();
            }});
            // The crew badge area exists only when model.isSolo() is false. Otherwise crewBadgeArea
            // stays null and refreshCrewBadge and onFinished skip it.
            if(!model.isSolo()) {
                e(crewBadgeArea = new LayoutTable());
                // Likewise, this must run after crewBadgeArea is assigned.
                refreshCrewBadge();
            }
        }};
    }

    private LayoutTable buildContent() {
        return new LayoutTable() {{
            am().a(Value.zero, Value.b(0.05f), Value.zero, Value.b(0.05f)).d().f();
            // The info section takes MAIN_RATIO, about 0.556, and the crew section takes the
            // remaining 0.444.
            e(buildInfoSection()).a(Value.a(MAIN_RATIO)).v();
            e(buildCrewSection()).a(Value.a(1.0f -MAIN_RATIO));
        }};
    }

    /**
     * backgroundPrice picks both the green style and the model.getBackgroundPrice() price used by openPurchase.
     * false uses model.getPrice().
     */
    private RoundedButton createActionButton(int energyCost, boolean backgroundPrice) {
        RoundedButton.Type buttonType = backgroundPrice ? RoundedButton.Type.FILLED_GREEN : RoundedButton.Type.OUTLINE;
        String text = backgroundPrice ? Strings.cuU : Strings.bMh;
        final Color textColor = backgroundPrice ? Style.BLACK_ALT : Style.WHITE;
        RoundedButton button = new RoundedButton(buttonType);
        button.e(new Label(text, Style.createBoldLabelStyle(34, textColor), NewFontRenderer.Fitting.FIT));
        // energyCost is shown on the button as an ARENA_ENERGY price.
        button.a(new Price(Currency.CurrencyType.ARENA_ENERGY, energyCost), 23);
        // The lambda captures backgroundPrice, so each button buys with its own price.
        button.a((Actor.a) () -> openPurchase(backgroundPrice));
        return button;
    }

    private LayoutTable buildTimerCell() {
        return new TournamentTimerCell(this);
    }

    private LayoutTable buildProgressSection() {
        return new LayoutTable() {{
            final LabelStyle labelStyle = Style.createBoldLabelStyle(28, Style.WHITE);
            // The labels start empty and are filled by the update calls below. Those calls skip
            // any label that is still null, so they must come after the labels are assigned.
            e(percentLabel = new Label("", labelStyle, TextAlign.LEFT)).B(37);
            ProgressBar.ProgressBarStyle style = Style.ProgressBarStyles.createRoundedGreen();
            // Solo songs repaint the empty part of the track gray.
            if(model.isSolo()) {
                style.emptyColor = Style.GRAY;
                style.empty = SkinAssets.tint(style.empty, style.emptyColor);
            }
            e(progressBar = new ProgressBar(model.getProgress(), 1.0f, style)).e(6).B(325).a(0, 17, 0, 10);
            updateProgress(model.getProgress());

            e(timeLabel = new Label("", labelStyle)).d().u();
            timeLabel.setFitting(NewFontRenderer.Fitting.FIT);
            updateCountdownText(model.getRemainingMillis());
        }};
    }

    private LayoutTable buildTitleSection() {
        return new LayoutTable() {{
            am().d().f();
            Label title = new Label(model.getSong().n(), Style.createBoldLabelStyle(39, Style.WHITE));
            e(title).v();
            Label author = new Label(model.getSong().c(), Style.createBoldLabelStyle(39, Style.SILVER), NewFontRenderer.Fitting.FIT);
            e(author).a(-5, 0, 5, 0);
            // Both labels are ellipsized at 500.
            LabelBuilders.ellipsize(title, 500);
            LabelBuilders.ellipsize(author, 500);
        }};
    }

    private LayoutTable buildInfoSection() {
        return new LayoutTable() {{
            e(new LayoutTable() {{
                e(buildTimerCell()).n(1);
                final ImageWidget infoIcon = A.playHome.INFO.a(model.isSolo() ? Style.WHITE : Style.BLACK_ALT);
                infoIcon.a(Scaling.none);
                Button button = new Button();
                button.e(WidgetUtils.wrapWithPadding(infoIcon, 10));
                // Taps go through openLeaderboard, which ignores them once the tournament has
                // finished.
                button.a((Actor.a) () -> openLeaderboard());
                e(button).m(95);
                ae().c();
                // Solo songs show a badge of 2 and crew songs a badge of 3, giving circles 115 and
                // 145 wide.
                e(new CounterBadge(model.isSolo() ? 2 : 3)).m(22);
            }}).c().f().m(-8).v();
            // The cover art is masked by albumMask.png and sized at 320 / 520, about 0.615.
            e(new StoryMaskImage(services, model.getSong().b(), "ui/albumNode/albumMask.png", null)).h(Value.a(320f / MAIN_WIDTH)).d().b().m(29);
        }};
    }

    private void onCrewChanged(Event event) {
        // The crew is read again from CrewStore rather than from the event, so joined, created and
        // left events all end in the same refresh.
        this.crew = services.findManager(CrewStore.class).getCrew();
        refreshCrewBadge();
        refreshButtons();
    }

    private void openPurchase(boolean isBackgroundPrice) {
        DanceBattleLauncher dbl = new DanceBattleLauncher(services);
        dbl.setEventId(model.getEventId());
        dbl.setSong(model.getSong());
        // The price matches the button that was tapped: the background price for the green button,
        // and the normal price otherwise.
        dbl.setPrice(isBackgroundPrice ? model.getBackgroundPrice() : model.getPrice());
        dbl.launch(false);
    }

    private void updateCountdownText(long remainingMillis) {
        if(timeLabel != null) {
            // The remaining millis are formatted through DisplayFormatter, followed by a space and
            // Strings.bQp.
            timeLabel.setText(String.format("%s %s", DisplayFormatter.c(remainingMillis), Strings.bQp));
        }
    }

    private void updateRoundText(int currentRound) {
        if(roundLabel != null) {
            // Passes currentRound + 1, so round 0 is passed as 1.
            roundLabel.setText(String.format(Strings.aB(currentRound + 1)));
        }
    }

    private void updateProgress(float currentProgress) {
        if(percentLabel != null) {
            // The percentage comes from model.getProgress(), not from the argument. For example, 0.456
            // rounds to "46%".
            percentLabel.setText(String.format("%d%%", Math.round(model.getProgress()  * 100)));
        }
        if(progressBar != null) {
            // Unlike the percent label, the bar takes the argument value.
            progressBar.o(currentProgress);
        }
    }

    final void openCrewScreen() {
        BaseScreen current = services.getStages().getFocusedScreen();
        // With no crew, CrewNoneScreen opens; otherwise CrewMainScreen opens on the store's
        // current tab. Both slide in from the left.
        services.getStages().pushScreenWithTransition(current, crew == null ? new CrewNoneScreen(services) : new CrewMainScreen(services, services.findManager(CrewStore.class).getTabType()), new SlideInFromScreenTransition(current, Direction.LEFT)).runSequence();
    }

    final void openLeaderboard() {
        // The leaderboard opens only while the tournament countdown runs. Once it has finished,
        // taps do nothing.
        if(!tournamentEvent.isFinished()) {
            BaseScreen current = services.getStages().getFocusedScreen();
            ScreenManager stages = services.getStages();
            LeaderboardScreen screen;
            // The crew is read from CrewStore directly. The second argument is true only when
            // there is no crew, and both branches open the EVENT tab.
            if(services.findManager(CrewStore.class).getCrew() == null) {
                screen = new LeaderboardScreen(services, true, WorldEvent.Type.TOURNAMENT.getId(), LeaderboardLayout.LeaderboardTab.EVENT.getIndex(), null);
            } else {
                screen = new LeaderboardScreen(services, false, WorldEvent.Type.TOURNAMENT.getId(), LeaderboardLayout.LeaderboardTab.EVENT.getIndex(), null);
            }
            stages.pushScreenWithTransition(current, screen, new SlideInFromScreenTransition(current, Direction.LEFT)).runSequence();
        }
    }

    /**
     * Clears and rebuilds the row and actionButtons together so onFinished sees only live buttons.
     * With no crew and model.isSolo() false, a single join-crew button is shown. Otherwise there are
     * one or two price buttons.
     */
    private void refreshButtons() {
        if(buttonRow == null) {
            return;
        }
        buttonRow.a();
        actionButtons.a();
        if(crew == null && !model.isSolo()) {
            RoundedButton button = new RoundedButton(RoundedButton.Type.FILLED_GREEN);
            button.e(new Label(Strings.cDZ, Style.createBoldLabelStyle(34, Style.BLACK_ALT), NewFontRenderer.Fitting.FIT));
            button.a((Actor.a) () -> openCrewScreen());
            buttonRow.e(button).c().f();
            actionButtons.add(button);
        } else {
            // A background price adds a second button. Both buttons are then 240 wide, followed by
            // a savings label. Without a background price, the single button fills the row.
            boolean secondButton = (model.getBackgroundPrice() != null);
            RoundedButton firstButton = createActionButton(model.getPrice().amount, false);
            Cell cell = buttonRow.e(firstButton);
            actionButtons.add(firstButton);
            if(secondButton) {
                cell.B(BUTTON_WIDTH).c().t();
                RoundedButton button = createActionButton(model.getBackgroundPrice().amount, true);
                buttonRow.e(button).B(BUTTON_WIDTH).v();
                actionButtons.add(button);
                buttonRow.ae().c();
                // The savings text is the DisplayFormatter output of model.getSavings, passed
                // through Strings.ah.
                Label savedAmount = new Label(Strings.ah(DisplayFormatter.c(model.getSavings())), Style.createBoldLabelStyle(28, Style.YELLOW), TextAlign.CENTER, NewFontRenderer.Fitting.FIT);
                buttonRow.e(savedAmount).B(BUTTON_WIDTH).g(Value.a(0.12888889f));
            } else {
                cell.c().f();
            }
        }
    }

    private void refreshCrewBadge() {
        if(crewBadgeArea == null) {
            return;
        }
        crewBadgeArea.a();
        ImageWidget badge;
        float trophyRatio;
        if(crew != null) {
            // With a crew, its flag is shown at 76 by 76 with ratio 0.136. Without one, a light
            // gray hexagon is shown with ratio 0.116.
            badge = new FlagWidget(crew.get(Flag.class), BADGE_SIZE, BADGE_SIZE);
            trophyRatio = 0.136f;
        } else {
            badge = A.common.FILLED_HEXAGON.a(Style.LIGHT_GRAY);
            badge.a(Scaling.fillX);
            trophyRatio = 0.116f;
        }

        // BADGE_SIZE / 2 is integer division, giving 38, so the offset is -38.
        crewBadgeArea.e(new ImhClosure8(this, badge)).i(Value.b(trophyRatio)).c().w().t().r(-BADGE_SIZE / 2);
    }
}
