/*
 * Lets the user enter a referral code. Done, or the text field's callback a, disables the Done
 * button, shows a spinner and sends the trimmed code through ReferralCodeAPI. The reply comes back
 * as an event: success closes the screen, and failure enables Done again and shows the error
 * message.
 */
package com.quaderio.ui.popups.referral;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.quaderio.ReferralInputPopup;
import com.quaderio.api.ReferralCodeAPI;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.util.Spinner;
import com.quaderio.ui.utility.UtilityBar;
import com.quaderio.vw.api.Reward;

/**
 * A View Controller Screen for the {@link ReferralInputPopup}
 */
@ScreenAnnotations.Fullscreen
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Anchor
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.LayerBounds
public class ReferralInputScreen extends LayoutScreen<ReferralInputPopup> implements TextField.a {

	public ReferralInputScreen(String popupTitle, String description, Reward reward) {
		super(new ReferralInputPopup(popupTitle, description, reward));
	}

	@Override
	@ScreenAnnotations.RequiredKeys(keys = "close")
	public void close() {
		super.close();
	}

	@ScreenAnnotations.RequiredKeys(keys = "done")
	public void onDone() {
		// Hiding the old error and disabling Done stop a second submission while the request is
		// pending; only showError enables Done again.
		layout.errorLabel.setVisible(false);
		layout.done.setDisabled(true);
		Spinner.showBar(layout.done);
		// Leading and trailing spaces are dropped, so " ABC " is sent as "ABC".
		ReferralCodeAPI.submitReferralCode(layout.referral.getText().trim());
	}

	@Override
	public void bindButtons() {
		// Registers this screen as the field's listener, so a and b below receive its callbacks.
		layout.referral.a(this);
	}

	@Override
	public boolean a(TextField textField) {
		onDone();
		// Returns true after starting the submission.
		return true;
	}

	@Override
	public void b(TextField textField) {
	}

	/**
	 * Bound to ReferralSucceededEvent; calls super.close directly, so the annotated close override
	 * above is skipped.
	 */
	@ScreenAnnotations.ThreadedCall(listener = ReferralCodeAPI.ReferralSucceededEvent.class)
	private void createUtilityBar() {
		super.close();
	}

	/**
	 * Restores the Done button and shows the failure message so the user can retry.
	 */
	@ScreenAnnotations.ThreadedCall(listener = ReferralCodeAPI.ReferralFailedEvent.class)
	private void showError(ReferralCodeAPI.ReferralFailedEvent event) {
		Spinner.dismiss();
		layout.done.setDisabled(false);
		layout.errorLabel.setText(event.message);
		layout.errorLabel.setVisible(true);
	}
}
