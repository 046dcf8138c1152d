/*
 * Event screen for one WorldEvent that shows a countdown, the player's and crew's ranks, a trophy
 * count, benchmark rewards and featured music. buildContent builds the page once, reading the
 * event's EventStats for the first values and keeping references to the sub-tables and widgets
 * that later updates target. The EventPageView update methods then push new data into those pieces
 * and return early for any piece not built yet. The public Action fields are read when rows and
 * panels are built, so they must be set before buildContent or updateFeaturedContent runs. When
 * the countdown finishes, refreshCountdown puts up an ended message and marks the featured panels
 * ended.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.drawable.GradientDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Value;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.crews.Crew;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.A;
import com.quaderio.gen.Strings;
import com.quaderio.home.PlayHomePage;
import com.quaderio.ui.widgets.CountdownLabel;
import com.quaderio.util.TimeUtils;
import com.quaderio.world.events.common.WorldEvent;

public class EventPage extends BaseLayout implements EventPageView {
    private final WorldEvent event;

    /**
     * rankTable, featuredContentTable, countdownTable, countdownLabel and benchmarkTable are all
     * assigned while buildContent runs; until then each is null and the matching update method
     * returns without effect.
     */
    private LayoutTable rankTable;

    private LayoutTable featuredContentTable;

    // upper countdown timer
    private LayoutTable countdownTable;
    private CountdownLabel countdownLabel;
    /**
     * Only assigned by updateBenchmark when the milestone list is non-empty; updateTrophyCount
     * forwards progress to it only once it exists.
     */
    private BenchmarkRewardWidget benchmarkRewardWidget;
    private LayoutTable benchmarkTable;

    private TrophyCountWidget trophyCountWidget;
    /**
     * Holds the ZonePanel and AlbumPanel made by the latest updateFeaturedContent so
     * refreshCountdown can mark them ended; it is cleared at the start of each update, so panels
     * from an earlier config are not reached.
     */
    private Array<FramedPanel> featuredContentWidgets = new Array<>();

    private Button close;

    /**
     * Click handlers set by the owner; each is captured when its row, button or panel is built, so
     * reassigning a field later does not reach widgets already built.
     */
    public Action onViewEvent, onViewIndividualRank, onViewCrewRank, onPlaySongs, onOpenAlbum;

    public EventPage(App app, WorldEvent event) {
        this.app = Preconditions.checkNotNull(app);
        this.event = Preconditions.checkNotNull(event);
    }

    @Override
    public void load(AssetBundle bundle) {
        super.load(bundle);

        bundle.addAll(A.common.assets());
        bundle.addAll(A.playHome.assets());

        // Registers the timer icon under the same path that buildCountdownRow later loads through
        // SkinAssets.loadDrawable, so the two strings must stay identical.
        bundle.add(Texture.class, "ui/chests/countdownTimer.png", new TextureLoader());

        // Each panel and widget this page builds registers its own assets through its static
        // loadAssets.
        ZonePanel.loadAssets(bundle);
        AlbumPanel.loadAssets(bundle);
        BenchmarkRewardWidget.loadAssets(bundle);
        TrophyCountWidget.loadAssets(bundle);
    }

    @Override
    public void updateBenchmark(Array<BenchmarkRewardWidget.BenchmarkMilestone> milestones, long timeRemaining) {
        if (benchmarkTable == null) {
            return;
        }
        benchmarkTable.a();
        // With null or zero milestones only the a() call runs: no header or widget is built and
        // benchmarkRewardWidget is not reassigned.
        if (milestones != null && milestones.size > 0) {
            benchmarkTable.e(new Label(Strings.benchmarkRewards, Style.createLabelStyle(62, Style.WHITE), TextAlign.LEFT,
                    NewFontRenderer.Fitting.FIT)).m(36).v();
            // Keeping the new widget in the field lets updateTrophyCount pass trophy progress into
            // it.
            benchmarkTable.e(benchmarkRewardWidget = new BenchmarkRewardWidget(milestones, timeRemaining)).m(83);
        }
    }

    @Override
    public void updateCountdown(TimeUtils.Countdown countdown) {
        if (countdownLabel == null) {
            return;
        }
        countdownLabel.setTimestamp(countdown);
        // The listener ignores its arguments and calls refreshCountdown; each updateCountdown call
        // registers it again on the same label.
        countdownLabel.setFinishListener((label, timeRemaining) -> {
            refreshCountdown();
        });
    }

    @Override
    public void updateFeaturedContent(MusicAlbumConfig musicConfig) {
        if (featuredContentTable == null) {
            return;
        }
        featuredContentTable.a();
        featuredContentWidgets.clear();
        // With a null config nothing is built after the a() call, and featuredContentWidgets stays
        // empty.
        if (musicConfig != null) {
            featuredContentTable.e(buildInfoRow(Strings.featuredContent, onViewEvent)).d().t().m(35).v();
            featuredContentTable.a(
                    new LayoutTable() {
                        {
                            e(new ImageWidget(SkinAssets.tint(A.common.ROUNDED_SQUARE.drawable(), Style.NEAR_BLACK))).e(522).d().f();
                        }
                    },
                    new LayoutTable() {
                        {
                            am().B(FramedPanel.DEFAULT_WIDTH).c().x().h().r(40);
                            // The ZonePanel appears only when the config has an album id and the
                            // AlbumPanel only when getSongs returns a non-empty array, so either,
                            // both or neither may show; an album id with zero songs gives only the
                            // ZonePanel.
                            if (musicConfig.getAlbumId() != null) {
                                e(new LayoutTable() {
                                    {
                                        ZonePanel zonePanel = new ZonePanel(app, musicConfig.getAlbumId(), onOpenAlbum);
                                        e(zonePanel).c().b();
                                        featuredContentWidgets.add(zonePanel);
                                    }
                                });
                            }
                            Array albums = musicConfig.getSongs();
                            if (albums != null && albums.size > 0) {
                                e(new LayoutTable() {
                                    {
                                        AlbumPanel albumPanel = new AlbumPanel(app, albums, onPlaySongs);
                                        e(albumPanel);
                                        featuredContentWidgets.add(albumPanel);
                                    }
                                });
                            }
                        }
                    }
            ).c();
        }
    }

    @Override
    public void updateRank(long individualRank, long crewRank) {
        if (rankTable == null) {
            return;
        }
        rankTable.a();
        // A fresh row is built from the new values, so the N/A and no-crew rules of buildRankRow
        // hold for every update.
        rankTable.e(buildRankRow(individualRank, crewRank)).c().f();
    }

    @Override
    public void updateTrophyCount(long trophyCount) {
        // The two targets are checked separately: the trophy widget exists once buildContent has
        // run, the benchmark widget only after a non-empty updateBenchmark.
        if (trophyCountWidget != null) {
            trophyCountWidget.setCount(trophyCount);
        }
        if (benchmarkRewardWidget != null) {
            benchmarkRewardWidget.setProgress(trophyCount);
        }
    }

    @Override
    public void buildContent(LayoutTable header, LayoutTable body) {
        // The gradient colours, the optional image and its alpha all come from the PlayHomeModel
        // page config for PlayHomePage.EVENTS, read once per build.
        final PlayHomeModel.BackgroundConfig background = app.findManager(PlayHomeModel.class).getPageConfig(PlayHomePage.EVENTS);
        // background
        body.a(new GradientDrawable(SkinAssets.skin.d("white"), background.gradient.topLeft, background.gradient.topRight, background.gradient.bottomLeft, background.gradient.bottomRight));

        // Three tables are passed together: the optional remote background image, the scrollable
        // rank section and the close button.
        body.a(new LayoutTable() {
            {
                // The image and the config's alpha are applied only when the config has a
                // background image; otherwise this table stays empty.
                if (background.background != null) {
                    RemoteImage backgroundImage = new RemoteImage(background.background, false);
                    backgroundImage.b(2);
                    backgroundImage.a(Scaling.fillX);
                    e(backgroundImage).c().f().r(-52);
                    s().a = background.alpha;
                }
            }
        }, new ScrollContainer(new LayoutTable() {
            {
                e(buildRankSection()).c().f();
            }
        }), new LayoutTable() {
            {
                // The IconButton is kept in close; no click handler is attached to it here.
                e(close = new IconButton(SkinAssets.closeCrossUp, SkinAssets.closeCrossDown, 24)).c().w().u().o(-11);
            }
        }).c().f();
    }

    /**
     * Assigns countdownTable and countdownLabel as side effects, which updateCountdown and
     * refreshCountdown depend on; the time-left label shares the bold 28 white style later used
     * for the ended message.
     */
    private Actor buildCountdownRow() {
        return new LayoutTable() {
            {
                am().d().t();
                e(buildInfoRow(Strings.currentEvent, onViewEvent)).m(9).v();
                e(countdownTable = new LayoutTable() {
                    {
                        e(new ImageWidget(SkinAssets.loadDrawable("ui/chests/countdownTimer.png"))).a(-1, 0, 1, 5);

                        LabelStyle labelStyle = Style.createBoldLabelStyle(28, Style.WHITE);

                        // The label gets event.onDone() at construction; its timestamp and finish
                        // listener come later from updateCountdown.
                        e(countdownLabel = new CountdownLabel(event.onDone(), labelStyle)).o(5);
                        e(new Label(Strings.timeLeft, labelStyle)).c().t();
                    }
                });
            }
        };
    }

    private Actor buildRankRow(long individualRank, long crewRank) {
        return new LayoutTable() {
            {
                final LabelStyle rankLabelStyle = Style.createBoldLabelStyle(39, Style.WHITE);
                am().d().t();

                // individual rank
                e(new LayoutTable() {
                    {
                        e(new Label(String.format("%s:", Strings.myRank), rankLabelStyle)).o(5);
                        // A positive rank shows as its number and zero or a negative value shows
                        // N/A, e.g. 7 gives "7" and 0 gives "N/A".
                        e(buildEventButton(individualRank > 0 ? String.valueOf(individualRank) : "N/A", rankLabelStyle, onViewIndividualRank)).d().t();
                    }
                }).m(16).v();

                // crew info
                e(new LayoutTable() {
                    {
                        e(new Label(String.format("%s:", Strings.crew), rankLabelStyle)).o(5);
                        // With no crew from CrewStore the cell shows Strings.noCrew whatever
                        // crewRank is; with a crew, crewRank 12 shows "12" and crewRank 0 shows
                        // "N/A".
                        Crew crew = app.findManager(CrewStore.class).getCrew();
                        e(buildEventButton(crew == null ? Strings.noCrew : crewRank > 0 ? String.valueOf(crewRank) : "N/A",
                                rankLabelStyle,
                                onViewCrewRank)).d().t();
                    }
                });
            }
        };
    }

    /**
     * Builds a text button with an image tinted to the style's fontColor; clicking runs the given
     * action through Action.Functions.run.
     */
    private Button buildEventButton(String text, LabelStyle style, Action action) {
        return new Button() {
            {
                e(new Label(text, style)).v();
                e(new ImageWidget(SkinAssets.tint(SkinAssets.white, style.fontColor))).e(2).d().f().a(-5, 0, 3, 0);
                a((Actor.a) () -> Action.Functions.run(action));
            }

            @Override
            protected void a(ButtonState state) {
                // s().a is 0.3 while DOWN and 1.0 in every other state.
                s().a = state == ButtonState.DOWN ? .3f : 1.0f;
            }
        };
    }

    private LayoutTable buildInfoRow(String text, Action onClick) {
        return new LayoutTable() {
            {
                e(new Label(text, Style.createLabelStyle(62, Style.WHITE), NewFontRenderer.Fitting.FIT));
                ImageWidget infoButton = A.playHome.INFO.image();
                infoButton.a(Scaling.none);
                // The lambda that runs onClick goes to the row table's own a(), not to the info
                // image.
                a((Actor.a) () -> Action.Functions.run(onClick));
                e(infoButton).n(12);
                ae().d().g();
            }
        };
    }

    private Actor buildRankSection() {
        // EventStats is read only here; any later rank or trophy values come through updateRank
        // and updateTrophyCount.
        final EventStats stats = event.getComponent(EventStats.class);
        return new LayoutTable() {
            {
                am().d().c(Value.b(.875f)).f().b();

                // countdown timer
                e(buildCountdownRow()).r(36).v();

                // rank table
                e(rankTable = new LayoutTable() {
                    {
                        e(buildRankRow(stats.getIndividualRank(), stats.getCrewRank())).c().f();
                    }
                }).a(81, 0, 90, 0).v();

                // trophy widget
                e(new LayoutTable() {
                    {
                        // The trophy widget starts from the trophy count in EventStats.
                        e(trophyCountWidget = new TrophyCountWidget(stats.getTrophies())).d().g();
                    }
                }).m(83).v();

                // benchmark rewards widget
                e(benchmarkTable = new LayoutTable() {
                    {
                        // benchmarkTable starts empty; its content comes only from
                        // updateBenchmark.
                        am().d().g();
                    }
                }).v();

                // featured content widget
                e(featuredContentTable = new LayoutTable() {
                    {
                        // featuredContentTable starts empty; its content comes only from
                        // updateFeaturedContent.
                        am().f();
                    }
                }).m(80).v();

                ae().c();
            }
        };
    }

    /**
     * Called from the countdown finish listener; it hands countdownTable and each featured panel a
     * Runnable through a(), where the first shows a Strings.eventEnded label and the others call
     * setEnded(true).
     */
    private void refreshCountdown() {
        countdownTable.a((Runnable) () -> Action.Functions.run(() -> {
            countdownTable.a();
            countdownTable.e(new Label(Strings.eventEnded, Style.createBoldLabelStyle(28, Style.WHITE)));
        }));

        // Only panels built by the latest updateFeaturedContent are in this list.
        for (FramedPanel widget : featuredContentWidgets) {
            widget.a((Runnable) () -> Action.Functions.run(() -> widget.setEnded(true)));
        }
    }
}
