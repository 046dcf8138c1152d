/*
 * Draws one milestone cell of the benchmark reward strip: a caret image above a holder for a state
 * icon, with a tap running the supplied task through Task.Functions.run. The owning widget calls
 * setState whenever the selection or the claimed flags change, and each call builds a fresh icon
 * from the benchmarkRewards atlas.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.gen.A;

public class BenchmarkRewardCell extends LayoutTable {
    private final int index;
    private final ImageWidget caret;
    private LayoutTable stateIcon;

    public BenchmarkRewardCell(int index, final Task onClick) {
        this.index = index;

        am().c().z();

        caret = A.benchmarkRewards.CARET.c();
        e(caret).b().w().v();
        caret.a(Scaling.none);

        stateIcon = new LayoutTable() {
            {
                am().c().f();
            }
        };

        e(stateIcon).f();

        a((Actor.a) () -> Task.Functions.run(onClick));
    }

    // state: selected or unselected
    //        complete or incomplete
    public void setState(int selectedIndex, boolean complete) {
        stateIcon.a();

        // The region name joins two parts: with this cell's index 3 and selectedIndex 3, an
        // incomplete milestone gives "selectedNext"; with index 1, selection 3 and a complete
        // milestone it gives "unselectedComplete".
        StringBuilder stateNameBuilder = new StringBuilder()
                .append(selectedIndex == index ? "selected" : "unselected").append(complete ? "Complete" : "Next");
        TextureRegionDrawable atlasIcon = new TextureRegionDrawable(App.getAssetManager().getAsset(TextureAtlasAsset.class,
                "benchmarkRewards.atlas").f(stateNameBuilder.toString()));

        ImageWidget stateIconImage = new ImageWidget(atlasIcon);
        stateIconImage.a(Scaling.fillY);
        stateIcon.e(stateIconImage);

        // Only the cell whose index equals selectedIndex passes true here, so at most one caret
        // call per refresh gets true.
        caret.a(selectedIndex == index);
    }
}
