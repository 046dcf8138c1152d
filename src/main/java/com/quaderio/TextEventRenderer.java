/*
 * Builds the expandable widget for a plain-text event. The header holds the title, the expand
 * control and an optional highlight tint, and the body holds the wrapped event text on the
 * config's background. It follows the rewards renderer's layout but passes true as the final
 * ExpandableWidget argument where that renderer passes false.
 */
package com.quaderio;

import com.quaderio.font.Label;
import com.quaderio.quests.TextEventItem;

public class TextEventRenderer implements QuestUi.EventFactory<TextEventItem> {
    private LeaderboardEventScreen.EventConfig config;

    @Override
    public LayoutTable create(TextEventItem item, Action onRewardsClicked, Action onExpandClicked) {
        ExpandableWidget.Builder builder = new ExpandableWidget.Builder();
        this.config = (LeaderboardEventScreen.EventConfig) App.getConfigManager().get("screens.leaderboard.event.config");
        // Config is fetched again on each create and its onChanged hook runs first. The body
        // builder reads the config field, so it uses whichever config the latest create stored.
        Task.functions.run(config.onChanged);
        return new ExpandableWidget(new LayoutTable() {
            {
                if (config.highlightColor != null) {
                    this.addActor(new ImageWidget(SkinAssets.tint(SkinAssets.white, config.highlightColor)));
                }
                this.add(new LayoutTable() {
                    {
                        this.add(new Label(item.title, config.titleStyle)).fillX().expand().center();
                        this.add(builder);
                    }
                }).fill().fillY().pad(20f, 20f, 20f, 0).row();
                Task.Functions.accept(config.headerBuilder, this);
            }
        },
        () -> new LayoutTable() {
            {
                Label descriptionLabel = new Label(item.text, config.textStyle);
                descriptionLabel.setWrap(true);
                add(descriptionLabel).fill().fillY();
                setBackground(config.bodyBackground);
                pad(20f);
            }
        },
        builder, true);
    }
}
