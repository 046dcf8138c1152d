// Stands in for the engine's table layout: alignment flags, debug modes and the row and column layout of a table's cells.
package com.esotericsoftware.tablelayout;

import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.List;

/**
 * Lays cells out through static methods that take the cell list and the padding on each call,
 * while TableLayout keeps its cells in a layout instance and lays them out from there.
 */
public abstract class BaseTableLayout {
    public static final int CENTER = 1;
    public static final int TOP = 2;
    public static final int BOTTOM = 4;
    public static final int LEFT = 8;
    public static final int RIGHT = 16;

    public enum Debug {
        none, all, table, cell, widget
    }

    /** Column and row sizes of a set of cells; pads are the table's own padding (top, left, bottom, right). */
    public static final class Sizes {
        int columns, rows;
        float[] colMin, colPref, rowMin, rowPref;
        int[] expandX, expandY;
        public float minWidth, minHeight, prefWidth, prefHeight;
    }

    private static void place(List<Cell> cells, Sizes s) {
        int column = 0, row = 0, columns = 0;
        for (Cell c : cells) {
            c.column = column;
            c.row = row;
            column += c.colspan;
            columns = Math.max(columns, column);
            if (c.endRow) {
                column = 0;
                row++;
            }
        }
        s.columns = columns;
        s.rows = cells.isEmpty() ? 0 : cells.get(cells.size() - 1).endRow ? row : row + 1;
    }

    /**
     * Each cell's spacing counts in full on its own side, so two neighbours with space 5 facing
     * each other leave a gap of 10, while TableLayout uses only the larger of the two facing
     * spaces.
     */
    private static float spaceLeft(Cell c) {
        return c.column == 0 ? 0 : c.spaceLeft;
    }

    private static float spaceRight(Cell c, Sizes s) {
        return c.column + c.colspan >= s.columns ? 0 : c.spaceRight;
    }

    private static float spaceTop(Cell c) {
        return c.row == 0 ? 0 : c.spaceTop;
    }

    private static float spaceBottom(Cell c, Sizes s) {
        return c.row + 1 >= s.rows ? 0 : c.spaceBottom;
    }

    /** Works out the columns, rows and the table's min and preferred size. */
    public static Sizes compute(Actor table, List<Cell> cells, float padTop, float padLeft, float padBottom, float padRight) {
        // Cells marked uniform get no common size here, since uniformX and uniformY are never
        // read, while TableLayout gives all uniform cells in a row or column the same size.
        Sizes s = new Sizes();
        place(cells, s);
        s.colMin = new float[s.columns];
        s.colPref = new float[s.columns];
        s.rowMin = new float[s.rows];
        s.rowPref = new float[s.rows];
        s.expandX = new int[s.columns];
        s.expandY = new int[s.rows];
        for (int pass = 0; pass < 2; pass++) {
            for (Cell c : cells) {
                boolean single = c.colspan == 1;
                if (single != (pass == 0)) {
                    continue;
                }
                float padW = c.padLeft + c.padRight + spaceLeft(c) + spaceRight(c, s);
                float padH = c.padTop + c.padBottom + spaceTop(c) + spaceBottom(c, s);
                float minW = c.minWidth(table), prefW = Math.max(minW, c.prefWidth(table));
                float minH = c.minHeight(table), prefH = Math.max(minH, c.prefHeight(table));
                float maxW = c.maxWidth(table), maxH = c.maxHeight(table);
                if (maxW > 0) {
                    prefW = Math.min(prefW, Math.max(maxW, minW));
                }
                if (maxH > 0) {
                    prefH = Math.min(prefH, Math.max(maxH, minH));
                }
                s.rowMin[c.row] = Math.max(s.rowMin[c.row], minH + padH);
                s.rowPref[c.row] = Math.max(s.rowPref[c.row], prefH + padH);
                if (c.expandY > 0) {
                    s.expandY[c.row] = Math.max(s.expandY[c.row], c.expandY);
                }
                if (single) {
                    s.colMin[c.column] = Math.max(s.colMin[c.column], minW + padW);
                    s.colPref[c.column] = Math.max(s.colPref[c.column], prefW + padW);
                    if (c.expandX > 0) {
                        s.expandX[c.column] = Math.max(s.expandX[c.column], c.expandX);
                    }
                } else {
                    float spanMin = 0, spanPref = 0;
                    for (int i = c.column; i < c.column + c.colspan; i++) {
                        spanMin += s.colMin[i];
                        spanPref += s.colPref[i];
                    }
                    float extraMin = (minW + padW - spanMin) / c.colspan;
                    float extraPref = (prefW + padW - spanPref) / c.colspan;
                    for (int i = c.column; i < c.column + c.colspan; i++) {
                        if (extraMin > 0) {
                            s.colMin[i] += extraMin;
                        }
                        if (extraPref > 0) {
                            s.colPref[i] += extraPref;
                        }
                    }
                }
            }
        }
        for (int i = 0; i < s.columns; i++) {
            s.colPref[i] = Math.max(s.colPref[i], s.colMin[i]);
            s.minWidth += s.colMin[i];
            s.prefWidth += s.colPref[i];
        }
        for (int i = 0; i < s.rows; i++) {
            s.rowPref[i] = Math.max(s.rowPref[i], s.rowMin[i]);
            s.minHeight += s.rowMin[i];
            s.prefHeight += s.rowPref[i];
        }
        s.minWidth += padLeft + padRight;
        s.prefWidth += padLeft + padRight;
        s.minHeight += padTop + padBottom;
        s.prefHeight += padTop + padBottom;
        return s;
    }

