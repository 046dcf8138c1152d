/*
 * Keeps a tree of screen nodes under a screen-less root node and drives it through queued events
 * instead of direct changes. Push, pop, wait and callback requests go through scheduleEvent into
 * the pending list; runSequence registers their screens' assets and hands them to the running
 * list; update then advances node transitions and steps running events in order, stopping at an
 * event whose assets are still loading or which reports Block. When an event starts or completes,
 * rebuildNodes refreshes the flattened node list, the lightbox and the active subset, and a
 * ScreenChangeEvent is posted. Rendering draws active nodes live, or through pooled per-node
 * buffers while any node transitions. Many public methods are alternative names that forward to
 * one implementation.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IdentityMap;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.debug.Log;
import com.quaderio.screen.ScreenManagerEvent;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.framing.LightboxNode;
import com.quaderio.screen.framing.ScreenConfig;
import com.quaderio.screen.sequence.Pop;
import com.quaderio.ui.utility.UtilityBar;

import java.util.Iterator;

/**
 * Acts as the input blocker for its own ScreenInputManager: isBlocked is true while the blocking
 * flag is set or any running event reports itself blocked.
 */
public class ScreenManager implements ScreenInputManager.InputBlocker, Disposable {
    /**
     * Receives the active node list at the end of every rebuildNodes.
     */
    private final ScreenInputManager nodeTracker = new ScreenInputManager(this);
    private final Log log = new Log("ScreenManager", false, true, true);
    /**
     * Buffers from ScreenBufferPool, keyed by node identity; filled only while some node
     * transitions and handed back to the pool by renderNodes once none does.
     */
    private final IdentityMap<ScreenNode, ScreenBuffer> nodeFrames = new IdentityMap<>();
    /**
     * Flattened view of the tree as of the last rebuildNodes, plus the lightbox node when one is
     * present; screens whose push events have not run yet are not in it.
     */
    private final Array<ScreenNode> nodes = new Array<>();
    /**
     * The part of nodes that renders and gets input, as left by updateActiveNodes on the last
     * rebuild.
     */
    private final Array<ScreenNode> activeNodes = new Array<>();
    /**
     * Has no screen and is the parent used when addScreen gets a null parent; addChildNodes starts
     * from its children, so it never appears in nodes itself.
     */
    private final ScreenNode rootNode = new ScreenNode(null);
    private final App gameContext;
    private final ScreenAssetManager screenLifecycle;
    private final ScreenConfig config;

    /** Queue of sequences to run */
    private final Array<ScreenManagerEvent> runningEvents = new Array<>(true, 0), pendingEvents = new Array<>(true, 0);
    /**
     * Created by updateLightbox the first time a modal is found and kept afterwards; replaceScreen
     * skips it when popping.
     */
    private LightboxNode lightbox;
    /**
     * Set through setBlocking or setOverlayActive; while true, isBlocked returns true whatever the
     * running events report.
     */
    private boolean blocking;
    /** Progress last reported through setProgress. */
    private float progress;
    /**
     * Reused by getScreens on every call, so its contents change whenever that method runs again.
     */
    private final Array<BaseScreen> pendingScreens = new Array<>();

    /**
     * Posted on the event bus in updateSequence just before a running event's onActivate, once its
     * assets are ready.
     */
    public static class SequenceStartEvent extends Event {
        public final ScreenManagerEvent event;

        SequenceStartEvent(final ScreenManagerEvent event) {
            super();

            // The event is required; a null argument is rejected here rather than later by
            // listeners.
            this.event = Preconditions.checkNotNull(event);
        }
    }

    /**
     * Posted by notifySequenceChanged: screen is the first node with no transition or a complete
     * or incoming one, theme is the first such screen's theme not equal to NONE unless the config
     * forces one, and screens lists every node in order.
     */
    public static class ScreenChangeEvent extends Event {
        public final BaseScreen screen;
        public final UtilityBar.AppTheme theme;
        /**
         * notifySequenceChanged builds a new array for each post, so listeners do not share one
         * array across changes.
         */
        public final Array<BaseScreen> screens;

        public ScreenChangeEvent(BaseScreen screen, UtilityBar.AppTheme theme, Array<BaseScreen> screens) {
            this.screen = screen;
            this.theme = theme;
            this.screens = screens;
        }
    }

    /**
     * Reads App's asset manager and screen config at construction, so App must already provide
     * them when the manager is created.
     */
    public ScreenManager(App gameContext2) {
        gameContext = Preconditions.checkNotNull(gameContext2);
        screenLifecycle = new ScreenAssetManager(App.getAssetManager());
        config = App.getConfig().getScreenConfig();
    }

    /**
     * Posts a runnable to execute after the current sequence.
     */
    public ScreenManager postRunnable(final Runnable runnable) {
        // The callback only joins the pending list; it runs once runSequence has moved it and
        // updateSequence has reached it behind the events that were already queued.
        scheduleEvent(new CallbackEvent(runnable));

        return this;
    }

    /**
     * Other names of postRunnable.
     */
    public ScreenManager push(final Runnable runnable) {
        return postRunnable(runnable);
    }

    public ScreenManager queue(final Runnable runnable) {
        return postRunnable(runnable);
    }

    public ScreenManager run(final Runnable runnable) {
        return postRunnable(runnable);
    }

