/*
 * Full-screen reusable screen that shows one AnimatedWarning through a handler chosen by warning
 * type, and drives camera tracking of the entity. The constructor builds the handler. queueAssets
 * loads the handler's assets and queues it with PopupReadiness, initContent registers it and adds
 * it hidden to the content table, and onActivate makes it visible and builds it. onShown and
 * onHidden each post a reset and then a one-second track event when the matching zoom level is
 * set.
 */
package com.quaderio.vw.warning;

import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.App;
import com.quaderio.BossWarningScreen;
import com.quaderio.MonsterWarningScreen;
import com.quaderio.PopupReadiness;
import com.quaderio.Preconditions;
import com.quaderio.SimpleWarningScreen;
import com.quaderio.TrackEvent;
import com.quaderio.TrackResetEvent;
import com.quaderio.WarningCallbacks;
import com.quaderio.AnimatedWarningScreenBase;
import com.quaderio.assets.AssetBundle;
import com.quaderio.debug.Log;
import com.quaderio.screen.StageScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.utility.UtilityBar;

@ScreenAnnotations.Fullscreen
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.Reusable
@ScreenAnnotations.Pinned
@ScreenAnnotations.LayerBounds
public class AnimatedWarningScreen extends StageScreen implements WarningCallbacks {
	private static final Log LOG = new Log(AnimatedWarningScreen.class);
	private final AnimatedWarning warning;
	private final AnimatedWarningScreenBase handler;

	public AnimatedWarningScreen(AnimatedWarning warning) {
		this.warning = Preconditions.checkNotNull(warning);
		// Built at construction so queueAssets and initContent can use it; an unknown type throws
		// here.
		this.handler = createHandler(warning);
	}

	public AnimatedWarningScreen(GdxMap<String, Object> map) {
		this(AnimatedWarning.fromMap(map));
	}

	@Override
	public void queueAssets(AssetBundle bundle) {
		super.queueAssets(bundle);
		handler.loadAssets(bundle);

		// Keyed by the handler's class, the same key initContent registers the handler under.
		PopupReadiness.queue(bundle, handler.getClass());
	}

	@Override
	public void onActivate() {
		super.onActivate();
		handler.setVisible(true);
		handler.buildScreen();
	}

	@Override
	public void initContent() {
		PopupReadiness.register(handler.getClass(), handler);
		// Stays hidden until onActivate shows it and builds its content.
		handler.setVisible(false);
		contentTable.e(handler).c().f();
	}

	@Override
	public void onShown() {
		if (warning.zoomIn != null) {
			App.getEventBus().post(new TrackResetEvent());
			// The event targets warning.entityId, copies the warning offset and aims at the zoomIn
			// value.
			TrackEvent e = new TrackEvent(warning.entityId);
			e.offset.i(warning.offset);
			e.targetValue = warning.zoomIn;
			// Fixed one-second duration, the same as the zoom-out event in onHidden.
			e.duration = 1.0f;
			App.getEventBus().post(e);
		}
	}

	@Override
	public void onHidden() {
		if (warning.zoomOut != null) {
			App.getEventBus().post(new TrackResetEvent());
			TrackEvent e = new TrackEvent(warning.entityId);
			e.offset.i(warning.offset);
			e.targetValue = warning.zoomOut;
			e.duration = 1.0f;
			App.getEventBus().post(e);
		}
	}

	private AnimatedWarningScreenBase createHandler(AnimatedWarning warning) {
		// Each Type has its own handler, with MONSTER_STUNNED using SimpleWarningScreen; the throw
		// after the switch is reached only for a Type value with no case here.
		switch (warning.type) {
		case BOSS:
			return new BossWarningScreen(warning, this);
		case MONSTER_FOUND:
			return new MonsterWarningScreen(warning, this);
		case MONSTER_STUNNED:
			return new SimpleWarningScreen(warning, this);
		}
		throw new IllegalArgumentException();
	}
}
