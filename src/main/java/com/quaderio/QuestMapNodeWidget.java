/*
 * Draws one quest-map node as a stack of scene2d layout groups and plays the animated transitions
 * between its states (active, unlocked, locked). The constructor only stores its inputs and looks
 * up the nodes three places before and after. initialize builds the groups later, on attach or on
 * the first getScaledHeight call. onAttached registers the widget with the node, its appearance,
 * both neighbours, the monster collection and the event bus, and onDetached removes those
 * registrations. State changes arrive in onStateChanged and are queued on the PendingCallbacks.
 * Each transition ends by running a done task that calls bq_() on the queued entry and posts a
 * NodeEvent.
 */
package com.quaderio;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.api.MonsterEvolveAPI;
import com.quaderio.app.AppUtils;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.currency.Currency;
import com.quaderio.dance.app.config.Song;
import com.quaderio.dance.app.endgame.EndGameScreen;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.A;
import com.quaderio.gen.Strings;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;
import com.quaderio.player.items.Price;
import com.quaderio.ui.chest.ChestManager;
import com.quaderio.ui.drawable.RadialDrawable;
import com.quaderio.ui.rewards.RewardBuilder;
import com.quaderio.ui.share.FakeShareScreen;
import com.quaderio.ui.widgets.CountdownLabel;
import com.quaderio.util.Direction;
import com.quaderio.util.TimeUtils;
import com.quaderio.vw.interactions.Interaction;
import com.quaderio.world.questmap.node.QuestMapNode;
import com.quaderio.world.questmap.node.QuestMapNode.State;
import com.quaderio.world.questmap.node.QuestMapNodeAppearance;
import com.quaderio.world.questmap.view.map.node.widgets.NodePlayerWidget;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * A {@link QuestMapNode} represented as an image
 */
public class QuestMapNodeWidget extends GroupWidget implements MonsterSelectionListener, QuestMapNode.QuestMapNodeListener, QuestMapNodeAppearance.QuestMapNodeAppearanceListener {
    /**
     * Colour constants built from hex strings; the constructor combines them with baseColor to
     * derive glowColor and ringColor.
     */
    private static final Color SHADOW_COLOR = Color.a("5e000000");
    private static final Color FADE_COLOR = Color.a("000b1800");
    private static final Color HIGHLIGHT_COLOR = Color.a("a7012b00");
    /**
     * Currencies for which a battle price is shown on the node. createNodeActor and showPrice both
     * test membership, so with only ARENA_ENERGY listed, a battle priced in any other currency
     * shows no price widget.
     */
    private static final Set<Currency.CurrencyType> ENERGY_CURRENCIES = new HashSet<Currency.CurrencyType>() {
        {
            add(Currency.CurrencyType.ARENA_ENERGY);
        }
    };

    private final App context;

    /**
     * Queue that onStateChanged feeds; the done task it passes to animateStateChange calls x.bq_()
     * on the queued entry.
     */
    private final PendingCallbacks animator;
    /**
     * Receives this node when the icon is tapped, or when a gate countdown ends while the widget's
     * state is ACTIVE.
     */
    private final Task.Consumer1<QuestMapNode> nodeCallback;
    /**
     * Screen-ratio factor from computeScale; most pixel sizes in the class are multiplied by it.
     */
    private final float scale;
    /**
     * Side of the square node, 230 × scale; at scale 1 it is 230, and most paddings are derived
     * from it.
     */
    private final float size;
    /**
     * Bounds the next-neighbour lookup and marks the second-to-last node in the debug completion
     * event.
     */
    private final int nodeCount;
    private final QuestMapNode node;

    /**
     * Countdown and progress labels, created in initialize and set to null by clearNodeWidgets
     * once the node is deactivated, so later uses must null-check it.
     */
    private QuestMapNodeLabels progressWidget;
    /**
     * Leader monster widget; like decoration and progressWidget, it is dropped by clearNodeWidgets
     * at the end of animateDeactivate.
     */
    private NodePlayerWidget playerWidget;
    /**
     * Battle or arena decoration placed under the leader. It is created at most once: in
     * initialize, or on the first appearance change that finds it missing.
     */
    private NodeDecoration decoration;
    /**
     * Latest currency type from a CurrencyUpdate. It is recorded only for zone-complete nodes and
     * forwarded as a CurrencyOrigin when the deactivation animation finishes.
     */
    private Currency.CurrencyType pendingCurrency;
    private Monster monster;
    /**
     * Node three indices back. It is null when the zone is complete or the index would be below 0;
     * its state changes redraw this node's ring.
     */
    private QuestMapNode previousNode;
    /**
     * Node three indices ahead, null when the zone is complete or the index would reach nodeCount.
     */
    private QuestMapNode nextNode;
    /**
     * Which layers exist depends on the state in initialize. For UNLOCKED only iconGroup is added,
     * so glowGroup, infoGroup, mainGroup and extraGroup stay null. That is why resetGroups and
     * clearNodeWidgets check them for null.
     */
    private LayoutTable cheatGroup, infoGroup, mainGroup, extraGroup, iconGroup, glowGroup, countdownGroup, priceGroup;
    /**
     * Set once by initialize; a non-null value means the widget has already been built.
     */
    private LayoutTable rootGroup;
    /**
     * State as last drawn by this widget. initialize copies it from node.c(), and afterwards only
     * the ends of animateActivate and animateDeactivate change it, so it can differ from node.c()
     * while a transition runs.
     */
    private State state;
    private ImageWidget npcIcon;
    /**
     * tint is the caller's tint; glowColor and ringColor are derived from baseColor in the
     * constructor.
     */
    private Color tint, glowColor, baseColor, ringColor;
    /**
     * Target of pulseHighlight and onVisibilityChanged; both skip their work while it is null.
     */
    private Actor pulseActor;

    /**
     * Queues all textures and sounds the node needs.
     */
    public static void preloadAssets(AssetBundle assetManager) {
        // Quest Map Node
        assetManager.a(Texture.class, "ui/albumNode/activeNodeGlow.png", new TextureLoader());
        // Each path queued here is later fetched through SkinAssets.loadDrawable or getAsset in
        // this class, so a new or renamed texture or sound must be queued here too. The helper
        // widgets called below queue their own assets.
        assetManager.a(Texture.class, "ui/albumNode/albumCircleBorder.png", new TextureLoader());
        assetManager.a(Texture.class, "ui/albumNode/blankNode.png", new TextureLoader());
        assetManager.a(Texture.class, "ui/albumNode/completeNode.png", new TextureLoader());
        assetManager.a(Texture.class, "ui/albumNode/lockedNodeRing.png", new TextureLoader());
        assetManager.a(Texture.class, "ui/albumNode/nodeRing.png", new TextureLoader());
        assetManager.a(Texture.class, "ui/albumNode/playTriangle.png", new TextureLoader());
        assetManager.a(Texture.class, "ui/albumNode/thinNodeRing.png", new TextureLoader());
        assetManager.a(Texture.class, "ui/albumNode/unlockedNodeRing.png", new TextureLoader());
        assetManager.a(Sound.class, "audio/questMap/nodeActivated.ogg", new SoundLoader.SoundParams());
        assetManager.a(Sound.class, "audio/questMap/nodeTap.ogg", new SoundLoader.SoundParams());
        assetManager.a(Sound.class, "audio/questMap/nodeUnlocked.ogg", new SoundLoader.SoundParams());
        assetManager.a(A.ui.a());

        AlbumDiscBuilder.loadAssets(assetManager);
        NodeSkin.loadAssets(assetManager);

        // Node Player Widget
        NodePlayerWidget.loadAssets(assetManager);
        ArenaDecoration.a(assetManager);

    }

    /**
     * Get the scale for the nodes that are displayed on the map.
     */
    public static float computeScale() {
        // Divides the scaled width by the scaled height and normalises by 1.78125: a ratio of
        // exactly 1.78125 gives 1, and a ratio of 0.890625 gives 0.5.
        return ((float) App.getScaledWidth(0) / App.getScaledHeight(0)) / 1.78125f;
    }

    /**
     * Instantiate the {@link QuestMapNodeWidget} with the context, the state machine and the callback to open the map
     * node content when it's tapped in its valid state
     */
    QuestMapNodeWidget(App app, PendingCallbacks pending, Color color, Color tint, int nodeCount, Task.Consumer1<QuestMapNode> nodeCallback, Task.Function1<QuestMapNode, Integer> nodeLookup,
            QuestMapNode node) {
        // No actors are created here; initialize builds them later, so the constructor's only work
        // is storing arguments, finding neighbours and deriving colours.
        this.context = Preconditions.c(app);
        this.animator = Preconditions.c(pending);
        this.nodeCallback = nodeCallback;
        this.tint = Preconditions.c(tint);
        this.nodeCount = nodeCount;
        this.node = Preconditions.c(node);
        this.scale = computeScale();
        this.size = 230 * scale;

        // Neighbours three indices away are tracked only while the zone is incomplete. For
        // example, index 5 with nodeCount 7 looks up index 2, but 8 is not below 7, so nextNode
        // stays null.
        if (!node.isZoneComplete()) {
            final int previousNodeIndex = node.index - 3;
            if (previousNodeIndex >= 0) {
                this.previousNode = nodeLookup.apply(previousNodeIndex);
            }

            final int nextNodeIndex = node.index + 3;
            if (nextNodeIndex < nodeCount) {
                this.nextNode = nodeLookup.apply(nextNodeIndex);
            }
        }

        // glowColor and ringColor come from baseColor combined with the constant colours above;
        // animateActivate and animateDeactivate derive further shades from them.
        this.baseColor = Preconditions.c(color);
        this.glowColor = baseColor.d().b(SHADOW_COLOR).e(FADE_COLOR);
        this.ringColor = baseColor.d().b(HIGHLIGHT_COLOR);

    }

