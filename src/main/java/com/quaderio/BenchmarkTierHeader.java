/*
 * Builds a header row for an arena stage: an index label, a medal beside the stage's elo value,
 * and the stage's remote image with 380 passed to its cell.
 */
package com.quaderio;

import com.quaderio.app.ui.Style;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.A;
import com.quaderio.gen.Strings;

public class BenchmarkTierHeader extends LayoutTable {
    /**
     * The index label adds one to stage.getIndex(), so stage 0 shows as 1.
     */
    public BenchmarkTierHeader(final ArenaStage stage) {
        am().d().g().p(10);

        // index
        e(new Label(Strings.u(DisplayFormatter.c(stage.getIndex() + 1)),
                Style.createLabelStyle(34, Style.WHITE),
                TextAlign.CENTER, NewFontRenderer.Fitting.FIT)).v();

        //title
        e(new LayoutTable() {
            {
                // medal with padding
                e(new ImageWidget(A.arena.MEDAL.c())).o(10);

                e(new Label(DisplayFormatter.c(stage.getElo()),
                        Style.createBoldLabelStyle(34, Style.SILVER)));
            }
        }).v();

        // reward image
        e(new RemoteImage(stage.getImage(), true)).e(380);
    }
}
