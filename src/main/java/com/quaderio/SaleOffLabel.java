/*
 * Builds a two-line percent-off label. The first line is the sale's saleOff value followed by "%"
 * in a white large bold style, and a fixed string sits below it. Negative padding (-15 left, -6
 * and -5 top) pulls both rows up and to the left.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;

class SaleOffLabel extends LayoutTable {
final SaleBadgeContent badge;
    SaleOffLabel(SaleBadgeContent saleBadgeContent) {
        super();
        this.badge = saleBadgeContent;

        add(new Label(badge.section.sale.saleOff + "%", new LabelStyle(SkinAssets.fonts.largeBoldFont, 25 * 2, Color.WHITE), NewFontRenderer.Fitting.FIT)).padLeft(-7.5f * 2).padTop(-3f * 2).endRow();
        add(new Label(Strings.ciX, SkinAssets.labelStyles.mediumBoldWhiteLabel, NewFontRenderer.Fitting.FIT)).padLeft(-7.5f * 2).padTop(-2.5f * 2).endRow();
    }
}
