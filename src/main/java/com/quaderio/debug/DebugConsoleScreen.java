/*
 * Full-screen debug console built around a single text field. Submitting trims the line, collapses
 * runs of spaces and stores it in a static history shared by every console instance. It then posts
 * a RunCommand with the space-split words through postRunnable. The up and down arrow handler
 * moves historyIndex through that history, saving the typed text when leaving the end and
 * restoring it on return. A CheatAction event closes the console.
 */
package com.quaderio.debug;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.quaderio.App;
import com.quaderio.DebugKeyHandler;
import com.quaderio.EngineConfig;
import com.quaderio.Event;
import com.quaderio.InstantEvent;
import com.quaderio.LayoutTable;
import com.quaderio.screen.StageScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.InputProcessor;
import com.quaderio.ui.utility.UtilityBar;

@ScreenAnnotations.Fullscreen
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.LayerBounds
public class DebugConsoleScreen extends StageScreen {
    /**
     * Static, so the history survives between console instances; historyIndex equal to
     * history.size means the live input rather than a stored entry.
     */
    private static final Array<String> history = new Array<>();
    private static int historyIndex;

    private static void addToHistory(final String task) {
        history.c(task, false);
        history.add(task);
        // Resetting to size makes the next up arrow start from the newest entry.
        historyIndex = history.size;
    }

    private TextField input;
    /**
     * Text typed before browsing began; saved on the first up from the end and cleared when down
     * passes the newest entry.
     */
    private String savedInput;

    {
        // Each new console starts browsing from the end of the shared history.
        historyIndex = history.size;
    }

    public static class RunCommand extends Event {
        public final String[] args;

        public RunCommand(final String... args) {
            this.args = args;
        }
    }

    @Override
    public InputProcessor getInputProcessor() {
        return new EngineConfig(new InputAdapter() {
            @Override
            public boolean onKeyDown(final long time, final int keyCode) {
                // Only the arrows browse the history; Enter is left to the text field listener,
                // which submits once.
                if (history.size > 0) {
                    if (keyCode == 20) { // down arrow
                        Log.logVerboseObject(history + "," + historyIndex);
                        // At index == size, down moves nothing but still consumes the key.
                        if (historyIndex < history.size) {
                            historyIndex++;
                            if (historyIndex < history.size) {
                                input.a(history.b(historyIndex));
                            } else {
                                input.a(savedInput);
                                savedInput = null;
                            }
                        }
                        return true;
                    } else if (keyCode == 19) { // up arrow
                        Log.logVerboseObject(history + "," + historyIndex);
                        // With history [a, b] and index 2, up saves the input and shows b at index
                        // 1; another up shows a at 0; further ups stop at 0.
                        if (historyIndex > 0) {
                            if (historyIndex == history.size) {
                                savedInput = input.aq();
                            }
                            historyIndex--;
                            input.a(history.b(historyIndex));
                        }
                        return true;
                    }
                }
                // With an empty history, the arrows are not consumed and pass on to the other
                // processors.
                return false;
            }
        }, super.getInputProcessor());
    }

    @Override
    public void initContent() {
        contentTable.setBackground((Drawable) null);

        final LayoutTable inputRow = new LayoutTable() {{
            setBackground(new TextureRegionDrawable(skin.d("white")));
        }};
        contentTable.add(inputRow).c().g().w();
        inputRow.add(input = new TextField("", skin.a("default", TextField.TextFieldStyle.class) ) {{
            b(">");
            a(new TextField.a() {
                @Override
                public boolean a(TextField v) {
                    submit();
                    return true;
                }

                @Override
                public void b(TextField v) {
                    return;
                }
            });
        }}).c().f().l(10);

        App.getEventBus().subscribe(this, DebugKeyHandler.CheatAction.class, action -> close());
        input.ac();
    }

    private void submit() {
        App.getStageManager().transition(this, new InstantEvent()).start();
        String s = input.aq();
        s = s.trim();
        // Blank input adds no history and posts no command.
        if (s.length() > 0) {
            // A single replace leaves two spaces from three, so the loop repeats; "  go   fast "
            // becomes "go fast", giving args [go, fast].
            while (s.contains("  ")) {
                s = s.replace("  ", " ");
            }
            addToHistory(s);
            final String[] args = s.split(" ");
            // args is captured by the runnable, so the command posts later with the words split
            // here.
            Gdx.b.postRunnable(() -> App.getEventBus().post(new RunCommand(args)));
        }
    }
}
