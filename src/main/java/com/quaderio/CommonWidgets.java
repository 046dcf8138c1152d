package com.quaderio;

import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.ui.util.WidgetUtils;

/**
 * The widget factories and assets shared by every app: the backgrounds, title and tab styles and
 * the error styles that the common screens look up by key (keys as the screens spell them). The
 * backgrounds are the skin's white tinted in the app's colours; its bundle holds no assets.
 */
public final class CommonWidgets {
    public static void register(Router router) {
        router.register("ui.root.background", args -> SkinAssets.tint(SkinAssets.white, Style.NEAR_BLACK));
        router.register("ui.content.background", args -> SkinAssets.tint(SkinAssets.white, Style.CHARCOAL));
        router.register("tabs.unselcted.baclground", args -> SkinAssets.tint(SkinAssets.white, Style.DARK_GRAY));
        router.register("ui.title.background", args -> SkinAssets.tint(SkinAssets.white, Style.BLACK));
        router.register("ui.title.style", args -> Style.TITLE_34);
        // Adds the divider line under a title bar to the table that it is given.
        router.register("ui.title.divider", args -> WidgetUtils.addColorLine((LayoutTable) args[0], Style.SLATE));
        router.register("ui.content.tab.selected", args -> Style.BODY_28);
        router.register("ui.content.tab.deselected", args -> Style.TITLE_28);
        router.register("ui.error.stlye", args -> Style.LABEL_25_BLACK);
        router.register("ui.error.widget.backgorund", args -> SkinAssets.tint(SkinAssets.white, Style.LIGHT_GRAY));
    }

    public static AssetBundle createBundle() {
        return new AssetBundle();
    }

    private CommonWidgets() {
    }
}
