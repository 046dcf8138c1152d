/*
 * Supplies a popup style with no padding, a background made by tinting the shared white drawable
 * with the black style color, and no extra decoration; the nested subclass adds tooltip title and
 * body label styles at sizes 24 and 36.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.quaderio.app.ui.Style;
import com.quaderio.font.LabelStyle;

public class DefaultDialogStyle implements PopupBase.PopupStyle {
    @Override
    public float[] getPadding() {
        // A new array on each call, so a caller that changes it leaves later results untouched.
        return new float[] { 0, 0, 0, 0 };
    }

    @Override
    public Drawable getBackground() {
        return SkinAssets.tint(SkinAssets.white, Style.BLACK);
    }

    @Override
    public void decorate(LayoutTable content) {
    }

    public static final class DefaultDialogLabelStyle extends DefaultDialogStyle implements TooltipPopup.TooltipStyle {
        @Override
        public LabelStyle getTitleStyle() {
            return new LabelStyle(UiStyles.sizedFont(24), UiStyles.white);
        }

        @Override
        public LabelStyle getBodyStyle() {
            return new LabelStyle(UiStyles.sizedFont(36), UiStyles.white);
        }
    }
}
