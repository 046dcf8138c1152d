package com.quaderio;

import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.ui.util.WidgetUtils;

/**
 * The widget factories and assets shared by every app: the title, tab and error styles and
 * backgrounds that the common screens look up by key (keys as the screens spell them), from the
 * skin and the app's styles; DanceApp registers the root and content backgrounds. Its bundle holds
 * no assets.
 */
public final class CommonWidgets {
    public static void register(Router router) {
        router.register("tabs.unselcted.baclground", args -> SkinAssets.tint(SkinAssets.white, Style.DARK_GRAY));
        router.register("ui.title.background", args -> SkinAssets.headerBackground);
        router.register("ui.title.style", args -> Style.TITLE_34);
        // Adds the divider line under a title bar to the table that it is given.
        router.register("ui.title.divider", args -> WidgetUtils.addColorLine((LayoutTable) args[0], Style.SLATE));
        router.register("ui.content.tab.selected", args -> Style.BODY_28);
        router.register("ui.content.tab.deselected", args -> Style.TITLE_28);
        router.register("ui.error.stlye", args -> Style.LABEL_25_BLACK);
        router.register("ui.error.widget.backgorund", args -> SkinAssets.popupBackground);
    }

    public static AssetBundle createBundle() {
        return new AssetBundle();
    }

    private CommonWidgets() {
    }
}
