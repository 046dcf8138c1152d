package com.quaderio.screen;

import static com.quaderio.AnnotationUtils.matchesAnnotation;
import static com.quaderio.ui.utility.UtilityBar.AppTheme.DARK;
import static com.quaderio.ui.utility.UtilityBar.AppTheme.LIGHT;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.tablelayout.BaseTableLayout;
import com.esotericsoftware.tablelayout.BaseTableLayout.Debug;
import com.quaderio.App;
import com.quaderio.AnnotationUtils;
import com.quaderio.AtlasLoaders;
import com.quaderio.BaseScreen;
import com.quaderio.Batch;
import com.quaderio.Backdrop;
import com.quaderio.Widget;
import com.quaderio.ClickListener;
import com.quaderio.EngineConfig;
import com.quaderio.ExtendViewport;
import com.quaderio.Fonts;
import com.quaderio.LoadingMessages;
import com.badlogic.gdx.Gdx;
import com.quaderio.ImageWidget;
import com.quaderio.InputProcessor;
import com.quaderio.InstantEvent;
import com.quaderio.LayoutTable;
import com.quaderio.PopupReadiness;
import com.quaderio.ScreenRectProvider;
import com.quaderio.ScreenTransition;
import com.quaderio.SkinLoader;
import com.quaderio.Stack;
import com.quaderio.Task;
import com.quaderio.TextureAtlasAsset;
import com.quaderio.UtilityBarLayout;
import com.quaderio.WrappedLabel;
import com.quaderio.assets.AssetBundle;
import com.quaderio.assets.skin.Skin;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.debug.Log;
import com.quaderio.font.LabelStyle;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.annotations.ScreenAnnotations.Focusable;
import com.quaderio.screen.annotations.ScreenAnnotations.Fullscreen;
import com.quaderio.screen.annotations.ScreenAnnotations.InsertUtility;
import com.quaderio.screen.annotations.ScreenAnnotations.Reusable;
import com.quaderio.screen.annotations.ScreenAnnotations.Skippable;
import com.quaderio.screen.annotations.ScreenAnnotations.ThreadedCall;
import com.quaderio.screen.layout.controllers.ControllerScreen;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.utility.UtilityBar;
import com.quaderio.ui.utility.UtilityBar.AppTheme;

@ScreenAnnotations.AppThemed(theme = AppTheme.LIGHT)
@ScreenAnnotations.Fadeable
@ScreenAnnotations.Prioritized
public abstract class StageScreen extends BaseScreen {
	public static interface LoadingActorProvider {
		public Actor createActor();
	}

	public static class DefaultLoadingActorProvider implements LoadingActorProvider {
		@Override
		public Actor createActor() {
			return WidgetUtils.createLoadingSpinner("loadingbar.atlas");
		}
	}

	protected final LayoutTable header = new LayoutTable();
	protected final LayoutTable rootTable = new LayoutTable();
	protected final LayoutTable contentTable = new LayoutTable() {
		@Override
		public void layout() {
			// The table is packed before padding is applied and before super.layout(). onAfterShow
			// then runs on every layout pass, not just once, so overrides must tolerate repeated
			// calls.
			pack();
			setPadding(StageScreen.this.getFramePadding());
			super.layout();
			StageScreen.this.onAfterShow();
		}
	};
	private final Actor loadingActor = createLoadingIndicator();
	private final LayoutTable loadingOverlay = wrapWithBackground(loadingActor);
	protected Task backHandler;
	protected Skin skin;
	protected Stage stage;
	private boolean
	// If the stage has started or not.
	started,
	// If screen debugging is enabled
	debugEnabled;
	private int
	// How many levels deep we are in debugging
	debugDepth;
	private boolean listening;
	private boolean deactivated;
	private EngineConfig inputProcessor;
	private boolean paused;

	private boolean stageDisposed;

	public StageScreen() {
		loadingOverlay.setVisible(false);
	}

