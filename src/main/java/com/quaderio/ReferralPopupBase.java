package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.quaderio.referral.ReferralManager;

/**
 * Layout of the referral screen for one referral code.
 */
public abstract class ReferralPopupBase extends BaseLayout {
    protected final ReferralManager.ReferralCode referralInfo;
    /** The close button, bound to the screen's "close" key; null when the layout shows none. */
    public ImageButton close;

    protected ReferralPopupBase(ReferralManager.ReferralCode referralInfo) {
        this.referralInfo = referralInfo;
    }
}
