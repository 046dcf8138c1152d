package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

/**
 * A row of text buttons, laid out side by side in the order they are added.
 */
public class ButtonRow {
    private final Table table = new Table();

    /**
     * Adds a button at the end of the row.
     */
    public void a(TextButton button) {
        table.add(button).expandX().fillX();
    }

    /**
     * The table that holds the row.
     */
    public Table a() {
        return table;
    }
}
