/*
 * Supplies the visuals and text for rewards of type "outfit" and "costume" to the reward builder
 * registry. createActor returns a costume avatar image or an outfit item preview. createTooltip
 * builds a tooltip popup through the managers, using createActor at size 150 and the name from
 * getTypeName. No asset request or overlay is produced.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.app.AppUtils;
import com.quaderio.gen.Strings;
import com.quaderio.inventory.Item;
import com.quaderio.inventory.ItemDescription;
import com.quaderio.inventory.items.Category;
import com.quaderio.inventory.items.ItemSetPiece;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.vw.api.Reward;

// Used for outfit and costume rewards only
public class ItemRewardBuilder implements RewardBuilderRegistry.RewardBuilderType {

	@Override
	public String[] getTypes() {
		return new String[]{"outfit", "costume"};
	}

	@Override
	public AssetRequest<?, ?> createAsset(Reward reward, int size) {
		return null;
	}

	@Override
	public Actor createActor(int size, Reward reward) {
		// A type other than the two handled cases falls through and returns null.
		switch (reward.type) {
			case "costume":
				// The costume is drawn from all the pieces of the costume set, square at the
				// requested size, with 10 units of padding on one side.
				AvatarImage image = new AvatarImage(ItemSetPiece.getCostumeItems(reward.id), new AvatarImage.Options(size, size));
				return WidgetUtils.wrapWithPaddingEach(image, 0, 10, 0, 0);
			case "outfit":
				return new ItemPreview(new ItemPreview.Options(InventoryFactory.getAvatarItem(reward.id), size, size));
		}
		return null;
	}

	@Override
	public Actor createOverlay(Reward reward) {
		return null;
	}

	@Override
	public PopupBase createTooltip(Reward reward) {
		return App.getManagers().< PopupBase >call("screens.reward.tool.tip.popup", getTypeName(reward), createActor(150, reward), Strings.aLx);
	}

	@Override
	public String getTypeName(Reward reward) {
		switch (reward.type) {
			case "outfit":
				// Takes the first avatar inventory item with the reward id; the display name comes
				// from that item's category, looked up in the ItemDescription config.
				Item item = App.getGameInput().getInventory("avatar").getFirstItem(reward.id);
				return Strings.f(AppUtils.getConfig(ItemDescription.class).getName(item.get(Category.class).name));
			case "costume":
				return Strings.BL;
			default:
				return "";
		}
	}

	@Override
	public String getDescription(Reward reward) {
		// For example, amount 1 gives "1 " plus Strings.BL, and amount 3 gives "3 " plus
		// Strings.BM; 0 or a negative amount also uses Strings.BL.
		return reward.amount + " " + ((reward.amount > 1) ? Strings.BM : Strings.BL);
	}
}
