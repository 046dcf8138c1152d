package com.quaderio.quest;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.App;
import com.quaderio.BaseScreen;
import com.quaderio.Group;
import com.quaderio.PlayHomeScreen2;
import com.quaderio.StartedApp;
import com.quaderio.font.Label;
import com.quaderio.screen.StageScreen;
import com.quaderio.story.screen.StoryScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Quests, the quest map, tournaments and leaderboards on the started app, behind the shutdown check: the new player's
 * registration runs to its story, and the screens open the way home opens them (PlayHomeScreen2).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port")
public class QuestsTest {
    private static StartedApp startToStory() throws Exception {
        final StartedApp app = StartedApp.start();
        app.await(StoryScreen.class);
        return app;
    }

    /** Runs frames until a started screen of the type shows a label with the text; the screen. */
    static <T extends StageScreen> T awaitText(StartedApp app, Class<T> type, String text) {
        final boolean found = app.runUntil(() -> {
            final T screen = App.getStageManager().findScreenOfType(type);
            return screen != null && texts(screen).contains(text);
        });
        final T screen = App.getStageManager().findScreenOfType(type);
        assertTrue(type.getSimpleName() + " shows no " + text + ": " + (screen == null ? null : texts(screen)), found);
        return screen;
    }

    /** The texts of the labels that a screen shows. */
    static List<String> texts(BaseScreen screen) {
        final List<String> texts = new ArrayList<>();
        collect(((StageScreen) screen).getStage().getRoot(), texts);
        return texts;
    }

    private static void collect(Actor actor, List<String> texts) {
        if (actor instanceof Label) {
            texts.add(((Label) actor).getText(new StringBuffer()).toString());
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                collect(child, texts);
            }
        }
    }

    @Test
    public void theQuestLogShowsThePlayersQuestsWithTheServersProgress() throws Exception {
        try (StartedApp app = startToStory()) {
            new PlayHomeScreen2(App.getInstance()).openQuestLog();
            final QuestLogScreen log = awaitText(app, QuestLogScreen.class, "0/3");
            assertTrue(texts(log).contains("Win 3 battles"));
        }
    }
}
