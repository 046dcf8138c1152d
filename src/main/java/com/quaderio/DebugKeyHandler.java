/*
 * Maps debug key presses to actions: Control and Shift combinations and plain function keys post
 * events on the app's event bus, dump memory, asset, screen or bus state to the log or stderr, or
 * call debug helpers directly. keyDown returns false at once unless AppConfig.isDesktop is set.
 * After the modifier and function-key handling, each key goes to two sequence matchers. One posts
 * a CheatAction and the other starts or stops an OS trace. Their progress is kept in per-instance
 * indices, while the asset mark used for diffs is static and shared. The other input callbacks do
 * nothing.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.Gdx2DPixmap;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.debug.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Handles debugging keys.
 */
public class DebugKeyHandler implements InputHandler {
    /**
     * Marker events with no fields, posted on the event bus by keyDown; what they do is up to
     * whatever listens for them on the bus.
     */
    public static class ShowDebugPanelAction extends Event {
    }

    public static class ShowDebugOverlayAction extends Event {
    }

    public static class ShowConsoleAction extends Event {
    }

    public static class ShowLogAction extends Event {
    }

    public static class ShowPerfAction extends Event {
    }

    public static class ShowStatsAction extends Event {
    }

    public static class ShowMenuAction extends Event {
    }

    /**
     * Posted when the cheat sequence completes or, on desktop, when a key arrives with keycode 0.
     */
    public static class CheatAction extends Event {
    }

    /**
     * Logs how the current asset snapshot differs from the one saved by markAssets; until a mark
     * exists it only logs a hint to mark first.
     */
    public static void diffAgainstMark() {
        if (DebugKeyHandler.mark == null) {
            Log.logError(" ** Nothing to compare with, mark first");
        } else {
            final AssetSnapshot diff = App.getAssetManager().snapshot().diff(DebugKeyHandler.mark);
            Log.logError(" ** Current diff:");
            Log.logError(diff.describe());
        }
    }

    /**
     * Logs the current snapshot without storing it, so the mark is left unchanged.
     */
    public static void dumpAssets() {
        final AssetSnapshot snap = App.getAssetManager().snapshot();
        Log.logError("Current AssetSnapshot");
        Log.logError(snap.describe());
    }

    /**
     * Replaces the mark with a fresh snapshot, so a later diffAgainstMark compares against this
     * moment.
     */
    public static void markAssets() {
        DebugKeyHandler.mark = App.getAssetManager().snapshot();
        Log.logError("Marking AssetSnapshot");
    }

    /**
     * Writes an allocation report to stderr. Tags are sorted alphabetically, and each tag's entry
     * sizes are summed and printed with the entry count; a tag with entries of 100 and 50 prints
     * the formatted size of 150 and [2]. A grand total over all tags follows, then the same
     * per-tag lines for garbage, which get no total.
     */
    private static void dumpMemory() {
        System.err.println("*************************************");
        System.err.println("************ Memory Dump ************");
        System.err.println("*************************************");
        System.err.println("*** ALLOCATIONS");
        int total = 0;
        int alloc = 0;
        final Set<String> tags = Allocations.CounterListener.getTags();
        final List<String> tagList = new ArrayList<String>(tags);
        Collections.sort(tagList);
        for (String tag : tagList) {
            final Map<?, Integer> tagAlloc = Allocations.CounterListener.getAllocations(tag);
            int tagTotal = 0;
            for (int t : tagAlloc.values()) {
                tagTotal += t;
            }
            System.err.println("--- *** " + TextFormatter.formatSize(tagTotal) + " [" + tagAlloc.size() + "] " + tag);
            total += tagTotal;
            alloc += tagAlloc.size();
        }
        System.err.println("===> " + TextFormatter.formatSize(total) + " [" + alloc + "]");
        System.err.println("*** GARBAGE");
        final Map<String, List<Integer>> garbageTagMap = Allocations.CounterListener.getGarbage();
        final List<String> garbageTagList = new ArrayList<String>(garbageTagMap.keySet());
        Collections.sort(garbageTagList);
        for (String tag : garbageTagList) {
            final List<Integer> garbageAlloc = garbageTagMap.get(tag);
            int tagTotal = 0;
            for (int t : garbageAlloc) {
                tagTotal += t;
            }
            System.err.println("--- *** " + TextFormatter.formatSize(tagTotal) + " [" + garbageAlloc.size() + "] " + tag);
        }
        System.err.println("*************************************");
    }

