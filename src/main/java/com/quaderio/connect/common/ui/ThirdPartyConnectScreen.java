/*
 * Full-screen loading overlay that shows a spinner above a message label while a third-party
 * connection runs. close removes it through the stage manager once, and after removal it runs an
 * optional close listener and posts the chosen save-progress method on the event bus. setMessage
 * works before or after the content is built, because the label is only updated once it exists.
 */
package com.quaderio.connect.common.ui;

import com.quaderio.Action;
import com.quaderio.Fonts;
import com.quaderio.App;
import com.quaderio.GameContext;
import com.quaderio.Table;
import com.quaderio.debug.Log;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.saveprogress.SaveProgressManager;
import com.quaderio.screen.StageScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.utility.UtilityBar;

@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.LayerBounds
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.Fullscreen
@ScreenAnnotations.Reusable(enabled = false)
@ScreenAnnotations.Standalone
public class ThirdPartyConnectScreen extends StageScreen {
	private SaveProgressManager.SaveProgressMethod saveProgressMethod;
	private Action closeListener;
	private boolean closed;
	private String message;
	private Label label;

	public ThirdPartyConnectScreen(final String message) {
		setMessage(message);
	}

	@Override
	public void close() {
		// A second close only logs a warning and a stack trace, so the listener and the event fire
		// at most once.
		if (closed) {
			Log.logError("Warning, attempting to close ThirdPartyConnectScreen multiple times");
			Log.dumpStackVerbose();
		} else {
			// The listener and event run in the transaction's then step, after the removal, not at
			// the moment close is called.
			GameContext.getStageManager().remove(this, getFrame().getTransition()).transaction().then(() -> {
				if (closeListener != null) {
					closeListener.execute();
				}

				if (saveProgressMethod != null) {
					App.getEventBus().post(new SaveProgressManager.SelectMethodEvent(saveProgressMethod));
				}
			}).commit();
			closed = true;
		}
	}

	@SuppressWarnings("serial")
	@Override
	public void initContent() {
		contentTable.clearChildren();
		contentTable.add(new Table() {
			{
				// Black at 75% alpha dims everything behind the 280 by 200 box.
				setBackground(skin.newDrawable("whiteFilled", 0, 0, 0, 0.75f));
				add(WidgetUtils.createLoadingSpinner("loadingbar.atlas")).width(46).height(60);
				row();
				final LabelStyle style = new LabelStyle(Fonts.LabelStyles.mediumBoldWhiteLabel);
				style.font.height = 32;
				// The label reference is kept so that later setMessage calls change the shown
				// text.
				add(ThirdPartyConnectScreen.this.label = new Label(message, style)).pad(-10, 30, 20, 30);
			}
		}).size(280, 200);
	}

	@Override
	public boolean isSuspended() {
		return false;
	}

	public void setCloseListener(final Action closeListener) {
		this.closeListener = closeListener;
	}

	public void setSaveProgressMethod(final SaveProgressManager.SaveProgressMethod saveProgressMethod) {
		this.saveProgressMethod = saveProgressMethod;
	}

	protected void setMessage(final String message) {
		// The assert is checked only when assertions are enabled, and before initContent has run
		// only the field is stored.
		assert message != null;

		this.message = message;
		if (label != null) {
			label.setText(message);
		}
	}
}
