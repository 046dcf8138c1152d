/*
 * Presenter for a featured gacha popup. onAttach copies the image URL, the title with its RGB
 * colour, the description, featured rewards, decline message and the gacha taken from
 * gachaInfo.b(0) into the attached view. The first onTap shows the confirmation and sets
 * confirmed, and any later tap refreshes the screen instead. Primary and secondary clicks enable
 * and disable the view's buttons, and every view call is skipped while no view is attached.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.gacha.Gacha;
import com.quaderio.ui.popups.gacha.GachaPopupData;
import com.quaderio.vw.api.Reward;

public class FeaturedGachaPopupPresenter extends ControllerBase<FeaturedGachaPopupPresenter.GachaPopupView> {
	public interface GachaPopupView extends ControllerBase.ControllerState {

		void setFeaturedRewards(Array<Reward> featuredRewards);

		void setGacha(Gacha gacha);

		void setImageUrl(String imageUrl);

		void setTitle(String gachaTitle, float[] rgb);

		void setConfirmVisible(boolean visible);

		void setDeclineMessage(String declineMessage);

		void setButtonsEnabled(boolean enabled);

		void setDescription(String description);
	}

	private final GachaPopupData data;
	/**
	 * Set only by onTap and never cleared, so only the first tap shows the confirmation.
	 */
	private boolean confirmed = false;

	public FeaturedGachaPopupPresenter(App app, GachaPopupData data) {
		super(app);
		this.data = data;
	}

	public void onPrimaryClicked() {
		if (state != null) {
			state.setButtonsEnabled(true);
		}
	}

	public void onSecondaryClicked() {
		if (state != null) {
			state.setButtonsEnabled(false);
		}
	}

	@Override
	public void onAttach() {
		if (state != null) {
			state.setImageUrl(data.gachaUrl);
			state.setTitle(data.gachaTitle, data.gachaTitleColor);
			state.setDescription(data.description);
			state.setFeaturedRewards(data.featuredRewards);
			state.setDeclineMessage(data.gachaDeclineMessage);
			state.setGacha(data.gachaInfo.b(0));
		}
	}

	public void onTap() {
		if (confirmed) {
			refreshScreen();
		} else {
			confirmed = true;
			if (state != null) {
				state.setConfirmVisible(true);
			}
		}
	}
}
