package com.quaderio;

import com.badlogic.gdx.math.Matrix4;
import com.quaderio.app.ui.Style;
import com.quaderio.assetmanager.AssetQueue;
import com.quaderio.assets.AssetBundle;
import com.quaderio.debug.Log;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.framing.ScreenType;
import com.quaderio.ui.utility.UtilityBar;

/**
 * Base class for Screen classes
 * @see Screen
 */
public abstract class BaseScreen implements AssetQueueProvider, Screen, EventSubscriber {
	public static class OverlayTag extends Event {
	}

	public static class PersistentTag extends Event {
	}

	public static class ModalTag extends Event {
	}

	/**
	 * Adds the assets this screen needs before it can be shown to the given bundle.
	 */
	public abstract void queueAssets(AssetBundle bundle);

	public void onLoad() {
	}

	/**
	 * @return <code>true</code> if the utility bar is hidden for this screen, either through its own annotation or
	 * through the screen it slides in from
	 */
	public boolean isUtilityHidden() {
		final ScreenAnnotations.InsertUtility annotation = AnnotationUtils.getAnnotation(this, ScreenAnnotations.InsertUtility.class);
		final BaseScreen prevScreen = frame instanceof SlideInFromScreenTransition ? ((SlideInFromScreenTransition) frame).screen : null;
		// Without its own InsertUtility annotation the screen takes the answer from the screen it
		// slides in from, recursing down the chain; with neither, the bar is not hidden. With the
		// annotation, the bar is hidden when showBar() is false. A screen marked w never shows it.
		if (AnnotationUtils.getAnnotation(this, ScreenAnnotations.w.class) != null) {
			return true;
		}
		return annotation == null ? prevScreen == null ? false : prevScreen.isUtilityHidden() : !annotation.showBar();
	}

	/**
	 * @return whether the screen background should be darkened when added to a ScreenManager
	 */
	public boolean isDarkened() {
		return AnnotationUtils.matchesAnnotation(this, ScreenAnnotations.Stackable.class, ScreenAnnotations.Stackable::enabled);
	}

	/**
	 * @return whether the screen is marked as full screen
	 */
	public boolean isFullScreen() {
		return AnnotationUtils.matchesAnnotation(this, ScreenAnnotations.Fadeable.class, ScreenAnnotations.Fadeable::enabled);
	}

	public interface ScreenLifecycleListener {
		void onEnter();

		void onExit();

		void onPause();

		void onResume();

		public static class ScreenLifecycleAdapter implements ScreenLifecycleListener {
			@Override
			public void onEnter() {
				// Do nothing
			}

			@Override
			public void onExit() {
				// Do nothing
			}

			@Override
			public void onPause() {
				// Do nothing
			}

			@Override
			public void onResume() {
				// Do nothing
			}
		}
	}

	public interface ScreenCallback<T extends BaseScreen> {
		void onScreen(T screen);
	}

	protected final Log log = new Log(getClass().getSimpleName(), true, true, true);
	private final App services;
	private boolean ready, created, shown;
	protected boolean disposed;
	private final MainThreadQueue updater;
	ScreenNode node;
	private ScreenType framingType;
	private ScreenLifecycleListener listener;
	private StackTraceElement[] stackTrace;
	private boolean stackCaptured;
	protected ScreenTransition frame;
	private AssetQueueProvider.QueueListener owner;

	/**
	 * The main thread queue is created here, bound to these services and this screen, so
	 * getUpdater() never returns null.
	 */
	protected BaseScreen(App services) {
		this.services = services;
		updater = new MainThreadQueue(services, this);
	}

	@Deprecated
	protected BaseScreen() {
		this(App.getInstance());
	}

	/** @return true if the utility bar should be rendered above the main content */
	public boolean shouldInsertUtility() {
		final ScreenAnnotations.InsertUtility annotation = AnnotationUtils.getAnnotation(this, ScreenAnnotations.InsertUtility.class);
		return annotation != null && annotation.showBar() && annotation.fullscreen();
	}

