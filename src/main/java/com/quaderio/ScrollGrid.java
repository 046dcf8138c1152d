package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * A vertical scroll pane made of one or more grids laid out one below the other. Each grid has a
 * fixed number of columns and rows; build() places the actors set into them, a grid with no
 * columns or rows adds nothing.
 */
public class ScrollGrid {
    /** One grid of the pane: cells by column and row, each padded alike. */
    public static class Grid {
        private final int columns;
        private final int rows;
        private final Actor[][] cells;
        private float padding;

        Grid(int columns, int rows) {
            this.columns = columns;
            this.rows = rows;
            this.cells = new Actor[rows][columns];
        }

        public void setPadding(float padding) {
            this.padding = padding;
        }

        public void set(int column, int row, Actor actor) {
            cells[row][column] = actor;
        }

        void addTo(LayoutTable table) {
            for (int row = 0; row < rows; row++) {
                for (int column = 0; column < columns; column++) {
                    final Actor actor = cells[row][column];
                    if (actor != null) {
                        table.e(actor).a(padding);
                    } else {
                        table.ae().a(padding);
                    }
                }
                table.row();
            }
        }
    }

    private final Grid[] grids;
    private Drawable scrollStyle;
    private TextureRegion shadow;

    public ScrollGrid(int count, int[] columns, int[] rows) {
        grids = new Grid[count];
        for (int i = 0; i < count; i++) {
            grids[i] = new Grid(columns[i], rows[i]);
        }
    }

    public Grid getGrid(int index) {
        return grids[index];
    }

    public void setScrollStyle(Drawable scrollBar) {
        this.scrollStyle = scrollBar;
    }

    public void setShadow(TextureRegion shadow) {
        this.shadow = shadow;
    }

    public Actor build() {
        final LayoutTable content = new LayoutTable();
        for (Grid grid : grids) {
            grid.addTo(content);
        }
        final ActorContainer pane = new ActorContainer(content);
        pane.getStyle().scrollBar = scrollStyle;
        if (shadow != null) {
            pane.setShadow(shadow);
        }
        // Scrolls vertically only.
        pane.setScrollingDisabled(true, false);
        return pane;
    }
}
