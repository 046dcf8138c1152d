/*
 * Shows a full-screen, timed notification: a gradient background stacked under a wrapped message
 * label, optionally followed by the extra content table. When the content is built, a delayed
 * action is added that runs closeAction if it is set and then closes the screen; tapping the
 * overlay closes it earlier. Callers set the public duration, padding and content fields before
 * the screen builds its content, since initContent and buildMessage read them at that point.
 */
package com.quaderio.ui.popups.overlaynotification;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.quaderio.Actions;
import com.quaderio.App;
import com.quaderio.ImageWidget;
import com.quaderio.LayoutTable;
import com.quaderio.Preconditions;
import com.quaderio.Stack;
import com.quaderio.Task;
import com.quaderio.TextureAtlasAsset;
import com.quaderio.app.ui.Style;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.screen.StageScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;

@ScreenAnnotations.Fullscreen
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.LayerBounds
public class OverlayNotificationPopup extends StageScreen {
	/**
	 * Optional task run just before the timed close; the tap handler calls close without running
	 * it.
	 */
	Task closeAction;
	/**
	 * Display time in milliseconds; initContent divides it by 1000, so the default 1000 gives a
	 * delay of 1.0 seconds.
	 */
	public long duration = 1000;
	/**
	 * Fixed width given to the message column in buildMessage.
	 */
	int contentWidth = 140;
	public LayoutTable content;
	LabelStyle labelStyle = Style.HEADER_XL;
	/**
	 * Four insets passed in order to pad around the message column; all start at zero.
	 */
	public float[] padding = new float[4];
	TextAlign textAlign = TextAlign.CENTER;
	String message;

	public OverlayNotificationPopup(String message) {
		this.message = Preconditions.require(message);
		// content starts as an empty table, so buildMessage adds it unless a caller replaces it
		// with null.
		content = new LayoutTable();
	}

	@Override
	public void initContent() {
		final LayoutTable root = createUtilityBar();
		contentTable.add(root).expand().fill();
		root.addAction(Actions.delay(duration / 1000f, Actions.run(() -> {
			if (Preconditions.isPresent(closeAction)) {
				Task.Functions.run(closeAction);
			}
			close();
		})));
	}

	private LayoutTable createUtilityBar() {
		Stack stack = new Stack();
		stack.addAll(new Actor[]{buildBackground(), buildMessage()});
		return new LayoutTable() {
			{
				// Made touchable so the tap handler registered next receives input over the whole
				// overlay.
				setTouchable(Touchable.enabled);
				a((Actor.a) () -> OverlayNotificationPopup.this.close());
				add(stack).center().grow();
			}
		};
	}

	private LayoutTable buildMessage() {
		return new LayoutTable() {
			{
				add(new LayoutTable() {
					{
						add(new Label(message, labelStyle, textAlign, NewFontRenderer.Fitting.WRAP)).center().grow().top();
						if (Preconditions.isPresent(content)) {
							add(content);
						}
					}
				}).pad(padding[0], padding[1], padding[2], padding[3]).center().grow().width(contentWidth);
			}
		};
	}

	private LayoutTable buildBackground() {
		return new LayoutTable() {
			{
				// Stretches the atlas's middleGradient region as a nine-patch so it fills the
				// stack behind the message.
				NinePatchDrawable drawable = new NinePatchDrawable(((TextureAtlasAsset) App.getAssetManager().get("common.atlas")).getRegion("middleGradient"));
				add(new ImageWidget(drawable)).expand().fill();
			}
		};
	}

	/**
	 * Always false, so this popup never reports itself as suspended.
	 */
	@Override
	public boolean isSuspended() {
		return false;
	}
}
