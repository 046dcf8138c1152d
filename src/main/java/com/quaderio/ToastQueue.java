/*
 * Shows queued toasts one at a time on its own stage, loading each toast's asset bundle before it
 * appears. update() drives three slots. A toast taken from toastQueueList becomes nextToast while
 * its bundle loads, then pendingToast while it is on screen for its duration, then currentToast
 * while it dismisses. execute() is handed to the dismissing toast through setListener; when run,
 * it removes the actor, unloads the bundle and shows any pending toast. Toasts arrive through
 * enqueue or a ToastEvent on the event bus.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.assetmanager.AssetQueue;
import com.quaderio.assets.AssetBundle;
import com.quaderio.screen.framing.ScreenType;
import com.quaderio.toast.Toast;

public class ToastQueue implements AssetQueueProvider, Updatable, Action {
    private final Stage stage = new Stage(0, 0, false, App.getRenderContext());

    private AssetQueueProvider.QueueListener listener;

    /**
     * Both maps are keyed by toast: the actor is stored when the toast is shown and the bundle
     * when loading starts. execute() uses them to find what to remove and unload.
     */
    private final ObjectMap<Toast, Actor> toastActors = new ObjectMap<>();
    private final ObjectMap<Toast, AssetBundle> toastBundles = new ObjectMap<>();
    private final Array<Toast> toastQueueList = new Array<>();

    private Toast nextToast;
    private Toast pendingToast;
    private Toast currentToast;

    /**
     * Seconds left for pendingToast, set from getDuration() and counted down by each update's
     * delta.
     */
    private float timeLeft;

    public ToastQueue() {
        registerListeners();
    }

    public static class ToastEvent extends Event {
        private Toast toast;

        public ToastEvent() {
        }

        public ToastEvent(Toast toast) {
            this.toast = toast;
        }
    }

    @Override
    public AssetQueue createQueue(AssetQueueProvider.QueueListener listener) {
        // Only one queue can be created until dispose() clears the listener; a second call throws
        // IllegalStateException.
        if (this.listener != null) {
            throw new IllegalStateException();
        }
        this.listener = listener;
        return new AssetQueue(AssetQueue.AssetQueueCategory.PRESCREEN, this);
    }

    @Override
    public void dispose() {
        App.getEventBus().unregister(this);
        // Reports the queue finished and forgets the listener, so createQueue can be called again.
        if (listener != null) {
            listener.onQueueFinished(this);
            listener = null;
        }
    }

    @Override
    public void execute() {
        toastActors.b(currentToast).P();
        toastActors.j(currentToast);
        App.getAssetManager().unloadBundle(this, toastBundles.b(currentToast));
        toastBundles.j(currentToast);
        // Clearing currentToast lets update() take the next toast from the queue once nothing is
        // pending.
        currentToast = null;

        // start another one if we have one ready and pending
        if (pendingToast != null) {
            showNextToast();
        }
    }

    public void onResize() {
        stage.e();
    }

    public void enqueue(Toast toast) {
        if (toast == null) {
            // This also guards the event-bus path, since a ToastEvent built with the no-arg
            // constructor carries a null toast.
            throw new NullPointerException("Toast must not be null");
        }
        toastQueueList.a(toast);
    }

    @Override
    public void update(float delta) {
        // Only one branch runs per update; a new toast is taken from the queue only when no toast
        // is next, pending or current.
        if (nextToast != null) {
            // check assets
            AssetBundle bundle = toastBundles.b(nextToast);
            if (App.getAssetManager().isBundleLoaded(bundle)) {
                // pending->current
                // next->pending
                currentToast = pendingToast;
                pendingToast = nextToast;
                nextToast = null;
                // if there is a visible toast, start the dismiss process. Otherwise toast display
                if (currentToast != null) {
                    currentToast.setListener(this::execute);
                } else {
                    showNextToast();
                }
            }
        } else if (pendingToast != null) {
            //manage pending timer
            timeLeft -= delta;
            // With a duration of 3 and 0.016-second frames, this fires on the 188th update (3 /
            // 0.016 = 187.5).
            if (timeLeft <= 0) {
                //move pending toast to current and call for it to dismiss
                currentToast = pendingToast;
                pendingToast = null;
                currentToast.setListener(this::execute);
            }
        } else if (currentToast == null && toastQueueList.size > 0) {
            //grab toast from queue to show
            nextToast = toastQueueList.c(0);
            // pull asset bundle from toast
            AssetBundle bundle = new AssetBundle(nextToast.getBundle());
            toastBundles.a(nextToast, bundle);
            // Loading only starts here; the first branch polls isBundleLoaded on later updates
            // before the toast is shown.
            App.getAssetManager().loadBundle(this, bundle);
        }
    }

    private EventHandler<App.ResizeEvent> createResizeListener() {
        return (event) -> {
            // Passes the VIRTUALWORLD rect's stage width and height to the stage.
            ScreenRectProvider.ScreenRect rect = App.getScreenLayout().getRect(0, 0, ScreenType.VIRTUALWORLD);
            stage.b(rect.stageWidth, rect.stageHeight, false);
        };
    }

    private EventHandler<ToastEvent> createEnqueueListener() {
        return (event) -> {
            ToastEvent evt = event;
            enqueue(evt.toast);
        };
    }

    /**
     * Needs a non-null pendingToast. Its actor is recorded in toastActors so execute() can find
     * it, and timeLeft restarts from the toast's duration.
     */
    private void showNextToast() {
        Actor actor = pendingToast.getActor();
        toastActors.a(pendingToast, actor);
        actor.e(stage.l(), stage.h());
        stage.a(actor);
        timeLeft = pendingToast.getDuration();
    }

    private void registerListeners() {
        App.getEventBus().subscribe(this, App.ResizeEvent.class, createResizeListener());
        App.getEventBus().subscribe(this, ToastEvent.class, createEnqueueListener());
    }
}