	/** @return true if the empty space beyond the edge of the screen should be covered with a color matching the screen */
	public boolean isOpaqueBackground() {
		return AnnotationUtils.hasAnnotation(this, ScreenAnnotations.Exempt.class) && isVisible() && !isLoading();
	}

	/** @return true if the full screen elastic frame should be applied to this frame */
	public boolean isFramed() {
		return AnnotationUtils.matchesAnnotation(this, ScreenAnnotations.Elastic.class, ScreenAnnotations.Elastic::enabled);
	}

	public boolean isOpaque() {
		return false;
	}

	public void onHide() {
	}

	public <T> T loadAsset(Class<T> type, String path) {
		Log.logVerboseObject("asset p=" + path);
		return App.getAssetManager().getAsset(type, path);
	}

	@Override
	public final AssetQueue createQueue(AssetQueueProvider.QueueListener owner) {
		// A screen hands out only one asset queue; a second call throws until dispose() clears the
		// owner.
		if (this.owner != null) {
			throw new IllegalStateException();
		}
		this.owner = owner;
		return new AssetQueue(AssetQueue.AssetQueueCategory.SCREEN, this);
	}

	public boolean isOverlay() {
		return false;
	}

	@Override
	public void dispose() {
		// dispose() may run only once per screen; a second call throws.
		if (disposed) {
			throw new RuntimeException("Already disposed!");
		}
		// The queue owner is told the queue is finished before the screen counts as disposed, then
		// released.
		if (owner != null) {
			owner.onQueueFinished(this);
			owner = null;
		}
		disposed = true;
		App.getEventBus().unregister(this);
	}

	public abstract void render();

	public Backdrop getBackdrop() {
		return null;
	}

	/**
	 * Create the bundle for the screen used to load/unload/manage assets for the screen. This
	 * includes all of the assets used by the screen and any assets registered with the service.
	 */
	public final AssetBundle createBundle() {
		final AssetBundle b = new AssetBundle();
		// Screen assets are queued first and the registry's shared assets are added after, into
		// the same bundle.
		queueAssets(b);
		// Add any assets listed in the service.
		App.getAssetRegistry().queueAssets(b);
		return b;
	}

	public int getFramePadding() {
		final ScreenAnnotations.Lockable anim = AnnotationUtils.getAnnotation(this, ScreenAnnotations.Lockable.class);
		// An explicit Lockable annotation wins even when disabled (padding 0); only without it is
		// the padding taken from the screen slid in from.
		if (anim != null) {
			return anim.enabled() ? Style.NAV_OFFSET : 0;
		} else if (frame instanceof SlideInFromScreenTransition) {
			SlideInFromScreenTransition sisFrame = (SlideInFromScreenTransition) frame;

			return sisFrame.screen.getFramePadding();
		} else {
			return 0;
		}
	}

	public int getLeftInset() {
		return 0;
	}

	public Matrix4 getProjectionMatrix() {
		return null;
	}

	public abstract void layout();

	public int getPreferredWidth() {
		return 0;
	}

	public int getPreferredHeight() {
		return 0;
	}

	public int getOrientation() {
		return 0;
	}

	public int getRightInset() {
		return 0;
	}

	public int getBottomInset() {
		return 0;
	}

	/**
	 * Screen specific updater for tasks that should be run on the main thread.
	 */
	public MainThreadQueue getUpdater() {
		return updater;
	}

	/** Whether the screen is fully loaded or still loading assets */
	public abstract boolean isLoading();

	/** @return The transition frame used for screen transition */
	public ScreenTransition createFrame() {
		return new InstantEvent();
	}

	public int getInsetTop() {
		if (isUtilityHidden()) {
			return 0;
		}
		// A hidden utility bar always gives a top inset of 0, whatever the LayerBounds annotation
		// says.
		return PopupReadiness.forBounds(AnnotationUtils.getAnnotation(this, ScreenAnnotations.LayerBounds.class));
	}

	public ScreenLifecycleListener getListener() {
		return listener;
	}

	public void setListener(ScreenLifecycleListener listener) {
		this.listener = listener;
	}

	public abstract int getStackDepth();

