package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.tablelayout.Cell;

/**
 * A grid made up of cleanly arranged columns and rows. Each cell can hold any kind of content specified externally.
 *
 * Cells can be arranged to span across more than one column.
 *
 */
public class LayoutGrid {
    private final int columns;
    private final int rows;
    private int defaultColspan;
    private int rowHeight;

    /**
     * This table is used to hold all the other layout components.
     */
    private final LayoutTable root;

    /**
     * This table holds all the cells for a given row
     * (padding and gap are defined for all cells)
     */
    private LayoutTable[] rowWrappers;

    /**
     * This table holds only the content cells (does not allow for padding)
     */
    private LayoutTable[] rowContent;

    /**
     * Columns and rows of content cells.
     */
    private LayoutTable[][] cells;

    /***
     * One wrapper cell for each row.
     */
    private Cell<?>[] rowCells;

    /**
     * Uniform content cells. One for each row. Created automatically.
     */
    private Cell<?>[] contentCells;

    private int cellPad;
    private int cellWidth;

    public LayoutGrid(int columns, int rows) {
        this(columns, rows, 1);
    }

    public LayoutGrid(int columns, int rows, int span) {
        this.root = new LayoutTable();
        this.columns = columns;
        this.rows = rows;
        setDefaultSpan(span);
        build();
    }

    /**
     * Adds a widget to a given cell. This overwrites any existing content for that cell, but the cell still spans however
     * many columns are wide. (If one cell spans multiple columns, only one of it can receive content.)
     *
     * @param col   The zero-index column position
     * @param row   The zero-index row position
     * @param actor The content of the cell
     */
    public Cell<?> addCell(int col, int row, Actor actor) {
        return addCellWithSpan(col, row, defaultColspan, actor);
    }

    /**
     * Adds content to a given row with a custom column span.
     *
     * @param col     The zero-index column position
     * @param row     The zero-index row position
     * @param colSpan The custom number of columns to span
     * @param actor   The content of this cell
     */
    public Cell<?> addCellWithSpan(int col, int row, int colSpan, Actor actor) {
        LayoutTable slot = cells[col][row];
        slot.a();

        // Earlier content in the slot is cleared first, so each slot holds one actor.
        return slot.e(actor).c().a(Integer.valueOf(colSpan));
    }

    /**
     * Set the default column span for each row. For any cells that do not have a custom column span, this span will be used.
     */
    public void setDefaultSpan(int span) {
        defaultColspan = span;
    }

    /**
     * Sets the height of each row.
     */
    public void setRowHeight(int height) {
        this.rowHeight = height;
        for (int n = 0; n < rows; n++) {
            // Applies to rows already built; the height given at construction was 0.
            contentCells[n].r(rowHeight);
        }
    }

    /**
     * Vertically stretches the LayoutTable for the entire row.
     */
    public void setRowCellHeight(float height) {
        for (Cell<?> cell : rowCells) {
            cell.i(height);
        }
    }

    /**
     * @return The root layout table the grid is using to create the layout
     */
    public LayoutTable getRoot() {
        return root;
    }

    private void build() {
        root.am().c().f().x();

        // Indexed column first, then row, matching addCell(col, row).
        cells = new LayoutTable[columns][rows];
        rowWrappers = new LayoutTable[rows];
        rowContent = new LayoutTable[rows];
        rowCells = new Cell[rows];
        contentCells = new Cell[rows];

        // Build rows with content cells and wrappers.
        for (int n = 0; n < rows; n++) {
            rowWrappers[n] = new LayoutTable();
            rowCells[n] = root.e(rowWrappers[n]);

            rowContent[n] = new LayoutTable();
            // Uses rowHeight, cellWidth and cellPad as they are during build, all 0 here; later
            // setters only fix row height.
            contentCells[n] = rowWrappers[n].e(rowContent[n]).c().f().a(rowHeight, cellWidth, 0f, cellPad);

            for (int m = 0; m < columns; m++) {
                cells[m][n] = new LayoutTable();
                rowContent[n].e(cells[m][n]).x().c().f();
            }

            // Ends the row so each wrapper sits on its own line of the root.
            root.aG();
        }
    }
}
