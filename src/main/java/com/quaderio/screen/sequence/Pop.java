/*
 * Screen-change event that removes one child screen. onExecute rejects a screen that has already
 * been popped, logging both stack traces and marking the event failed; otherwise it records the
 * creation stack and proceeds. update then runs the start-of-hide calls once and polls the
 * transition each frame. When the transition finishes, it runs the end-of-hide calls and detaches
 * the node from the graph.
 */
package com.quaderio.screen.sequence;

import com.quaderio.App;
import com.quaderio.BaseScreen;
import com.quaderio.ScreenChangeEvent;
import com.quaderio.ScreenTransition;
import com.quaderio.app.AppUtils;
import com.quaderio.debug.Log;
import com.quaderio.screen.ScreenManagerEvent;

public class Pop extends ScreenChangeEvent {
    static class PopException extends RuntimeException {
        PopException(String msg) {
            super(msg);
        }
    }

    private boolean hiding;
    private boolean failed;

    public Pop(BaseScreen child, ScreenTransition transition) {
        super(null, child, null, transition);
    }

    @Override
    public void dispose() {
        // The event itself is the input blocker here; it stops blocking once disposed.
        finish();
    }

    @Override
    public BaseScreen[] getShownScreens() {
        // Popping puts no new screen on view.
        return null;
    }

    @Override
    public BaseScreen[] onDeactivate() {
        return new BaseScreen[] { screenNode.getScreen() };
    }

    @Override
    public void onExecute() {
        final BaseScreen screen = screenNode.getScreen();
        App.getEventBus().register(screen);
        // A captured trace means an earlier Pop has already executed for this screen.
        if (screen.isStackCaptured()) {
            final String msg = "pop() more than once, screen=" + screen.getClass().getName();
            Log.logError(msg);
            final StackTraceElement[] traces = screen.getStackTrace();
            if (traces != null) {
                Log.logError("FIRST Trace:");
                for (final StackTraceElement e : traces) {
                    Log.logErrorArgs("\t%s", e);
                }
            }
            if (creationStack != null) {
                Log.logError("SECOND Trace:");
                for (final StackTraceElement e : creationStack) {
                    Log.logErrorArgs("\t%s", e);
                }
            }
            final PopException e = new PopException(msg);
            // Protect against double pops.
            failed = true;
            // Marking the event executed and failed lets update return Complete at once, without
            // touching the screen again.
            executed = true;
            AppUtils.logNonFatal(e);
        } else {
            // Stores the trace so a later Pop of the same screen is caught as a double pop.
            screen.captureStackTrace(creationStack);
            super.onExecute();
        }
    }

    @Override
    public ScreenManagerEvent.SequenceEventProgress update(float delta) {
        if (failed) {
            return ScreenManagerEvent.SequenceEventProgress.Complete;
        }

        final BaseScreen screen = screenNode.getScreen();
        final BaseScreen.ScreenLifecycleListener listener = screen.getListener();
        // The hiding flag limits these start-of-hide calls to the first update; later updates only
        // poll the transition.
        if (!hiding) {
            screen.show();
            // Checks that overrides called super; a false flag only logs, and the pop continues.
            if (!screen.isShown()) {
                AppUtils.logNonFatal(new RuntimeException("willHide was not called, make sure any overrides call super, screen=" + screen));
            }
            if (listener != null) {
                listener.onPause();
            }
            screen.onFrameAttached(transition);
            hiding = true;
        }
        // Until the transition reports finished, the event returns Continue and is updated again.
        if (transition.isFinished()) {
            screen.onDeactivate();
            if (!screen.isLoading()) {
                AppUtils.logNonFatal(new RuntimeException("didHide was not called, make sure any overrides call super, screen=" + screen));
            }
            if (listener != null) {
                listener.onExit();
            }
            // The screen leaves the screen graph; its node disposes it. A screen opened over one
            // that was popped before it has left the graph with that screen already.
            if (screenNode.getParent() != null) {
                screenNode.removeFromParent();
            }
            return ScreenManagerEvent.SequenceEventProgress.Complete;
        }
        return ScreenManagerEvent.SequenceEventProgress.Continue;
    }

    @Override
    public String toString() {
        return "<Pop child=" + screenNode.getScreen() + " transition=" + transition + "/>";
    }

}
