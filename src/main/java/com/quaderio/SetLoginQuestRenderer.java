/*
 * Renders a set-login quest row for the quest log. Avatar and rewards share the first row,
 * followed by the title and message block, then a go button whose press opens the set-login popup.
 * The button exists only when the quest has go info. goButtonStyle, goButtonHeight and
 * rowDecorator are read here to choose the button kind, its height and a final decoration.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.quest.QuestLogScreen;
import com.quaderio.quest.types.SetLoginQuest;
import com.quaderio.ui.popups.setlogin.SetLoginAPI;

public class SetLoginQuestRenderer implements QuestUi.QuestFactory<SetLoginQuest> {
    private static LayoutTable buildButton(final SetLoginQuest m, float h) {
        final LayoutTable buttonTable = new LayoutTable();
        buttonTable.setPadding(0, 25f, 0, 20f);
        if (m.go != null) {
            // Without goButtonStyle this is an image button whose up and down drawables switch to
            // the goal variants when the exclamation flag is set. With goButtonStyle it is a text
            // button labelled Strings.cZf.
            final Button button = goButtonStyle == null ? new Button(m.exclamation ? SkinAssets.goUpGoal : SkinAssets.goUp, m.exclamation ? SkinAssets.goDownGoal : SkinAssets.goDown) : new TextButton(Strings.cZf, goButtonStyle);
            button.setAction(() -> {
                // The popup call is wrapped in a CallbackEvent posted on the bus instead of being
                // called here.
                App.getEventBus().post(new QuestLogScreen.CallbackEvent(() -> SetLoginAPI.showSetLoginPopup()));
            });
            buttonTable.addActors(new Actor[]{
                    button,
                    new LayoutTable() {
                        {
                            // The overlay label is added only for the image button. It is made
                            // untouchable so presses pass through to the button beneath it.
                            if (goButtonStyle == null) {
                                LabelStyle labelStyle = new LabelStyle(SkinAssets.Fonts.largeBoldFont, 50, SkinAssets.Colors.whiteColor);
                                // An exclamation quest pads the label top by 70, otherwise by 0;
                                // inside this branch goButtonStyle is already null.
                                add(new Label(Strings.cZf, labelStyle)).fillX().padTop(m.exclamation && goButtonStyle == null ? 70 : 0);
                                this.setTouchable(Touchable.disabled);
                            }
                        }
                    }
            }).height(goButtonHeight).fillX().expand().padTop(-4f).row();
        } else {
            // With no go info, an empty row is added and the table is still returned.
            buttonTable.row().fillX().expand();
        }
        return buttonTable;
    }

    @Override
    public QuestView.Content createRow(final SetLoginQuest m) {
        return new QuestView.Content() {
            {
                padTop(-9f);
                row().fill().fillY().space(20).row();
                Stack avatarStack = new Stack() {
                    {
                        add(QuestPicture.of(m.pic_type, m.pic_data).getActor());
                        // A mask image, scaled to 1.02, is stacked over the quest picture.
                        ImageWidget avatarMask = new ImageWidget(SkinAssets.loadDrawable("ui/quests/avatarMask.png"));
                        avatarMask.setScale(1.02f);
                        add(avatarMask);
                        setHeight(20);
                    }
                };
                QuestUi.addRow(this, avatarStack, QuestUi.rewardsPanel(m.rewards, m.color));
                add(buildTitleBlock(m)).fill().fillY().row();
                add(buildButton(m, avatarStack.getPrefHeight())).fillX().fillY().pad(8f).row();
                row().fill().fillY().space(20).row();
                // The optional decorator runs last, after every row is in place.
                if (rowDecorator != null) {
                    rowDecorator.a(this);
                }
            }
        };
    }

    private LayoutTable buildTitleBlock(SetLoginQuest m) {
        return new LayoutTable() {
            {
                setPadding(10, 25, 0, 20);
                defaults().setSpace(10);
                add(new LayoutTable() {
                    {
                        LabelStyle titleStyle = new LabelStyle(QuestUi.QuestFactory.titleStyle);
                        titleStyle.font = QuestUi.QuestFactory.titleFont;
                        Label titleLabel = new Label(m.title, titleStyle);
                        // The title uses FIT fitting and left alignment, while the message below
                        // wraps instead.
                        titleLabel.setFitting(NewFontRenderer.Fitting.FIT);
                        titleLabel.setAlign(TextAlign.LEFT);
                        add(titleLabel).center().fillX().padBottom(10).row();
                        LabelStyle messageStyle = new LabelStyle(QuestUi.QuestFactory.messageStyle);
                        messageStyle.font = QuestUi.QuestFactory.messageFont;
                        Label messageLabel = new Label(m.message, messageStyle);
                        messageLabel.setWrap(true);
                        add(messageLabel).fillX().fillY();
                    }
                }).fill().fillY();
            }
        };
    }
}
