/*
 * A sequence event that attaches a screen node under a target node on a layer and drives the
 * pushed screen's lifecycle while its transition plays. onExecute marks the screen ready and
 * attaches the node. The first update creates the screen, notifies its listener and hands it the
 * transition. Later updates wait for the transition to finish and then post activation to the next
 * frame. If the screen was already ready, the push is logged and the event completes without any
 * lifecycle calls.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.quaderio.app.AppUtils;
import com.quaderio.debug.Log;

public class PushEvent extends ScreenChangeEvent {
    /**
     * Makes the setup in update run only on the first call.
     */
    private boolean started;
    /**
     * Set by onExecute for a repeated push; update then completes at once.
     */
    private boolean repeated;

    public PushEvent(ScreenNode s, ScreenLayer layer, BaseScreen target, ScreenTransition transition) {
        super(s, target, layer, transition);
    }

    @Override
    public BaseScreen[] getShownScreens() {
        return new BaseScreen[]{screenNode.getScreen()};
    }

    /**
     * After the base handling, the pushed screen gets onHide.
     */
    @Override
    public void getInputProcessor() {
        super.getInputProcessor();
        final BaseScreen screen = screenNode.getScreen();
        screen.onHide();
    }

    @Override
    public void onExecute() {
        final BaseScreen screen = screenNode.getScreen();
        // The check must precede markReady, since afterwards isReady would always be true.
        if (screen.isReady()) {
            Log.logError("push() for a second time, screen=" + screen.getClass().getSimpleName());
            repeated = true;
        }
        screen.markReady();
        targetNode.addChild(layer, screenNode);
        super.onExecute();
    }

    @Override
    public String toString() {
        return "<Push parent=" + targetNode + " child=" + screenNode.getScreen() + " layer=" + layer + " transition=" + transition + "/>";
    }

    @Override
    public SequenceEventProgress update(float dt) {
        if (repeated) {
            return SequenceEventProgress.Complete;
        }

        final BaseScreen screen = screenNode.getScreen();
        final BaseScreen.ScreenLifecycleListener listener = screen.getListener();
        
        if (!started) {
            screen.create();
            // An override of create that skips super leaves isCreated false. This is reported as
            // non-fatal, and the push carries on.
            if (!screen.isCreated()) {
                AppUtils.logNonFatal(new RuntimeException("willShow was not called, make sure any overrides call super, screen=" + screen));
            }

            if (listener != null) {
                listener.onResume();
            }

            // Gives the screen the transition it is entering with.
            screen.onFrameDetached(transition);
            started = true;
        }

        // Check if the push animation is complete

        if (transition.isFinished()) {
            // A screen closed while it came in may have left the graph already: it is not shown.
            if (screenNode.getParent() == null) {
                return SequenceEventProgress.Complete;
            }
            // Visibility is only expected after onActivate, so a screen that is already visible
            // here is an error.
            if (screen.isVisible()) {
                throw new IllegalStateException("Screen has already shown");
            }

            // Tell the screen it has been shown, on the next frame
            Gdx.app.postRunnable(() -> {
                screen.onActivate();
                if (!screen.isVisible()) {
                    AppUtils.logNonFatal(new RuntimeException("didShow was not called, make sure any overrides call super, screen=" + screen));
                }

                if (listener != null) {
                    listener.onEnter();
                }

                // Check that didShow was not gobbled by an override
                if (!screen.isVisible()) {
                    throw new IllegalStateException("Screen did not show, has didShow() been overridden?");
                }
            });
            // Returns Complete right after posting, so the sequence moves on before onActivate
            // runs.
            return SequenceEventProgress.Complete;
        }
        // Keeps the sequence on this event until the transition finishes.
        return SequenceEventProgress.Continue;
    }

    @Override
    public BaseScreen[] onDeactivate() {
        return null;
    }

    @Override
    public void dispose() {
    }
}
