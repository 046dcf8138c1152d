/*
 * A tab pane with hidden, empty separators, a header given Touchable.enabled, and a tab strip
 * tinted with options.color that holds a Divider(2, ...) in the same colour.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.esotericsoftware.tablelayout.Cell;

public class IconRow extends TabbedPane {
    public IconRow(TabOptions tabOptions, TabPage... tabs) {
        super(tabs);
        // options is set before init because the overrides below read it.
        options = tabOptions;

        setHideSeparators(true);
        init();
    }

    @Override
    public Table createSeparator() {
        return new Table();
    }

    @Override
    public Table createHeader() {
        Table table = new Table();
        table.a(Touchable.enabled);
        return table;
    }

    @Override
    public Table createTabStrip() {
        Table strip = new Table();
        strip.a(Fonts.tint(Fonts.white, options.color));
        strip.e(new Divider(2, Fonts.tint(Fonts.white, options.color))).c().g().a();
        return strip;
    }

    @Override
    public LayoutTable wrapContent(LayoutTable table) {
        return new Table() {{
            Cell cell = e(table).c().i(72f);
            // An index of -1 or lower leaves the cell without an index call. enabled chooses
            // between the cell's f and t calls.
            if (options.index > -1) {
                cell.e(options.index);
            }

            if (options.enabled) {
                cell.f();
            } else {
                cell.t();
            }
        }};
    }
}