	public static LayoutTable wrapWithBackground(Actor actor) {
		LayoutTable container = new LayoutTable();
		Actor loadingContent = null;
		try {
			final LoadingActorProvider p;
			// If the registry is absent, has no provider, or throws IllegalArgumentException, the
			// finally block falls back to the default spinner. loadingContent is therefore never
			// null when added.
			if (App.getRegistry() != null && (p = App.getRegistry().get("screen.stagescreen")) != null) {
				loadingContent = p.createActor();
			}
		} catch (IllegalArgumentException reg) {
			// No usable provider registered, the default one is used below
		} finally {
			if (loadingContent == null) {
				loadingContent = new DefaultLoadingActorProvider().createActor();
			}
		}
		LayoutTable content = new LayoutTable();
		content.add(loadingContent).padBottom(30f);
		content.pack();
		content.add(actor).padBottom(107);
		// Fonts.white is used as the background only when there is no registry or Fonts.white is
		// null.
		if (App.getRegistry() != null && Fonts.white != null) {
			container.addAll(new ImageWidget((Drawable) App.getRegistry().get("ui.content.background")), content).expand().fill();
		} else {
			container.addAll(new ImageWidget(Fonts.white), content).expand().fill();
		}
		return container;
	}

	/**
	 * Returns the loading actor for this screen.
	 **/
	public static Actor createLoadingIndicator() {
		return new LayoutTable() {
			{
				if (Fonts.skin != null) {
					LabelStyle style = new LabelStyle(Fonts.fonts.mediumBoldFont, 25, Fonts.colors.whiteColor);
					add(new WrappedLabel(LoadingMessages.getMessages()[0], 2, style));
				}
			}
		};
	}

	@Override
	public void queueAssets(final AssetBundle bundle) {
		bundle.add(Skin.class, "skin.json", new SkinLoader.SkinParams());
		bundle.add(TextureAtlasAsset.class, "ui.atlas", new AtlasLoaders.AtlasLoader());

		bundle.addAll(App.getConfig().getContext().getAssets());

		PopupReadiness.prepare(bundle, getClass());
	}

	@Override
	public void close() {
		ThreadUtils.assertMainThread();
		// The screen is shown at most once. markShown sets the same flag without showing it.
		if (!started) {
			App.getStageManager().show(this, getTransition()).start();
			started = true;
		}
	}

	/** Whether the app has a utility bar and this screen does not hide it. */
	private boolean showsUtilityBar() {
		return App.getConfig().hasUtilityBar() && !isUtilityHidden();
	}