    /**
     * Plays the idle effect of an active node. NPC nodes give the npcIcon (if present) an
     * Actions.e(-360, 1.8333334f) step; other types build a ring sweep with a glow in glowGroup.
     * resetGroups runs first, so each call starts from the reset groups.
     */
    public void playActiveAnimation() {
        final QuestMapNodeAppearance.Type type = node.onDone().g();
        // Zone-complete appearances are also excluded, so such nodes never show the idle effect.
        if (node.c() != State.ACTIVE || state != State.ACTIVE || type == QuestMapNodeAppearance.Type.ZONE_COMPLETE) {
            // If we are currently playing an animation or this isn't currently active we shouldn't try and play the anim
            return;
        }

        resetGroups();

        if (type == QuestMapNodeAppearance.Type.NPC) {
            if (npcIcon != null) {
                npcIcon.l();
                npcIcon.a(Actions.a(Actions.e(-360, 1.8333334f)));
            }
        } else {
            // Paddings turn negative when the drawn ring is larger than the node: at scale 1 the
            // ring gives (230 − 250) / 2 = −10 and the glow gives (230 − 477) / 2 = −123.5.
            final float ringSize = 250f * scale;
            final float ringPadding = (this.size - ringSize) / 2f;
            final float glowRingSize = 477f * scale;
            final float glowRingPadding = (this.size - glowRingSize) / 2f;
            // The border texture is wrapped in a RadialDrawable whose g value starts at 0; the
            // sweep tween below drives it from 0 to 1.
            RadialDrawable masked = new RadialDrawable(context.getAssetManager().getAsset(Texture.class, "ui/albumNode/albumCircleBorder.png"));
            masked.g(0f);
            final ImageWidget ring2 = new ImageWidget(masked);
            ring2.a(baseColor);
            final ImageWidget ring3 = new ImageWidget(SkinAssets.tint(SkinAssets.loadDrawable("ui/albumNode/activeNodeGlow.png"), glowColor));
            ring3.s().a = 0f;

            glowGroup.a(new LayoutTable() {
                {
                    LayoutTable center = this;
                    center.e(ring3).v(glowRingSize).l(glowRingPadding);
                }
            }, new LayoutTable() {
                {
                    LayoutTable center = this;
                    center.b(true);
                    center.e(ring2).v(ringSize).l(ringPadding);
                    center.b(ringSize / 2f + ringPadding, ringSize / 2f + ringPadding);
                    center.k(90f);
                }
            });

            // Two branches run side by side: the sequence ch (sweep, then Actions.d, then
            // restore), and a step at 0.7 s that applies Actions.c to the glow and passes
            // ringColor to ring2.
            final Actions.Parallel group = Actions.b();

            final Actions.Sequence ch = Actions.d();
            // Feeds values from 0 to 1 into masked::g over 0.7333 s with Easing.I.
            final ActionTween sweep = (ActionTween) Actions.a(0.73333335f, 0f, 1f, masked::g);
            sweep.a(Easing.I);
            ch.a(sweep);
            ch.a(Actions.a(0.33333334f, Actions.a(Actions.d(0.53333336f), Actions.a(() -> {
                ring2.a(Actions.d(0.53333336f));
            }))));
            // The last step of ch restores ring3, masked, ring2 and glowGroup to their starting
            // values (glow alpha 0, sweep 0, base colour, full alpha), so a later pass starts from
            // the same look.
            ch.a(Actions.a(0.53333336f, () -> {
                ring3.s().a = 0f;
                masked.g(0f);
                ring2.a(baseColor);
                glowGroup.s().a = 1f;
                ring2.s().a = 1f;
            }));
            group.a(ch);

            group.a(Actions.a(0.7f, () -> {
                ring3.a(Actions.c(0.2f));
                ring2.a(Actions.a(0.033333335f, Actions.a(ringColor, 0.16666667f)));
            }));

            glowGroup.a(Actions.a(Actions.b(group, Actions.b(1f))));
            glowGroup.a(true);
        }
    }

    /**
     * Runs the transition animation for a new state and hands done to it. An unchanged state, or
     * E() being non-null with E().a() true, runs done at once without animating.
     */
    public void animateStateChange(State newState, Task done) {
        // The done built in onStateChanged completes the queued entry and posts NodeEvent, so this
        // early path must still run it.
        if (state == newState || (E() != null && E().a())) {
            Task.Functions.run(done);
            return;
        }

        resetGroups();

        // Only two transitions animate. LOCKED→ACTIVE picks one of three sequences: for a
        // zone-complete node with content, content n() selects the reward lock and otherwise the
        // arena win; without zone completion or content it is the plain activation.
        if (state == State.LOCKED && newState == State.ACTIVE) {
            if (node.isZoneComplete() && node.onDone().f() != null) {
                if (node.onDone().f().n()) {
                    animateRewardLock(done);
                } else {
                    animateArenaWin(done);
                }
            } else {
                animateActivate(done);
            }
        } else if (state == State.ACTIVE && newState == State.UNLOCKED) {
            animateDeactivate(done);
        } else {
            // Any other pair, such as LOCKED→UNLOCKED, is reported as non-fatal and completed
            // without animation.
            AppUtils.logNonFatal((Throwable) new IllegalStateException("Attempting to animate an invalid node state change"));
            Task.Functions.run(done);
        }
    }

    public float getScaledHeight() {
        if (rootGroup == null) {
            initialize();
        }
        // Builds the widget first if needed, because initialize calls e(size, size). A zero H()
        // falls back to 230. Non-active nodes are scaled by 0.5565217, so 230 becomes 128, while
        // an active node keeps its full height.
        return (H() == 0 ? 230 : H()) * (node.c() == State.ACTIVE ? 1f : 0.5565217f);
    }

    /**
     * Creates the decoration when it is still missing and the leader widget exists, then refreshes
     * the labels and the countdown. Because creation only happens while decoration is null, a node
     * keeps its first decoration even if the appearance type changes later.
     */
    @Override
    public void onAppearanceChanged(QuestMapNodeAppearance nodeAppearance) {
        if (decoration == null && playerWidget != null) {
            // hasName is always true, so for BATTLE the flag passed to playerWidget.b is just
            // whether nodeAppearance.b() is non-null, the same rule initialize uses for
            // defaultHit.
            boolean hasName = true;
            switch (nodeAppearance.g()) {
                default:
                    break;
                case BATTLE:
                    createBattleDecoration(nodeAppearance);
                    playerWidget.b(nodeAppearance.b() == null ? false : hasName);
                    break;

                case ARENA:
                    createArenaDecoration();
                    playerWidget.b(true);
                    break;
            }
        }

        // Update state labels
        if (progressWidget != null) {
            progressWidget.a(nodeAppearance);
        }

        // Runs even when no decoration or labels exist; updateCountdownLabel does nothing while
        // countdownGroup is null.
        updateCountdownLabel(nodeAppearance.f());
    }

    @Override
    public void onInteractionChanged(QuestMapNode n, Interaction interaction) {
        // Get the battle start interaction
        final Interaction battle = findStartBattle(interaction);

        // Only interactions holding a start_battle step, at any depth of nested arrays, update the
        // price group.
        if (battle != null) {
            showPrice(battle);
        }

    }

    @Override
    public void onLeaderChanged(Monster leader, Monster previousLeader) {
        // The leader is recorded even after deactivation, so onMonsterEvolved still compares
        // against the current one; the widget itself is updated only while it exists.
        monster = leader;
        if (playerWidget != null) {
            playerWidget.a(leader.c());
        }
    }

    @Override
    public void onStateChanged(QuestMapNode n, State old, State now) {
        // Called for this node and for previousNode and nextNode, all registered in onAttached.
        if (node == n) {
            // Leaving ACTIVE resets the groups at once, so the idle glow is cleared before the
            // queued deactivation builds its layers into mainGroup.
            if (old == State.ACTIVE && now == State.UNLOCKED) {
                resetGroups();
            }

            // The animation is queued rather than run directly. Its done task calls x.bq_() and
            // posts a NodeEvent, so listeners hear of the change only after the animation ends.
            animator.a(x -> animateStateChange(now, () -> {
                x.bq_();
                context.getEventBus().post(new NodeEvent(node));
            }));
        } else if (n == previousNode && old == State.ACTIVE && now == State.UNLOCKED) {
            // When the node three back leaves ACTIVE, the ring is rebuilt without dash; when the
            // node three ahead becomes ACTIVE (below), it is rebuilt with dash. Both branches pass
            // this node's own node.c(), not the neighbour's.
            iconGroup.a();
            iconGroup.e(createNodeRing(node.c(), false, false)).c().b();
        } else if (n == nextNode && old == State.LOCKED && now == State.ACTIVE) {
            iconGroup.a();
            iconGroup.e(createNodeRing(node.c(), true, false)).c().b();
        }
    }

