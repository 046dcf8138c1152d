package com.quaderio;

import com.badlogic.gdx.utils.Scaling;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.store.models.StoreChestData;

/**
 * A chest of the store, shown as its banner, with the number of free openings left.
 */
public class ChestWidget extends StoreItemWidget<StoreChestData> {
    private static final LabelStyle labelStyle = Style.createBoldLabelStyle(28, Style.WHITE);

    /** The banner is fetched from its URL when the widget is built, so nothing is queued. */
    public static void preload(AssetBundle bundle) {
    }

    public ChestWidget(App context, StoreChestData data) {
        super(data);
        final CoverImage banner = new CoverImage(data.getBannerUrl(), true);
        banner.a(Scaling.fit);
        e(banner).c().f().v();
        if (data.getAmountFree() > 0) {
            e(new Label("x" + data.getAmountFree(), labelStyle));
        }
    }
}
