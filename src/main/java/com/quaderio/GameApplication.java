package com.quaderio;

import android.app.Activity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.quaderio.connect.google.GooglePlayOS;
import com.quaderio.debug.Log;
import com.quaderio.platform.AndroidOS;
import com.quaderio.platform.OS;

/**
 * The Android game: runs App with the activity's config and tells the config's context when the
 * activity stops and starts again.
 */
public class GameApplication extends BaseQuadeRioApplication {
    private static final Log log = new Log(GameApplication.class);

    private final Activity activity;
    private final GameServices gameServices;
    /** Set by stop, so that the next start restarts the context that stop stopped. */
    private boolean contextStopped;

    public GameApplication(final Activity activity, final PlatformBridge platformBridge, final Class<? extends Activity> activityClass) {
        super(platformBridge);
        this.activity = activity;
        final OS os = platformBridge.getOs();
        if (os instanceof AndroidOS) {
            ((AndroidOS) os).setMainActivity(activityClass);
        }
        gameServices = new GameServices(os);
    }

    public Activity getActivity() {
        return activity;
    }

    public GameServices getGameServices() {
        return gameServices;
    }

    /** Called when the activity becomes visible. */
    public void start() {
        log.verbose("GameApplication#start");
        if (contextStopped) {
            contextStopped = false;
            Gdx.app.postRunnable(() -> {
                if (game != null) {
                    config.getContext().onStart();
                }
            });
        }
    }

    /** Called when the activity is no longer visible. */
    public void stop() {
        log.verbose("GameApplication#stop");
        if (game != null) {
            contextStopped = true;
            Gdx.app.postRunnable(() -> {
                if (game != null) {
                    config.getContext().onStop();
                }
            });
        }
    }

    /** Called when the activity is destroyed, after the engine has disposed the game. */
    public void destroy() {
        log.verbose("GameApplication#destroy");
        gameServices.dispose();
    }

    @Override
    public void onInitialized() {
    }

    /**
     * The game services (sign-in, achievements, gifts) that the activity starts; each is handed to
     * the OS wrapper, which serves it to the game.
     */
    public static class GameServices implements Disposable {
        private final OS os;
        private final Array<GooglePlayOS> listeners = new Array<>();

        GameServices(final OS os) {
            this.os = os;
        }

        public void addListener(final GooglePlayService service) {
            if (!listeners.a(service, true)) {
                listeners.a(service);
            }
            if (os instanceof AndroidOS) {
                ((AndroidOS) os).setGooglePlay(service);
            }
        }

        public Array<GooglePlayOS> getListeners() {
            return listeners;
        }

        @Override
        public void dispose() {
            for (int i = 0; i < listeners.size; i++) {
                listeners.b(i).dispose();
            }
            listeners.a();
        }
    }
}
