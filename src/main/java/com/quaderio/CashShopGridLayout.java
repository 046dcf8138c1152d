/*
 * Lays cash shop tab pages out as icon rows with a chosen column count, wrapping each row table in
 * a new LayoutTable. The wrapper's cell is set up one of two ways, depending on options.enabled.
 */
package com.quaderio;

import com.esotericsoftware.tablelayout.Cell;

public class CashShopGridLayout extends IconRow {
    public CashShopGridLayout(int columns, boolean fill, TabbedPane.TabPage[] pages) {
        super(new TabbedPane.TabOptions(columns, fill, -1), pages);
    }

    @Override
    public LayoutTable wrapContent(final LayoutTable rowTable) {
        return new LayoutTable() {
            {
                final Cell cell = add(rowTable).c().i(100f);
                if (CashShopGridLayout.this.options.enabled) {
                    cell.f();
                } else {
                    cell.t();
                }
            }
        };
    }
}
