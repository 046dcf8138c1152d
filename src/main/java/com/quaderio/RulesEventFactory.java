/*
 * Builds the rules card from the styles in the leaderboard event config. Each rule's image and
 * text sit in their own nested table, which is added as one full-width row under the title.
 */
package com.quaderio;

import com.quaderio.font.Label;
import com.quaderio.quest.RulesEventItem;

/**
 * Card listing an event's rules: the title, then one row per rule with its image beside its text.
 */
public class RulesEventFactory implements QuestUi.EventFactory<RulesEventItem> {

    @Override
    public LayoutTable create(final RulesEventItem event, Action start, Action commit) {
        // The config is looked up on each call, and the cast expects that key to hold an
        // EventConfig.
        final LeaderboardEventScreen.EventConfig config = (LeaderboardEventScreen.EventConfig) App.getConfigManager().get("screens.leaderboard.event.config");
        return new LayoutTable() {
            {
                add(new Label(event.title, config.headerStyle)).expandX().left().pad(20f).row();
                // With null rules the card holds only the title row.
                if (event.rules != null) {
                    for (final RulesEventItem.RuleItem rule : event.rules) {
                        // The row has no top padding because the row above already leaves a
                        // 20-pixel gap.
                        add(new LayoutTable() {
                            {
                                add(new RemoteImage(rule.image, 64, 64)).size(64f).padRight(16f);
                                final Label text = new Label(rule.text, config.detailStyle);
                                // Wrapping with expandX and fillX makes the text take the width
                                // the 64-pixel image and its 16-pixel gap leave over, and break
                                // lines within it.
                                text.setWrap(true);
                                add(text).expandX().fillX();
                            }
                        }).expandX().fillX().pad(0, 20f, 20f, 20f).row();
                    }
                }
            }
        };
    }
}