    private static float[] share(float available, float[] min, float[] pref, int[] expand) {
        int n = min.length;
        float[] out = new float[n];
        float sumMin = 0, sumPref = 0;
        int totalExpand = 0;
        for (int i = 0; i < n; i++) {
            sumMin += min[i];
            sumPref += pref[i];
            totalExpand += expand[i];
        }
        if (available >= sumPref) {
            float extra = available - sumPref;
            for (int i = 0; i < n; i++) {
                out[i] = pref[i] + (totalExpand > 0 ? extra * expand[i] / totalExpand : 0);
            }
        } else {
            float ratio = sumPref == sumMin ? 0 : Math.max(0, Math.min(1, (available - sumMin) / (sumPref - sumMin)));
            for (int i = 0; i < n; i++) {
                out[i] = min[i] + (pref[i] - min[i]) * ratio;
            }
        }
        return out;
    }

    /** Sizes and places each cell's actor within a table of the given size. */
    public static void layout(Actor table, List<Cell> cells, float padTop, float padLeft, float padBottom, float padRight,
            int align, float width, float height) {
        if (cells.isEmpty()) {
            return;
        }
        Sizes s = compute(table, cells, padTop, padLeft, padBottom, padRight);
        float contentW = width - padLeft - padRight;
        float contentH = height - padTop - padBottom;
        float[] colW = share(contentW, s.colMin, s.colPref, s.expandX);
        float[] rowH = share(contentH, s.rowMin, s.rowPref, s.expandY);
        float totalW = 0, totalH = 0;
        for (float w : colW) {
            totalW += w;
        }
        for (float h : rowH) {
            totalH += h;
        }
        float x0 = padLeft;
        if ((align & LEFT) == 0) {
            x0 += (align & RIGHT) != 0 ? contentW - totalW : (contentW - totalW) / 2;
        }
        float top = height - padTop;
        if ((align & TOP) == 0) {
            top -= (align & BOTTOM) != 0 ? contentH - totalH : (contentH - totalH) / 2;
        }
        for (Cell c : cells) {
            float cellX = x0;
            for (int i = 0; i < c.column; i++) {
                cellX += colW[i];
            }
            float spanW = 0;
            for (int i = c.column; i < c.column + c.colspan && i < colW.length; i++) {
                spanW += colW[i];
            }
            float cellTop = top;
            for (int i = 0; i < c.row; i++) {
                cellTop -= rowH[i];
            }
            float areaX = cellX + spaceLeft(c) + c.padLeft;
            float areaW = Math.max(0, spanW - spaceLeft(c) - c.padLeft - c.padRight - spaceRight(c, s));
            float areaTop = cellTop - spaceTop(c) - c.padTop;
            float areaH = Math.max(0, rowH[c.row] - spaceTop(c) - c.padTop - c.padBottom - spaceBottom(c, s));
            float minW = c.minWidth(table), prefW = Math.max(minW, c.prefWidth(table)), maxW = c.maxWidth(table);
            float minH = c.minHeight(table), prefH = Math.max(minH, c.prefHeight(table)), maxH = c.maxHeight(table);
            float w = c.fillX > 0 ? Math.max(areaW * c.fillX, minW) : Math.max(minW, Math.min(prefW, areaW));
            float h = c.fillY > 0 ? Math.max(areaH * c.fillY, minH) : Math.max(minH, Math.min(prefH, areaH));
            if (maxW > 0) {
                w = Math.min(w, Math.max(maxW, minW));
            }
            if (maxH > 0) {
                h = Math.min(h, Math.max(maxH, minH));
            }
            float x = areaX;
            if ((c.align & LEFT) == 0) {
                x += (c.align & RIGHT) != 0 ? areaW - w : (areaW - w) / 2;
            }
            float y;
            if ((c.align & TOP) != 0) {
                y = areaTop - h;
            } else if ((c.align & BOTTOM) != 0) {
                y = areaTop - areaH;
            } else {
                y = areaTop - areaH + (areaH - h) / 2;
            }
            c.actorX = x;
            c.actorY = y;
            c.actorWidth = w;
            c.actorHeight = h;
            if (c.actor != null) {
                c.actor.setBounds(x, y, w, h);
            }
        }
    }
}
