/*
 * Builds the quest-log row for an info quest: a title, an optional countdown line and the wrapped
 * message, followed by a divider. createRow places the table from createContent above the divider,
 * and createContent reads its fonts and styles from static fields of QuestUi.QuestFactory.
 */
package com.quaderio;

import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.gen.Strings;
import com.quaderio.quest.types.InfoQuest;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widgets.CountdownLabel;
import com.quaderio.util.TimeUtils;

public class InfoQuestFactory implements QuestUi.QuestFactory<InfoQuest> {
    @Override
    public QuestView.Content createRow(InfoQuest quest) {
        return new QuestView.Content() {
            {
                t(20.0F);
                e(InfoQuestFactory.this.createContent(quest)).c().f();
                aG();
                WidgetUtils.addDivider(this).l(0.0F).r(20.0F);
            }
        };
    }

    /**
     * The title and message each get a LabelStyle built from the shared style, with the matching
     * shared font set on that new object. The shared style fields themselves are never assigned
     * here.
     */
    private LayoutTable createContent(InfoQuest quest) {
        return new LayoutTable() {
            {
                am().n(25.0F).o(20.0F);
                e(new LayoutTable() {
                    {
                        LabelStyle titleStyle = new LabelStyle(QuestUi.QuestFactory.titleStyle);
                        titleStyle.font = QuestUi.QuestFactory.titleFont;
                        e(new Label(quest.title, titleStyle)).d().t();
                        aG();
                        LabelStyle messageStyle = new LabelStyle(QuestUi.QuestFactory.messageStyle);
                        messageStyle.font = QuestUi.QuestFactory.messageFont;
                        // When seconds is null no countdown row is added. Otherwise the prefix
                        // with a trailing space and a FULL-style countdown share one row.
                        if (quest.seconds != null) {
                            e(new LayoutTable() {
                                {
                                    e(new Label(Strings.countdownPrefix + " ", QuestUi.QuestFactory.countdownStyle));
                                    e(new CountdownLabel(quest.seconds, QuestUi.QuestFactory.countdownStyle, TimeUtils.TimeStyle.FULL,
                                            new CountdownLabel.FinishListener() {
                                        // The finish listener is empty, so this factory attaches
                                        // no action to the countdown's end.
                                        @Override
                                        public void onFinish(CountdownLabel label, TimeUtils.Timestamp timestamp) {}
                                    }, null));
                                }
                            }).c().t();
                            aG();
                        }
                        Label messageLabel = new Label(quest.message, messageStyle);
                        messageLabel.setWrap(true);
                        e(messageLabel).d().f();
                    }
                }).c().f();
            }
        };
    }
}
