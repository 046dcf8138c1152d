/*
 * Drives the connection to a virtual-world room behind a loading screen. Activation starts a
 * connection. If another instance of this class is on the stage, the screen pops itself. Otherwise
 * it either requests a room or replays the PlaceManager's stored place, room and session key as a
 * room-requested event. A response for the configured place launches the engine while the fake
 * loading target climbs. When preloading finishes, the screen pops itself and notifies the
 * listener twice. Connection failures and input-unlock events for the current engine shut it down
 * and show a retryable error, whose tasks run on the next show.
 */
package com.quaderio.vw;

import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.quaderio.App;
import com.quaderio.BaseScreen;
import com.quaderio.ConnectionErrorManager;
import com.quaderio.EngineContext;
import com.quaderio.EngineSetup;
import com.quaderio.FadeOutTransition;
import com.quaderio.FakeProgress;
import com.quaderio.InputLock;
import com.quaderio.InputProcessor;
import com.quaderio.InstantEvent;
import com.quaderio.ObjectUtils;
import com.quaderio.RoomRequests;
import com.quaderio.ScreenTransition;
import com.quaderio.Task;
import com.quaderio.TrackingManager;
import com.quaderio.UtilityBarLayout;
import com.quaderio.VirtualWorldLauncher;
import com.quaderio.VirtualWorldLoadingScreen;
import com.quaderio.VirtualWorldPreloader;
import com.quaderio.api.RequestRoomRequest;
import com.quaderio.app.apphook.DownloadStatusAppHook;
import com.quaderio.debug.Log;
import com.quaderio.net.http.APIRequest;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.framing.ScreenType;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.settings.PlaceManager;
import com.quaderio.ui.utility.UtilityBar;
import com.quaderio.vw.net.RoomClient;
import com.quaderio.vw.popups.PopupDisplaySystem;

import java.util.Set;

@ScreenAnnotations.Standalone
@ScreenAnnotations.Fullscreen
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Dismissable
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.ScreenDef(type = ScreenType.FULL_SCREEN)
@ScreenAnnotations.LayerBounds
public class VirtualWorldConnectionScreen extends LayoutScreen<VirtualWorldLoadingScreen> implements DownloadStatusAppHook.BusyScreen {
    public interface Listener {
        void onTransitionComplete();

        void onLaunched();

        void onPopped();

        void onConnecting();
    }

    /**
     * Options for one connection; place defaults to the app config's default place when the object
     * is created, and the flags choose auto-start, whether a room is requested, and whether the
     * busy overlay stays visible.
     */
    public static class Config {
        public String roomId;
        public String place = App.getConfig().getDefaultPlace();
        public Task.Producer<Drawable> drawableProducer;
        public Task.Producer<Actor> actorProducer;
        public ScreenTransition transition;
        public boolean autoStart = true;
        public boolean requestRoom = true;
        public boolean showBusyOverlay = true;
    }

    private Log log;
    /**
     * Base context handed to the launcher for each launch.
     */
    private EngineContext baseContext;
    private VirtualWorldConnectionScreen.Config config;
    private VirtualWorldConnectionScreen.Listener listener;

    /**
     * The request issued by the latest startConnection; room responses for any other request are
     * ignored.
     */
    private APIRequest<?> roomRequest;
    /**
     * The context from the latest launch; failure, lock and preload events are matched against it
     * by identity.
     */
    private EngineContext engine;
    /**
     * Retry tasks queued by the connection error; they run and are cleared on the next show.
     */
    private Set<Task> tasks;

    @Override
    public void onActivate() {
        super.onActivate();
        startConnection();
    }

    @Override
    public InputProcessor getInputProcessor() {
        InputAdapter processor = new InputAdapter(true);
        return processor;
    }

    @Override
    public boolean isBackDisabled() {
        // Back is reported disabled whenever an actor producer is configured.
        return config.actorProducer != null;
    }

    @Override
    public boolean isBusy() {
        // The download status stays visible over this screen while its config asks for the busy
        // overlay.
        return config.showBusyOverlay;
    }

    @Override
    public void show() {
        super.show();
        // Runs the retry tasks collected by showConnectionError, then clears the set so each task
        // runs only once.
        for (Task t : tasks) {
            Task.Functions.run(t);
        }
        tasks.clear();
    }

