/*
 * Builds a charcoal-backed prompt row that, when tapped, slides up a chat input screen which hands
 * the composed text to the given listener. If the save-progress manager reports that progress
 * cannot be saved, the tap opens that manager's connect screen instead.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.quaderio.app.ui.Style;
import com.quaderio.chat.input.ChatInputScreen;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;
import com.quaderio.saveprogress.SaveProgressManager;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.util.Direction;

public class ComposeButton extends LayoutTable {
    public ComposeButton(App app, Task.Consumer1<String> listener) {
        a(SkinAssets.tint(SkinAssets.white, Style.CHARCOAL));
        e(new Button() {
            {
                e(new LayoutTable() {
                    {
                        e(new Label(Strings.COMPOSE_PROMPT, Style.createBoldLabelStyle(28, Style.GRAY))).c().w().t().p(5);
                        WidgetUtils.addColorLine(this, Style.GRAY).d().g();
                    }
                }).c().f().p(30).r(27).m(26);
                // The click action goes through openComposer, so the save check is made again on
                // every tap.
                a((Actor.a) () -> ComposeButton.this.openComposer(app, listener));
            }
        }).e(100).c().f();
    }

    public void openComposer(App app, Task.Consumer1<String> listener) {
        final SaveProgressManager manager = app.findManager(SaveProgressManager.class);
        // The listener can only receive text when canSaveProgress is true; otherwise the user is
        // sent to connect first.
        if (manager.canSaveProgress()) {
            app.getStages().open(null, new ChatInputScreen(listener, Strings.COMPOSE_TITLE, null), new SlideInTransition(Direction.UP)).start();
        } else {
            app.getStages().open(null, manager.createConnectScreen(), new SlideInTransition(Direction.UP)).start();
        }
    }
}