    @Override
    protected void onAttached() {
        super.onAttached();
        // onDetached removes each of these registrations, so a listener added here needs a
        // matching removal there.
        node.a(this);
        node.onDone().a(this);

        if (previousNode != null) {
            previousNode.a(this);
        }

        if (nextNode != null) {
            nextNode.a(this);
        }

        // Listen to monster and party updates
        context.getManager(MonsterCollectionManager.class).b().a(this);
        // These subscriptions are all dropped by the single unregister(this) call in onDetached.
        context.getEventBus().subscribe(this, PlayerSession.PlayerUpdateEvent.class, x -> onPlayerUpdated(x));
        context.getEventBus().subscribe(this, VisibilityRules.VisibilityEvent.class, x -> onVisibilityChanged(x));
        context.getEventBus().subscribe(this, EndGameScreen.DismissEvent.class, x -> onEndGame(x));
        context.getEventBus().subscribe(this, MonsterEvolveAPI.EvolveSucceededEvent.class, x -> onMonsterEvolved(x));

        // Only zone-complete nodes record currency updates, because only their deactivation posts
        // a CurrencyOrigin.
        if (node.isZoneComplete()) {
            context.getEventBus().subscribe(this, Currency.CurrencyUpdate.class, x -> pendingCurrency = x.a);
        }

        // onDetached does not clear rootGroup, so re-attaching reuses the layers already built
        // instead of running initialize again.
        if (rootGroup == null) {
            initialize();
        }

        // An already active node restarts its idle effect each time it is attached.
        if (node.c() == State.ACTIVE) {
            playActiveAnimation();
        }
    }

    @Override
    protected void onDetached() {
        super.onDetached();
        node.onDone().b(this);
        node.b(this);
        if (previousNode != null) {
            previousNode.b(this);
        }

        if (nextNode != null) {
            nextNode.b(this);
        }
        context.getManager(MonsterCollectionManager.class).b().b(this);
        // Discards the glow and main layers and their actions on detach; the other layers are kept
        // for a later re-attach.
        resetGroups();
        context.getEventBus().unregister(this);

    }

    /**
     * Adding or removing monsters does not affect the node; only leader changes are handled.
     */
    @Override
    public void onMonsterAdded(Monster monster) {
    }

    @Override
    public void onMonsterRemoved(Monster monster) {
    }

    /**
     * Animates ACTIVE→UNLOCKED. Five stacked layers are added to mainGroup at alpha 0, and each
     * gets a keyframe timeline whose integer keys line up with the n/60f delays used nearby (key
     * 26 and 26/60f). At 1.0167 s, which is 61/60, one step past key 60 (the last key of
     * ringBuilder5), the layers give way to the unlocked ring in iconGroup. state then becomes
     * UNLOCKED and done runs. animateActivate calls this directly for zone-complete nodes.
     */
    private void animateDeactivate(Task done) {
        final boolean isMapComplete = node.isZoneComplete();

        final Actor node2 = createNodeRing(State.UNLOCKED, false, isMapComplete);
        // Zone-complete nodes get no blank border and use completeNode.png for the final ring.
        // Each use of blankBorder and ringBuilder is guarded by !isMapComplete, because
        // blankBorder is null then.
        final ImageWidget blankBorder = isMapComplete ? null : new ImageWidget(SkinAssets.loadDrawable("ui/albumNode/blankNode.png"));
        final ImageWidget ring2 = new ImageWidget(SkinAssets.loadDrawable("ui/albumNode/activeNodeGlow.png"));
        final ImageWidget ring3 = new ImageWidget(SkinAssets.loadDrawable("ui/albumNode/nodeRing.png"), Scaling.fill);
        final ImageWidget ring4 = new ImageWidget(SkinAssets.loadDrawable("ui/albumNode/nodeRing.png"), Scaling.fill);
        final ImageWidget ring5 = new ImageWidget(SkinAssets.loadDrawable("ui/albumNode/nodeRing.png"), Scaling.fill);
        final ImageWidget ring6 = isMapComplete ? new ImageWidget(SkinAssets.loadDrawable("ui/albumNode/completeNode.png"), Scaling.fill)
                : new ImageWidget(SkinAssets.loadDrawable("ui/albumNode/nodeRing.png"), Scaling.fill);

        // At scale 1 the unlocked ring is 162; the inner rings are 291 with padding (230 − 291) /
        // 2 = −30.5; the glow is 477 with padding −123.5.
        final float ringSize = 162f * scale;
        final float ringInnerSize = 291 * scale;
        final float ringInnerPadding = (size - ringInnerSize) / 2;
        final float ringGlowSize = 477f * scale;
        final float ringGlowPadding = (size - ringGlowSize) / 2;

        mainGroup.a(new LayoutTable() {
            {
                LayoutTable center = this;
                center.e(ring2).v(ringGlowSize).l(ringGlowPadding);
                ring2.b(ringGlowSize / 2, ringGlowSize / 2);
                ring2.s().a = 0f;
            }
        }, new LayoutTable() {
            {
                LayoutTable center = this;
                if (!isMapComplete) {
                    center.e(blankBorder).v(size);
                    blankBorder.b(size / 2, size / 2);
                    blankBorder.s().a = 0;
                }
            }
        }, new LayoutTable() {
            {
                LayoutTable center = this;
                center.a(ring5, ring4, ring3).v(ringInnerSize).l(ringInnerPadding);
                ring3.b(ringInnerSize / 2, ringInnerSize / 2);
                ring4.b(ringInnerSize / 2, ringInnerSize / 2);
                ring5.b(ringInnerSize / 2, ringInnerSize / 2);
                ring3.s().a = 0;
                ring4.s().a = 0;
                ring5.s().a = 0;
            }
        }, new LayoutTable() {
            {
                LayoutTable center = this;
                center.e(node2).v(ringSize);
                node2.b(ringSize / 2f, ringSize / 2f);
                node2.s().a = 0f;
            }
        }, new LayoutTable() {
            {
                LayoutTable center = this;
                center.e(ring6).v(ringInnerSize).l(ringInnerPadding);
                ring6.b(ringInnerSize / 2, ringInnerSize / 2);
                ring6.s().a = 0f;
            }
        }).c().b();

        mainGroup.aO();
        mainGroup.a(true);

        // Glow
        final TweenBuilder ab = new TweenBuilder();
        final TimelineBuilder glowBuilder = TimelineBuilder.b();
        glowBuilder.a(ab.c(ring2.I()).d(ring2.J()).a(glowColor).a(0f).a());
        glowBuilder.a(ab.a(12).a(0.5f).a());
        glowBuilder.a(ab.a(16).a());
        glowBuilder.a(ab.a(26).a(0f).a());
        // Highlight
        final TimelineBuilder ringBuilder = TimelineBuilder.b();
        if (!isMapComplete) {
            ringBuilder.a(ab.b().c(blankBorder.I()).d(blankBorder.J()).a(baseColor).a(0f).a());
            ringBuilder.a(ab.a(12).a(.3f).a());
            ringBuilder.a(ab.a(16).a());
            ringBuilder.a(ab.a(26).a(.2f).a());
            ringBuilder.a(ab.a(31).a(.15f).b(.97f).a());
            ringBuilder.a(ab.a(32).a(0f).a());
        }

        final TimelineBuilder ringBuilder3 = TimelineBuilder.b();
        ringBuilder3.a(ab.b().c(ring3.I()).d(ring3.J()).b(.95f).a(baseColor).a(0f).a());
        // For a complete zone, ring3 goes from its starting key straight to key 37, skipping the
        // steps at keys 32 to 34 used otherwise.
        if (isMapComplete) {
            ringBuilder3.a(ab.a(37).b(.74f).a());
        } else {
            ringBuilder3.a(ab.a(32).a());
            ringBuilder3.a(ab.a(33).a(.3f).a());
            ringBuilder3.a(ab.a(34).b(.91f).a());
            ringBuilder3.a(ab.a(37).b(.74f).a(0f).a());
        }
        ringBuilder3.a(ab.a(38).b(.54f).a(.7f).a());
        ringBuilder3.a(ab.a(52).b(.77f).a(0f).a());

        final TimelineBuilder ringBuilder4 = TimelineBuilder.b();
        ringBuilder4.a(ab.b().c(ring4.I()).d(ring4.J()).b(.54f).a(baseColor).a(0f).a());
        ringBuilder4.a(ab.a(38).a());
        ringBuilder4.a(ab.a(42).a(.7f).a());
        ringBuilder4.a(ab.a(56).b(.77f).a(0f).a());

        final TimelineBuilder ringBuilder5 = TimelineBuilder.b();
        ringBuilder5.a(ab.b().c(ring5.I()).d(ring5.J()).b(.54f).a(baseColor).a(0f).a());
        ringBuilder5.a(ab.a(42).a());
        ringBuilder5.a(ab.a(44).a(.7f).a());
        ringBuilder5.a(ab.a(60).b(.77f).a(0f).a());

        // Reward Blurred
        final TimelineBuilder rewardBuilder = TimelineBuilder.b();
        rewardBuilder.a(ab.b().c(node2.I()).d(node2.J()).b(1.7f).a(0f).a());
        rewardBuilder.a(ab.a(31).a());
        rewardBuilder.a(ab.a(32).a(.3f).a());
        rewardBuilder.a(ab.a(33).b(1.67f).a(.5f).a());
        rewardBuilder.a(ab.a(34).b(1.61f).a());
        rewardBuilder.a(ab.a(37).b(1.35f).a(.8f).a());
        rewardBuilder.a(ab.a(38).b(1.0f).a(1.0f).a());

        // Reward
        final TimelineBuilder ringBuilder6 = TimelineBuilder.b();
        ringBuilder6.a(ab.b().c(ring6.I()).d(ring6.J()).a(ringColor).a(0f).a());
        ringBuilder6.a(ab.a(12).a(1.0f).a());
        ringBuilder6.a(ab.a(26).a());
        ringBuilder6.a(ab.a(31).b(.97f).a());
        ringBuilder6.a(ab.a(32).b(.95f).a(baseColor.d().b(Color.a("28003200"))).a());
        ringBuilder6.a(ab.a(33).b(.91f).a(.7f).a());
        ringBuilder6.a(ab.a(34).a(0f).a());

        // Delay for the leader and decoration: 26/60 = 0.4333 s, or 0.4333 + 0.1833 = 0.6167 s
        // when appearance j() is true.
        final float animationDelay = node.onDone().j() ? 26 / 60f + 0.18333334f : 26 / 60f;

        final Actions.Parallel group = Actions.b();

        // Shift the node position
        group.a(Actions.a(26 / 60f, () -> {
            // Index 0 is left in place; other nodes get an offset of −102 × scale / 2, which is
            // −51 at scale 1, over 0.2333 s.
            if (node.index > 0) {
                a(Actions.a(-102f * scale / 2f, 0f, 0.23333333f, Easing.u));
            }
        }));

        // Activate Sound
        group.a(Actions.a(() -> {
            context.getAudio().b(context.getAssetManager().getAsset(Sound.class, "audio/questMap/nodeUnlocked.ogg"));
        }));

        // Leader
        group.a(Actions.a(() -> {
            // Steps without a delay start with the group, so they reach playerWidget,
            // progressWidget and decoration before the final step sets those fields to null.
            playerWidget.a(0.33333334f, 0f, animationDelay);
        }));

        // Cover Icon
        group.a(Actions.a(() -> {
            iconGroup.a(Actions.b(12 / 60f, Easing.u));
        }));

        // Progress
        group.a(Actions.a(() -> {
            progressWidget.a(0.5f, 26 / 60f);
        }));

        // Decoration
        group.a(Actions.a(() -> {
            if (decoration != null) {
                decoration.a(0.33333334f, animationDelay);
            }
        }));

        // Main Group
        group.a(Actions.a(() -> ring2.a(glowBuilder.f())));
        group.a(Actions.a(() -> {
            if (!isMapComplete) {
                blankBorder.a(ringBuilder.f());
            }
        }));
        group.a(Actions.a(() -> ring3.a(ringBuilder3.f())));
        group.a(Actions.a(() -> ring4.a(ringBuilder4.f())));
        group.a(Actions.a(() -> ring5.a(ringBuilder5.f())));
        group.a(Actions.a(() -> node2.a(rewardBuilder.f())));
        group.a(Actions.a(() -> ring6.a(ringBuilder6.f())));

        group.a(Actions.a(1.0166667f, () -> {
            // Drop the leader, decoration and labels
            clearNodeWidgets();

            // Cover Icon
            mainGroup.a();
            iconGroup.a();
            // node2 is moved out of mainGroup rather than rebuilt, so the unlocked ring keeps the
            // values its timeline left. iconGroup's alpha is restored because the cover-icon step
            // at the start applied Actions.b to it.
            iconGroup.e(node2).c().b();
            iconGroup.s().a = 1f;

            // Set Unlocked State
            state = State.UNLOCKED;

            // Send the currency origin when the zone is complete
            if (isMapComplete && pendingCurrency != null) {
                // The origin is node2.b(...) applied to node2's I() and J(), with x replaced by
                // −51 × scale; it carries the last currency type recorded since attach.
                final Vector2 pos = node2.b(new Vector2(node2.I(), node2.J()));
                pos.x = -51f * scale;
                context.getEventBus().post(new Currency.CurrencyOrigin(pendingCurrency, pos));
            }

            // Notify
            Task.Functions.run(done);
        }));

        mainGroup.a(group);
    }

