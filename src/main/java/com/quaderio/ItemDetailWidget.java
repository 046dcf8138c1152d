/*
 * Shows one inventory item's detail view: a title with a close button, a 300-sized item cell with
 * its count, the name, a wrapped centred description and, for booster items only, a use button.
 * The item's image view is made in the constructor so that load can add its source to the asset
 * bundle before buildContent draws it.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.gen.Strings;
import com.quaderio.ui.util.WidgetUtils;

/**
 * Detailed view for an InventoryItem
 */
public class ItemDetailWidget extends BaseLayout {
    public Button closeButton;
    /**
     * Set only when the item's type equals "booster"; for other items it stays null, so callers
     * have to check it before attaching a listener.
     */
    public Button useButton;
    InventoryItem playerItem;
    private final RandomBoosterView image;

    public ItemDetailWidget(InventoryItem playerItem) {
        this.playerItem = playerItem;
        image = new RandomBoosterView(playerItem.getId(), 200, 200);
    }

    @Override
    public void load(AssetBundle bundle) {
        super.load(bundle);
        bundle.add(image.getSource());
    }

    @Override
    public void buildContent(LayoutTable header, LayoutTable body) {
        // Header
        WidgetUtils.addTitleLabel(header, skin, playerItem.getName(), closeButton = createDefaultCloseButton(), null);

        // Divider
        WidgetUtils.addGradientDividerDefault(body);

        // Item representation
        MonsterCell builder = new MonsterCell();
        body.e(builder.addItemBackground(image, true).setSize(300).addCountOverlay(playerItem.getAmount(), true).build()).c().r(30f);
        body.aG();
        // Name of the item
        body.e(new Label(playerItem.getName(), UiStyles.labelStyle(36, UiStyles.white))).m(20f);
        body.aG();
        // A null description becomes an empty label instead of failing.
        final Label description = new Label(playerItem.getDescription() != null ? playerItem.getDescription() : "", UiStyles.simpleLabelStyle(36, UiStyles.white));
        description.setWrap(true);
        description.setAlign(TextAlign.CENTER);
        body.e(description).d().f().n(50).o(50);

        body.aG();

        // Action buttons
        body.ae().c().v();
        if (playerItem.getType().equals("booster")) {
            useButton = new TextButton(Strings.use, UiStyles.GreenButtonWidgetStyles.hardButtonBySize(36, false));
            body.e(useButton).d().f().e(98);
        }
        else {
            body.ae().e(98);
        }
    }

}
