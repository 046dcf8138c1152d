/*
 * Provides the closet's category menu, which shows a button for each DialogSpec entry and opens
 * the matching screen with a leftward slide. The constructor stores a deepCopy of the player's
 * server inventory. On activation the screen registers a "closet" lock popup whose callback closes
 * it, then sends an OpenClosetRequest to the API client.
 */
package com.quaderio.editor.screen.category;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.App;
import com.quaderio.debug.Log;
import com.quaderio.editor.api.OpenClosetRequest;
import com.quaderio.DialogSpec;
import com.quaderio.EditorButtonScreen;
import com.quaderio.BaseScreen;
import com.quaderio.SlideInFromScreenTransition;
import com.quaderio.Events;
import com.quaderio.inventory.ServerInventory;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.util.Direction;
import com.quaderio.ClickListener;

@ScreenAnnotations.InsertUtility
public class EditorCategoryScreen extends LayoutScreen<EditorButtonScreen> {
    private final DialogSpec category;
    private final ServerInventory inventory;

    public EditorCategoryScreen(DialogSpec category) {
        super(new EditorButtonScreen(category));
        this.category = category;

        // This snapshot is taken once, at construction, before onActivate runs.
        inventory = App.getModules().getPlayer().getInventory().deepCopy();
    }

    @Override
    @ScreenAnnotations.RequiredKeys(keys = "close")
    public void close() {
        super.close();

        App.getModules().getPlayer().getInventory();
    }

    @Override
    public void onActivate() {
        super.onActivate();
        // The lock popup is registered before the request is sent, and its callback reuses this
        // screen's close.
        Events.showLockPopup("closet", () -> close());
        App.getApiClient().send(new OpenClosetRequest());
    }

    @Override
    public void bindButtons() {
        // The casts below require each pair in layout.buttons to hold a DialogSpec.Entry and a
        // Button.
        for (final ObjectMap.b entry : layout.buttons.d()) {
            final Button button = (Button) entry.b;
            final DialogSpec.Entry spec = (DialogSpec.Entry) entry.a;
            button.b(new ClickListener() {
                @Override
                public void onClick() {
                    // getIcon supplies the screen to open. A null result logs an error naming the
                    // entry's subtitle and opens nothing.
                    final BaseScreen screen = spec.getIcon();
                    if (screen != null) {
                        button.e(true);
                        // push, onFinished and flush run in this order. The onFinished callback
                        // repeats the button call made just before, with false instead of true.
                        App.getStageManager().push(EditorCategoryScreen.this, screen, new SlideInFromScreenTransition(EditorCategoryScreen.this, Direction.LEFT));
                        App.getStageManager().onFinished(() -> button.e(false));
                        App.getStageManager().flush();
                    } else {
                        Log.logErrorArgs("No screen for " + spec.getSubtitle());
                    }
                }
            });
        }
    }
}
