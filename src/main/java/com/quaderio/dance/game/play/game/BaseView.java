/*
 * Provides a game view that picks its own per-frame delta source and draws through a cached local
 * transform on top of Widget. Each update swaps the incoming delta for one chosen by updateType,
 * then passes it to the superclass and to onUpdate. Each draw goes through drawWithTransform,
 * which combines the batch's matrix with a local transform built from position, scale, rotation,
 * size and a fractional origin, then calls onDraw and draws the children. Controllers are given
 * directly or as classes resolved through the GameContext; T() registers this view with each one,
 * and U() unregisters it and removes the view from the context's views.
 */
package com.quaderio.dance.game.play.game;

import com.quaderio.Batch;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.quaderio.Widget;
import com.quaderio.Preconditions;
import com.quaderio.GameContext;
import com.quaderio.GameController;
import com.quaderio.Pool;
import com.quaderio.ViewState;

import java.util.HashSet;
import java.util.Set;

public class BaseView extends Widget {

	public static final Set<Class<? extends BaseView>> allViewClasses = new HashSet<>();
	private final Matrix4 transform = new Matrix4(), savedTransform = new Matrix4(), combinedTransform = new Matrix4();
	/**
	 * Pooled instances come from the no-argument constructor, so their gameContext is null until
	 * obtain sets it.
	 */
	private static final Pool<BaseView> POOL = new Pool.PoolBuilder<>(64, () -> new BaseView());
	private boolean drawChildrenFirst;
	private Color tint = Color.a(Color.WHITE, getClass().getName().hashCode());
	public GameContext gameContext;
	private String debugName;
	private float originX, originY;
	private float lastX, lastY, lastScaleX, lastScaleY, lastAngle, lastOriginXScale, lastOriginYScale, lastWidth, lastHeight;
	private UpdateType updateType;
	private GameController<?>[] components;

	/**
	 * Binds a pooled instance to the given context and rejects a null one; components is cleared,
	 * so a view obtained here registers with no controllers.
	 */
	public static BaseView obtain(GameContext gameContext) {
		BaseView baseView = POOL.obtain();
		baseView.gameContext = Preconditions.checkNotNull(gameContext);
		baseView.components = null;
		return baseView;
	}

	/**
	 * Looks up each controller class in the context, keeping array order; the first class with no
	 * controller aborts construction with a NullPointerException. The indices i and j always move
	 * together, and an empty array gives an empty result, so attach and detach then loop over
	 * nothing.
	 */
	private static GameController<?>[] resolveComponents(GameContext gameContext, Class<? extends GameController<?>>[] components) {
		GameController<?>[] controllers = new GameController<?>[components.length];
		for (int j = 0, i = 0, length = components.length; j < length; j++, i++) {
			controllers[i] = gameContext.getController(components[j]);
			if (controllers[i] == null) {
				throw new NullPointerException();
			}
		}
		return controllers;
	}

	public BaseView() {
		// The debug name is the simple class name, a '#', then super.hashCode(); w() returns it.
		this.debugName = String.format("%s#%s", getClass().getSimpleName(), Integer.valueOf(super.hashCode()));
		// Origins are fractions of the view's size, so 0.5 on both axes puts the pivot at the
		// centre.
		this.originX = 0.5f;
		this.originY = 0.5f;
		this.updateType = UpdateType.GRAPHICS;
		a(Touchable.childrenOnly);
		gameContext = null;
		components = null;
	}

	public BaseView(GameContext gameContext) {
		this.debugName = String.format("%s#%s", getClass().getSimpleName(), Integer.valueOf(super.hashCode()));
		this.originX = 0.5f;
		this.originY = 0.5f;
		this.updateType = UpdateType.GRAPHICS;
		a(Touchable.childrenOnly);
		this.gameContext = Preconditions.checkNotNull(gameContext);
		this.components = null;
	}

	public BaseView(GameContext gameContext, GameController<?>... components) {
		this.debugName = String.format("%s#%s", getClass().getSimpleName(), Integer.valueOf(super.hashCode()));
		this.originX = 0.5f;
		this.originY = 0.5f;
		this.updateType = UpdateType.GRAPHICS;
		a(Touchable.childrenOnly);
		this.gameContext = Preconditions.checkNotNull(gameContext);
		// The array is kept by reference, not copied.
		this.components = components;
	}

	public BaseView(GameContext gameContext, Class<? extends GameController<?>>... components) {
		// resolveComponents runs before the delegated null check, so a null context with a
		// non-empty array fails first inside the lookup with a NullPointerException.
		this(gameContext, resolveComponents(gameContext, components));
	}

	@Override
	public final void a(float delta) {
		// The delta passed in is replaced by updateType: DISABLED skips super.a and onUpdate
		// entirely, GRAPHICS uses the frame time from Gdx.graphics, TRACK, TEMPO and PLAY read
		// their delta from the context, and INHERITED reaches default and keeps the caller's
		// value. For example, with TEMPO the argument is ignored and the context's tempo delta
		// goes to both calls.
		switch (this.updateType) {
			case DISABLED:
				return;
			case GRAPHICS:
				delta = Gdx.graphics.getDeltaTime();
				break;
			case TRACK:
				delta = this.gameContext.getTrackDelta();
				break;
			case TEMPO:
				delta = this.gameContext.getTempoDelta();
				break;
			case PLAY:
				delta = this.gameContext.getPlayDelta();
				break;
			default:
				break;
		}
		super.a(delta);
		onUpdate(delta);
	}

