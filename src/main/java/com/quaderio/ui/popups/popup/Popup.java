/*
 * Hosts a PopupBase presenter in a full-screen layout screen: the presenter supplies style, assets
 * and content, and the screen handles closing and the lifecycle. The constructor builds a
 * LayoutData around the presenter, gives it a close listener, and stores itself in
 * presenter.popup. The popup closes from that listener, from a tap on the bare area around the
 * popup body, or from back when the presenter allows dismissal and the root accepts touches.
 * Lifecycle methods forward to the creator's hooks only while it is still set.
 */
package com.quaderio.ui.popups.popup;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.quaderio.BaseLayout;
import com.quaderio.ClickListener;
import com.quaderio.LayoutTable;
import com.quaderio.PopupBase;
import com.quaderio.Preconditions;
import com.quaderio.assets.AssetBundle;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.utility.UtilityBar;

@ScreenAnnotations.Standalone
@ScreenAnnotations.Fullscreen
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Anchor
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.LayerBounds
public class Popup extends LayoutScreen<Popup.LayoutData> {
	protected final PopupBase presenter;

	public Popup(PopupBase presenter) {
		super(new LayoutData(presenter));
		this.presenter = Preconditions.require(presenter);
		layout.setCloseClickListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Popup.this.close();
			}
		});

		// The back-reference is set last, once the close listener is in place.
		presenter.popup = this;
	}

	@Override
	public void queueAssets(AssetBundle assetBundle) {
		super.queueAssets(assetBundle);
		// The presenter's assets are queued into the same bundle after the screen's own.
		presenter.loadAssets(assetBundle);
	}

	@Override
	public void handleBack() {
		// Back is ignored while the screen is hidden, mid-transition or has its root disabled,
		// even when the presenter allows dismissal.
		if (presenter.canDismiss() && isRootTouchable()) {
			close();
		}
	}

	@Override
	public void onDeactivate() {
		super.onDeactivate();
		// LayoutData.dispose sets the creator to null, so each forwarding hook checks both layout
		// and creator first.
		if (layout != null && layout.creator != null) {
			layout.creator.onOpen();
		}
	}

	@Override
	public void onActivate() {
		super.onActivate();
		if (layout != null && layout.creator != null) {
			layout.creator.onClose();
		}
	}

	@Override
	public void bindLayout() {
		contentTable.setTouchable(Touchable.enabled);
		contentTable.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Only a hit that resolves to contentTable itself closes the popup; the popup body
				// is set touchable in buildContent and takes hits over its own area, so taps
				// inside the popup keep it open.
				if (contentTable.hit(x, y, contentTable.getTouchable() == Touchable.enabled) == contentTable) {
					Popup.this.close();
				}
			}
		});
	}

	@Override
	public String toString() {
		// With a cleared creator this gives, for example, <Screen class=DarkPopup, creator=null/>.
		return String.format("<Screen class=%s, creator=%s/>", getClass().getSimpleName(), layout.creator != null ? layout.creator.getClass().getSimpleName() : "null");
	}

	@Override
	public void show() {
		super.show();
		if (layout != null && layout.creator != null) {
			layout.creator.show();
		}
	}

	@Override
	public void create() {
		super.create();
		if (layout != null && layout.creator != null) {
			layout.creator.onDismiss();
		}
	}

	@Override
	public boolean isRootTouchable() {
		return isVisible() && !transitioning && rootTable.getTouchable() != Touchable.disabled;
	}

	public static class LayoutData extends BaseLayout {
		private ClickListener closeClickListener;
		/**
		 * Cleared in dispose; buildContent dereferences it without a check, so the content must be
		 * built before disposal.
		 */
		private PopupBase creator;

		LayoutData(PopupBase creator) {
			this.creator = creator;
		}

		@Override
		public void dispose() {
			super.dispose();
			creator = null;
		}

		public void setCloseClickListener(ClickListener clickListener) {
			closeClickListener = clickListener;
		}

		@Override
		public void buildContent(LayoutTable root, LayoutTable root2) {
			// Clearing first keeps a repeated build from stacking a second popup body.
			root2.clearChildren();
			root2.add(new LayoutTable() {
				{
					final PopupBase.PopupStyle style = LayoutData.this.creator.getStyle();
					setBackground(style.getBackground(), false);
					float[] padding = style.getPadding();
					// The style's padding array supplies four values, applied in order.
					pad(padding[0], padding[1], padding[2], padding[3]);
					setTouchable(Touchable.enabled);
					// The presenter builds the content with the layout's skin and the stored close
					// listener.
					add(LayoutData.this.creator.buildPopupContent(LayoutData.this.skin, LayoutData.this.closeClickListener)).expand().fill();
				}
			});
		}
	}

	@ScreenAnnotations.Anchor
	public static class DarkPopup extends Popup {

		public DarkPopup(PopupBase presenter) {
			super(presenter);
		}
	}

	@Deprecated
	public static class DancePopup extends Popup {

		public DancePopup(PopupBase presenter) {
			super(presenter);
		}
	}
}
