/*
 * Draws a pink accent line in two ways. addHeader puts a stretched pink image, 2 units high and
 * full width, in its own table row. draw paints a pink strip at the top edge of whatever bounds it
 * is given.
 */
package com.quaderio.app.ui.common;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.Batch;
import com.quaderio.ImageWidget;
import com.quaderio.LayoutTable;
import com.quaderio.SkinAssets;
import com.quaderio.UiStyles;

/**
 * Drawable that draws a thin colored line along its top edge.
 */
public class SlideupHeader extends BaseDrawable {
    public static void addHeader(final LayoutTable t) {
        // Ending the current row first keeps the line off the same row as earlier cells; the
        // closing row() starts fresh content below it.
        t.row();

        {
            final ImageWidget i = new ImageWidget(SkinAssets.tint(SkinAssets.white, UiStyles.pink));
            i.setScaling(Scaling.stretch);
            t.add(i).expand(true, false).height(2).grow().fill();
        }

        t.row();
    }

    @Override
    public void draw(final Batch batch, final float x, final float y, final float width, final float height) {
        batch.setColor(UiStyles.pink);
        // The strip starts 2 below the top and is 4 high, so half of it extends past the top edge.
        SkinAssets.white.draw(batch, x, y + height - 2, width, 4);
        // Resetting the tint stops later draws on this batch from coming out pink.
        batch.setColor(Color.WHITE);
    }
}