    @ScreenAnnotations.ThreadedCall(listener = RoomClient.ConnectRequest.class)
    private void onConnectionFailed(RoomClient.ConnectRequest e) {
        // Events for any other engine context are ignored.
        if (e.context == engine) {
            Log.logTrace("ConnectionFailed");
            TrackingManager.track("vw,loading-connection_failed", "message", e.clientId);
            showConnectionError();
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = InputLock.class)
    private void onLockChanged(InputLock lock) {
        // Every lock change on this engine is tracked, but the error shows only when the lock
        // reports unlocked.
        if (lock.target == engine) {
            TrackingManager.track("vw,loading-disconnected");
            if (!lock.locked) {
                Log.logTrace("Disconnected");
                showConnectionError();
            }
        }
    }

    private void onRoomResponse(RequestRoomRequest.RequestRoomResponse response) {
        Log.logTrace("ConnectionScreen, launch!");
        launchEngine(response);
        Log.logVerboseFormat("showEngine complete listener=%s", listener);
        // The listener is optional and is null-checked before each callback.
        if (listener != null) {
            listener.onLaunched();
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = DownloadStatusAppHook.HideEvent.class)
    private void onHideEvent() {
        // Mirrors the download-status overlay: the loading layout fades in when that overlay hides
        // and fades out when it shows.
        layout.fadeIn();
    }

    @ScreenAnnotations.ThreadedCall(listener = DownloadStatusAppHook.ShowEvent.class)
    private void onShowEvent() {
        layout.fadeOut();
    }

    @ScreenAnnotations.ThreadedCall(listener = VirtualWorldPreloader.PreloadDoneEvent.class)
    private void onPreloadDone(VirtualWorldPreloader.PreloadDoneEvent e) {
        if (e.context == engine) {
            log.verbose("PreloadingComplete");
            TrackingManager.track("vw,loading_preloaded");
            // Preload completion sets the fake progress target to 1.0 before the screen pops.
            FakeProgress.setLoadingTarget(1.0f);
            App.getEventBus().post(new PopupDisplaySystem.PreloadEvent());

            App.getStageManager().waitForIdle();
            // Uses the configured transition, falling back to a fade-out.
            ScreenTransition transition = (config.transition != null) ? config.transition : new FadeOutTransition();
            // onTransitionComplete runs when the pop finishes; onPopped runs only after the stage
            // manager is idle again, so the listener always gets them in that order.
            App.getStageManager().popScreen(this, transition).then(() -> {
                if (listener != null) {
                    listener.onTransitionComplete();
                }

                App.getStageManager().waitForIdle().then(() -> {
                    TrackingManager.track("vw,loading_popped");
                    if (listener != null) {
                        listener.onPopped();
                    }
                }).start();

            }).start();
        }
    }

    private void showConnectionError() {
        // Shuts the current engine down before offering a retry; the retry callback keeps its task
        // for the next show and starts a fresh connection right away.
        engine.shutdown();
        App.getManager(ConnectionErrorManager.class).show(true, "VW Connect", task -> {
            tasks.add(task);
            startConnection();
        });
    }

    private void launchEngine(RequestRoomRequest.RequestRoomResponse response) {
        // Loading targets step from 0.6 at launch to 0.8 while the engine is being created, then
        // 0.95 once it exists; preload completion later sets 1.0.
        FakeProgress.setLoadingTarget(0.6f);

        Log.logTrace("showEngine starting");
        // A null response skips joining the room in PlaceManager and reaches the launcher as
        // false.
        if (response != null) {
            App.getManager(PlaceManager.class).onRoomJoined(config.place, response);
        }

        Log.logTrace("Starting launch");
        // The returned context replaces engine, so events from an earlier engine no longer match.
        engine = VirtualWorldLauncher.launch(baseContext, config.place, response != null, new VirtualWorldLauncher.LaunchCallback() {
            @Override
            public void onEngineCreated(EngineSetup holder) {
                FakeProgress.setLoadingTarget(0.95f);
            }

            @Override
            public void onEngineCreating(EngineSetup holder) {
                FakeProgress.setLoadingTarget(0.8f);
            }

            @Override
            public void onScreenShown(BaseScreen screen) {
            }

            @Override
            public UtilityBarLayout getUtilityBarLayout() {
                // Uses the registry's default utility bar layout, cast to UtilityBarLayout.
                return (UtilityBarLayout) App.getRegistry().get("utility.bar.layout.default");
            }
        });
    }

    @Override
    public void handleBack() {
        // Back presses are ignored on this screen
    }

    @Override
    public void onHide() {
    }

    private void startConnection() {
        TrackingManager.track("vw,loading_1");
        // Only one instance proceeds: if another VirtualWorldConnectionScreen is on the stage,
        // this one pops itself instantly and makes no request.
        for (BaseScreen s : App.getStageManager().getScreens()) {
            if (s.getClass() == VirtualWorldConnectionScreen.class && s != this) {
                App.getStageManager().popScreen(this, new InstantEvent()).start();
                return;
            }
        }

        // Both branches notify onConnecting; with requestRoom false, no request is sent and the
        // stored session is posted as a room-requested event.
        if (config.requestRoom) {
            log.verboseFormat("Requesting room, place='%s', roomId='%s'", config.place, config.roomId);
            roomRequest = RoomRequests.requestRoom(config.place, config.roomId, null);
            if (listener != null) {
                listener.onConnecting();
            }
        } else {
            if (listener != null) {
                listener.onConnecting();
            }
            // Build a room response from the stored place and session
            PlaceManager manager = App.getManager(PlaceManager.class);
            String place = manager.getPlace();
            log.verboseFormat("Not requesting a room, place='%s'", place);
            RequestRoomRequest.RequestRoomResponse r = new RequestRoomRequest.RequestRoomResponse();
            r.place = place;
            r.room = manager.getRoom();
            r.sessionKey = manager.getSessionKey();
            App.getEventBus().post(new RoomRequests.RoomRequestedEvent(place, null, r));
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = RoomRequests.RoomRequestedEvent.class)
    private void onRoomRequested(RoomRequests.RoomRequestedEvent event) {
        // Identity check against the latest request; stale or foreign responses are dropped before
        // any tracking.
        if (event.request != roomRequest) {
            log.verbose("The request that came back, is not the one I made");
            return;
        }
        TrackingManager.track("vw,loading-request_complete");
        FakeProgress.setLoadingTarget(0.6f);
        // A response for a different place is logged as an error and does not launch the engine.
        if (ObjectUtils.areEqual(config.place, event.place)) {
            Log.logTrace("ConnectionScreen, RequestRoomComplete");
            onRoomResponse(event.response);
        } else {
            Log.logErrorArgs("RequestRoomComplete with a different place, config.place='%s' event.place='%s'", config.place, event.place);
        }
    }

    protected VirtualWorldConnectionScreen() {
        super(null);
    }
}