    /**
     * Animates a locked node becoming the active node.
     *
     * @param done the callback to execute after the animation sequence ends
     */
    private void animateActivate(Task done) {
        // Animates LOCKED→ACTIVE, or the first half of the zone-complete path. The layers are
        // built at alpha 0 in mainGroup, and the leader goes into infoGroup at the start. After
        // maxTime a NodeAnimStep runs, which receives the same parts, in the same order, that
        // showParts takes. The sound, ring timelines, card swap and final state update then run in
        // parallel inside ani3.
        final boolean isMapComplete = node.isZoneComplete();

        final Actor node2 = createNodeRing(State.UNLOCKED, false, isMapComplete);
        final ImageWidget ring2 = new ImageWidget(SkinAssets.loadDrawable("ui/albumNode/activeNodeGlow.png"));
        final ImageWidget ring3 = isMapComplete ? new ImageWidget(SkinAssets.loadDrawable("ui/albumNode/completeNode.png"))
                : new ImageWidget(SkinAssets.loadDrawable("ui/albumNode/nodeRing.png"), Scaling.fill);
        final ImageWidget ring4 = isMapComplete ? new ImageWidget(SkinAssets.loadDrawable("ui/albumNode/completeNode.png"))
                : new ImageWidget(SkinAssets.loadDrawable("ui/albumNode/nodeRing.png"), Scaling.fill);
        // The play triangle exists only for incomplete zones, so ring5 and ringBuilder5 are null
        // for a complete zone, and every use of them is guarded.
        final ImageWidget ring5 = isMapComplete ? null : new ImageWidget(SkinAssets.loadDrawable("ui/albumNode/playTriangle.png"), Scaling.fillX);

        final float ringSize = 162f * scale;
        // 162 × 0.79012346 is 128, the non-active node height from getScaledHeight, so the glow is
        // 128/230 of its 477 base: 265.46 at scale 1, with padding (230 − 265.46) / 2 ≈ −17.73.
        final float ringGlowSize = (ringSize * 0.79012346f) / 230 * 477;
        final float ringGlowPadding = (size - ringGlowSize) / 2;

        mainGroup.a(new LayoutTable() {
            {
                LayoutTable center = this;
                center.e(node2);
                node2.s().a = 0;
            }
        }, new LayoutTable() {
            {
                LayoutTable center = this;
                center.e(ring2).v(ringGlowSize).l(ringGlowPadding);
                ring2.b(ringGlowSize / 2, ringGlowSize / 2);
                ring2.s().a = 0f;
            }
        }, new LayoutTable() {
            {
                LayoutTable center = this;
                center.e(ring3).v(ringSize);
                ring3.b(ringSize / 2, ringSize / 2);
                ring3.s().a = 0f;
            }
        }, new LayoutTable() {
            {
                LayoutTable center = this;
                center.e(ring4).v(ringSize);
                ring4.b(ringSize / 2, ringSize / 2);
                ring4.s().a = 0f;
            }
        }, new LayoutTable() {
            {
                LayoutTable center = this;
                if (!isMapComplete) {
                    center.b(true);
                    // The triangle is sized from its own H() and u() times 0.6 × scale, so it
                    // follows the texture rather than the node size.
                    final float ringWidth = ring5.H() * 0.6f * scale;
                    final float ringHeight = ring5.u() * 0.6f * scale;
                    center.e(ring5).b(ringWidth, ringHeight).n(4).o(-4);
                    ring5.b(ringWidth / 2, ringHeight / 2);
                    ring5.s().a = 0;
                }
            }
        }).c().b();

        mainGroup.aO();
        mainGroup.a(true);

        final TweenBuilder a = new TweenBuilder();
        // Each shade is derived from the one before, so changing baseColor or ringColor shifts the
        // whole colour sequence of the activation.
        final Color ring5Color = baseColor.d().b(Color.a("7f010f00"));
        final Color ring5Color2 = ring5Color.d().b(Color.a("19001000"));

        // Glow
        final TimelineBuilder glowBuilder = TimelineBuilder.b();
        glowBuilder.a(a.c(ring2.I()).d(ring2.J()).a(glowColor).a(0f).a());
        glowBuilder.a(a.a(3).a());
        glowBuilder.a(a.a(4).b(1.56f).a(.1f).a());
        glowBuilder.a(a.a(8).b(1.73f).a(.3f).a());
        glowBuilder.a(a.a(12).b(1.78f).a(.7f).a());
        glowBuilder.a(a.a(16).b(1.82f).a());
        glowBuilder.a(a.a(30).a());
        glowBuilder.a(a.a(40).a(1.0f).a());

        // Highlight
        final Color highlightColor = ringColor.d().b(Color.a("00000b00"));
        final Color highlightColor2 = highlightColor.d().e(Color.a("09060900"));
        final Color highlightColor3 = highlightColor2.d().e(Color.a("17021700"));
        final Color highlightColor4 = highlightColor3.d().e(Color.a("04010700"));

        final TimelineBuilder ringBuilder = TimelineBuilder.b();
        ringBuilder.a(a.b().c(ring3.I()).d(ring3.J()).a());
        ringBuilder.a(a.a(3).b(1.48f).a(highlightColor).a());
        ringBuilder.a(a.a(4).b(1.56f).a(highlightColor2).a());
        ringBuilder.a(a.a(8).b(1.73f).a(highlightColor3).a());
        ringBuilder.a(a.a(12).b(1.78f).a(highlightColor4).a());
        ringBuilder.a(a.a(16).b(1.82f).a());

        final TimelineBuilder ringBuilder2 = TimelineBuilder.b();
        ringBuilder2.a(a.b().c(ring4.I()).d(ring4.J()).a());
        ringBuilder2.a(a.a(3).b(1.36f).a());
        ringBuilder2.a(a.a(4).b(1.42f).a(ring5Color).a());
        ringBuilder2.a(a.a(8).b(1.61f).a(ring5Color2).a());
        ringBuilder2.a(a.a(12).b(1.7f).a(ringColor).a());
        ringBuilder2.a(a.a(16).b(1.76f).a());
        ringBuilder2.a(a.a(20).b(1.82f).a());

        final TimelineBuilder ringBuilder5 = isMapComplete ? null : TimelineBuilder.b();
        if (ringBuilder5 != null) {
            ringBuilder5.a(a.b().c(ring5.I()).d(ring5.J()).a());
            ringBuilder5.a(a.a(3).b(1.48f).a());
            ringBuilder5.a(a.a(4).b(1.56f).a(ring5Color).a());
            ringBuilder5.a(a.a(8).b(1.62f).a(ring5Color2).a());
            ringBuilder5.a(a.a(12).b(1.66f).a(ringColor).a());
        }

        final boolean shouldAnimate = node.index > 0;
        if (shouldAnimate) {
            // The offset is −102 × scale for index above 1 and −51 × scale for index 1. At maxTime
            // − 0.0889 s (1.9278 s), +51 × scale is applied, so index 1 nets 0 and higher indices
            // net −51 × scale.
            a(Actions.a(0.43333334f, Actions.a(-102f / (node.index > 1 ? 1f : 2f) * scale, 0f, 0.23333333f)));
        }

        // Group Order
        final float maxTime = shouldAnimate ? 2.0166667f : 0f;

        final Actions.Parallel group = new Actions.Parallel();

        // Slide the node back into place
        group.a(Actions.a(maxTime - 0.08888889f, () -> {
            // Repeats the shouldAnimate test: for index 0 the delay here is −0.0889 s, and no
            // offset may be applied.
            if (shouldAnimate) {
                a(Actions.a(51f * scale, 0f, 0.26666668f, Easing.v));
            }
        }));

        final Actions.Sequence chain = new Actions.Sequence();

        // Start:
        chain.a(Actions.a(() -> {
            // Complete zones get no leader card or decoration step; other nodes place the leader
            // card in infoGroup before the wait begins.
            infoGroup.a();
            if (!isMapComplete) {
                infoGroup.e(createLeaderActor(true));
                if (decoration != null) {
                    decoration.d();
                }
            }
        }));

        // Waits maxTime before the NodeAnimStep step; index 0 does not wait.
        chain.a(Actions.b(maxTime));

        // Hide the nodes
        chain.a(Actions.a(new NodeAnimStep(this, isMapComplete, ring5, node2, ring2, ring3, ring4)));

        // Rings Anim
        final Actions.Parallel ani3 = new Actions.Parallel();
        // The sound is offset by 3/60 s, matching the first key of the ring timelines.
        ani3.a(Actions.a(3 / 60f, () -> {
            context.getAudio().b(context.getAssetManager().getAsset(Sound.class, "audio/questMap/nodeActivated.ogg"));
        }));

        // Leader
        ani3.a(Actions.a(() -> {
            playerWidget.a(0.33333334f, 0f);
        }));

        // Reward
        ani3.a(Actions.a(() -> {
            node2.a(Actions.d(3 / 60f));
        }));

        // Reward group ani
        ani3.a(Actions.a(() -> ring2.a(glowBuilder.f())));
        ani3.a(Actions.a(() -> ring4.a(ringBuilder2.f())));
        ani3.a(Actions.a(() -> ring3.a(ringBuilder.f())));
        ani3.a(Actions.a(() -> {
            if (!isMapComplete) {
                ring5.a(ringBuilder5.f());
            }
        }));

        // Card animations
        ani3.a(Actions.a(40 / 60f, Actions.a(Actions.a(() -> {
            // At 40/60 s, complete zones move mainGroup's first child into iconGroup. Incomplete
            // zones apply Actions.c to iconGroup over (54 − 40)/60 s and Actions.d to mainGroup
            // over half that, 7/60 s, then run the progress and pulse steps.
            if (isMapComplete) {
                // Move the completed node from the main group to the icon group
                final Actor rewardActor = (Actor) mainGroup.b().c(0);
                iconGroup.e(rewardActor);
                iconGroup.s().a = 1.0f;
            } else {
                iconGroup.a(Actions.c((54 - 40) / 60f));
            }
        }), Actions.a(() -> {
            if (!isMapComplete) {
                mainGroup.a(Actions.d((54 - 40) / 2 / 60f));
            }
        }), Actions.a(() -> {
            if (!isMapComplete) {
                progressWidget.b(0.5f, 0.06666667f);
            }
        }), Actions.a(() -> {
            if (!isMapComplete) {
                pulseHighlight(0.3f, 0.13333334f);
            }
        }))));

        // ani3 ends after 0.6833 s for a complete zone, which then goes straight into
        // animateDeactivate with the same done, so the widget passes from LOCKED to UNLOCKED
        // without its state ever becoming ACTIVE; otherwise it ends after 1.25 s.
        final float ani3d = isMapComplete ? 0.68333334f : 1.25f;
        ani3.a(Actions.a(ani3d, () -> {
            // Reset the glow and main groups
            resetGroups();

            if (isMapComplete) {
                animateDeactivate(done);
            } else {
                // Set Active State
                state = State.ACTIVE;

                // cheatGroup receives true here, matching initialize, which passes whether
                // node.c() is ACTIVE.
                cheatGroup.a(true);

                if (node.onDone().g() == QuestMapNodeAppearance.Type.NPC) {
                    playActiveAnimation();
                } else {
                    // NPC nodes start the idle effect at once; other types wait 2.6 s, and
                    // playActiveAnimation itself rechecks the state at that point.
                    a(Actions.a(2.6f, Actions.a(this::playActiveAnimation)));
                }

                Task.Functions.run(done);
            }
        }));
        chain.a(ani3);
        group.a(chain);

        mainGroup.a(group);
    }

