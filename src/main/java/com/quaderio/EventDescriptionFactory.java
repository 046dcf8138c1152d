/*
 * Builds the card shown for a description event: a banner image, an optional song banner, a row
 * for the war and go buttons, an optional countdown, an optional title, and the event text.
 * Styles, colours and callbacks come from a LeaderboardEventScreen.EventConfig that each create
 * call fetches from the app router and keeps in the config field. The anonymous widgets read it
 * back through EventDescriptionFactory.this. The text is split at its first blank line. When there
 * is a second part, it sits in an ExpandableWidget that the arrow icon toggles, and onCheckChanged
 * keeps the arrow, the detail label's fade and the widget's expanded state in step.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.gen.Strings;
import com.quaderio.quests.DescriptionEventItem;
import com.quaderio.quests.Quest;
import com.quaderio.ui.crews.war.WarScheduleSelectScreen;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widgets.CountdownLabel;
import com.quaderio.util.Direction;
import com.quaderio.vw.systems.misc.QuestGoSystem;

//Description Event
public class EventDescriptionFactory implements QuestUi.EventFactory<DescriptionEventItem> {
    /**
     * Shared by every card this factory builds and overwritten by each create call. A card's
     * initializer reads it during construction, right after create assigns it.
     */
    LeaderboardEventScreen.EventConfig config;

    @Override
    public LayoutTable create(final DescriptionEventItem item, Action onRemove, final Action onHint) {
        // The router result is cast without a check, so the "screens.leaderboard.event.config"
        // route must return an EventConfig. Its onChanged task is then passed to
        // Task.Functions.run before any widget is built.
        config = (LeaderboardEventScreen.EventConfig) App.getRouter().call("screens.leaderboard.event.config");
        Task.Functions.run(config.onChanged);
        return new ToggleWidget() {
            ExpandableWidget collapsible;
            final ExpandableWidget.Arrow arrowIcon;
            Label summaryLabel;
            Label detailLabel;
            // Final and set in both branches of the split check below. It is the guard that keeps
            // onCheckChanged away from detailLabel, which stays null when the text has no second
            // part.
            final boolean hasDetail;

            {
                final LabelStyle style = EventDescriptionFactory.this.config.summaryStyle;
                arrowIcon = new ExpandableWidget.Arrow(new ImageWidget(SkinAssets.loadDrawable("ui/quests/downArrowFull.png"), Scaling.none),
                        true, 0.25F);

                // The first paragraph is always shown, the rest only when expanded
                String[] parts = item.text.split("\n\n", 2);
                // With limit 2, "Intro\n\nMore\n\nEnd" splits into "Intro" and "More\n\nEnd", so
                // every later blank line stays inside the detail text. Text with no blank line
                // gives one part and no detail.
                summaryLabel = new Label(parts[0], style);
                summaryLabel.setWrap(true);

                if(parts.length > 1) {
                    detailLabel = new Label(parts[1], style);
                    detailLabel.setWrap(true);
                    hasDetail = true;
                } else {
                    hasDetail = false;
                }

                e(new LayoutTable() {
                    {
                        // The banner loads from item.link in a 622 by 250 image, and Scaling.fit
                        // keeps its aspect ratio inside that box.
                        RemoteImage banner = new RemoteImage(item.link, 622, 250);
                        banner.a(Scaling.fit);
                        e(banner).d().f().m(10.0F).v();
                        if (item.song != null) {
                            EventDescriptionFactory.this.config.addSongBanner(item.song, this);
                        }

                        e(new LayoutTable() {
                            {
                                am().y().d().f().l(10.0F);
                                // The war button appears only for war items while the player is in
                                // a crew. Its caption switches to the alternate text for an admin
                                // when the war is not view-only.
                                if (item.war && CrewUtils.isInCrew()) {
                                    String text = CrewUtils.hasPendingRequests() && !CrewUtils.isViewOnlyWar() ? Strings.warButtonAlternate : Strings.warButton;
                                    Button button = new TextButton(text, EventDescriptionFactory.this.config.warButtonStyle);
                                    button.b(new ClickListener() {
                                        @Override
                                        public void a() {
                                            EventDescriptionFactory.this.openWarSchedule();
                                        }
                                    });
                                    e(button);
                                }
                                if (item.go != null) {
                                    TextButton button = new TextButton(item.go.a("title") ? item.go.b("title")
                                            : Strings.eventGo, EventDescriptionFactory.this.config.goButtonStyle);
                                    e(button);
                                    button.b(new ClickListener() {
                                        @Override
                                        public void a() {
                                            Quest.GoInfo info = Quest.GoInfo.fromMap((GdxMap) item.go);
                                            // The go request is tagged with the source "event" and
                                            // posted wrapped in a QuestGoSystem.GoEvent. The
                                            // onHint action runs only after that post, and the
                                            // GoInfo is built from item.go at click time, not when
                                            // the card is built.
                                            GoActionInitiatedEvent request = new GoActionInitiatedEvent(info, "event");
                                            App.getEventBus().post(new QuestGoSystem.GoEvent(request));
                                            Action.Functions.run(onHint);
                                        }
                                    });
                                    q(10.0F);
                                }
                            }
                        }).m(10.0F).d().a(item.war).v();

                        if (item.seconds != null && item.seconds.isExpired()) {
                            e(new LayoutTable() {
                                {
                                    // The config picks the countdown's lead-in: the
                                    // countdownPrefix text in timerTextStyle when timerAsText is
                                    // set, otherwise the timer image tinted with timerIconColor.
                                    if (EventDescriptionFactory.this.config.timerAsText) {
                                        e(new Label(Strings.countdownPrefix, EventDescriptionFactory.this.config.timerTextStyle)).o(10.0F).d();
                                    } else {
                                        ImageWidget timerIcon = new ImageWidget(SkinAssets.loadDrawable("ui/dailyRewards/timer.png"), Scaling.none);
                                        timerIcon.a(EventDescriptionFactory.this.config.timerIconColor);
                                        e(timerIcon).l(5.0F);
                                    }
                                    CountdownLabel countdown = new CountdownLabel(item.seconds, EventDescriptionFactory.this.config.countdownStyle,
                                            (finishedLabel, timestamp) -> {
                                        finishedLabel.setText(Strings.countdownDone);
                                        finishedLabel.setStyle(SkinAssets.LabelStyles.countdownFinished);
                                    });
                                    countdown.forceUpdate();
                                    e(countdown);
                                }
                            }).d().l(20.0F).a(EventDescriptionFactory.this.config.timerCellAlign).v();
                        }

                        if (item.title != null) {
                            EventDescriptionFactory.this.config.addTitle(item.title, this);
                        }

                        // The collapsible layout and the arrow button exist only when the text had
                        // a second part. Otherwise the summary label is added on its own.
                        if(hasDetail) {
                            LayoutTable row = new LayoutTable();
                            LayoutTable detailTable = new LayoutTable();
                            Button arrowButton = new Button() {
                                @Override
                                protected void a(Button.ButtonState state) {
                                    // DISABLED and DOWN set the arrow icon's value to 0.3, and
                                    // every other state sets it back to 1.0.
                                    switch (state) {
                                        case DISABLED:
                                        case DOWN:
                                            arrowIcon.s().a = 0.3F;
                                            break;
                                        default:
                                            arrowIcon.s().a = 1.0F;
                                            break;
                                    }
                                }
                            };
                            arrowButton.e(arrowIcon);
                            detailTable.e(detailLabel).c().f().r(style.font.height);
                            // The summary label is the always-visible part and detailTable the
                            // collapsible part. collapsible is assigned here in the initializer,
                            // and the arrow's click listener reads it later to toggle it with
                            // animation.
                            collapsible = new ExpandableWidget(new LayoutTable() {
                                {
                                    e(summaryLabel).c().f();
                                }
                            }, detailTable, true, arrowIcon, true);
                            arrowIcon.b(new ClickListener() {
                                @Override
                                public void a() {
                                    collapsible.toggleAnimated();
                                }
                            });
                            row.e(collapsible).d().g();
                            row.e(arrowButton).e().a();
                            e(row).c().f().n(20.0F);
                        } else {
                            e(summaryLabel).c().f().n(20.0F);
                        }
                    }
                }).c().f().m(20.0F);
            }

            // The arrow is updated for every card. The early return covers cards without detail,
            // where detailLabel and collapsible were never assigned.
            @Override
            protected void onCheckChanged(boolean expanded, boolean animated) {
                arrowIcon.showState(expanded);
                if (!hasDetail) {
                    return;
                }
                // The fade length comes from the shared ExpandableWidget.animationDuration.
                // Expanding fades the detail label in, and collapsing fades it out.
                float duration = ExpandableWidget.animationDuration;
                detailLabel.addAction(expanded ? Actions.fadeIn(duration) : Actions.fadeOut(duration));
                collapsible.setExpanded(expanded);
            }
        };
    }

    /**
     * Opens the war schedule selection for the crew held by CrewStore, slid in upward with a
     * duration of 0.35. Only the war button's click listener calls it.
     */
    final void openWarSchedule(){
        WidgetUtils.slideScreenDuration(new WarScheduleSelectScreen(App.getManager(CrewStore.class).getCrew()), Direction.UP, 0.35F);
    }
}
