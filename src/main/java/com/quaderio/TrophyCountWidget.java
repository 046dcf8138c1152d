/*
 * Shows a trophy image next to a formatted, upper-cased trophy count. The layout is built the
 * first time T() runs; setCount changes the text only when the value differs. refreshLabel does
 * nothing until the label exists, and buildLayout calls it so the latest count appears.
 */
package com.quaderio;

import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.A;
import com.quaderio.gen.Strings;

public class TrophyCountWidget extends LayoutTable {
    public static void loadAssets(AssetBundle bundle) {
        bundle.addAll(A.event.assets());
        bundle.addAll(A.common.assets());
    }

    /**
     * The -1 default is always replaced by the constructor argument.
     */
    private long count = -1;
    private Label countLabel;

    public TrophyCountWidget(long trophies) {
        this.count = trophies;
    }

    public void setCount(long count) {
        // Equal values skip the refresh, e.g. setCount(5) twice updates the label once.
        if (count != this.count) {
            this.count = count;
            refreshLabel();
        }
    }

    @Override
    protected void T() {
        super.T();

        if (countLabel == null) {
            buildLayout();
        }
    }

    private void buildLayout() {
        a();
        a(new LayoutTable() {
            {
                e(A.common.ROUNDED_SQUARE.tinted(Style.NEAR_BLACK)).c().f().n(10);
            }
        }, new LayoutTable() {
            {
                e(A.event.TROPHY.image());
                e(countLabel = new Label("", Style.BODY_28, TextAlign.CENTER, NewFontRenderer.Fitting.FIT)).d();
            }
        }).c().f();
        refreshLabel();
    }

    private void refreshLabel() {
        if (countLabel != null) {
            // The count is formatted with DisplayFormatter.formatNumber, put into
            // Strings.trophyCount, and the whole string is upper-cased.
            countLabel.setText(Strings.trophyCount(DisplayFormatter.formatNumber(count)).toUpperCase());
        }
    }
}
