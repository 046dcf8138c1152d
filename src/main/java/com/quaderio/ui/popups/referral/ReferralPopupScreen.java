/*
 * Shows the referral popup built from a ReferralManager.ReferralCode and keeps that code in a
 * field. close only passes through to the base with the close key annotation, and no buttons are
 * bound here.
 */
package com.quaderio.ui.popups.referral;

import com.quaderio.ReferralPopup;
import com.quaderio.referral.ReferralManager;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.utility.UtilityBar;

/**
 * A screen for the {@link ReferralPopup}
 */
@ScreenAnnotations.Fullscreen
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.LayerBounds
public class ReferralPopupScreen extends LayoutScreen<ReferralPopup> {
	private final ReferralManager.ReferralCode referralCode;

	public ReferralPopupScreen(ReferralManager.ReferralCode referralCode) {
		super(new ReferralPopup(referralCode));
		this.referralCode = referralCode;
	}

	@Override
	@ScreenAnnotations.RequiredKeys(keys = "close")
	public void close() {
		super.close();
	}

	@Override
	public void bindButtons() {
	}
}