    /**
     * Replaces the locked icon with the active disc and progress labels, and raises to alpha 1 the
     * layers animateActivate created at 0. Building the disc also replaces priceGroup.
     * playTriangle is null for complete zones, hence the guard.
     */
    final void showParts(boolean isMapComplete, final ImageWidget playTriangle, final Actor node2, final ImageWidget ring2, final ImageWidget ring3, final ImageWidget ring4) {
        iconGroup.a();
        extraGroup.a();

        iconGroup.s().a = 0f;

        if (!isMapComplete) {
            iconGroup.e(createNodeActor());
            extraGroup.e(progressWidget.a()).c().b().a().m(progressWidget.b());
            progressWidget.c();
            playTriangle.s().a = 1.0f;
        }

        node2.s().a = 1.0f;
        ring2.s().a = 1.0f;
        ring3.s().a = 1.0f;
        ring4.s().a = 1.0f;
    }

    /**
     * Splits duration 5/9 to 4/9 between the two Actions.c steps that follow the delay: 0.3 s
     * gives 0.1667 s toward 1.2, 1.2 and 0.1333 s back to 1, 1. Nothing happens while pulseActor
     * is null.
     */
    private void pulseHighlight(float duration, float delay) {
        if (pulseActor == null) {
            return;
        }

        pulseActor.a(false);
        pulseActor.a(Actions.b(Actions.f(0.1f), Actions.b(delay), Actions.a(() -> {
            pulseActor.a(true);
        }), Actions.c(1.2f, 1.2f, 0.5555556f * duration, Easing.v), Actions.c(1f, 1f, 0.44444445f * duration, Easing.v)));
    }

