/*
 * Builds views and the tooltip popup for outfit rewards. createView looks up the first avatar
 * inventory item matching reward.id to get the outfit's category name for text views, and shows an
 * "[id=...]" placeholder when no item matches. Image views are ItemPreview actors built from
 * InventoryFactory.getAvatarItem at different sizes, with outfitItemView as the shared 80 by 80
 * preview. The popup always uses a fixed title and description around that preview.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.RewardViewRegistry.RewardViewOptions;
import com.quaderio.app.AppUtils;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;
import com.quaderio.inventory.Item;
import com.quaderio.inventory.ItemDescription;
import com.quaderio.inventory.items.Category;
import com.quaderio.reward.RewardFactory;
import com.quaderio.vw.api.Reward;

/**
 * {@link RewardFactory} for outfit rewards
 *
 */
public class OutfitRewardFactory implements RewardFactory {
    @Override
    public Actor createView(final Reward reward, final RewardViewTypes type, final RewardViewOptions options) {
        // outfit may be null for an unknown id; every case that reads it checks for it.
        Item outfit = App.getGameInput().getInventory("avatar").getFirstItem(reward.id);
        switch (type) {
            case GACHA_SPINNER_DESCRIPTION: {
                ItemDescription names = AppUtils.getConfig(ItemDescription.class);
                // The name comes from the ItemDescription config keyed by the outfit's category
                // name, then is localized.
                String name = outfit != null ? Strings.localize(names.getName(outfit.get(Category.class).name)) : "[id=" + reward.id + "]";
                return new Label(name, Fonts.Styles.smallBoldGrayLabel);
            }
            case DESCRIPTION:
            case GIFT_INBOX_DESCRIPTION:
            case LEADERBOARD_DESCRIPTION: {
                // The localized text is built from a category key plus an amount suffix, and the
                // amount is also put in front, so an amount of 2 reads as "2 " followed by that
                // localized text.
                final String itemName = outfit != null ? Strings.localize(DisplayFormatter.categoryKey(outfit.get(Category.class).name) + DisplayFormatter.amountSuffix(reward.amount)) : "[id=" + reward.id + "]";
                Label label = new Label(reward.amount + " " + itemName, options.styleLabel(Fonts.Styles.mediumBoldGrayLabel));
                if (options.align != null) {
                    label.setAlign(options.align);
                }
                return label;
            }
            case GACHA: {
                // The gacha view is a larger 240 by 240 preview than the default 80.
                return new ItemPreview(new ItemPreview.Options(InventoryFactory.getAvatarItem(reward.id), 240, 240));
            }
            case GACHA_DESCRIPTION: {
                return new LayoutTable() {
                    {
                        // The outfit is looked up again inside the initializer, shadowing the
                        // outer variable, and the same placeholder is used when it is missing.
                        Item outfit = App.getGameInput().getInventory("avatar").getFirstItem(reward.id);
                        ItemDescription outfitDesc = AppUtils.getConfig(ItemDescription.class);
                        String desc = outfit != null ? Strings.localize(outfitDesc.getPhrase(outfit.get(Category.class).name)) : "[id=" + reward.id + "]";
                        // A description longer than one character that starts with a capital is
                        // lowercased at its first letter, so "Hat" becomes "hat", before being
                        // passed through Strings.phrase.
                        if (desc.length() > 1 && Character.isUpperCase(desc.charAt(0))) {
                            desc = Character.toLowerCase(desc.charAt(0)) + desc.substring(1);
                        }
                        add(new Label(Strings.phrase(desc), Fonts.Styles.mediumBoldGrayLabel));
                    }
                };
            }
            case GACHA_SPINNER:
                return new LayoutTable(){
                    {
                        add(outfitItemView(reward)).f();
                    }
                };
            case GACHA_SPINNER_OVERLAY:
                // The overlay is an empty table, so outfits get no banner over the spinner.
                return new LayoutTable();
            default: {
                return outfitItemView(reward);
            }
        }
    }

    @Override
    public PopupBase createPopup(final Reward reward, final RewardViewTypes type) {
        // Title and description are fixed strings and only the preview depends on the reward.
        return new TooltipPopup(Strings.outfitRewardTitle, outfitItemView(reward), Strings.outfitRewardDescription);
    }

    @Override
    public String[] getSupportedTypes() {
        return new String[]{"outfit"};
    }
    private Actor outfitItemView(final Reward reward) {
        return new ItemPreview(new ItemPreview.Options(InventoryFactory.getAvatarItem(reward.id), 80, 80));
    }
}