	@Override
	public final void a(Batch batch, float parentAlpha) {
		// The batch argument is ignored; drawing uses the context's render context instead.
		drawWithTransform(parentAlpha);
	}

	@Override
	public String w() {
		return this.debugName;
	}

	@Override
	public final void b(float height) {
		// onSizeChanged runs only when the height really changes, receiving the current width with
		// the new height.
		if (height != u()) {
			super.b(height);
			onSizeChanged(H(), height);
		}
	}

	protected int getDefaultLayer() {
		return 0;
	}

	@Override
	public final void b(float originX, float originY) {
		// Only stores the fractions read by drawWithTransform; super is not called with them.
		this.originX = originX;
		this.originY = originY;
	}

	public void setUpdateType(UpdateType updateType) {
		// Null is rejected because a(float) switches on this value.
		this.updateType = Preconditions.checkNotNull(updateType);
	}

	@Override
	public final void h(float width) {
		if (width != H()) {
			super.h(width);
			onSizeChanged(width, u());
		}
	}

	public void onSizeChanged(float newWidth, float newHeight) {}

	public void onUpdate(float delta) {}

	/** Called when a view that this view follows changes its state. */
	public void onStateChange(ViewState state) {}

	@Override
	public void T() {
		super.T();
		// Controllers are attached after super.T() and before onAttached, so the hook can rely on
		// the registration.
		attachComponents();
		onAttached();
	}

	/** Called once the view is on stage and its controllers are attached. */
	protected void onAttached() {}

	/** Called when the view leaves the stage, after its controllers are detached. */
	protected void onDetached() {}

	@Override
	public void U() {
		super.U();
		detachComponents();
		onDetached();
		// Removal from the context's views happens last, after onDetached has run.
		gameContext.getViews().remove(this);
	}

	/**
	 * Adds this view to each controller at getDefaultLayer(), in array order; the casts are
	 * unchecked, so the view's type is not tested here.
	 */
	private <T> void attachComponents() {
		if (components != null) {
			for (GameController<?> component : components) {
				((GameController<T>) component).add((T) this, getDefaultLayer());
			}
		}
	}

	private <T> void detachComponents() {
		if (components != null) {
			for (GameController<?> component : components) {
				((GameController<T>) component).remove((T) this);
			}
		}
	}

	public void onDraw(Batch batch, float parentAlpha) {}

	private void drawWithTransform(float parentAlpha) {
		// Nothing is drawn unless O() is true.
		if (O()) {
			Batch batch = this.gameContext.getRenderContext();
			float x = I();
			float y = J();
			float scaleX = C();
			float scaleY = D();
			float rotation = B();
			float width = H();
			float height = u();
			boolean update = false;
			// The local transform is only rebuilt when one of its inputs changed.
			if (x != this.lastX || y != this.lastY || scaleX != this.lastScaleX || scaleY != this.lastScaleY || rotation != this.lastAngle
					|| this.originX != this.lastOriginXScale || this.originY != this.lastOriginYScale || width != this.lastWidth
					|| height != this.lastHeight) {
				this.lastX = x;
				this.lastY = y;
				this.lastScaleX = scaleX;
				this.lastScaleY = scaleY;
				this.lastAngle = rotation;
				this.lastOriginXScale = this.originX;
				this.lastOriginYScale = this.originY;
				this.lastWidth = width;
				this.lastHeight = height;
				this.transform.a().d(x, y, 0.0F);
				// The pivot offset is the origin fraction times the size: with origin 0.5 and a
				// 200 by 100 view it is (100, 50), applied before scale and rotation and undone
				// with (-100, -50) after them.
				this.transform.c(this.originX * width, this.originY * height, 0.0F);
				this.transform.a(scaleX, scaleY, 0.0F);
				this.transform.a(0.0F, 0.0F, 1.0F, rotation);
				this.transform.c(-this.originX * width, -this.originY * height, 0.0F);
				update = true;
			}
			Matrix4 matrix = batch.getTransform();
			// The combined matrix is recomputed when the local transform was just rebuilt or when
			// the batch's current matrix differs from the stored combinedTransform.
			boolean dirty = update || !matrix.equals(this.combinedTransform);
			if (dirty) {
				// combinedTransform first takes the batch matrix, and savedTransform copies that
				// value before the next line applies the local transform to combinedTransform.
				System.arraycopy(matrix.m, 0, this.combinedTransform.m, 0, 16);
				System.arraycopy(this.combinedTransform.m, 0, this.savedTransform.m, 0, 16);
				this.combinedTransform.a(this.transform);
			}
			batch.setTransform(this.combinedTransform);
			// By default onDraw runs before the children; drawChildrenFirst reverses that. onDraw
			// gets parentAlpha unchanged, while each child gets it multiplied by s().a.
			if (this.drawChildrenFirst) {
				for (Actor child : b()) {
					child.a(batch, s().a * parentAlpha);
				}
				onDraw(batch, parentAlpha);
			} else {
				onDraw(batch, parentAlpha);
				for (Actor child : b()) {
					child.a(batch, s().a * parentAlpha);
				}
			}
			batch.restoreTransform();
		} else {
			return;
		}
	}

	/**
	 * Chooses where a(float) takes its delta from.
	 */
	public enum UpdateType {
		DISABLED, GRAPHICS, INHERITED, PLAY, TEMPO, TRACK,
	}

}
