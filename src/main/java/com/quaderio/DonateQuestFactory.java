/*
 * Builds the quest-log row for a donation quest: a top band with the quest picture and its rewards
 * panel, then the title, the wrapped message, and one text line per monster donation entry. The
 * progress badge, built from a background image and an "at/goal" label, is added to the same Stack
 * as the quest picture. Every value is read from the quest once, when the row is built.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.font.Label;
import com.quaderio.quest.types.DonateQuest;
import com.quaderio.ui.util.WidgetUtils;

public class DonateQuestFactory implements QuestUi.QuestFactory<DonateQuest> {
    @Override
    public QuestView.Content createRow(DonateQuest quest) {
        return new QuestView.Content() {
            {
                e(new LayoutTable() {
                    {
                        Stack picture = new Stack();
                        picture.e(QuestPicture.of(quest.pic_type, quest.pic_data).getActor());
                        // The badge is added only for a positive goal. With at 3 and goal 10 its
                        // label reads "3/10", and a goal of 0 leaves the bare picture.
                        if (quest.goal > 0) {
                            picture.e(new LayoutTable() {
                                {
                                    a(new Actor[]{new Image("ui/quests/progressBackground.png"), new LayoutTable() {
                                        {
                                            e(WidgetUtils.createLabel(quest.at + "/" + quest.goal, "smallBoldDarkGray"));
                                        }
                                    }}).c().t().w().l(-14.0F);
                                }
                            });
                        }
                        e(picture).o(20.0F);
                        e(QuestUi.rewardsPanel(quest.rewards, quest.color)).d().u().o(15.0F).b(300.0F, 120.0F);
                    }
                }).d().f();
                aG();
                e(WidgetUtils.createLabel(quest.title, "mediumBoldGray")).d().t();
                aG();
                Label messageLabel = WidgetUtils.createLabel(quest.message, "mediumGray");
                messageLabel.setWrap(true);
                e(messageLabel).d().f();
                aG();
                e(new LayoutTable() {
                    {
                        // Each MonsterDonation gets its own label and row break. An entry with
                        // donated 2 and needed 5 shows its monsterId followed by " -> 2/5". An
                        // empty list leaves this table empty.
                        for (DonateQuest.MonsterDonation entry : quest.monsters) {
                            e(new Label(entry.monsterId + " -> " + entry.donated + "/" + entry.needed, SkinAssets.LabelStyles.mediumGrayLabel));
                            aG();
                        }
                    }
                });
            }
        };
    }
}
