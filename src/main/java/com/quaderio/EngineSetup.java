/*
 * Builds a GameEngine for a world and fills it with named groups of systems: input, networking
 * when enabled, world and ui, plus debug on desktop. loadAssets looks up by name the groups that
 * installSystems creates, so installSystems must run first. createUi then adds the ui entity, and
 * startEngine announces the room join. The protected install methods and hooks let subclasses add
 * systems to each group or components to the ui entity.
 */
package com.quaderio;

import com.quaderio.assets.AssetBundle;
import com.quaderio.settings.PlaceManager;
import com.quaderio.vw.state.EmoteSystem;
import com.quaderio.vw.switchplace.reconnect.AutoReconnectSystem;
import com.quaderio.vw.ui.Interface;

public abstract class EngineSetup {
    /**
     * Hook fetched from InstanceRegistry at the end of installWorldSystems to add further world
     * systems.
     */
    public static interface SystemInstaller {
        void install(EngineSetup setup, VirtualWorldEngine systems);
    }

    public final EntityBatch entityBatch;
    public final GameEngine engine;
    public final EngineConfig config;

    /**
     * cameraBoundsEnabled and musicEnabled are passed to their controllers, enabled gates
     * startEngine, and networkingEnabled gates the networking group.
     */
    private boolean cameraBoundsEnabled = true;
    private boolean enabled = true;
    private boolean musicEnabled = true;
    private boolean networkingEnabled = true;
    private boolean extraEnabled = true;

    public EngineSetup(EntityBatch entityBatch) {
        this.entityBatch = entityBatch;
        engine = new GameEngine(App.getInstance());
        config = new EngineConfig();
    }

    public void loadAssets(AssetBundle bundle) {
        engine.getSystem("input").loadAssets(bundle);
        // Uses the same flag as installSystems, so the networking group is looked up only when it
        // was created; the debug group likewise depends on the desktop flag in both places.
        if (isNetworkingEnabled()) {
            engine.getSystem("networking").loadAssets(bundle);
        }
        engine.getSystem("world").loadAssets(bundle);
        engine.getSystem("ui").loadAssets(bundle);
        if (AppConfig.isDesktop) {
            engine.getSystem("debug").loadAssets(bundle);
        }
    }

    public void installSystems() {
        {
            // GameEngine updates and renders the groups in the order they are created here: input,
            // networking, world, ui, then debug.
            VirtualWorldEngine systems = engine.createSystem("input");
            installInputSystems(systems);
        }
        if (isNetworkingEnabled()) {
            VirtualWorldEngine systems = engine.createSystem("networking");
            installNetworkingSystems(systems);
        }
        {
            VirtualWorldEngine systems = engine.createSystem("world");
            installWorldSystems(systems);
        }
        {
            VirtualWorldEngine systems = engine.createSystem("ui");
            installUiSystems(systems);
        }
        // App.refresh runs after the four main groups are installed and before the desktop-only
        // debug group. That group gets no systems of its own here, only the onWorldCreated hook.
        App.refresh();
        if (AppConfig.isDesktop) {
            VirtualWorldEngine systems = engine.createSystem("debug");
            onWorldCreated(systems);
        }
    }

    public void createUi() {
        createUiEntity();
    }

    protected void onWorldCreated(VirtualWorldEngine systems) {
    }

    protected void onUiEntityCreated(Entity uiEntity) {
    }

    public boolean isNetworkingEnabled() {
        return networkingEnabled;
    }

    public final void startEngine() {
        // When disabled, no room join event is posted from here.
        if (isEnabled()) {
            notifyRoomJoined();
        }
    }

    protected void installInputSystems(VirtualWorldEngine systems) {
        systems.addSystem(new TouchInputSystem(config));
        systems.addSystem(new TapSystem());
        systems.addSystem(new AnchorSelectSystem());
        systems.addSystem(new DragMoveSystem());
        systems.addSystem(new SelfTapHandler());
        systems.addSystem(new OtherTapHandler());
        systems.addSystem(new InteractionBlocker());
    }

