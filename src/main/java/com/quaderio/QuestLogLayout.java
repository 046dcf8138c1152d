package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.quaderio.assets.AssetBundle;
import com.quaderio.quests.Quest;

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

    /** The quests' rows */
    private LayoutTable quests;

    /** The art that the quest and event rows draw */
    @Override
    public void load(AssetBundle bundle) {
        for (String path : new String[]{"ui/quests/avatarMask.png", "ui/dailyRewards/timer.png", "ui/quests/downArrow.png", "ui/quests/downArrowFull.png"}) {
            bundle.add(Texture.class, path, new TextureLoader());
        }
    }

    @Override
    public void buildContent(LayoutTable parent, LayoutTable content) {
        quests = new LayoutTable();
        content.e(new ScrollContainer<>(quests)).c().f();
        fillQuests();
    }

    /** Rebuilds the rows from the quests that the registry holds now (the screen refreshes on QuestsUpdatedEvent) */
    @Override
    public void onShow() {
        super.onShow();
        fillQuests();
    }

    /**
     * One row a quest of the place (every quest when the log was opened from no place), drawn by its
     * type's factory; a quest type with no factory has no row.
     */
    private void fillQuests() {
        if (quests == null) {
            return;
        }
        quests.a();
        final QuestRegistry registry = App.getManager(QuestRegistry.class);
        for (Quest quest : place == null ? registry.getQuests() : registry.getQuestsInPlace(place)) {
            final QuestUi.QuestFactory<Quest> factory = QuestUi.factoryFor(quest);
            if (factory != null) {
                quests.e(factory.createRow(quest)).d().f().v();
            }
        }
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