    /**
     * Zone-complete LOCKED→ACTIVE when content n() is true. The reward actor goes into mainGroup,
     * and the leader card into infoGroup. iconGroup is cleared at alpha 0. After the wait, either
     * the chest or the plain reward sequence runs, and both end in finishAndNotify(done). The
     * state field is not changed here.
     */
    private void animateRewardLock(Task done) {
        final NodeContent nodeContent = node.onDone().f();
        final Actor rewardActor = createRewardActor(nodeContent);
        // Disabling touch keeps taps during the sequence from reaching the reward actor.
        rewardActor.a(Touchable.disabled);
        mainGroup.a(new LayoutTable() {
            {
                LayoutTable center = this;
                center.e(rewardActor);
            }
        }).c().b();
        mainGroup.aO();
        mainGroup.a(true);

        final boolean shouldAnimate = node.index > 0;
        if (shouldAnimate) {
            // Offset of −102 for index above 1 and −51 for index 1, applied after 0.4333 s; index
            // 0 gets none.
            a(Actions.a(0.43333334f, Actions.a(-102f / (node.index > 1 ? 1f : 2f), 0f, 0.23333333f)));
        }

        // Total wait before the sequence: 2.0167 + 0.6333 = 2.65 s for index above 0, and 0.6333 s
        // for index 0.
        final float maxTime = shouldAnimate ? 2.0166667f : 0;

        // The choice between sequences uses nodeContent.g().c(), the same test createRewardActor
        // uses for isChest.
        mainGroup.a(Actions.b(Actions.a(() -> {
            infoGroup.a();
            infoGroup.e(createLeaderActor(true));
        }), Actions.a(() -> {
            // Hide the icon
            iconGroup.a();
            iconGroup.s().a = 0;

            playerWidget.a(false);

            progressWidget.c();
        }), Actions.b(maxTime + 0.6333333f), nodeContent.g().c() ? buildChestSequence(rewardActor, done) : buildRewardSequence(rewardActor, done)));
    }

    /**
     * Zone-complete LOCKED→ACTIVE when content n() is false. The offset applies at every index:
     * −51 for index 0 and 1, −102 above. After 2.65 s the leader and progress steps run; 1.5833 s
     * later a share screen is pushed when the content has share data. Either way
     * finishAndNotify(done) ends the sequence.
     */
    private void animateArenaWin(Task done) {
        mainGroup.a();
        mainGroup.e(createRewardActor(node.onDone().f())).c().b().v();
        mainGroup.aO();
        mainGroup.a(true);

        a(Actions.a(0.43333334f, Actions.a(-102f / (node.index > 1 ? 1f : 2f), 0f, 0.23333333f)));

        mainGroup.a(Actions.b(Actions.a(() -> {
            infoGroup.a();
            infoGroup.e(createLeaderActor(true));
        }), Actions.a(() -> {
            // Hide the icon
            iconGroup.a();
            iconGroup.s().a = 0;

            playerWidget.a(false);
            progressWidget.c();
        }), Actions.b(2.65f), Actions.a(Actions.a(() -> {
            playerWidget.a(0.33333334f, 0f);
        }), Actions.a(() -> {
            progressWidget.b(0.5f, 0.05f);
        }), Actions.a(1.5833334f, () -> {
            final ShareContent sc = node.onDone().f().d();
            if (sc != null) {
                // With share content, done runs only after the screen has been pushed and the
                // stage is idle, through postRunnable.
                context.getStageManager().pushScreenWithTransition(null, new FakeShareScreen(context, sc), new SlideInTransition(Direction.UP)).waitForIdle().postRunnable(() -> {
                    finishAndNotify(done);
                }).runSequence();
            } else {
                finishAndNotify(done);
            }
        }))));
    }

    /**
     * Builds the layers for the state found now. progressWidget, playerWidget and decoration are
     * created first because createLeaderActor and extraGroup use them. priceGroup starts as an
     * empty table so showPrice can run before createNodeActor replaces it with the disc's own
     * table.
     */
    private void initialize() {
        priceGroup = new LayoutTable();
        // Snapshot of the node's state; later changes arrive through onStateChanged.
        state = node.c();
        e(size, size);

        rootGroup = new LayoutTable() {
            {
                e(size, size);
            }
        };
        c(rootGroup);

        final QuestMapNodeAppearance appearance = node.onDone();

        // Count down
        progressWidget = new QuestMapNodeLabels(context, appearance, tint, baseColor);

        // Current party leader
        this.monster = context.getManager(MonsterCollectionManager.class).b().a();
        // The party leader must exist here, because monster.c() is read without a null check. The
        // widget size is round(1.569 × size), 361 at scale 1.
        this.playerWidget = new NodePlayerWidget(App.getModules().c(), monster.c(), "idle", Math.round(size * 1.569f), tint);
        // Create a decoration
        boolean defaultHit = false;
        // defaultHit is true for arena nodes, and for battle nodes whose appearance b() is
        // non-null, the same rule onAppearanceChanged applies.
        if (appearance.g() == QuestMapNodeAppearance.Type.BATTLE) {
            createBattleDecoration(appearance);
            defaultHit = appearance.b() == null ? false : true;
        } else if (appearance.g() == QuestMapNodeAppearance.Type.ARENA) {
            createArenaDecoration();
            defaultHit = true;
        }

        this.cheatGroup = new LayoutTable() {
            {
                // The debug completion control is built only on desktop with context.S().k set,
                // and never for unlocked or zone-complete nodes.
                if (AppConfig.isDesktop && context.S().k) {
                    if (state != State.UNLOCKED && !node.isZoneComplete()) {
                        LayoutTable center = this;

                        // Debug link that completes the node
                        final Button button = new Button(SkinAssets.tint(SkinAssets.white, AppConfig.isIos ? Color.TRANSPARENT : Color.BLACK)) {
                            {
                                final Button button1 = this;
                                e(new Label(AppConfig.isIos ? "    " : "CHEAT", Style.createLabelStyle(Math.round(19 * scale), Color.WHITE)));
                                a((Actor.a) () -> {
                                    final Interaction interaction = findStartBattle(node.b());
                                    // A start_battle interaction is launched only while the
                                    // widget's state is ACTIVE. In every case the button then
                                    // receives a(false), the groups are reset and a CompleteEvent
                                    // is posted. Its second flag is true only at index nodeCount −
                                    // 2, for example index 8 of 10.
                                    if (interaction != null && state == State.ACTIVE) {
                                        BattleLauncher.fromInteraction(context, interaction).a(true);
                                    }

                                    button1.a(false);
                                    resetGroups();

                                    context.getEventBus().post(new QuestMapNode.CompleteEvent(node.index, node.index == nodeCount - 2));
                                });
                            }
                        };
                        center.e(new LayoutTable() {
                            {
                                LayoutTable center1 = this;
                                center1.e(button).B(60 * scale);
                                // Each tap on this second button flips the debug button between
                                // the two values of its O() flag.
                                center1.e(new Button() {
                                    {
                                        a((Actor.a) () -> {
                                            button.a(!button.O());
                                        });
                                    }
                                }).d().f();
                            }
                        }).d().f().e(20f * scale).r(-40f * scale).v();
                    }
                }

                ae().c();

                a(node.c() == State.ACTIVE);
            }
        };

        switch (state) {
            case ACTIVE:
                // ACTIVE stacks six layers in this order: glow, icon disc, leader, main, progress
                // labels, debug.
                rootGroup.a(glowGroup = new LayoutTable() {
                    {
                        a(false);
                    }
                }, iconGroup = new LayoutTable() {
                    {
                        e(createNodeActor()).c().b();
                    }
                }, infoGroup = new LayoutTable() {
                    {
                        e(createLeaderActor(false)).c().b();
                    }
                }, mainGroup = new LayoutTable() {
                    {
                        a(false);
                    }
                }, extraGroup = new LayoutTable() {
                    {
                        e(progressWidget.a()).c().b().a().m(progressWidget.b());
                    }
                }, cheatGroup).c().b();

                break;
            case UNLOCKED:
                // UNLOCKED shows only the numbered ring, with dash when nextNode exists and is no
                // longer LOCKED.
                rootGroup.e(iconGroup = new LayoutTable() {
                    {
                        e(createNodeRing(state, nextNode != null && nextNode.c() != State.LOCKED, node.isZoneComplete())).c().b();
                    }
                }).c().b();
                break;

            case LOCKED:
                // When content exists and its a() is false, a locked node shows the reward actor
                // and progress labels. Otherwise it shows a numbered ring, with dash when
                // previousNode exists and is not yet UNLOCKED.
                final boolean unlocked = node.onDone().f() != null && !node.onDone().f().a();
                rootGroup.a(glowGroup = new LayoutTable() {
                    {
                        a(false);
                    }
                }, iconGroup = new LayoutTable() {
                    {
                        if (unlocked) {
                            e(createRewardActor(node.onDone().f())).c().b().v();
                        } else {
                            e(createNodeRing(state, previousNode != null && previousNode.c() != State.UNLOCKED, node.isZoneComplete())).c().b();
                        }
                    }
                }, infoGroup = new LayoutTable(), mainGroup = new LayoutTable() {
                    {
                        a(false);
                    }
                }, extraGroup = new LayoutTable() {
                    {
                        if (unlocked) {
                            e(progressWidget.a()).c().b().a().m(progressWidget.b()).v();
                        }
                    }
                }, cheatGroup).c().b();

                if (unlocked) {
                    extraGroup.Q();
                }

                break;
            // Other states build no layers, leaving every state-specific group null.
            default:

                break;

        }

        playerWidget.b(defaultHit);

        // Tapping the icon opens the node content
        if (E() == null || !E().a()) {
            // Tap handling is installed only when E() is null or E().a() is false, the opposite of
            // the case in which animateStateChange finishes without animating.
            if (iconGroup != null) {
                // A tap plays the tap sound, resets the glow and main groups, and passes the node
                // to nodeCallback.
                iconGroup.b(ClickHandler.click(() -> {
                    // Play the tap sound
                    context.getAudio().b(context.getAssetManager().getAsset(Sound.class, "audio/questMap/nodeTap.ogg"));
                    resetGroups();
                    Task.Functions.accept(nodeCallback, node);
                }));
            }
        }
    }

