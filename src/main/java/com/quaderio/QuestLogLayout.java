package com.quaderio;

import java.util.HashMap;
import java.util.Map;

/**
 * Layout of the quest log (QuestLogScreen). Holds the header buttons by key ("progression",
 * "daily", "song", "event", "google"); the screen skips keys that have no header here, and
 * selectHeader keeps the chosen one checked.
 */
public class QuestLogLayout extends BaseLayout {

    /** Style registered under "screens.quest" */
    public static class Style {
    }

    /** The place the quest log was opened from */
    public final String place;
    public final Style style;
    public final Map<String, HeaderButton.HeaderState> headerStateMap = new HashMap<>();
    public HeaderButton.HeaderState currentHeaderState;

    public QuestLogLayout(String place, Style style) {
        this.place = place;
        this.style = style;
    }

    @Override
    public void buildContent(LayoutTable parent, LayoutTable content) {
    }

    /** Makes the header the current one: its button checked, the previous one unchecked */
    public void selectHeader(HeaderButton.HeaderState state) {
        if (currentHeaderState != null && currentHeaderState != state) {
            currentHeaderState.button.setChecked(false);
        }
        currentHeaderState = state;
        if (state != null) {
            state.button.setChecked(true);
        }
    }
}
