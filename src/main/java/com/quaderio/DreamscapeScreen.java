/*
 * Shows a quest map as a dreamscape once its QuestMap is available. onAction marks the map as
 * opened and builds the state at once when the registry already holds it. Otherwise the completion
 * task waits in pendingOpen until onQuestMapLoaded delivers the matching map. getBundle and
 * setView read the state, so they rely on that step having run. Nodes handed back through the
 * state's callback run through executeNode, and a QuestGoEvent moves the overlay to the active
 * node; both use nodeOverlay, which exists only after setView.
 */
package com.quaderio;

import com.badlogic.gdx.audio.Sound;
import com.quaderio.app.ConfigManager;
import com.quaderio.assets.AssetBundle;
import com.quaderio.debug.Log;
import com.quaderio.vw.interactions.Interaction;
import com.quaderio.world.questmap.QuestMap;
import com.quaderio.world.questmap.node.QuestMapNode;
import com.quaderio.world.questmap.view.dreamscape.DreamscapeConfig;

/**
 * Content controller that shows a quest map as a dreamscape.
 */
public class DreamscapeScreen extends WorldContentController implements QuestMapRegistry.QuestMapListener {
    /** State of the current dreamscape scene */
    private DreamscapeState state;
    /** Overlay with the quest map nodes */
    private DreamscapeNodeOverlay nodeOverlay;
    /** Used until the QuestMap object is loaded. */
    private Task pendingOpen;

    private final Log log = new Log(getClass());

    public DreamscapeScreen(App screen, String id) {
        super(screen, id);
        // Both this registration and the event subscription are undone in dispose.
        screen.findManager(QuestMapRegistry.class).add(this);
        screen.getEvents().subscribe(this, QuestGoHandler.QuestGoEvent.class, event -> onCameraFocus(event));
    }

    @Override
    public void dispose() {
        context.findManager(QuestMapRegistry.class).remove(this);
        context.getEvents().unregister(this);

    }

    @Override
    public AssetBundle getBundle() {
        final AssetBundle b = new AssetBundle();
        // Dereferences state, so state must first be set by onAction or onQuestMapLoaded.
        DreamscapeElementActor.loadAssets(b, state.b.getAppearance());
        DreamscapeNodeOverlay.loadAssets(b);

        DreamscapeLayer.loadAssets(b);
        PopupReadiness.prepare(b, AnimatedWarningScreenBase.class);

        b.add(Sound.class, "virtualworld/animations/warning/boss.ogg", new SoundLoader.SoundParams());
        b.add(Sound.class, "virtualworld/animations/warning/monsterFound.ogg", new SoundLoader.SoundParams());

        ChatBubbleButton.preloadAssets(b);

        return b;
    }

    @Override
    public void onAction(Task onDone) {
        final QuestMapRegistry registry = context.findManager(QuestMapRegistry.class);
        registry.setOpenedId(id);
        final QuestMap map = registry.getQuestMap(id);
        if (map != null) {
            // onQuestMapLoaded keeps an existing state, so a state built here is not replaced
            // later.
            state = new DreamscapeState(map, new Callback.WithValue<QuestMapNode>() {
                @Override
                public void call(QuestMapNode node) {
                    executeNode(node);
                }
            });
            Task.Functions.run(onDone);
        } else {
            // Held until onQuestMapLoaded sees this id, which runs the task and clears the field.
            pendingOpen = Preconditions.c(onDone);
        }
    }

    @Override
    public void setView(LayoutTable layout) {
        final DreamscapeElementList elements = context.findManager(ConfigManager.class).get(DreamscapeConfig.class).getDreamscape();
        final DreamscapeCamera camera = new DreamscapeCamera(context, state);
        final DreamscapeView dreamscapeView = new DreamscapeView(state, camera, elements, false);
        nodeOverlay = new DreamscapeNodeOverlay(context, state, camera);
        layout.e(new Stack() {
            {
                // 2345 matches the starting view width that the camera sets for itself.
                e(new ColorBandActor(camera, DreamscapeScreen.this.state.b.getAppearance(), 2345f));
                e(dreamscapeView);
                e(nodeOverlay);
                e(new DreamscapeLayer(context, DreamscapeScreen.this.state));

                // The chat button is added only when the map has a chat id.
                if (DreamscapeScreen.this.state.b.getChatId() != null) {
                    e(new LayoutTable() {
                        {
                            final ChatChannel channel = context.findManager(ChatManager.class).channel(DreamscapeScreen.this.state.b.getChatId());
                            final ChatChannel roster = context.findManager(ChatManager.class).channel(DreamscapeScreen.this.state.b.getChatId());

                            e(new ChatBubbleButton(context, channel, roster, true)).c().r(88).n(7).w().t().v();
                        }
                    });
                }
            }
        }).c().f().m(WorldContentController.getInsetHeight(context, id));
    }

    @Override
    public void onQuestMapLoaded(String questId, QuestMap questMap) {
        // Loads for other quest ids are ignored.
        if (id.equals(questId)) {
            if (state == null) {
                state = new DreamscapeState(questMap, new Callback.WithValue<QuestMapNode>() {
                    @Override
                    public void call(QuestMapNode node) {
                        executeNode(node);
                    }
                });
            }
            // Runs whatever onAction left waiting and clears it, so it runs only once.
            Task.Functions.run(pendingOpen);
            pendingOpen = null;
        }
    }

    private void executeNode(QuestMapNode node) {
        final Interaction interaction = node.getInteraction();
        // A node without an interaction only logs a warning: no events are posted and the overlay
        // is left alone.
        if (interaction != null) {
            log.verboseFormat("Executing %s", node);
            context.getEvents().post(new InteractionRequest(null, new InteractionList(interaction)));
            // The flag is true only for the node at index size − 2, for example index 8 when the
            // appearance size is 10.
            context.getEvents().post(new QuestMapNode.NodeEvent(node.index, node.index == state.b.getAppearance().getSize() - 2));

            nodeOverlay.a(node, 0.25f, 0.0f, null);
        } else {
            log.warningFormat("Nothing to execute for %s", node);
        }
    }

    /**
     * Moves the camera to where current node is focused
     */
    private void onCameraFocus(Event e) {
        // nodeOverlay is null until setView runs, so focus events that arrive earlier are dropped.
        if (nodeOverlay != null) {
            final float DURATION = 1;
            // Passes the active node's x offset with a duration of 1.
            nodeOverlay.a(state.getPath().getNodeOffset(state.b.getActiveIndex()).x, DURATION, 0, null);
        }
    }
}
