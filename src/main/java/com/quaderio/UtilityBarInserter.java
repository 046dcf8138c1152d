/*
 * A detail screen whose button area holds a UtilityBar with a close button that returns to the
 * home screen. buildContent builds the bar from the stored utility types, and setUtilityTypes
 * rebuilds it in a given table only when the list changes. buildBar right-aligns the types into
 * three slots before handing them to the bar's layout.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.utility.UtilityBar;

/**
 * Inserts a UtilityBar into the button table of a detail screen
 */
public class UtilityBarInserter extends BaseDetailScreen {

    private final App app;

    private Array<ScreenAnnotations.InsertUtility.UtilityType> types;

    public UtilityBarInserter(App app, Array<ScreenAnnotations.InsertUtility.UtilityType> types) {
        this.app = Preconditions.notNull(app);
        this.types = types.b();
    }

    public void setUtilityTypes(LayoutTable containerTable, Array<ScreenAnnotations.InsertUtility.UtilityType> types) {
        // An equal list leaves the bar as it is; otherwise the table is cleared first so the old
        // bar is not kept beside the new one.
        if (!types.equals(this.types)) {
            this.types = types;
            containerTable.clear();
            buildBar(containerTable);
        }
    }

    @Override
    public void buildContent(LayoutTable content, LayoutTable buttons) {
        buildBar(buttons);
    }

    private void buildBar(LayoutTable content) {
        final UtilityBar bar = new UtilityBar(app);
        // Three slots, filled from the right: one type goes to slot 2, and two types go to slots 1
        // and 2. The list must hold at most three types, or the slot index goes negative.
        Array<ScreenAnnotations.InsertUtility.UtilityType> emptyUtilities = Array.with(null, null, null);
        for (int i = 0; i < types.size; i++) {
            emptyUtilities.set(emptyUtilities.size - types.size + i, types.get(i));
        }
        // The close button sends navigation to the home screen.
        bar.setTopButtonConfig(new UtilityBar.TopButtonConfig("close", () -> {
            app.findManager(WorldNavigator.class).showHome(false);
        }));
        bar.setLayout(new UtilityProvider(emptyUtilities));

        content.add(bar.getActor()).fill().grow().bottom().row();
    }

}