    public ScreenManager runAfter(final Runnable runnable) {
        return postRunnable(runnable);
    }

    public ScreenManager then(final Runnable runnable) {
        return postRunnable(runnable);
    }

    public ScreenManager onComplete(final Runnable runnable) {
        return postRunnable(runnable);
    }

    public ScreenManager onDone(final Runnable runnable) {
        return postRunnable(runnable);
    }

    public ScreenManager onFinished(final Runnable runnable) {
        return postRunnable(runnable);
    }

    public ScreenManager add(final Runnable runnable) {
        return postRunnable(runnable);
    }

    public ScreenManager enqueue(final Runnable runnable) {
        return postRunnable(runnable);
    }

    public ScreenManager post(final Runnable runnable) {
        return postRunnable(runnable);
    }

    public ScreenManager schedule(final Runnable runnable) {
        return postRunnable(runnable);
    }

    /**
     * Check for an instance of a concrete screen type, usually used for forcing screen type ordering.
     */
    public <T extends BaseScreen> boolean containsScreenType(final Class<T> screenType) {
        // Searches nodes from the last rebuild, so a screen whose push is still queued is not
        // found; isInstance also matches subclasses of screenType.
        for (ScreenNode node : nodes) {
            if (screenType.isInstance(node.getScreen())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Disposes all screen nodes and unregisters from the event bus.
     */
    @Override
    public void dispose() {
        // Walks the flattened list, so every node in the tree and the lightbox node, when present,
        // are disposed; ScreenNode.dispose disposes its transition and its screen.
        for (ScreenNode node : nodes) {
            node.dispose();
        }

        App.getEventBus().unregister(this);
    }

    /**
     * Dumps current node structure as a string.
     */
    public String dumpNodes() {
        // The builder is borrowed from a shared pool and is given back only after its text is
        // copied out below.
        final StringBuilder builder = DisplayFormatter.stringBuilders.obtain();

        builder.append("ScreenManager#dumpNodes(), size=" + nodes.size + "\n");

        for (final ScreenNode node : nodes) {
            builder.append(" => [");
            builder.append(activeNodes.a(node, true) ? "X" : " ");
            builder.append("] ");
            // The hash code tells apart two screens of the same class that print the same text.
            builder.append(node.getScreen().hashCode());
            builder.append(" ");
            builder.append(node.getScreen().toString());
            builder.append(" (");
            builder.append(node.getScreen().getClass().toString());
            builder.append(")\n");
        }

        if (runningEvents != null && runningEvents.size > 0) {
            builder.append("Running sequence\n");
            for (final ScreenManagerEvent event : runningEvents) {
                // Running events are appended without line breaks, so they all end up on one line
                // after the heading.
                builder.append(" => [" + event + "]");
            }
        }

        // The text is taken before the builder goes back to the pool, since the pool may hand the
        // same builder out again.
        final String data = builder.toString();
        DisplayFormatter.stringBuilders.free(builder);
        return data;
    }

    public String describe() {
        return dumpNodes();
    }

    /**
     * Finds instance of a concrete screen, usually used for forcing screen type ordering.
     */
    @Deprecated
    public <T extends BaseScreen> T findScreenOfType(final Class<T> screenType) {
        // Returns the first match in nodes order, or null when no node holds such a screen; the
        // unchecked cast holds because isInstance has just passed.
        for (ScreenNode node : nodes) {
            BaseScreen screen = node.getScreen();

            if (screenType.isInstance(screen)) {
                return (T) screen;
            }
        }
        return null;
    }

    public <T extends BaseScreen> T find(final Class<T> screenType) {
        return findScreenOfType(screenType);
    }

    public <T extends BaseScreen> T findScreen(final Class<T> screenType) {
        return findScreenOfType(screenType);
    }

    public <T extends BaseScreen> T getScreen(final Class<T> screenType) {
        return findScreenOfType(screenType);
    }

    public <T extends BaseScreen> boolean hasScreen(final Class<T> screenType) {
        return containsScreenType(screenType);
    }

    /**
     * Gets the event currently running
     */
    public ScreenManagerEvent currentEvent() {
        return runningEvents != null ? runningEvents.d() : null;
    }

    public ScreenManagerEvent getCurrent() {
        return currentEvent();
    }

    /**
     * Gets the input manager for nodes.
     */
    public ScreenInputManager getNodeTracker() {
        return nodeTracker;
    }

    /**
     * Returns the single instance of the ScreenLifecycle for the given ScreenManager.
     */
    public ScreenAssetManager getScreenLifecycle() {
        return screenLifecycle;
    }

    public ScreenAssetManager getScreenAssets() {
        return getScreenLifecycle();
    }

    /**
     * Returns a list of BaseScreen objects shown on screen. Don't expect this list to be moddable, and only valid for the current frame.
     */
    public Array<BaseScreen> getScreens() {
        pendingScreens.a(); // No garbage this way. Use the same array every call.
        // The order follows nodes, so it matches the flattened order of the last rebuild.
        for (ScreenNode node : nodes) {
            pendingScreens.a(node.getScreen());
        }

        return pendingScreens;
    }

    public Array<BaseScreen> getStack() {
        return getScreens();
    }

    /**
     * Returns the focused screen.
     */
    public BaseScreen getFocusedScreen() {
        // Takes the first node that isReady, meaning it has no transition or a complete or
        // incoming one, so a screen that is still leaving is passed over; null when nodes is empty
        // or every node is leaving.
        for (final ScreenNode node : nodes) {
            if (node.isReady()) {
                return node.getScreen();
            }
        }

        return null;
    }

    public BaseScreen getTop() {
        return getFocusedScreen();
    }

    public BaseScreen getTopScreen() {
        return getFocusedScreen();
    }

    public BaseScreen getCurrentScreen() {
        return getFocusedScreen();
    }

    /**
     * Checks if there is a running sequence.
     */
    public boolean hasRunningSequence() {
        // True from the runSequence that hands over events until updateSequence removes the last
        // one that reports Complete.
        return runningEvents.size > 0;
    }

    /**
     * Returns true if I/O assets block a sequence.
     */
    public boolean isSequenceBlocked() {
        if (runningEvents.size > 0) {
            for (final ScreenManagerEvent event : runningEvents) {
                // Only events not yet started are checked, through the same isEventReady call that
                // updateSequence uses to decide whether to start them.
                if (!event.isExecuted() && !isEventReady(event)) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean isBusy() {
        return isSequenceBlocked();
    }

    /**
     * Is the given screen active?
     */
    public boolean isScreenActive(final BaseScreen screen) {

        // Unlike isShowing, a screen that is in no node throws here instead of returning false.
        for (final ScreenNode node : nodes) {
            if (node.getScreen() == screen) {
                return activeNodes.a(node, true);
            }
        }

        throw new IllegalStateException("Screen was not found in ANY node");
    }

    /**
     * Is the given screen in an active node? A screen that is in no node is not showing.
     */
    public boolean isShowing(final BaseScreen screen) {
        // Looks only at activeNodes, so a screen in nodes that updateActiveNodes filtered out
        // counts as not showing.
        for (final ScreenNode node : activeNodes) {
            if (node.getScreen() == screen) {
                return true;
            }
        }
        return false;
    }

    /**
     * Is a screen of the given type in an active node?
     */
    public boolean isShowing(final Class<? extends BaseScreen> screenType) {
        for (final ScreenNode node : activeNodes) {
            if (screenType.isInstance(node.getScreen())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Can the given screen be popped?
     */
    public boolean canPop(BaseScreen screen) {
        if (!getScreens().a(screen, true)) {
            return false; // Screen is not being displayed
        }

        // Collects the ready screens that come before the given screen in nodes order.
        Array<BaseScreen> subset = Array.with();

        for (ScreenNode node : nodes) {
            if (node.getScreen() == screen) {
                break;
            }
            if (!node.isReady()) {
                continue;
            }
            subset.a(node.getScreen());
        }

        for (BaseScreen subsetInst : subset) {
            // Any earlier ready screen that is full screen with a zero top inset prevents the pop.
            // Example: nodes [A full screen with inset 0 and ready, B] gives canPop(B) false,
            // while canPop(A) is true because nothing comes before A.
            if (subsetInst.getInsetTop() == 0 && subsetInst.isFullScreen()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns the most recently scheduled sequence
     */
    public ScreenManagerEvent peekPendingEvent() throws RuntimeException {
        // An empty pending list throws a RuntimeException with no message.
        if (pendingEvents.size == 0) {
            throw new RuntimeException();
        }

        return pendingEvents.b(pendingEvents.size - 1);
    }

    /**
     * Pops the given screen off of the screen stack.
     */
    public ScreenManager popScreen(BaseScreen screen, ScreenTransition transition) {
        if (screen == null) {
            throw new IllegalArgumentException("Screen must not be null");
        }
        if (transition == null) {
            throw new IllegalArgumentException("Transition must not be null");
        }

        Log.logVerboseObject("Popping screen: " + screen + "(" + screen.hashCode() + ")");
        // The Pop only joins the pending list; the screen stays in nodes and keeps rendering until
        // runSequence runs and the event completes.
        scheduleEvent(new Pop(screen, transition));

        return this;
    }

    /**
     * Other names of popScreen.
     */
    public ScreenManager pop(BaseScreen screen, ScreenTransition transition) {
        return popScreen(screen, transition);
    }

    public ScreenManager push(BaseScreen screen, ScreenTransition transition) {
        return popScreen(screen, transition);
    }

    public ScreenManager show(BaseScreen screen, ScreenTransition transition) {
        return popScreen(screen, transition);
    }

    public ScreenManager close(BaseScreen screen, ScreenTransition transition) {
        return popScreen(screen, transition);
    }

    public ScreenManager closeScreen(BaseScreen screen, ScreenTransition transition) {
        return popScreen(screen, transition);
    }

    public ScreenManager hide(BaseScreen screen, ScreenTransition transition) {
        return popScreen(screen, transition);
    }

    public ScreenManager remove(BaseScreen screen, ScreenTransition transition) {
        return popScreen(screen, transition);
    }

    public ScreenManager removeScreen(BaseScreen screen, ScreenTransition transition) {
        return popScreen(screen, transition);
    }

    public ScreenManager transition(BaseScreen screen, ScreenTransition transition) {
        return popScreen(screen, transition);
    }

    /**
     * Pushes a new screen on top of the current screen.
     */
    public ScreenManager pushScreen(BaseScreen parentScreen, BaseScreen newScreen) {
        // The transition comes from the new screen's own createFrame, and the screen goes on the
        // default layer.
        return addScreen(parentScreen, ScreenLayer.DEFAULT, newScreen, newScreen.createFrame());
    }

    public ScreenManager push(BaseScreen parentScreen, BaseScreen newScreen) {
        return pushScreen(parentScreen, newScreen);
    }

    public ScreenManager open(BaseScreen parentScreen, BaseScreen newScreen) {
        return pushScreen(parentScreen, newScreen);
    }

    /**
     * Pushes a new screen on top of the current screen.
     */
    public ScreenManager pushScreenWithTransition(BaseScreen parentScreen, BaseScreen newScreen, ScreenTransition transition) {
        return addScreen(parentScreen, ScreenLayer.DEFAULT, newScreen, transition);
    }

    public ScreenManager pushScreenWithTransition(BaseScreen parentScreen, ScreenLayer newScreenLayer, BaseScreen newScreen, ScreenTransition transition) {
        return addScreen(parentScreen, newScreenLayer, newScreen, transition);
    }

    /**
     * Other names of pushScreenWithTransition.
     */
    public ScreenManager pushScreen(BaseScreen parentScreen, BaseScreen newScreen, ScreenTransition transition) {
        return pushScreenWithTransition(parentScreen, newScreen, transition);
    }

    public ScreenManager push(BaseScreen parentScreen, BaseScreen newScreen, ScreenTransition transition) {
        return pushScreenWithTransition(parentScreen, newScreen, transition);
    }

    public ScreenManager show(BaseScreen parentScreen, BaseScreen newScreen, ScreenTransition transition) {
        return pushScreenWithTransition(parentScreen, newScreen, transition);
    }

    public ScreenManager open(BaseScreen parentScreen, BaseScreen newScreen, ScreenTransition transition) {
        return pushScreenWithTransition(parentScreen, newScreen, transition);
    }

    public ScreenManager add(BaseScreen parentScreen, BaseScreen newScreen, ScreenTransition transition) {
        return pushScreenWithTransition(parentScreen, newScreen, transition);
    }

    public ScreenManager showScreen(BaseScreen parentScreen, BaseScreen newScreen, ScreenTransition transition) {
        return pushScreenWithTransition(parentScreen, newScreen, transition);
    }

    public ScreenManager transition(BaseScreen parentScreen, BaseScreen newScreen, ScreenTransition transition) {
        return pushScreenWithTransition(parentScreen, newScreen, transition);
    }

    /**
     * Similar to pushScreen aka addChild except with more customization
     */
    public ScreenManager addScreen(BaseScreen parentScreen, ScreenLayer newScreenLayer, BaseScreen newScreen, ScreenTransition transition) {
        if (newScreen == null) {
            throw new IllegalArgumentException("Screen must not be null");
        }
        if (transition == null) {
            throw new IllegalArgumentException("Transition must not be null");
        }

        // A null parent means the root; any other parent must already be in the tree, since
        // findNode throws otherwise.
        final ScreenNode parent = parentScreen == null ? rootNode : findNode(parentScreen);

        // A frame that is already set is kept; the transition only fills an empty one.
        if (newScreen.getFrame() == null) {
            newScreen.setFrame(transition);
        }

        // The push is queued; the new screen does not enter nodes until the event has run and
        // rebuildNodes has been called.
        scheduleEvent(new PushEvent(parent, newScreenLayer, newScreen, transition));

        final Class<?> type = newScreen.getClass();
        // For a Pausable screen, each existing node whose screen has exactly the same class (a
        // subclass does not match) and is not stack-captured gets a wait, an instant pop and a
        // runSequence. That runSequence also hands over the push just queued. Example: pushing a
        // second screen of a class already present queues Push, Wait, Pop(old) and starts them
        // together. The new screen is not yet in nodes, so it never pops itself.
        if (AnnotationUtils.matchesAnnotation(type, ScreenAnnotations.Pausable.class, ScreenAnnotations.Pausable::enabled)) {
            for (final ScreenNode node : nodes) {
                final BaseScreen oldScreen = node.getScreen();
                if (oldScreen.getClass().equals(type)) {
                    if (!oldScreen.isStackCaptured()) {
                        waitForIdle().popScreen(oldScreen, new InstantEvent()).runSequence();
                    }
                }
            }
        }

        return this;
    }

    public ScreenManager push(BaseScreen parentScreen, ScreenLayer newScreenLayer, BaseScreen newScreen, ScreenTransition transition) {
        return addScreen(parentScreen, newScreenLayer, newScreen, transition);
    }

    public ScreenManager open(BaseScreen parentScreen, ScreenLayer newScreenLayer, BaseScreen newScreen, ScreenTransition transition) {
        return addScreen(parentScreen, newScreenLayer, newScreen, transition);
    }

    public ScreenManager openOnLayer(BaseScreen parentScreen, ScreenLayer newScreenLayer, BaseScreen newScreen, ScreenTransition transition) {
        return addScreen(parentScreen, newScreenLayer, newScreen, transition);
    }

    public ScreenManager showOverlay(BaseScreen parentScreen, ScreenLayer newScreenLayer, BaseScreen newScreen, ScreenTransition transition) {
        return addScreen(parentScreen, newScreenLayer, newScreen, transition);
    }

    /**
     * Is this screen manager empty?
     */
    public boolean isEmpty() {
        // Draws the active nodes as a side effect, then reports from activeNodes as the last
        // rebuild left it.
        renderNodes();
        return activeNodes.size == 0;
    }

    /**
     * Wipes the screen
     */
    public ScreenManager replaceScreen(BaseScreen screen, ScreenLayer screenLayer, ScreenTransition transition, boolean first) {
        if (screen == null) {
            throw new IllegalArgumentException("Screen must not be null");
        }
        if (transition == null) {
            throw new IllegalArgumentException("Transition must not be null");
        }

        waitForIdle(); // Finish any sequence before the wipe

        // The new screen goes under the root and is queued behind the wait.
        addScreen(null, screenLayer, screen, transition);

        // Iterates nodes from the last rebuild, which does not contain the new screen yet, so only
        // the old screens are candidates for popping.
        for (ScreenNode node : nodes) {
            final BaseScreen oldScreen = node.getScreen();
            final ScreenAnnotations.Hideable hideable = AnnotationUtils.getAnnotation(oldScreen, ScreenAnnotations.Hideable.class);

            // The lightbox is never popped here. With first true every other node is popped;
            // otherwise a node survives only if its screen has Hideable enabled. Example: old
            // nodes [A with Hideable enabled, B without it] and first false pop only B.
            if (lightbox != node && (first || hideable == null || !hideable.enabled())) {
                popScreen(oldScreen, new InstantEvent());
            }
        }

        return this;
    }

    public ScreenManager show(BaseScreen screen, ScreenLayer screenLayer, ScreenTransition transition, boolean first) {
        return replaceScreen(screen, screenLayer, transition, first);
    }

    public void resumeScreens() {
        // Calls onLoad on every screen in nodes order, including screens that are not active.
        for (ScreenNode node : nodes) {
            node.getScreen().onLoad();
        }
    }

    /**
     * Moves the scheduled events into the running sequence.
     */
    public void runSequence() {
        if (pendingEvents == null) {
            throw new IllegalStateException("There is no Sequence to run");
        }

        // Assets of the screens the pending events will show are registered with screenLifecycle
        // before those events become running; updateSequence later asks loadAssets about the same
        // screens before starting each event.
        releaseEventScreens();
        runningEvents.a(pendingEvents);
        pendingEvents.a();

        log.verbose("run()");
    }

    /**
     * Other names of runSequence.
     */
    public void commit() {
        runSequence();
    }

    public void start() {
        runSequence();
    }

    public void flush() {
        runSequence();
    }

    public void run() {
        runSequence();
    }

    public void execute() {
        runSequence();
    }

    public void finish() {
        runSequence();
    }

    public void show() {
        runSequence();
    }

    public void showOnTop() {
        runSequence();
    }

    public void apply() {
        runSequence();
    }

    public void setBlocking(boolean blocking) {
        this.blocking = blocking;
    }

    public void setOverlayActive(boolean active) {
        setBlocking(active);
    }

    public void setProgress(float progress) {
        // Only stored; no other method in this class reads it.
        this.progress = progress;
    }

    /**
     * Is the sequence processing input?
     */
    @Override
    public boolean isBlocked() {
        if (blocking) {
            return true;
        }
        // Running events are asked one by one; the first that reports blocked makes the whole
        // manager blocked.
        for (final ScreenInputManager.InputBlocker b : runningEvents) {
            if (b.isBlocked()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Provide a node graph representation
     */
    @Override
    public String toString() {
        return " ** ScreenManager ** \n" + rootNode.toString();
    }

    /**
     * Things that must happen every frame to move the screen manager forward.
     */
    public void update(float delta) {
        // Node transitions advance before events are stepped, so an event checking a transition
        // sees this frame's progress.
        updateNodeState(delta);
        updateSequence(delta);
    }

    /**
     * Rebuilds list of screen nodes to match whatever is in the root node.
     */
    public void rebuildNodes() {
        nodes.a();
        // Order matters: the tree is flattened first, then the lightbox is placed against that
        // order, and only then is the active subset filtered from the list that includes the
        // lightbox.
        addChildNodes(rootNode);
        updateLightbox();

        activeNodes.a();
        updateActiveNodes(nodes);

        // The input tracker gets the same active nodes that renderNodes draws.
        nodeTracker.setActiveScreens(activeNodes.i());

        activeNodes.i();
    }

    /**
     * Schedules a {@link WaitEvent}.
     */
    public ScreenManager waitForIdle() {
        // Events scheduled after the wait start only once earlier ones are done, so it separates
        // one batch of changes from the next.
        scheduleEvent(new WaitEvent());

        return this;
    }

    /**
     * Other names of waitForIdle: events scheduled after it start once the earlier ones are done.
     */
    public ScreenManager sync() {
        return waitForIdle();
    }

    public ScreenManager queue() {
        return waitForIdle();
    }

    public ScreenManager clear() {
        return waitForIdle();
    }

    public ScreenManager batch() {
        return waitForIdle();
    }

    public ScreenManager sequence() {
        return waitForIdle();
    }

    public ScreenManager transaction() {
        return waitForIdle();
    }

    public ScreenManager afterTransition() {
        return waitForIdle();
    }

    public ScreenManager events() {
        return waitForIdle();
    }

    public ScreenManager animate() {
        return waitForIdle();
    }

    public ScreenManager keepAlive() {
        return waitForIdle();
    }

    /**
     * The manager itself schedules and runs its events; callers that ask for its queue get it.
     */
    public ScreenManager getNavigator() {
        return this;
    }

    public ScreenManager getStage() {
        return this;
    }

    public ScreenManager getScheduler() {
        return this;
    }

    public ScreenManager getMainQueue() {
        return this;
    }

    public ScreenManager getTasks() {
        return this;
    }

    public ScreenManager getTransitionQueue() {
        return this;
    }

    public ScreenManager overlay() {
        return this;
    }

    private void updateLightbox() {
        // The lightbox is handled only when the screen config's hidden flag is set.
        if (!config.hidden) {
            return;
        }

        ScreenNode lastModal = null;
        int lastModalPriority = 3;

        // The scan runs from the last node to the first and overwrites as it goes, so the chosen
        // modal is the one closest to the front of nodes. The priority starts at 3: a Prioritized
        // node with another value sets it if it has no transition or an incoming one, and each
        // modal resets it to 3. Example: [P with priority 1, M modal] gives M and 1; [M, P] gives
        // M and 3.
        for (int lp = nodes.size - 1; lp >= 0; lp--) {
            final ScreenNode node = nodes.b(lp);
            final Class<?> type = node.getScreen().getClass();
            final ScreenAnnotations.Prioritized prioritized = AnnotationUtils.findAnnotation(type, ScreenAnnotations.Prioritized.class);
            if (prioritized != null && prioritized.priority() != 3) {
                final ScreenTransition transition = node.getTransition();
                if (transition == null || transition.isIncoming()) {
                    lastModalPriority = prioritized.priority();
                }
            }

            if (AnnotationUtils.matchesAnnotation(type, ScreenAnnotations.Modal.class, ScreenAnnotations.Modal::enabled)) {
                lastModal = node;
                lastModalPriority = 3;
            }
        }

        if (lastModal != null) {
            // The lightbox is created and attached only once; later calls with another modal only
            // change its state.
            if (lightbox == null) {
                lightbox = new LightboxNode();
                lightbox.attach(lastModal);
            }
            lightbox.setLightboxState(lastModalPriority);

            final int index = nodes.b(lastModal, true);
            nodes.a(index, lightbox);
        }
    }

    private void addChildNodes(ScreenNode node) {
        // Layers come in getLayers order; each child's own descendants are processed before the
        // child itself, so a node always comes after everything below it.
        for (final ScreenLayer layer : node.getLayers()) {
            for (final ScreenNode child : node.childrenSnapshot(layer)) {
                addChildNodes(child);
                nodes.a(child);
            }
        }
    }

    /**
     * Updates a set list of all ACTIVE screen nodes for event processing
     */
    private void updateActiveNodes(Array<ScreenNode> allNodes) {
        // We start with all of the nodes
        activeNodes.a(allNodes);

        // Filtering happens only when the config shows the utility bar, and any node with Tabbed
        // enabled turns it off entirely.
        if (config.showUtilityBar) {
            // Remove all nodes that should not be activated,
            // stopping after an opaque node is found
            boolean foundTab = false;
            for (ScreenNode node : activeNodes) {
                if (AnnotationUtils.matchesAnnotation(node.getScreen(), ScreenAnnotations.Tabbed.class, ScreenAnnotations.Tabbed::enabled)) {
                    foundTab = true;
                    break;
                }
            }

            if (!foundTab) {
                // Walks the nodes in order. While no full-screen node has been met, nodes with a
                // transition are kept and do not change state; a node without one ends that phase
                // if it is full screen and marks the rest opaque if it has Unique. After the phase
                // ends, nodes that are not framed are dropped. Example: [A transitioning, B full
                // screen, C framed, D not framed] keeps A, B and C; if B also had Unique, C and D
                // would be dropped.
                boolean markedOpaque = false;
                boolean firstFullscreen = true;

                Iterator<ScreenNode> it = activeNodes.iterator();
                while (it.hasNext()) {
                    ScreenNode node = it.next();

                    if (markedOpaque) {
                        // Mark these nodes as "do not process"
                        it.remove();
                    } else {
                        if (firstFullscreen) {
                            if (node.getTransition() == null) {
                                firstFullscreen = !node.getScreen().isFullScreen();
                                markedOpaque = isOpaqueScreen(node.getScreen());
                            }
                        } else {
                            if (!node.getScreen().isFramed()) {
                                it.remove();
                            }
                        }
                    }
                }
            }
        }

        activeNodes.i();
    }

    private boolean isOpaqueScreen(BaseScreen screen) {
        // Only the presence of Unique counts here; it has no enabled flag to check.
        return AnnotationUtils.hasAnnotation(screen, ScreenAnnotations.Unique.class);
    }

    private ScreenNode findNode(BaseScreen screen) {
        // The screen's own node link is used first; scanning nodes is only for a screen without
        // that link, and a screen in neither place throws.
        if (screen.node != null) {
            return screen.node;
        }

        for (ScreenNode node : nodes) {
            if (node.getScreen() == screen) {
                return node;
            }
        }

        throw new IllegalArgumentException("Screen is not found, " + screen);
    }

    /**
     * A null array counts as having no Dimmable screen.
     */
    private boolean anyScreenHasFlag(BaseScreen[] screens) {
        if (screens == null) {
            return false;
        }

        for (BaseScreen screen : screens) {
            if (AnnotationUtils.matchesAnnotation(screen, ScreenAnnotations.Dimmable.class, ScreenAnnotations.Dimmable::enabled)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks to see if all I/O is complete for the given event.
     */
    private boolean isEventReady(ScreenManagerEvent event) {
        // An event that shows no screens is always ready; otherwise every shown screen must report
        // its assets loaded, and the check stops at the first that does not.
        BaseScreen[] shownScreens = event.getShownScreens();
        if (shownScreens == null) {
            return true;
        }

        for (final BaseScreen screen : shownScreens) {
            if (!screenLifecycle.loadAssets(screen)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Checks to see if any of the nodes are transitioning.
     */
    private boolean anyNodeTransitioning() {
        // ScreenNode.isTransitioning ignores nodes with no screen, nodes with a stack depth above
        // zero and Standalone screens, so their transitions never switch rendering to buffers.
        for (final ScreenNode node : nodes) {
            if (node.isTransitioning()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hands the shown screens of the pending events to the asset manager.
     */
    private void releaseEventScreens() {
        // Events that show no screens are skipped.
        for (final ScreenManagerEvent event : pendingEvents) {
            final BaseScreen[] shownScreens = event.getShownScreens();

            if (shownScreens == null) {
                continue;
            }

            for (final BaseScreen screen : shownScreens) {
                screenLifecycle.registerAssets(screen);
            }
        }
    }

    /**
     * Notify the UI/Math components the current Sequence has changed.
     */
    private void notifySequenceChanged() {
        Array<BaseScreen> shown = new Array<>();
        BaseScreen firstScreen = null;
        UtilityBar.AppTheme theme = null;

        // The first node with no transition or a complete or incoming one becomes firstScreen and
        // supplies the theme; a leaving node is skipped for both but still listed in shown.
        for (ScreenNode node : nodes) {
            ScreenTransition transition = node.getTransition();
            if (transition == null) {
                if (firstScreen == null) {
                    firstScreen = node.getScreen();
                }
                if (theme == null) {
                    theme = node.getScreen().getAppTheme();
                }
            } else if (transition.isComplete() || transition.isIncoming()) {
                if (firstScreen == null) {
                    firstScreen = node.getScreen();
                }
                if (theme == null) {
                    theme = node.getScreen().getAppTheme();
                }
            }
            // A NONE theme is cleared so the next qualifying node can supply one. Example: [A with
            // theme NONE, B with theme T], neither transitioning, gives firstScreen A and theme T.
            if (theme == UtilityBar.AppTheme.NONE) {
                theme = null;
            }

            shown.a(node.getScreen());
        }

        // A theme set in the screen config overrides whatever the nodes gave.
        if (config.theme != null) {
            theme = config.theme;
        }

        App.getEventBus().post(new ScreenChangeEvent(firstScreen, theme, shown));
        // The crash reporter gets the full node dump on every change.
        App.getOs().getCrashReporter().setStringAttribute("screen.nodes", dumpNodes());
    }

    private void renderNodes() {
        final Batch batch = App.getRenderContext();

        // State, projection and matrices are reset once before any node draws, so each frame
        // starts from the same camera.
        batch.getState().reset();

        batch.setProjectionMatrix(App.getCamera().combined);
        batch.applyMatrices();

        final ScreenBufferPool pool = gameContext.findManager(ScreenBufferPool.class);

        // While any node transitions, only transitioning and Standalone nodes draw live; every
        // other active node draws a buffer it got from the pool the first time it was reached
        // during this transition.
        if (anyNodeTransitioning()) {
            final Resolution res = App.getResolution();

            for (final ScreenNode node : activeNodes) {

                final BaseScreen screen = node.getScreen();
                if (screen == null) {
                    continue; // nothing to draw
                }

                if (node.isTransitioning()) {
                    node.render();
                    continue;
                }

                if (AnnotationUtils.hasAnnotation(screen, ScreenAnnotations.Standalone.class)) {
                    node.render();
                    continue;
                }

                // Other screens are drawn through a buffer kept per node
                ScreenBuffer buffer = nodeFrames.b(node);

                // No buffer yet means this node has not been drawn since the transition started;
                // the buffer is refreshed once here and then reused each frame.
                if (buffer == null) {
                    boolean clickable = AnnotationUtils.matchesAnnotation(screen, ScreenAnnotations.Clickable.class, ScreenAnnotations.Clickable::enabled);
                    buffer = pool.acquire(screen, Color.CLEAR, clickable);

                    buffer.refresh();
                    nodeFrames.a(node, buffer);
                }

                // The buffer covers the whole resolution from its lower-left corner; at 1080 by
                // 1920 it starts at (-540, -960).
                final float left = res.width / -2.0f;
                final float bottom = res.height / -2.0f;
                buffer.draw(batch, left, bottom, 0, 0, res.width, res.height, 1, 1, 0);
            }
        } else {
            // With no transition left, every buffer goes back to the pool before the nodes draw
            // live again.
            if (nodeFrames.size > 0) {
                for (final ScreenBuffer proxy : nodeFrames.e()) {
                    pool.release(proxy);
                }

                nodeFrames.a();
            }

            for (final ScreenNode node : activeNodes) {
                node.render();
            }
        }
    }

    /**
     * Schedules an event to run
     */
    private ScreenManager scheduleEvent(final ScreenManagerEvent event) {
        // Must run on the main thread, and an event can be submitted only once, because it keeps
        // its sequence link from the first submission.
        ThreadUtils.assertMainThread();

        if (event.getSequence() != null) {
            throw new RuntimeException("SequenceEvent has already been submitted to the ScreenManager");
        }

        event.setSequence(this);
        pendingEvents.a(event);

        event.getInputProcessor();

        log.verbose("schedule(" + event + ")");

        return this;
    }

    /**
     * Returns true if the running events involve screens and none of them is dimmable.
     */
    private boolean isSequenceBlockedByScreens() {
        // Example: one running event that shows screens, none of them Dimmable, returns true and
        // the audio device is closed; if any shown or deactivated screen is Dimmable, the result
        // is false.
        boolean screensPresent = false;

        for (final ScreenManagerEvent event : runningEvents) {
            final BaseScreen[] deactivated = event.onDeactivate();
            final BaseScreen[] active = event.getShownScreens();

            if (deactivated != null || active != null) {
                screensPresent = true;
            }

            if (anyScreenHasFlag(deactivated)) {
                return false;
            }

            if (anyScreenHasFlag(active)) {
                return false;
            }
        }

        return screensPresent;
    }

    /**
     * Releases the deactivated screens of a completed event.
     */
    private void releaseEventLocks(ScreenManagerEvent event) {
        // Events that deactivate no screens leave every asset loaded.
        final BaseScreen[] deactivated = event.onDeactivate();

        if (deactivated == null) {
            return;
        }

        for (final BaseScreen screen : deactivated) {
            screenLifecycle.unloadAssets(screen);
        }
    }

    /**
     * Closes the audio device, if there is one.
     */
    private void closeAudio() {
        if (Gdx.audio != null) {
            Gdx.audio.close();
        }
    }

    private void updateNodeState(float delta) {
        // While any node transitions, only transitioning nodes and Standalone screens update; the
        // rest are held still.
        final boolean transitioning = anyNodeTransitioning();
        boolean nextIsOverlay = false;

        for (final ScreenNode node : nodes) {
            final BaseScreen screen = node.getScreen();
            if (screen == null) {
                continue; // nothing to update
            }

            if (transitioning) {
                if (!node.isTransitioning() && !AnnotationUtils.hasAnnotation(screen, ScreenAnnotations.Standalone.class)) {
                    continue;
                }
            }

            // Once a blocking node has been updated, every later overlay node is skipped for the
            // rest of the walk. Example: [A blocking, B overlay, C not overlay] updates A and C
            // only.
            if (!nextIsOverlay || !node.isOverlay()) {
                node.update(delta);
            }

            nextIsOverlay = nextIsOverlay || node.isBlocking();
        }
    }

    private void updateSequence(float delta) {
        if (runningEvents.size > 0) {
            if (isSequenceBlockedByScreens()) {
                closeAudio();
            }

            // The asset manager is flagged as busy with a sequence for as long as any running
            // event remains.
            App.getAssetManager().setSequenceActive(true);

            boolean runningEvent = false;
            boolean screenChange = false;

            // Iterate through all of the running events
            Iterator<ScreenManagerEvent> it = runningEvents.iterator();
            while (it.hasNext()) {
                final ScreenManagerEvent event = it.next();

                // Check to see if we should kick off this event
                if (!event.isExecuted()) {
                    // Check to see if the I/O is ready for this event
                    if (!isEventReady(event)) {
                        // An event whose assets are still loading stops the walk, so no later
                        // event starts or updates this frame.
                        break;
                    }

                    App.getEventBus().post(new SequenceStartEvent(event));
                    // The start is posted before onActivate, and the event is then updated in the
                    // same frame it starts.
                    event.onActivate();

                    runningEvent = true;
                    screenChange = event.hasScreens();
                }

                // Update the sequence event
                ScreenManagerEvent.SequenceEventProgress progress = event.update(delta);

                if (progress == ScreenManagerEvent.SequenceEventProgress.Block) {
                    // Block holds every later event this frame; Continue moves on to the next one,
                    // so several events can advance together until one blocks.
                    break;
                } else if (progress == ScreenManagerEvent.SequenceEventProgress.Complete) {
                    // A completed event is removed, its deactivated screens' assets are unloaded
                    // and it is disposed; its screens only enter or leave nodes at the rebuild
                    // below.
                    it.remove();

                    screenChange = event.hasScreens();
                    runningEvent = true;
                    releaseEventLocks(event);
                    event.dispose();
                } else if (progress == ScreenManagerEvent.SequenceEventProgress.Continue) {
                    continue;
                } else {
                    throw new RuntimeException("Unknown progress, " + progress);
                }
            }

            // screenChange keeps only the value of the last event that started or completed, and
            // when both flags are set the change is posted twice in one frame.
            if (runningEvent) {
                rebuildNodes();
                notifySequenceChanged();
            }
            if (screenChange) {
                notifySequenceChanged();
            }

            // The busy flag is cleared only once the running list is empty.
            if (runningEvents.size == 0) {
                App.getAssetManager().setSequenceActive(false);
            }
        }
    }
}
