/*
 * Screen for the gacha view whose look comes from a GachaLayout built by the factory under
 * "screens.gacha.layout". load queues the base assets, then the GachaBonusUi assets, then the
 * layout's own; buildContent fills the title row and the content table.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Array;
import com.quaderio.assets.AssetBundle;
import com.quaderio.gacha.Gacha;
import com.quaderio.gen.Strings;
import com.quaderio.ui.util.WidgetUtils;

public class GachaScreen extends BaseLayout {
    /**
     * Style settings with defaults; loadAssets does nothing here and is the hook for a layout that
     * needs extra assets.
     */
    public static class GachaLayout {
        public Task.Consumer1<LayoutTable> layout;
        public Color tint = Fonts.Colors.gray230Color;
        public int margin = 20;

        public void loadAssets(AssetBundle bundle) {
        }
    }

    public GachaLayout config;
    private final Array<Gacha> gachas = new Array<>();

    public Button closeButton;

    private boolean scrollingEnabled = true;

    public GachaScreen() {
        this.config = (GachaLayout) App.getFactory().create("screens.gacha.layout");
    }

    @Override
    public void load(AssetBundle bundle) {
        super.load(bundle);
        bundle.addAll(GachaBonusUi.createAssets());
        this.config.loadAssets(bundle);
    }

    @Override
    public void buildContent(LayoutTable titleTable, LayoutTable layoutTable) {
        // The created close button is also stored in the public closeButton field.
        WidgetUtils.addTitleLabel(titleTable, this.skin, Strings.gachaTitle, this.closeButton = createDefaultCloseButton(),
                null);

        // The content table receives the white drawable tinted with config.tint.
        layoutTable.a(Fonts.tint(Fonts.white, config.tint), false);
    }
}