	// Builds the stage and the root layout of this screen
	@Override
	public final void onEvent(Batch batch) {
		skin = loadAsset(Skin.class, "skin.json");
		if (skin != null) {
			// The first screen loaded with a skin sets the shared fonts skin, which the utility
			// bar reads. Later screens do not replace it.
			if (Fonts.skin == null) {
				Fonts.setSkin(skin);
			}
			// Theme styles are shared statics, filled once from config.
			if (DARK.style == null) {
				DARK.style = App.getConfig().getStyle(DARK);
			}
			if (LIGHT.style == null) {
				LIGHT.style = App.getConfig().getStyle(LIGHT);
			}
		}

		if (showsUtilityBar()) {
			// A bar with inserted utilities is 78 high and a plain one is 52.
			final int HEIGHT = shouldInsertUtility() ? 78 : 52;
			rootTable.add(createUtilityBar()).height(HEIGHT).fillX().fill().row();
		}

		stage = new Stage(0, 0, false, batch);
		stage.b(getClass().getSimpleName());
		stage.a(rootTable);
		// Must come after the stage is created, because resize uses it.
		resize(App.getResolution().width, App.getResolution().height);

		if (skin != null) {
			contentTable.setBackground(App.getRegistry().get("ui.content.background"));

			rootTable.setBackground(getBackground());
		}

		rootTable.add(header).fillX().fill().row();

		Stack stack = new Stack();
		stack.add(contentTable);
		stack.add(loadingOverlay);
		rootTable.add(stack).expand().fill();

		initContent();
		final Task task = getBackHandler();
		if (task != null) {
			rootTable.addListener(new ClickListener() {
				@Override
				public void onClick() {
					task.execute();
				}

				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					super.touchDown(event, x, y, pointer, button);
					// The touch is claimed only when the hit lands on rootTable itself, so taps on
					// child widgets never trigger the back task.
					return rootTable.hit(x, y, true) == rootTable;
				}
			});
			rootTable.setTouchable(Touchable.enabled);
		}
		// Index 0 is the content table, so content is selected over the loading overlay at the end
		// of setup.
		stack.setVisibleIndex(0);
	}

	/**
	 * Handles the back button for a screen. The screen can be backed by the engine or closed. Called on the back key,
	 * shift+backspace and touches below the top inset.
	 */
	public void handleBack() {
		if (!isRootTouchable()) {
			return;
		}

		// Focusable takes precedence over Reusable. A screen with neither does nothing on back.
		if (matchesAnnotation(this, Focusable.class, Focusable::enabled)) {
			App.getOs().reset();
		}
		else if (matchesAnnotation(this, Reusable.class, Reusable::enabled)) {
			if (this instanceof ControllerScreen) {
				((ControllerScreen<?, ?, ?>) this).getController().close();
			} else {
				close();
			}
		}
	}

	@Override
	public void onDeactivate() {
		// This may run only once per instance. A second call throws, and afterwards isLoading()
		// stays true.
		if (deactivated) {
			throw new IllegalStateException();
		}
		deactivated = true;
	}

	@Override
	public boolean isLoading() {
		return deactivated;
	}

	@Override
	public void onActivate() {
		// Subscribing twice is rejected, so the debug listeners are never registered twice.
		// isVisible() reports whether this has run.
		if (listening) {
			throw new IllegalStateException();
		}

		App.getEventBus().subscribe(this, OverlayTag.class, event -> showDebug(false));
		App.getEventBus().subscribe(this, PersistentTag.class, event -> showDebug(true));
		App.getEventBus().subscribe(this, ModalTag.class, event -> hideDebug());

		listening = true;
	}

	@Override
	public final boolean isVisible() {
		return listening;
	}

	@Override
	public void render() {
		// render disables root touch and layout re-enables it. isInputEnabled, isRootTouchable and
		// isOpaque all follow this same flag.
		rootTable.setTouchable(Touchable.disabled);
	}

	public void hideDebug() {
		debugEnabled = false;
		debugDepth = 0;
		// The depth of 999 reaches every nesting level likely in practice, so the whole tree is
		// cleared to none.
		applyDebug(Debug.none, rootTable, false, 999);
		Log.logTrace("Screen debug disabled");
	}

	@Override
	public void dispose() {
		assert !stageDisposed;
		// The assert flags a second dispose when assertions are on. The flag check still prevents
		// disposing the stage twice when they are off.
		if (!stageDisposed) {
			stage.dispose();
			stageDisposed = true;
		}
		super.dispose();
	}

	@Override
	public void layout() {
		rootTable.setTouchable(Touchable.enabled);
	}

	public void showDebug(final boolean alt) {
		debugEnabled = true;
		// Each call goes one level deeper, since the counter only grows until hideDebug resets it
		// to 0. For example, three PersistentTag events leave depth 3, so with alt only
		// third-level tables draw debug lines.
		applyDebug(BaseTableLayout.Debug.all, rootTable, alt, ++debugDepth);
		Log.logTrace("Screen debug enabled, depth=" + debugDepth + " alt=" + alt);
	}

	@Override
	public Backdrop getBackdrop() {
		return stage.g();
	}

	@Override
	public int getLeftInset() {
		return (int) Math.ceil(rootTable.getPrefWidth());
	}

	@Override
	public Matrix4 getProjectionMatrix() {
		return App.getRenderContext().getMatrix();
	}

	@Override
	public int getPreferredWidth() {
		return (int) Math.ceil(rootTable.getPrefHeight());
	}

	@Override
	public int getPreferredHeight() {
		return (int) rootTable.getWidth();
	}

	@Override
	public int getOrientation() {
		return (int) rootTable.getHeight();
	}

	@Override
	public InputProcessor getInputProcessor() {
		if (inputProcessor == null) {
			inputProcessor = new EngineConfig();
			// This first processor never consumes touchDown, so it cannot block the stage or the
			// back-on-touch handler.
			inputProcessor.add(new ExtendViewport() {
				@Override
				public boolean touchDown(long time, int x, int y, int pointer, int button) {
					return false;
				}
			});
			// When allowsInput() is false, only the pass-through processor is present and the
			// screen ignores all input.
			if (allowsInput()) {
				inputProcessor.add(stage);
				inputProcessor.add(createKeyListener());
				// this handles the "back on touch" input
				inputProcessor.add(new ExtendViewport() {
					@Override
					public boolean touchDown(long time, int x, int y, int pointer, int button) {
						if (!isSuspended()) {
							// Touches at or below the inset in scaled units are always consumed,
							// even when the back conditions fail, so they never reach processors
							// added later. Priority 3, a disabled annotation, the global flag
							// being off or a disabled root all suppress the back action.
							if ((y) / App.getScale() >= getBottomInset()) {
								ScreenAnnotations.Prioritized prioritized = AnnotationUtils.getAnnotation(StageScreen.this, ScreenAnnotations.Prioritized.class);
								if (prioritized != null && prioritized.priority() != 3 && (prioritized.enabled() && App.getConfig().getFlags().enabled && rootTable.getTouchable() != Touchable.disabled)) {
									handleBack();
								}
								return true;
							}
						}
						return false;
					}

					@Override
					public boolean touchUp(long time, int x, int y, int pointer) {
						// Up and drag events use the same region test as touchDown, so a gesture
						// consumed on touchDown is consumed throughout.
						return !isSuspended() && y / App.getScale() >= getBottomInset();
					}

					@Override
					public boolean touchDragged(long time, int x, int y, int pointer, int button) {
						return !isSuspended() && y / App.getScale() >= getBottomInset();
					}
				});
			}
		}
		return inputProcessor;
	}

	/** Return the Task to run when an appropriate 'Back' event is received. By default this does nothing */
	public Task getBackHandler() {
		return () -> {};
	}

	public Stage getStage() {
		return stage;
	}

	/** Returns the bottom inset for the value of {@link #getInsetTop()} **/
	@Override
	public int getBottomInset() {
		// Maps getInsetTop() to a pixel inset: 0 gives 0, 1 gives 52 and 2 gives 3. Any other
		// value throws, which also breaks resize and touch handling because both call this.
		switch (getInsetTop()) {
			case 0:
				return 0;
			case 1:
				return 52;
			case 2:
				return 3;
			default:
				throw new RuntimeException("Unknown Fullscreen value, value=" + getInsetTop());
		}
	}

	public final boolean isStarted() {
		return started;
	}

	/** Force a re-layout on all elements */
	public void relayout() {
		layoutTable(rootTable);
	}

	public final boolean isInputEnabled() {
		return rootTable.getTouchable() != Touchable.disabled;
	}

	@Override
	public boolean isOpaque() {
		return rootTable.getTouchable() == Touchable.disabled;
	}

	@ThreadedCall(listener = App.PauseEvent.class)
	public void pauseUpdates() {
		paused = true;
	}

	public void drawStage() {
		if (stage == null || stage.a()) {
			return;
		}
		stage.e();
		if (debugEnabled) {
			LayoutTable.debugAll(stage);
		}
	}

	@Override
	public void onLoad() {
		resize(App.getResolution().width, App.getResolution().height);
	}

	@ThreadedCall(listener = App.ResumeEvent.class)
	public void resumeUpdates() {
		paused = false;
	}

	@Override
	public void setFrame(final ScreenTransition transition) {
		super.setFrame(transition);
	}

	public void resize(final int width, final int height) {
		ScreenRectProvider.ScreenRect rect = App.getScreenLayout().getRect(getStackDepth(), getBottomInset(), getFramingType());
		stage.b(rect.width, rect.height, false);
		rootTable.setSize(rect.stageWidth, rect.stageHeight);
		rootTable.setPosition(rect.left, rect.bottom);
		relayout();
	}

	/**
	 * Toggle loading {@link Actor} instead of the current content of the table.
	 *
	 * @param loading if true, the spinner is shown.
	 */
	public final void setLoading(boolean loading) {
		setLoadingState(loading, true);
	}

	/**
	 * Toggle loading {@link Actor} instead of the current content of the table.
	 *
	 * @param loading   if true, the spinner is shown.
	 * @param animation if true, the loading actor is shown as well.
	 */
	public final void setLoadingState(boolean loading, boolean animation) {
		// onLoadingChanged fires only on a real visibility change. Hiding the overlay leaves
		// loadingActor's own visibility as it was.
		boolean wasLoading = loadingOverlay.isVisible();
		loadingOverlay.setVisible(loading);
		if (loading) {
			loadingActor.setVisible(animation);
		}
		if (loading != wasLoading) {
			onLoadingChanged(loading);
		}
	}

	/**
	 * Useful for when {@link #setLoading(boolean)} is set.
	 */
	public void onLoadingChanged(boolean loading) {
	}

	@Override
	public void update(float delta) {
		super.update(delta);
		// While paused, super.update still runs and only the stage call is skipped. The flag is
		// toggled by the pause and resume events.
		if (!paused) {
			stage.a(delta);
		}
	}

	@Override
	public void show() {
		super.show();
		// Resets the cached processor chain each time the screen is shown. Before the first
		// getInputProcessor call, there is nothing to reset.
		if (inputProcessor != null) {
			inputProcessor.reset();
		}
	}

	public boolean isRootTouchable() {
		return rootTable.getTouchable() != Touchable.disabled;
	}

	/** Override this method to initialize the content */
	public abstract void initContent();

	/** Override to intercept the back button event */
	protected InputProcessor createKeyListener() {
		return new ExtendViewport() {
			@Override
			public boolean keyDown(long time, int keycode) {
				boolean backKey = (keycode == Keys.BACK);
				// shift+backspace has the same function as the back button
				boolean shiftAndBackspace = (Gdx.keyboard.isKeyPressed(Keys.SHIFT_LEFT) || Gdx.keyboard.isKeyPressed(Keys.SHIFT_RIGHT)) && (keycode == Keys.BACKSPACE);
				// Back keys are consumed even while the root is not touchable, so they do not fall
				// through to other processors during that time.
				if ((backKey || shiftAndBackspace) && !isBackDisabled()) {
					if (isRootTouchable()) {
						handleBack();
					}
					return true;
				}

				return false;
			}
		};
	}

	/**
	 * Returns the transition for this screen's frame, or an instant one if this screen is not in a frame.
	 */
	public ScreenTransition getTransition() {
		if (frame != null) {
			return frame.getTransition();
		} else {
			return new InstantEvent();
		}
	}

	/**
	 * Returns the background for this screen's root table, based on its {@link ScreenAnnotations}
	 */
	protected final Drawable getBackground() {
		// Fullscreen wins over Skippable, and a fullscreen root gets no background.
		if (matchesAnnotation(this, Fullscreen.class, Fullscreen::enabled)) {
			return null;
		}

		if (matchesAnnotation(this, Skippable.class, Skippable::enabled)) {
			return App.getRegistry().get("ui.root.background", true);
		}

		return App.getRegistry().get("ui.root.background");
	}

	/** Invalidates the given group and all nested groups, forcing them to re-layout */
	protected void layoutTable(Widget table) {
		// Invalidates this group first, then recurses only into children that are ActorGroups.
		table.invalidate();
		for (Actor a : table.getChildren()) {
			if (a instanceof Widget) {
				layoutTable((Widget) a);
			}
		}
	}

	/** Override to do things after each layout pass of the content table. */
	public void onAfterShow() {
	}

	/**
	 * Optional override to ignore the back key in the key listener.
	 */
	public boolean isBackDisabled() {
		return false;
	}

	/** A hook called after {@link #registerSelf()} */
	public void onAfterLayout() {
	}

	protected final void markShown() {
		started = true;
	}

	@Override
	public void registerSelf() {
		super.registerSelf();
		onAfterLayout();
	}

	/**
	 * Whether touch input to this screen is suspended. Defaults to false.
	 **/
	public boolean isSuspended() {
		return false;
	}

	protected boolean allowsInput() {
		return true;
	}

	/** Recursive method to apply {@link Debug} to the given table and any children */
	private void applyDebug(final Debug debug, final LayoutTable table, boolean alt, int depth) {
		// With alt set, only the table at depth 1 gets the requested debug mode and every table
		// above it is cleared to none, so repeated showDebug(true) calls reveal one nesting level
		// at a time.
		if (!alt || depth == 1) {
			table.setDebug(debug);
		} else {
			table.setDebug(Debug.none);
		}
		table.invalidate();
		for (final Actor actor : table.getChildren()) {
			if (actor instanceof LayoutTable) {
				// Depth drops by one per nested LayoutTable level. A child at depth 1 is styled
				// here instead of by recursion, so deeper tables keep whatever debug mode they
				// already had.
				if (depth > 1) {
					applyDebug(debug, (LayoutTable) actor, alt, depth - 1);
					continue;
				}
				if (!alt || depth == 1) {
					((LayoutTable) actor).setDebug(debug);
				} else {
					((LayoutTable) actor).setDebug(Debug.none);
				}
				table.invalidate();
			} else if (actor instanceof Widget) {
				// Plain groups are not counted as a level: LayoutTables inside them recurse with
				// the same depth.
				for (final Actor g : ((Widget) actor).getChildren()) {
					if (g instanceof LayoutTable) {
						applyDebug(debug, (LayoutTable) g, alt, depth);
					}
				}
			}
		}
	}

	/**
	 * Create the actual utility bar, based on the {@link InsertUtility} annotation. Fewer than three utilities are padded
	 * with empty slots, placed before them when showTitle is set and after them otherwise.
	 **/
	private Actor createUtilityBar() {
		InsertUtility insertUtility = AnnotationUtils.getAnnotation(this, InsertUtility.class);
		Array utilityButtons = insertUtility != null ? new Array<>(insertUtility.utilities()) : null;
		final Array barConfig;

		// With no annotation or an empty utilities list, the default layout is used instead of the
		// dynamic one.
		if (utilityButtons != null && utilityButtons.size > 0) {
			barConfig = new Array<>();
			// The bar always gets at least three slots. For example, one utility gives two null
			// spacers, placed before it when showTitle is set, otherwise after. Three or more
			// utilities give no spacers.
			int spacerCount = Math.max(3 - utilityButtons.size, 0);

			if (insertUtility.showTitle()) {
				for (int i = 0; i < spacerCount; i++) barConfig.add(null);
			}

			barConfig.addAll(utilityButtons);

			if (!insertUtility.showTitle()) {
				for (int i = 0; i < spacerCount; i++) barConfig.add(null);
			}
		} else {
			barConfig = null;
		}

		UtilityBar utilityBar = new UtilityBar(App.getInstance());
		UtilityBarLayout layout = barConfig != null ? App.getRegistry().get("utility.bar.layout.dynamic", barConfig) : App.getRegistry().get("utility.bar.layout.default");

		layout.setAnimated(insertUtility != null && insertUtility.animate());

		if (insertUtility != null && insertUtility.allowClose()) {
			// backHandler is read when the button is pressed, not when the bar is built, so a
			// value assigned after onEvent is still used.
			utilityBar.setTopButtonConfig(new UtilityBar.TopButtonConfig(insertUtility.closeLabel(), () -> Task.dispatcher.run(backHandler)));
		}

		utilityBar.setLayout(layout);
		return utilityBar.getActor();
	}

	@Override
	public boolean isOverlay() {
		return true;
	}

	@Override
	public int getStackDepth() {
		// By default, all StageScreen instances return 0.
		return 0;
	}
}