    /**
     * Builds the album disc for an active node from the appearance: the song or appearance c()
     * depending on type, the highlight from j(), the gate countdown, and a price for energy
     * battles. A successful build becomes the source of priceGroup, so later showPrice calls write
     * into the disc.
     */
    private Actor createNodeActor() {
        final QuestMapNodeAppearance appearance = node.onDone();
        final QuestMapNodeAppearance.Type type = appearance.g();
        final Song song = appearance.onDone();
        final boolean unlocked = appearance.j();
        final NodeGate lockInfo = appearance.d();

        final AlbumDiscBuilder builder = new AlbumDiscBuilder();
        // Stays true except for ordinal 5, and is passed to setShuffle.
        boolean locked = true;

        // Cases follow the type ordinals
        switch (type.ordinal()) {
            // Because branches match ordinals, reordering the Type enum constants changes which
            // branch runs for each type.
            case 0:
            case 2:
                // Ordinals 0 and 2 pass the song through Preconditions.c before reading its b().
                builder.a(Preconditions.c(song).b());
                break;

            case 5:
                locked = false;
                builder.b(appearance.c());
                break;

            default:
                break;
        }

        builder.setScale(scale);
        builder.setHighlighted(unlocked);
        builder.setShuffle(locked);

        if (lockInfo != null) {
            // The callback checks state when it fires, so a node that is no longer ACTIVE by then
            // does not open its content.
            builder.setCountdown(lockInfo, () -> {
                if (state == State.ACTIVE) {
                    Task.Functions.accept(nodeCallback, node);
                }
            });

            builder.a(lockInfo.c());
        }

        // Searches the node's current interaction for a start_battle whose data carries an energy
        // price.
        final Interaction battle = findStartBattle(node.b());
        if (battle != null) {
            // Check if energy and show price in this case
            final BattleStartData battleStartData = BattleStartData.b(battle.map.g("data"));
            final Price price = battleStartData.f();
            if (ENERGY_CURRENCIES.contains(price.currency)) {
                builder.setPrice(price);
            }
        }

        if (builder.isValid()) {
            final AlbumDiscBuilder.DiscView root = builder.build();
            priceGroup = root.Y();
            return root;
        }

        // The action can't be built, this is unexpected
        AppUtils.logNonFatal((Throwable) new IllegalStateException("Node is not valid"));
        // An empty Actor keeps the layout intact when the disc cannot be built; priceGroup then
        // keeps the table it already had.
        return new Actor();
    }

    private Actor createNodeRing(State state, boolean dash, boolean isMapComplete) {
        // Unlocked rings use BLACK_ALT numbers and tint their dash or complete rings with
        // baseColor. Other states use SILVER numbers and CHARCOAL for those tints.
        final Color col = state == State.UNLOCKED ? Style.BLACK_ALT : Style.SILVER;
        final Color numCol = state == State.UNLOCKED ? baseColor : Style.CHARCOAL;

        // Texture priority: complete zone, then dash, then unlocked (tinted with baseColor), then
        // the untinted locked ring.
        final Drawable ringDrawable = isMapComplete ? SkinAssets.tint(SkinAssets.loadDrawable("ui/albumNode/completeNode.png"), numCol)
                : dash ? SkinAssets.tint(SkinAssets.loadDrawable("ui/albumNode/thinNodeRing.png"), numCol)
                        : state == State.UNLOCKED ? SkinAssets.tint(SkinAssets.loadDrawable("ui/albumNode/unlockedNodeRing.png"), baseColor)
                                : SkinAssets.loadDrawable("ui/albumNode/lockedNodeRing.png");

        return new StackTable() {
            {
                b(true);

                e(new LayoutTable() {
                    {
                        e(new ImageWidget(ringDrawable)).v(162f * scale);
                    }
                });

                if (!isMapComplete) {
                    e(new LayoutTable() {
                        {
                            // Numbers are 1-based and zero-padded to two digits: index 0 shows 01,
                            // index 11 shows 12, and index 99 shows 100.
                            e(new Label(String.format("%02d", node.index + 1), Style.createBoldLabelStyle(Math.round(34 * QuestMapNodeWidget.this.scale), col), TextAlign.CENTER,
                                    NewFontRenderer.Fitting.FIT));
                        }
                    });
                }
            }

        };
    }

    /**
     * Create the actor for the content of the node that can be displayed inside the node, like a progress label or a
     * reward widget
     *
     * @param nodeContent the content to be represented graphically in the UI
     */
    private Actor createRewardActor(NodeContent nodeContent) {
        return new StackTable() {
            {
                b(true);
                // Chest rewards are drawn at Math.round(214.49998) = 214 with an offset of 35;
                // other rewards at 150 with none. These sizes are not multiplied by scale.
                final boolean isChest = nodeContent.g().c();
                final float size = isChest ? 214.49998f : 150f;
                final float yOffset = isChest ? 35 : 0;
                e(new LayoutTable() {
                    {
                        e(new RewardBuilder(nodeContent.g()).a(Math.round(size)).b()).m(yOffset);
                    }
                });

                // The countdown box is added only when neither n() nor l() holds. The field is
                // overwritten on each call, so the last reward actor built owns the box that
                // updateCountdownLabel refreshes.
                if (!nodeContent.n() && !nodeContent.l()) {
                    e(new LayoutTable() {
                        {
                            countdownGroup = new LayoutTable() {
                                {
                                    a(SkinAssets.tint(SkinAssets.white, Style.RED));
                                }
                            };
                            LayoutTable center = this;
                            center.e(countdownGroup).e(40f);

                            updateCountdownLabel(nodeContent);
                        }
                    });
                }

                b(size / 2f, size / 2f);
            }
        };
    }

    /**
     * Stacks a size-square spacer, the decoration (if any) and the leader widget, both shifted by
     * horizon = −1.5 × size, which is −345 at scale 1. With a decoration, the label offset is
     * −0.164 × size (−37.72) and the leader padding is −0.5 × size (−115).
     */
    private Actor createLeaderActor(final boolean includeCard) {
        final StackTable root = new StackTable() {
            {
                e(new LayoutTable() {
                    {
                        LayoutTable center = this;
                        center.ae().v(size);
                    }
                });
            }
        };
        float horizon = -size * 1.5f;

        // Decoration is below the leader
        if (decoration != null) {
            LayoutTable center1 = new LayoutTable();
            center1.e(decoration.b()).c().w().u().r(horizon).o(-size / 2f);

            root.e(center1);
        }

        LayoutTable center2 = new LayoutTable();
        final float labelOffset = decoration != null ? -0.164f * size : 0;
        final float tilePadding = decoration != null ? -size * 0.5f : 0;
        center2.e(playerWidget.a(labelOffset)).c().w().r(horizon).n(tilePadding);

        root.e(center2);

        // Transition animations pass true, which additionally calls playerWidget.a() and
        // decoration.c().
        if (includeCard) {
            playerWidget.a();
            if (decoration != null) {
                decoration.c();
            }
        }

        return root;
    }

    /**
     * Depth-first search that returns the first start_battle interaction in child order. Arrays
     * with no match, empty arrays, other types and null all give null.
     */
    private Interaction findStartBattle(Interaction interaction) {
        if (interaction != null) {
            switch (interaction.type) {
                case "array":
                    for (Interaction child : interaction.a()) {
                        Interaction battle = findStartBattle(child);
                        if (battle != null) {
                            return battle;
                        }
                    }
                    return null;

                case "start_battle":
                    return interaction;
            }
        }

        return null;
    }

    /**
     * The icon timeline's b values go 2, 2.05, 1, then 0.65 and back to 1 between keys 17 and 102.
     * At 1 s the chest is handed to ChestManager; done runs after the share screen, or after a
     * further 1 s when there is none.
     */
    private UiAction buildChestSequence(final Actor icon, final Task done) {
        final TweenBuilder a = new TweenBuilder();
        final TimelineBuilder t = TimelineBuilder.b();
        t.a(a.c(icon.I()).d(icon.J()).a());
        t.a(a.a(17).b(2f).a(Easing.v).a());
        t.a(a.a(33).b(2.05f).a());
        t.a(a.a(54).b(1f).a());
        t.a(a.a(78).a());
        t.a(a.a(88).b(0.65f).a(Easing.v).a());
        t.a(a.a(93).a());
        t.a(a.a(102).b(1f).a(Easing.u).a());
        t.a(a.a(118).a());

        final NodeContent rewardData = node.onDone().f();

        return Actions.a(Actions.a(() -> {
            playerWidget.a(0.33333334f, 0f);
        }), Actions.a(() -> {
            icon.a(t.f());
        }), Actions.a(() -> {
            progressWidget.b(0.5f, 0.05f);
        }), Actions.a(1, () -> {
            context.getManager(ChestManager.class).a(rewardData.c());

            final Runnable afterShare = () -> finishAndNotify(done);

            final ShareContent sc = node.onDone().f().d();
            if (sc != null) {
                context.getStageManager().pushScreenWithTransition(null, new FakeShareScreen(context, sc), new SlideInTransition(Direction.UP)).waitForIdle().postRunnable(afterShare).runSequence();
            } else {
                a(Actions.a(1f, Actions.a(afterShare)));
            }
        }));
    }