	public ScreenNode getNode() {
		return node;
	}

	void setNode(ScreenNode node) {
		// A screen's node can be replaced but never cleared through this setter.
		if (node == null) {
			throw new IllegalArgumentException("Node must not be null");
		}
		this.node = node;
	}

	public final StackTraceElement[] getStackTrace() {
		return stackTrace;
	}

	public ScreenTransition getFrame() {
		return frame;
	}

	public void setFrame(ScreenTransition frame) {
		this.frame = frame;
	}

	public UtilityBar.AppTheme getAppTheme() {
		return AnnotationUtils.mapAnnotation(this, ScreenAnnotations.AppThemed.class, ScreenAnnotations.AppThemed::theme);
	}

	public void onFrameAttached(ScreenTransition transition) {
	}

	public void onFrameDetached(ScreenTransition transition) {
	}

	/** @return The ScreenType to use with the current Screen. */
	public final ScreenType getFramingType() {
		// The result is computed once and cached, so changes to annotations or state after the
		// first call are not seen.
		if (framingType != null) {
			return framingType;
		}
		final ScreenAnnotations.ScreenDef screenDefAnnotation = AnnotationUtils.getAnnotation(this, ScreenAnnotations.ScreenDef.class);
		// Return WINDOW as a default
		ScreenType largestType = ScreenType.WINDOW;
		if (screenDefAnnotation != null) {
			largestType = screenDefAnnotation.type();
			if (largestType == null) {
				// A ScreenDef whose type() returns null is rejected rather than silently falling
				// back to WINDOW.
				throw new NullPointerException("Framing type() must not be null");
			}
		}
		// Screens with an enabled Shakeable annotation use ASPECT_COMPATIBILITY framing
		final ScreenAnnotations.Shakeable shakeableAnnotation = AnnotationUtils.getAnnotation(this, ScreenAnnotations.Shakeable.class);
		// An enabled Shakeable annotation overrides any ScreenDef type.
		if (shakeableAnnotation != null && shakeableAnnotation.enabled()) {
			largestType = ScreenType.ASPECT_COMPATIBILITY;
		}
		// Cache the result
		framingType = largestType;
		return largestType;
	}

	/** @return <tt>true</tt> if a stack trace has been captured for the screen */
	public final boolean isStackCaptured() {
		return stackCaptured;
	}

	/** @return <tt>true</tt> if {@link #markReady()} has been called */
	public final boolean isReady() {
		return ready;
	}

	public final boolean isDisposed() {
		return disposed;
	}

	public final void captureStackTrace(StackTraceElement[] st) {
		stackTrace = st;
		stackCaptured = true;
	}

	/** Marks the screen as loaded and ready for the ScreenManager to display */
	public final void markReady() {
		ready = true;
	}

	@Override
	public String toString() {
		return "<Screen class=" + getClass().getSimpleName() + "/>";
	}

	/**
	 * Runs the tasks pending in the main thread queue.
	 */
	@Override
	public void update(float delta) {
		// Pending main thread tasks run once per frame from update.
		updater.runPending();
	}

	public void show() {
		// show() may run only once per screen.
		if (shown) {
			throw new IllegalStateException();
		}
		shown = true;
	}

	public final boolean isShown() {
		return shown;
	}

	public void create() {
		// create() may run only once per screen. The screen is subscribed to the event bus once,
		// as its node joins the screen graph (registerSelf).
		if (created) {
			throw new IllegalStateException();
		}
		created = true;
	}

	public final boolean isCreated() {
		return created;
	}

	/** Registers the {@link BaseScreen} with the {@link PopupReadiness} so that it can be hidden and shown automatically */
	public void registerSelf() {
		// Registers under both the event bus and the concrete class so PopupReadiness can find the
		// screen either way.
		PopupReadiness.register(App.getEventBus(), this);
		PopupReadiness.register(getClass(), this);
	}

	public abstract boolean isVisible();

	public abstract void onActivate();

	public abstract void onDeactivate();

	public abstract void close();

	public abstract InputProcessor getInputProcessor();

	public abstract void onEvent(Batch b);
}
