/*
 * Drives the opening of a world zone: a quest map, an arena or a playlist. On attach it creates
 * the matching content screen, then waits until that screen has supplied its asset bundle and the
 * bundle has loaded. After that, guarded by finished, it notifies the state and the onReady
 * consumer. Setting a state starts the navigator request for the zone, and clearing the state
 * disposes the content controller.
 */
package com.quaderio;

import com.quaderio.assets.AssetBundle;
import com.quaderio.world.map.zones.Zone;

public class WorldContentScreenController extends ControllerBase<WorldContentCallback> {
    private boolean initialized;
    private WorldContentController controller;
    private AssetBundle bundle;
    private boolean assetsLoaded;
    /**
     * volatile makes writes to these flags visible to other threads that read them.
     */
    private volatile boolean ready;
    public final WorldNavigator navigator;
    private final Zone.ZoneType zoneType;
    private final String zoneId;
    private final Task.Consumer1<BaseScreen> onReady;
    private volatile boolean finished;

    public WorldContentScreenController(WorldNavigator navigator, Zone.ZoneType type, String zoneId, final Task.Consumer1<BaseScreen> onReady) {
        super();
        this.navigator = Preconditions.checkNotNull(navigator);
        this.zoneType = Preconditions.checkNotNull(type);
        this.zoneId = Preconditions.checkNotNull(zoneId);
        this.onReady = onReady;
    }

    @Override
    public String toString() {
        return "<WorldContentScreenController contentProvider=" + (controller != null ? controller.getClass().getName() : null) + "/>";
    }

    @Override
    public void onAttach() {
        // Each zone type maps to its own screen; any other type throws IllegalStateException.
        switch (zoneType) {
            case QUEST_MAP:
                startContent(new DreamscapeScreen(app, zoneId));
                break;
            case ARENA:
                startContent(new ArenaScreen(app, zoneId));
                break;
            case PLAYLIST:
                startContent(new PlaylistDetailScreen(app, zoneId));
                break;
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    protected void onStateSet() {
        openContent();
    }

    @Override
    protected void onStateCleared() {
        super.onStateCleared();
        // controller is still null if onAttach never reached startContent.
        if (controller != null ) {
            controller.dispose();
        }
    }

    public void checkLoaded() {
        // Returns at once after completion. assetsLoaded stays true once the bundle reports
        // loaded, and completion needs both that and ready; finished is set before notifying, so
        // later calls do nothing.
        if (finished) {
            return;
        }
        if (!assetsLoaded && bundle != null) {
            if (app.getAssets().isBundleLoaded(bundle)) {
                assetsLoaded = true;
            }
        }
        if (assetsLoaded && ready) {
            finished = true;
            if (state != null) {
                state.onContentReady(controller);
            }
            Task.Functions.accept(onReady, screen);
        }
    }

    public void openContent() {
        // Asks the navigator for the zone's data: the quest map by its id in a one-element array,
        // arena info with no id, or the playlist by id; other types throw
        // IllegalArgumentException.
        switch (zoneType) {
            case QUEST_MAP:
                navigator.updateWorldContent(new String[]{zoneId});
                break;
            case ARENA:
                navigator.fetchArenaInfo();
                break;
            case PLAYLIST:
                navigator.showPlaylist(zoneId);
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    private void startContent(WorldContentController controller) {
        this.controller = Preconditions.checkNotNull(controller);
        // Only the first start registers the action, which records the controller's bundle,
        // attaches it to this screen's assets and then sets ready.
        if (!initialized) {
            log.info("Initializing");
            initialized = true;
            controller.onAction(() -> {
                bundle = controller.getBundle();
                app.getStages().getScreenAssets().attachBundle(getScreen(), bundle);
                ready = true;
            });
            // This first check completes only if the action has already run and the bundle is
            // loaded; otherwise a later checkLoaded call finishes the sequence.
            checkLoaded();
        }
    }
}
