/*
 * Builds a banner from two LayoutTables passed together to a(...). The first shows the image at
 * img with Scaling.fill. When img is null, it shows two ImageWidgets instead: white tinted
 * GREEN_LIME and black with padding. The second holds A.socialProfile.GRADIENT_BOTTOM, and the
 * outer chain is given Style.gridUnits(62).
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.app.ui.Style;
import com.quaderio.gen.A;
import com.quaderio.ui.util.WidgetUtils;

public class ProfileBannerWidget extends LayoutTable {
    public ProfileBannerWidget(String img) {
        a(new Actor[]{new LayoutTable() {
            {
                // A null img selects the two-layer colour fallback instead of a loaded image.
                if (img != null) {
                    e(WidgetUtils.createImage(img, Scaling.fill)).c().f();
                } else {
                    a(new Actor[]{new ImageWidget(SkinAssets.tint(SkinAssets.white, Style.GREEN_LIME)), new ImageWidget(SkinAssets.withPadding(SkinAssets.black, 1, 1, 1, 0.3f))}).c().f();
                }
            }
        }, new LayoutTable() {
            {
                e(A.socialProfile.GRADIENT_BOTTOM.c()).c().a().g().v();
            }
        }}).e(Style.gridUnits(62)).d().g();
    }

}
