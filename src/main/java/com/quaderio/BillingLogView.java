/*
 * Builds the billing log list from row models. A back button sits in the header, and a table of
 * rows fills the content area.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.utils.Array;
import com.quaderio.font.Label;

/**
 * The billing log list: one row a log entry, with its time and text; tapping a row opens it.
 */
public class BillingLogView extends BaseLayout implements BillingLogPresenter.State {
    private final LayoutTable rows = new LayoutTable();
    ImageButton close;

    public void setModel(Array<BillingLogModels.EntryModel> models) {
        // Old rows are removed first, so calling setModel again replaces the list instead of
        // adding to it.
        rows.clearChildren();
        for (final BillingLogModels.EntryModel model : models) {
            final LayoutTable row = new LayoutTable();
            // In each row the time sits above the text, both left-aligned, and the row spans the
            // full width of the list.
            row.add(new Label(model.time, Fonts.LabelStyles.smallWhiteLabel)).left().row();
            row.add(new Label(model.text, Fonts.LabelStyles.mediumWhiteLabel)).left();
            // The row's lambda runs the model's onSelect task.
            row.a((Actor.a) () -> model.onSelect.execute());
            rows.add(row).expandX().fillX().row();
        }
    }

    @Override
    public void buildContent(LayoutTable parent, LayoutTable content) {
        close = createBackButton();
        parent.add(close).left();
        content.add(rows).expand().fill().top();
    }
}
