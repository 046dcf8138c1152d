/*
 * Configures a gacha layout with a transparent tint, centred content and no margin. Its asset hook
 * queues two textures plus the affinity icon assets.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.quaderio.assets.AssetBundle;
import com.quaderio.ui.util.WidgetUtils;

public class IncompleteGachaStyle extends GachaScreen.GachaLayout {
    public IncompleteGachaStyle() {
        tint = Color.TRANSPARENT;
        layout = LayoutTable::center;
        margin = 0;
    }

    @Override
    public void loadAssets(AssetBundle bundle) {
        bundle.add(Texture.class, "ui/gacha/incompleteDown.png", new TextureLoader());
        bundle.add(Texture.class, "ui/engage/specialBoss/clockIcon.png", new TextureLoader());
        AffinityIcons.loadAssets(bundle);
    }
}