    private static void dumpScreens() {
        Log.logError("Dumping screens\n" + App.getStageManager().describe());
    }

    /**
     * Matched one key at a time by keyDown through cheatIndex; on desktop, unshifted Page Up and
     * Page Down count as the volume keys.
     */
    private static final int[] cheatCode = new int[] {
            Keys.VOLUME_UP, Keys.VOLUME_DOWN,
            Keys.VOLUME_UP, Keys.VOLUME_DOWN
    };
    /**
     * Six-key sequence that toggles OS tracing, tracked by traceIndex.
     */
    private static final int[] traceCode = new int[] {
            Keys.VOLUME_DOWN, Keys.VOLUME_DOWN,
            Keys.VOLUME_UP, Keys.VOLUME_UP,
            Keys.VOLUME_DOWN, Keys.VOLUME_DOWN
    };
    /**
     * Null until markAssets runs; static, so every handler instance sees the same mark.
     */
    private static AssetSnapshot mark;

    /**
     * Number of keys of cheatCode and traceCode matched so far; each resets to 0 on a mismatch or
     * once its sequence completes, so it always indexes inside its array.
     */
    private int cheatIndex;
    private int traceIndex;
    /**
     * True from the moment the trace sequence starts a trace until a volume-down stops it.
     */
    private boolean tracing;

