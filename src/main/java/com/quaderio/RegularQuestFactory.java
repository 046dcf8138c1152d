/*
 * Builds the quest-log row for a regular quest: a picture stack beside its rewards panel, a
 * details column with the title, help control, countdown and message, and a column for the go
 * button. Styles, fonts, colours and sizes mostly come from static fields of QuestUi.QuestFactory.
 * Where such a field is null, several branches fall back to built-in skin assets. A go click takes
 * one of two paths: an API action followed by an exit event for the quest log, or a
 * GoActionInitiatedEvent posted on the event bus with an analytics record.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.api.GoButtonActionAPI;
import com.quaderio.font.Font;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.quest.QuestLogScreen;
import com.quaderio.quest.types.MonsterQuest;
import com.quaderio.quest.types.RegularQuest;
import com.quaderio.ui.popups.popup.Popup;
import com.quaderio.ui.widgets.CountdownLabel;
import com.quaderio.util.TimeUtils;

public class RegularQuestFactory implements QuestUi.QuestFactory<RegularQuest> {
    /**
     * Used when quest.go.action is true. The click passes only the quest id to
     * GoButtonActionAPI.performAction and then posts QuestLogScreen.ExitEvent.
     */
    private static void bindApiAction(Button button, RegularQuest quest) {
        button.b(new ClickListener() {
            @Override
            public void a() {
                GoButtonActionAPI.performAction(quest.id);
                App.getEventBus().post(new QuestLogScreen.ExitEvent());
            }
        });
    }

    /**
     * With no go data the column gets no button. Otherwise the button and a second table are
     * passed together to the column.
     */
    private static LayoutTable createGoColumn(RegularQuest quest, float height) {
        LayoutTable column = new LayoutTable();
        column.d(0.0F, 25.0F, 0.0F, 20.0F);
        if (quest.go != null) {
            Button button;
            // A configured goButtonStyle gives a text button captioned with Strings.questGo.
            // Without it the button uses skin drawables, switching to the alert pair when
            // quest.exclamation is set.
            if (QuestUi.QuestFactory.goButtonStyle != null) {
                button = new TextButton(Strings.questGo, QuestUi.QuestFactory.goButtonStyle);
            } else {
                button = new Button(quest.exclamation ? SkinAssets.goButtonAlert : SkinAssets.goButton,
                        quest.exclamation ? SkinAssets.goButtonAlertPressed : SkinAssets.goButtonPressed);
            }
            if (!quest.go.action) {
                bindGoAction(button, quest);
            } else {
                bindApiAction(button, quest);
            }
            // The second table carries its own Go label only when no goButtonStyle is set, since
            // the TextButton branch already shows the caption. With the style set it stays empty.
            column.a(new Actor[]{button, new LayoutTable() {
                {
                    if (QuestUi.QuestFactory.goButtonStyle == null) {
                        LabelStyle style = new LabelStyle(SkinAssets.Fonts.largeBoldFont, 50, SkinAssets.Colors.whiteColor);
                        e(new Label(Strings.questGo, style)).d().o(quest.exclamation && QuestUi.QuestFactory.goButtonStyle == null ? 70.0F : 0.0F);
                        a(Touchable.disabled);
                    }
                }
            }}).e(QuestUi.QuestFactory.goButtonHeight).d().g().o(-4.0F).v();
        } else {
            column.ae().d().g();
        }
        return column;
    }

    /**
     * Each click first runs the base listener's handler, then pushes a DarkPopup wrapping a
     * MonsterQuestCell for this quest with a PopupTransition and runs the returned sequence.
     */
    private static ClickListener createHelpAction(MonsterQuest quest) {
        return new ClickListener() {
            @Override
            public void a() {
                super.a();
                App.getStageManager().pushScreenWithTransition(null, new Popup.DarkPopup(new MonsterQuestCell(quest)), new PopupTransition()).runSequence();
            }
        };
    }

    /**
     * The request carries quest.go with the quest id and is marked handled before it is posted.
     * After the post, a "quests,go" analytics event is tracked with the id under "quest_id".
     */
    private static void bindGoAction(Button button, RegularQuest quest) {
        button.b(new ClickListener() {
            @Override
            public void a() {
                GoActionInitiatedEvent request = new GoActionInitiatedEvent(quest.go, quest.id);
                request.handled = true;
                App.getEventBus().post(request);
                Analytics.track("quests,go", "quest_id", quest.id);
            }
        });
    }

    /**
     * Content goes in this order: the picture with the rewards panel through QuestUi.addRow, the
     * details, then the go column. rowDecorator, when set, receives the finished row last.
     */
    @Override
    public QuestView.Content createRow(RegularQuest quest) {
        return new QuestView.Content() {
            {
                t(-9.0F);
                ae().c().f().e(20.0F).v();
                Stack picture = RegularQuestFactory.this.createPicture(quest);
                QuestUi.addRow(this, picture, QuestUi.rewardsPanel(quest.rewards, quest.color));
                e(RegularQuestFactory.this.createDetails(quest)).c().f().v();
                e(RegularQuestFactory.createGoColumn(quest, picture.j())).d().f().r(8.0F).v();
                ae().c().f().e(20.0F).v();
                if (QuestUi.QuestFactory.rowDecorator != null) {
                    QuestUi.QuestFactory.rowDecorator.a(this);
                }
            }
        };
    }

    /**
     * Layers from bottom to top: the quest picture, the avatar mask, an optional progress badge,
     * and the id overlay when DebugSettings.showQuestIds is on.
     */
    private Stack createPicture(RegularQuest quest) {
        Stack picture = new Stack();
        picture.e(QuestPicture.of(quest.pic_type, quest.pic_data).getActor());
        ImageWidget mask = new ImageWidget(SkinAssets.loadDrawable("ui/quests/avatarMask.png"));
        mask.m(1.02F);
        picture.e(mask);
        // The badge needs a goal above 1, so a single-step quest shows no counter. With at 2 and
        // goal 5, the "%d/%d" format gives "2/5".
        if (quest.goal > 1) {
            picture.e(new LayoutTable() {
                {
                    e(new LayoutTable() {
                        {
                            // A set progressColor tints the shared progress background; otherwise
                            // the background is used as is.
                            if (QuestUi.QuestFactory.progressColor != null) {
                                a(SkinAssets.tint(QuestUi.QuestFactory.progressBackground, QuestUi.QuestFactory.progressColor));
                            } else {
                                a(QuestUi.QuestFactory.progressBackground);
                            }
                            e(new Label(String.format("%d/%d", quest.at, quest.goal), QuestUi.QuestFactory.progressStyle))
                                    .a(0.0F, 7.0F, 0.0F, 7.0F);
                            p(0.0F);
                        }
                    }).c().w().t().l(-14.0F).e(42.0F);
                }
            });
        }
        // Debug overlay with the quest id
        if (DebugSettings.showQuestIds) {
            picture.e(new LayoutTable() {
                {
                    // The id label uses the medium font at size 18 in black, fitted and
                    // right-aligned. Its background is tinted white with alpha 0.5.
                    Label idLabel = new Label(quest.id, new LabelStyle(SkinAssets.Fonts.mediumFont, 18, Color.BLACK), NewFontRenderer.Fitting.FIT);
                    idLabel.setAlign(TextAlign.RIGHT);
                    idLabel.s().a = 0.5F;
                    e(new LayoutTable() {
                        {
                            e(idLabel);
                            a(SkinAssets.tint(SkinAssets.idBackground, new Color(1.0F, 1.0F, 1.0F, 0.5F)));
                        }
                    }).c().w().u().h(70.0F).e(15.0F);
                }
            });
        }
        picture.h(20.0F);
        return picture;
    }

    /**
     * Builds the middle column: a title row with an optional help control, an optional countdown
     * row, and the wrapped message. The title gets a new LabelStyle with titleFont set on it,
     * while the message uses the shared messageStyle as it is.
     */
    private LayoutTable createDetails(RegularQuest quest) {
        return new LayoutTable() {
            {
                d(10.0F, 25.0F, 0.0F, 20.0F);
                am().w(10.0F);
                e(new LayoutTable() {
                    {
                        LabelStyle style = new LabelStyle(QuestUi.QuestFactory.titleStyle);
                        style.font = QuestUi.QuestFactory.titleFont;
                        Label titleLabel = new Label(quest.title, style);
                        titleLabel.setFitting(NewFontRenderer.Fitting.FIT);
                        titleLabel.setAlign(TextAlign.LEFT);
                        e(new LayoutTable() {
                            {
                                e(titleLabel).t().m(10.0F).o(16.0F);
                                boolean hasHelp = quest.help != null;
                                boolean helpDisabled = QuestUi.QuestFactory.disableHelp;
                                // The "?" text button is used only when help exists and no icon is
                                // configured. The icon branch runs only when help exists and an
                                // icon is set.
                                if (hasHelp && QuestUi.QuestFactory.helpIcon == null) {
                                    TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle(SkinAssets.TextButtonStyles.defaultStyle);
                                    // The "?" button's style starts from the default
                                    // TextButtonStyle, with the medium font at size 62.
                                    buttonStyle.font = new Font(SkinAssets.Fonts.mediumFont.font, 62);
                                    TextButton button = new TextButton("?", buttonStyle);
                                    button.b(RegularQuestFactory.createHelpAction((MonsterQuest) quest));
                                    e(button).b(75.0F, 50.0F).r(-5.0F);
                                    // With disableHelp set, the control is still added and its
                                    // click listener attached. The only difference is the false
                                    // value passed to it afterwards.
                                    if (helpDisabled) {
                                        button.a(false);
                                    }
                                } else if (hasHelp) {
                                    Image helpImage = new Image(QuestUi.QuestFactory.helpIcon);
                                    helpImage.b(RegularQuestFactory.createHelpAction((MonsterQuest) quest));
                                    if (helpDisabled) {
                                        helpImage.a(false);
                                    }
                                    ae().d().f();
                                    e(helpImage).v(30.0F).u().m(10.0F);
                                }
                            }
                        }).t().d().f().v();
                        new LabelStyle(QuestUi.QuestFactory.subtitleStyle).font = QuestUi.QuestFactory.subtitleFont;
                        // The timer row appears only when seconds is set. It shows the timer image
                        // tinted with timerColor and a SHORT-style countdown, which gets a
                        // forceUpdate call before it is added.
                        if (quest.seconds != null) {
                            e(new LayoutTable() {
                                {
                                    ImageWidget timerIcon = new ImageWidget(SkinAssets.loadDrawable("ui/dailyRewards/timer.png"), Scaling.none);
                                    timerIcon.a(QuestUi.QuestFactory.timerColor);
                                    e(timerIcon).o(4.0F).m(2.0F);
                                    CountdownLabel countdown = new CountdownLabel(quest.seconds, QuestUi.QuestFactory.countdownStyle,
                                            TimeUtils.TimeStyle.SHORT, (finishedLabel, timestamp) -> {}, null);
                                    countdown.forceUpdate();
                                    e(countdown);
                                }
                            }).c().t().v();
                        }
                        Label messageLabel = new Label(quest.message, QuestUi.QuestFactory.messageStyle);
                        messageLabel.setWrap(true);
                        e(messageLabel).d().f();
                    }
                }).c().f();
            }
        };
    }
}