    /**
     * Uses the same opening keys as the chest timeline. From key 118, the c and d values are
     * offsets from icon.I() and icon.J() as read at build time (+200/+225, +200/+228, then
     * +0/+300), while b falls to 0 at key 135. At 2.2 s the reward goes to playerWidget, and at 5
     * s the sequence finishes.
     */
    private UiAction buildRewardSequence(final Actor icon, final Task done) {
        final TweenBuilder a = new TweenBuilder();
        final TimelineBuilder t2 = TimelineBuilder.b();
        t2.a(a.c(icon.I()).d(icon.J()).a());
        t2.a(a.a(17).b(2f).a(Easing.v).a());
        t2.a(a.a(33).b(2.05f).a());
        t2.a(a.a(54).b(1f).a());
        t2.a(a.a(78).a());
        t2.a(a.a(88).b(0.65f).a(Easing.v).a());
        t2.a(a.a(93).b(0.65f).a());
        t2.a(a.a(102).b(1f).a(Easing.u).a());
        t2.a(a.a(118).c(icon.I() + 200f).d(icon.J() + 225f).b(1.8f).a(Easing.v).a());
        t2.a(a.a(121).c(icon.I() + 200f).d(icon.J() + 228f).b(1.8f).a());
        t2.a(a.a(134).c(icon.I()).d(icon.J() + 300f).b(0.5f).a(Easing.u).a());
        t2.a(a.a(135).b(0f).a());

        return Actions.a(Actions.a(() -> {
            playerWidget.a(0.33333334f, 0f);
        }), Actions.a(2.2f, () -> {
            playerWidget.a(context, node.onDone().f().g());
        }), Actions.a(() -> {
            icon.a(t2.f());
        }), Actions.a(() -> {
            progressWidget.b(0.5f, 0.05f);
        }), Actions.a(5, () -> {
            final Runnable afterShare = () -> finishAndNotify(done);

            final ShareContent sc = node.onDone().f().d();
            if (sc != null) {
                context.getStageManager().pushScreenWithTransition(null, new FakeShareScreen(context, sc), new SlideInTransition(Direction.UP)).waitForIdle().postRunnable(afterShare).runSequence();
            } else {
                // Without share content done runs at once, whereas the chest path waits a further
                // second.
                afterShare.run();
            }
        }));
    }

    /**
     * Create an arena decoration for the map node
     */
    private void createArenaDecoration() {
        // Both decoration kinds are sized round(size × 1.366), 314 at scale 1.
        decoration = new ArenaDecoration(context, computeDecorationSize(), tint);
    }

    /**
     * Create a {@link BattleDecoration} if the node is a battle
     *
     * @param nodeAppearance the appearance of battle node
     */
    private void createBattleDecoration(QuestMapNodeAppearance nodeAppearance) {
        this.decoration = new BattleDecoration(computeDecorationSize(), nodeAppearance.b(), nodeAppearance.e(), tint);
    }

    /**
     * Returning from the end-game screen restarts the idle effect of an active node.
     */
    private void onEndGame(EndGameScreen.DismissEvent endGame) {
        if (node.c() == State.ACTIVE) {
            playActiveAnimation();
        }
    }

    private void onVisibilityChanged(VisibilityRules.VisibilityEvent visibilityEvent) {
        // Hide the pulse when the gate has a pending animation or the event asks for it
        final NodeGate gate = node.onDone().d();
        // A pending gate animation (e() or d()) or the event's a().b() sets pulseActor's alpha to
        // 0; nothing in this handler restores it.
        final boolean hasGateAnimationPending = (gate != null && (gate.e() || gate.d()));
        if ((hasGateAnimationPending || visibilityEvent.a().b()) && pulseActor != null) {
            pulseActor.s().a = 0.0f;
        }
    }

    private void onPlayerUpdated(PlayerSession.PlayerUpdateEvent e) {
        if (playerWidget != null && e.a != null) {
            playerWidget.a(e.a);
        }
    }

    private void onMonsterEvolved(MonsterEvolveAPI.EvolveSucceededEvent evolveEvent) {
        // Only an evolution of the current leader, matched by k(), updates the widget, so monster
        // must already be set by initialize or onLeaderChanged.
        if (playerWidget != null && evolveEvent.vessel.k().equals(monster.k())) {
            playerWidget.a(evolveEvent.monsterId);
        }
    }

    private int computeDecorationSize() {
        return Math.round(size * 1.366f);
    }

    private void finishAndNotify(Task done) {
        // Shared ending of the reward-lock and arena-win paths: reset the groups, call
        // playerWidget.a(), then run done.
        resetGroups();
        playerWidget.a();
        Task.Functions.run(done);
    }

    /**
     * glowGroup and mainGroup each get l() and a(), then a(false), and their alpha is set back to
     * 1 because several animations leave it at 0. Groups that were never built are skipped.
     */
    private void resetGroups() {
        if (glowGroup != null) {
            glowGroup.l();
            glowGroup.a();
            glowGroup.a(false);
            glowGroup.s().a = 1f;
        }

        if (mainGroup != null) {
            mainGroup.l();
            mainGroup.a();
            mainGroup.a(false);
            mainGroup.s().a = 1f;
        }

        if (npcIcon != null) {
            npcIcon.l();
        }
    }

    /**
     * Only animateDeactivate calls this. Afterwards the three widget fields are null, so later
     * listener calls depend on their null checks.
     */
    private void clearNodeWidgets() {
        if (infoGroup != null) {
            infoGroup.a();
        }

        playerWidget = null;
        decoration = null;
        progressWidget = null;
        // cheatGroup is built in every initialize, so it needs no null check here.
        cheatGroup.a();
    }

    /**
     * Does nothing unless the interaction map has data. priceGroup is cleared first, so a
     * non-energy price removes any price shown before.
     */
    private void showPrice(Interaction interaction) {
        if (interaction.map.a("data")) {
            final BattleStartData battleStartData = BattleStartData.b(interaction.map.g("data"));
            final Price price = battleStartData.f();
            priceGroup.a();

            if (ENERGY_CURRENCIES.contains(price.currency)) {
                priceGroup.e(new PriceRewardWidget(price, scale)).B(108 * scale).e(36 * scale).c().a().m(26 * scale);
            }
        }
    }

    /**
     * Rebuilds the countdown box from the content. Null content hides the box. With f() present
     * and f().e() true, m() chooses between a static duration and a live CountdownLabel; with
     * f().e() false the text is Strings.cOB. With no f(), the text comes from b().
     */
    private void updateCountdownLabel(NodeContent nodeContent) {
        if (countdownGroup != null) {
            countdownGroup.a();
            final boolean addNow;
            Label time = null;
            String value = null;
            final LabelStyle style = Style.BODY_28;
            if (nodeContent == null) {
                countdownGroup.a(false);
                return;
            } else {

                if (nodeContent.f() != null) {

                    if (nodeContent.f().e()) {
                        if (!nodeContent.m()) {
                            // k() is in seconds and is converted to milliseconds before
                            // formatting, so 90 becomes 90000.
                            final long interval = TimeUnit.MILLISECONDS.convert((long) nodeContent.k(), TimeUnit.SECONDS);
                            value = TimeUtils.TimeStyle.SHORT_TRUNCATED.format(interval);
                            addNow = false;
                        } else {
                            // The live label gets a callback that sets its text to Strings.cOB,
                            // and it skips the k(addNow) call made for plain labels.
                            time = new CountdownLabel(nodeContent.f(), style, (l, now) -> l.a(Strings.cOB));
                            addNow = true;
                        }
                    } else {
                        value = Strings.cOB;
                        addNow = true;
                    }
                } else {
                    // A positive b() picks Strings.aj(b()); zero or less picks Strings.cZG.
                    value = nodeContent.b() > 0 ? String.format(Strings.aj(nodeContent.b())) : Strings.cZG;
                    addNow = true;
                }

                if (time == null) {
                    time = new Label(value, style);
                    time.k(addNow);
                }

                countdownGroup.e(time).r(1f).n(38f).o(38f);
                countdownGroup.a(true);
            }
        }
    }

    /**
     * Posted with this widget's node after each queued state-change animation finishes; as an
     * inner class, each instance holds a reference to the widget that created it.
     */
    public class NodeEvent extends Event {
        public final QuestMapNode node;

        public NodeEvent(QuestMapNode node) {
            this.node = Preconditions.c(node);
        }
    }
}