    @Override
    public boolean keyDown(long timestamp, int keycode) {
        // With AppConfig.isDesktop unset every key returns false here, including the volume-key
        // sequences below.
        if (!AppConfig.isDesktop) {
            return false;
        }

        // If AppConfig.isDesktop is set but the runtime type is not Desktop, all modifier and
        // function-key handling is skipped and the key goes straight to sequence matching without
        // the page-key mapping.
        if (Gdx.b.getType() == Application.ApplicationType.Desktop) {
            // Left Control combinations; any other key pressed with Control held falls through to
            // the Shift checks and the plain-key switch.
            if (Gdx.h.isKeyPressed(Keys.CONTROL_LEFT)) {
                if (keycode == Keys.Q) {
                    App.getEventBus().post(new ShowMenuAction());
                    return true;
                } else if (keycode == Keys.S) {
                    App.getManager(DebugMenu.class).open();
                    return true;
                } else if (keycode == Keys.NUM_1) {
                    DebugRenderer.captureBaselines();
                    return true;
                } else if (keycode == Keys.NUM_2) {
                    DebugRenderer.resetBaselines();
                    return true;
                } else if (keycode == Keys.NUM_3) {
                    // Shows a connection error with a callback that, given a task, starts a
                    // background job named debug with a 5000 ms sleep and the task wrapped as a
                    // Runnable by ErrorReportRunnable.
                    App.getManager(ConnectionErrorManager.class).show(true, "Debug conerr", task -> ThreadUtils.runInBackground("debug", () -> ThreadUtils.sleep(5000L), ErrorReportRunnable.wrap(task)));
                    return true;
                } else if (keycode == Keys.NUM_4) {
                    App.getEventBus().dump(System.err);
                    return true;
                }
            }
            // Either Shift key; every match returns true except F12, so Shift with an unlisted key
            // still reaches the switch below. Because Shift with Page Up or Page Down returns
            // here, only unshifted page keys count toward the sequences.
            if (Gdx.h.isKeyPressed(Keys.SHIFT_LEFT) || Gdx.h.isKeyPressed(Keys.SHIFT_RIGHT)) {
                if (keycode == Keys.ENTER) {
                    App.getEventBus().post(new ShowLogAction());
                    return true;
                } else if (keycode == Keys.F12) {
                    // Falls through to the unmodified key handling below
                    dumpMemory();
                } else if (keycode == Keys.DPAD_UP || keycode == Keys.PAGE_UP) {
                    App.getEventBus().post(new ShowConsoleAction());
                    return true;
                } else if (keycode == Keys.DPAD_DOWN || keycode == Keys.PAGE_DOWN) {
                    App.getEventBus().post(new ShowStatsAction());
                    return true;
                } else if (keycode == Keys.F1) {
                    markAssets();
                    return true;
                } else if (keycode == Keys.F2) {
                    diffAgainstMark();
                    return true;
                } else if (keycode == Keys.F3) {
                    dumpAssets();
                    return true;
                } else if (keycode == Keys.F4) {
                    dumpScreens();
                    return true;
                } else if (keycode == Keys.F5) {
                    App.getEventBus().post(new DebugRenderer.InspectToggleEvent());
                    return true;
                } else if (keycode == Keys.F6) {
                    DebugSettings.showPersistent = !DebugSettings.showPersistent;
                    Log.logError("DebugConfirmation set to " + DebugSettings.showPersistent);
                    return true;
                } else if (keycode == Keys.F7) {
                    App.getEventBus().post(new ShowPerfAction());
                    return true;
                } else if (keycode == Keys.F8) {
                    Gdx2DPixmap.d();
                    Gdx2DPixmap.a();
                    return true;
                }
            }

            // Plain F1 to F7 post events or run the configured debug hook but do not return, so
            // they also reach sequence matching, which resets both indices because they are not
            // volume keys; the method then returns false.
            if (keycode != 0) {
                switch (keycode) {
                    case Keys.F1:
                        App.getEventBus().post(new ShowDebugPanelAction());
                        break;
                    case Keys.F2:
                        App.getEventBus().post(new ShowDebugOverlayAction());
                        break;
                    case Keys.F3:
                        App.getEventBus().post(new BaseScreen.PersistentTag());
                        break;
                    case Keys.F4:
                        App.getEventBus().post(new BaseScreen.OverlayTag());
                        break;
                    case Keys.F5:
                        App.getEventBus().post(new BaseScreen.ModalTag());
                        break;
                    case Keys.F6:
                        App.getEventBus().post(new TutorialManager.ResetEvent());
                        break;
                    case Keys.F7:
                        App.getConfig().getDebugHook().execute();
                        break;
                }
            } else {
                // Keycode 0 posts a CheatAction here and still continues to sequence matching.
                App.getEventBus().post(new CheatAction());
            }
        }

        // On desktop, page up/down stand in for the volume keys of the key sequences
        if (Gdx.b.getType() == Application.ApplicationType.Desktop) {
            if (keycode == Keys.PAGE_UP) {
                keycode = Keys.VOLUME_UP;
            } else if (keycode == Keys.PAGE_DOWN) {
                keycode = Keys.VOLUME_DOWN;
            }
        }

        // Advances on a match, else restarts at 0; the mismatching key is not retried as a first
        // key. Up, down, up, down completes on the fourth key, but up, up, down, up, down leaves
        // the index at 2 after five keys.
        if (keycode == cheatCode[cheatIndex]) {
            ++cheatIndex;
            if (cheatIndex == cheatCode.length) {
                cheatIndex = 0;
                Log.logVerboseObject("Debug cheat");
                App.getEventBus().post(new CheatAction());
                return true;
            }
        } else {
            cheatIndex = 0;
        }

        // While a trace runs, any volume-down (or unshifted Page Down on desktop) stops it and
        // returns before the trace sequence is checked, so that key does not advance traceIndex.
        if (tracing && keycode == Keys.VOLUME_DOWN) {
            Log.logVerboseObject("Stop tracing, start rendering");
            App.getOs().stopTrace();
            tracing = false;
            return true;
        }

        // A key that just completed the cheat has already returned, so it is not counted here;
        // completing all six keys flips tracing and starts a trace named trace.
        if (keycode == traceCode[traceIndex]) {
            ++traceIndex;
            if (traceIndex == traceCode.length) {
                traceIndex = 0;
                tracing = !tracing;
                if (tracing) {
                    Log.logVerboseObject("Start tracing, stop rendering");
                    App.getOs().startTrace("trace");
                } else {
                    Log.logVerboseObject("Stop tracing, start rendering");
                    App.getOs().stopTrace();
                }
                return true;
            }
        } else {
            traceIndex = 0;
        }

        return false;
    }

    /**
     * The remaining callbacks ignore their input and return false.
     */
    @Override
    public boolean keyUp(long timestamp, int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(long timestamp, char character) {
        return false;
    }

    @Override
    public boolean touchDown(long timestamp, int x, int y, int pointer) {
        return false;
    }

    @Override
    public boolean touchUp(long timestamp, int x, int y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(long timestamp, int screenX, int screenY, int pointer, int button) {
        return false;
    }
}
