/*
 * Reward builder for the chest types in Reward.SUPPORTED_CHEST_TYPES. It shows a cover image built
 * from a URL taken from the reward's chest slot data or its image_url, and uses reward.name for
 * the type name and description. It refuses asset requests.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.gen.Strings;
import com.quaderio.vw.api.Reward;

/**
 * Reward builder for secret chest rewards.
 */
public class SecretChestReward implements RewardBuilderRegistry.RewardBuilderType {


	@Override
	public Actor createActor(int size, Reward r) {
		// Prefers the large chest image from the chest slot data, then the reward's own image
		final ObjectMap<String, Object> chestSlotData = r.data != null ? r.data.g("chest_slot_data") : null;
		String imageUrl = chestSlotData != null ? chestSlotData.i("large_chest_url") : null;
		imageUrl = imageUrl != null ? imageUrl : r.image_url;
		// With no URL from either source, an empty ImageWidget is returned, so callers still
		// receive an actor.
		return imageUrl != null ? new CoverImage(imageUrl, size, size) : new ImageWidget();
	}

	@Override
	public PopupBase createTooltip(Reward r) {
		// The tooltip's actor is built at size 100, whatever size the reward is shown at.
		return (PopupBase) App.popups().createPopup("screens.reward.tool.tip.popup", r.name, createActor(100, r), Strings.SECRET_CHEST_DESCRIPTION);
	}

	@Override
	public AssetRequest<?, ?> createAsset(Reward r, int size) {
		// Callers that preload reward textures must skip these types, since this method always
		// throws.
		throw new UnsupportedOperationException("SecretChest type rewards are not supported in the minigame");
	}

	@Override
	public String getTypeName(Reward r) {
		return r.name;
	}

	@Override
	public String getDescription(Reward r) {
		return r.amount + " " + r.name;
	}

	@Override
	public String[] getTypes() {
		return Reward.SUPPORTED_CHEST_TYPES;
	}

	@Override
	public Actor createOverlay(Reward r) {
		return null;
	}
}
