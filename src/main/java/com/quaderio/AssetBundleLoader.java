package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.quaderio.assets.AssetBundle;
import com.quaderio.debug.Log;

/**
 * An asset loader to load an asset bundle.
 */
public class AssetBundleLoader extends ActorBehavior implements Disposable {
    /**
     * Supplies the bundle and receives load lifecycle callbacks; the loader drops its host
     * reference on dispose, so no callback follows dispose.
     */
    public interface Host {
        AssetBundle getBundle();

        /**
         * Load request issued. Attached to stage but the bundle is not loaded.
         */
        void onLoadRequested();

        /**
         * The bundle is loaded and ready.
         */
        void onLoaded();

        /**
         * Unload request issued.
         */
        void onUnloadRequested();
    }

    /**
     * Host with empty request callbacks; subclasses must still supply getBundle and onLoaded.
     */
    public abstract static class Adapter implements Host {

        @Override
        public void onLoadRequested() {

        }

        @Override
        public void onUnloadRequested() {

        }
    }

    private final float updateInterval = 0.5f;

    /**
     * The bundle that is being loaded.
     */
    private AssetBundle bundle;
    private final Actor actor;
    private Host host;
    private boolean attached, loaded, requested;
    private final Log log = new Log("AssetLoader", false, true, true);
    private Stage stage;

    /**
     * Registers itself on the actor at construction, so both arguments must be non-null and the
     * actor owns this behavior.
     */
    public AssetBundleLoader(Actor actor, Host host) {
        this.actor = Preconditions.notNull(actor);
        this.host = Preconditions.notNull(host);
        actor.a(this);
    }

    /**
     * Per-frame tick polls the asset manager until the bundle reports loaded.
     */
    @Override
    public void a(float delta) {
        // Once loaded, the bundle will not be detached until unload request is requested.
        refreshLoad();
    }

    @Override
    public void dispose() {
        log.verbose("dispose");
        unloadBundle();
        host = null;
    }

    /**
     * Does nothing unless attached and not already requested; a null bundle from the host leaves
     * requested false, so refreshLoad retries each frame.
     */
    public void loadBundle() {
        log.verbose("load");
        if (!requested && attached) {
            bundle = host.getBundle();
            if (bundle != null) {
                // requested only becomes true once the stage accepted the load, so a refused
                // attach is retried later.
                if (attachToStage()) {
                    requested = true;
                    host.onLoadRequested();
                }
            }
        }
    }

    @Override
    public void a() {
        log.verbose("onAdded");
        attached = true;
        loadBundle();
    }

    @Override
    public void b() {
        log.verbose("onRemoved");
        attached = false;
        unloadBundle();
    }

    /**
     * Clears all state so a later attach can request the bundle again; a no-op when nothing was
     * requested.
     */
    public void unloadBundle() {
        // onUnloadRequested fires only after a successful request, never for a bundle that was
        // refused.
        if (requested) {
            detachFromStage();
            requested = false;
            bundle = null;
            loaded = false;
            host.onUnloadRequested();
        }
    }

    /**
     * Once loaded this stays idle; a requested bundle not yet ready is polled, and with no
     * request a fresh load is attempted.
     */
    public void refreshLoad() {
        if (!loaded) {
            if (requested) {
                if (isBundleLoaded()) {
                    loaded = true;
                    host.onLoaded();
                }
            } else if (!requested) {
                loadBundle();
            }
        }
    }

    /**
     * Attaches the bundle to the actor's stage so that it gets loaded.
     *
     * @return true if the bundle is attached for loading.
     */
    protected boolean attachToStage() {
        stage = actor.E();
        // Loading is started only when this stage check is false; otherwise nothing is queued and
        // false is returned.
        if (!stage.a()) {
            App.getAssetManager().load(stage, bundle);
            return true;
        }
        return false;
    }

    /**
     * Detach this loader from the host stage.
     */
    protected void detachFromStage() {
        // Uses the stage recorded in attachToStage, so it must be paired with a prior successful
        // attach.
        App.getAssetManager().unload(stage, bundle);
    }

    protected boolean isBundleLoaded() {
        return App.getAssetManager().isBundleLoaded(bundle);
    }

}
