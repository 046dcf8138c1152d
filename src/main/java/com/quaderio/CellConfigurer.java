package com.quaderio;

import com.esotericsoftware.tablelayout.Cell;

/**
 * cell configuration callback
 */
public interface CellConfigurer<T> {
    /**
     * Applies layout settings to a table cell.
     */
    public void configure(Cell<T> cell);
}
