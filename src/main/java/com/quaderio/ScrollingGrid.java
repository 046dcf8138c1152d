package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.esotericsoftware.tablelayout.Cell;

/**
 * Pages of grids, one below the other, in a vertical scroll container.
 */
public class ScrollingGrid {
    /** One grid of cells. */
    public class Page {
        private final LayoutGrid grid;
        private final Cell<?> cell;

        Page(final LayoutGrid grid, final Cell<?> cell) {
            this.grid = grid;
            this.cell = cell;
        }

        /** Puts the actor in the cell at the column and row, with the gap around it. */
        public Cell<?> set(final int column, final int row, final Actor actor) {
            return grid.addCell(column, row, actor).pad(gap / 2f);
        }

        public void setTopPadding(final int padding) {
            cell.padTop(padding);
        }
    }

    private final LayoutTable content = new LayoutTable();
    private final ScrollContainer<LayoutTable> scroll = new ScrollContainer<>(content);
    private final Page[] pages;
    private int gap;

    public ScrollingGrid(final int pageCount, final int columns, final int rows) {
        pages = new Page[pageCount];
        for (int i = 0; i < pageCount; i++) {
            final LayoutGrid grid = new LayoutGrid(columns, rows);
            pages[i] = new Page(grid, content.add(grid.getRoot()).expandX().fillX().top());
            content.row();
        }
        scroll.b(true, false);
    }

    public Page getPage(final int index) {
        return pages[index];
    }

    /** Keeps the grid from scrolling. */
    public void setScrollingDisabled(final boolean disabled) {
        scroll.b(true, disabled);
    }

    public void setScrollBar(final Drawable scrollBar) {
        scroll.setScrollBar(scrollBar);
    }

    /** The space between cells. */
    public void setGap(final int gap) {
        this.gap = gap;
    }

    public Actor getActor() {
        return scroll;
    }
}
