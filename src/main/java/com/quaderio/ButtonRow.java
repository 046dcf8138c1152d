package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.tablelayout.Cell;

/**
 * A row of text buttons, laid out side by side in the order they are added.
 */
public class ButtonRow {
    private final Table table = new Table();

    /**
     * Adds a button at the end of the row.
     */
    public void addButton(TextButton button) {
        table.add(button).expandX().fillX();
    }

    /**
     * The table that holds the row.
     */
    public Table getTable() {
        return table;
    }

    /**
     * Sets the space between neighbouring buttons; a negative space makes them overlap.
     */
    public void setSpacing(float spacing) {
        final Array<Cell> cells = table.getCells();
        for (int i = 1; i < cells.size; i++) {
            cells.b(i).spaceLeft(spacing);
        }
    }

    /**
     * Pads the row on every side.
     */
    public void setPadding(float padding) {
        table.pad(padding);
    }

    /**
     * The table that holds the row, under the name the dialog themes use.
     */
    public Table build() {
        return getTable();
    }
}