    protected void installNetworkingSystems(VirtualWorldEngine systems) {
        systems.addSystem(new PositionSyncHandler());
        systems.addSystem(new RoomChangeHandler());
        systems.addSystem(new BroadcastHandler());
        systems.addSystem(new SleepDisconnectSystem());
        systems.addSystem(new AutoReconnectSystem());
        systems.addSystem(new ScreenCloseHandler());
    }

    protected void installUiSystems(VirtualWorldEngine systems) {
        systems.addSystem(new InterfaceScreen(config));
    }

    protected void installWorldSystems(VirtualWorldEngine systems) {
        systems.addSystem(new CachingRenderSorter(new LayeredRenderSorter()));

        {
            systems.addSystem(new PreloadScreenSystem());
            systems.addSystem(new KeyedBundleLoader());
            systems.addSystem(new WorldAssetLoader());
            systems.addSystem(new EntityHandler());
        }

        systems.addSystem(new BehaviorSystem());
        systems.addSystem(new StateTimeSystem());
        systems.addSystem(new StateSoundController());

        systems.addSystem(new MoveSystem());
        systems.addSystem(new FollowerAttachSystem());
        systems.addSystem(new AnchorCleanupSystem());
        systems.addSystem(new AnchorSnapSystem());

        systems.addSystem(new CameraTrackSystem());
        {
            systems.addSystem(new WalkTrailController());
            // The flag is read only when the controller is built, so a world already installed
            // keeps the value it had then.
            systems.addSystem(new CameraBoundsController(cameraBoundsEnabled));
            systems.addSystem(new CameraInertiaController());
            systems.addSystem(new ZoomInputController());
        }

        systems.addSystem(new BackgroundMusicController(musicEnabled));
        systems.addSystem(new BackgroundMusic());
        systems.addSystem(new FootstepSound());

        systems.addSystem(new RemotePlayerSystem());
        systems.addSystem(new NetworkEntitySystem());

        systems.addSystem(new LocalIndicatorSystem());
        systems.addSystem(new ClientIndicatorSystem());
        systems.addSystem(new IndicatorFadeSystem());
        systems.addSystem(new TutorialPopupScreenFactory());

        systems.addSystem(new FollowerUpdateSystem());
        systems.addSystem(new FollowerSystem());

        systems.addSystem(new InventoryChangeHandler());

        systems.addSystem(new EmoteSystem());

        systems.addSystem(new SlideupInteractionHandler());

        systems.addSystem(new TargetMoveSystem());

        systems.addSystem(new ChildLinkSystem());

        systems.addSystem(new EntityProjectionSystem(new CameraProjectionCache(new EntityCameraTracker())));

        {
            systems.addSystem(new SpeechBubbleSystem());
            systems.addSystem(new NameplateSystem());
        }

        systems.addSystem(new TextureSpriteRenderer());
        systems.addSystem(new SvgImageRenderSystem());
        systems.addSystem(new SvgAtlasRenderSystem());

        systems.addSystem(new RegionSpriteRenderer());
        systems.addSystem(new AnimatedSkeletonRenderer());
        systems.addSystem(new TextureRenderSystem());
        systems.addSystem(new ActorScriptRenderer());
        systems.addSystem(new ParticleRenderer());

        //apply any additional systems
        InstanceRegistry.get(SystemInstaller.class).install(this, systems);
    }

    protected boolean isEnabled() {
        return enabled;
    }

    private void notifyRoomJoined() {
        PlaceManager.RoomInfo roomInfo = App.getManager(PlaceManager.class).getRoom();
        String sessionKey = App.getManager(PlaceManager.class).getSessionKey();
        // The room info and session key both come from the PlaceManager registered with App, and
        // the event goes on the app-wide bus.
        RoomJoinHandler.RoomJoinEvent event = new RoomJoinHandler.RoomJoinEvent(Preconditions.check(roomInfo), sessionKey);
        App.getEventBus().post(event);
    }

    private void createUiEntity() {
        Entity uiEntity = new Entity("ui");
        uiEntity.put(PlaceEvent.class, new PlaceEvent());

        uiEntity.put(Interface.class, new Interface(App.getRenderContext()));

        // The hook runs before addEntity, so components a subclass puts on the ui entity are
        // present when the entity manager receives it.
        onUiEntityCreated(uiEntity);
        engine.getEntityManager().addEntity(uiEntity);
    }
}
