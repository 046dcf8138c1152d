// Stands in for the engine's table layout: one cell of a table, with its sizes, padding, spacing, alignment, expand and fill.
package com.esotericsoftware.tablelayout;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.LayoutTable;

/**
 * Keeps one cell's settings for BaseTableLayout, and each setter invalidates the owning table
 * through changed(), while TableLayout's cell setters only store the value and leave invalidating
 * to the caller.
 */
public class Cell<T extends Actor> {
    LayoutTable table;
    T actor;
    Value minWidth, minHeight, prefWidth, prefHeight, maxWidth, maxHeight;
    float spaceTop, spaceLeft, spaceBottom, spaceRight;
    float padTop, padLeft, padBottom, padRight;
    float fillX, fillY;
    int align = BaseTableLayout.CENTER;
    int expandX, expandY;
    int colspan = 1;
    /**
     * These flags are stored and copied by set(), but BaseTableLayout in these stubs never reads
     * them, while TableLayout gives uniform cells equal sizes.
     */
    boolean uniformX, uniformY;
    boolean endRow;
    int column, row;
    float actorX, actorY, actorWidth, actorHeight;

    public Cell(LayoutTable table) {
        this.table = table;
    }

    /** Takes every setting of the given cell. */
    public void set(Cell<?> o) {
        minWidth = o.minWidth;
        minHeight = o.minHeight;
        prefWidth = o.prefWidth;
        prefHeight = o.prefHeight;
        maxWidth = o.maxWidth;
        maxHeight = o.maxHeight;
        spaceTop = o.spaceTop;
        spaceLeft = o.spaceLeft;
        spaceBottom = o.spaceBottom;
        spaceRight = o.spaceRight;
        padTop = o.padTop;
        padLeft = o.padLeft;
        padBottom = o.padBottom;
        padRight = o.padRight;
        fillX = o.fillX;
        fillY = o.fillY;
        align = o.align;
        expandX = o.expandX;
        expandY = o.expandY;
        colspan = o.colspan;
        uniformX = o.uniformX;
        uniformY = o.uniformY;
    }

    private Cell<T> changed() {
        if (table != null) {
            table.invalidate();
        }
        return this;
    }

    // actor

    @SuppressWarnings("unchecked")
    public <A extends Actor> Cell<A> setActor(A newActor) {
        if (actor != newActor) {
            if (actor != null && table != null) {
                actor.remove();
            }
            actor = (T) newActor;
            if (newActor != null && table != null) {
                table.c(newActor);
            }
        }
        return (Cell<A>) changed();
    }

    public T getActor() {
        return actor;
    }

    public boolean hasActor() {
        return actor != null;
    }

    public Cell<T> clearActor() {
        return setActor(null);
    }

    public LayoutTable getTable() {
        return table;
    }

    // sizes

    public Cell<T> size(Value size) {
        return size(size, size);
    }

    public Cell<T> size(Value width, Value height) {
        minWidth = prefWidth = maxWidth = width;
        minHeight = prefHeight = maxHeight = height;
        return changed();
    }

    public Cell<T> h(Value size) {
        return size(size);
    }

    public Cell<T> size(float size) {
        return size(new Value.Fixed(size));
    }

    public Cell<T> size(float width, float height) {
        return size(new Value.Fixed(width), new Value.Fixed(height));
    }

    public Cell<T> a(Value width, Value height) {
        return size(width, height);
    }

    public Cell<T> b(float width, float height) {
        return size(width, height);
    }

    public Cell<T> v(float size) {
        return size(size);
    }

    public Cell<T> t(float size) {
        return size(size);
    }

    public Cell<T> squareSize(float size) {
        return size(size);
    }

    public Cell<T> setSize(float width, float height) {
        return size(width, height);
    }

    public Cell<T> width(Value width) {
        minWidth = prefWidth = maxWidth = width;
        return changed();
    }

    public Cell<T> width(float width) {
        return width(new Value.Fixed(width));
    }

    public Cell<T> B(float width) {
        return prefWidth(width);
    }

    /** Pads all sides (its callers pad a cell with it after giving its width, e.g. UtilityBar's B(190).w(2)). */
    public Cell<T> w(float pad) {
        return pad(pad);
    }

    public Cell<T> i(Value width) {
        return width(width);
    }

    public Cell<T> i(float height) {
        return height(height);
    }

    public Cell<T> c(Value width) {
        return width(width);
    }

    public Cell<T> k(float width) {
        return width(width);
    }

    public Cell<T> height(Value height) {
        minHeight = prefHeight = maxHeight = height;
        return changed();
    }

    public Cell<T> height(float height) {
        return height(new Value.Fixed(height));
    }

    public Cell<T> e(float height) {
        return height(height);
    }

    public Cell<T> a(Value height) {
        return height(height);
    }

    public Cell<T> e(Value height) {
        return height(height);
    }

    public Cell<T> g(Value height) {
        return height(height);
    }

    public Cell<T> g(float height) {
        return height(height);
    }

    public Cell<T> s(float height) {
        return height(height);
    }

    public Cell<T> minWidth(float v) {
        minWidth = new Value.Fixed(v);
        return changed();
    }

    public Cell<T> minHeight(float v) {
        minHeight = new Value.Fixed(v);
        return changed();
    }

    public Cell<T> u(float v) {
        return minHeight(v);
    }

    public Cell<T> prefWidth(float v) {
        prefWidth = new Value.Fixed(v);
        return changed();
    }

    public Cell<T> prefWidth(Value v) {
        prefWidth = v;
        return changed();
    }

    public Cell<T> prefHeight(float v) {
        prefHeight = new Value.Fixed(v);
        return changed();
    }

    public Cell<T> maxWidth(float v) {
        maxWidth = new Value.Fixed(v);
        return changed();
    }

    public Cell<T> maxHeight(float v) {
        maxHeight = new Value.Fixed(v);
        return changed();
    }

    // spacing and padding

    public Cell<T> space(float space) {
        return space(space, space, space, space);
    }

    public Cell<T> space(float top, float left, float bottom, float right) {
        spaceTop = top;
        spaceLeft = left;
        spaceBottom = bottom;
        spaceRight = right;
        return changed();
    }

    public Cell<T> l(float space) {
        return space(space);
    }

    public Cell<T> setSpace(float space) {
        return space(space);
    }

    public Cell<T> b(float top, float left, float bottom, float right) {
        return space(top, left, bottom, right);
    }

    public Cell<T> spaceTop(float v) {
        spaceTop = v;
        return changed();
    }

    public Cell<T> A(float v) {
        return spaceTop(v);
    }

    public Cell<T> spaceLeft(float v) {
        spaceLeft = v;
        return changed();
    }

    public Cell<T> y(float v) {
        return spaceLeft(v);
    }

    public Cell<T> spaceBottom(float v) {
        spaceBottom = v;
        return changed();
    }

    public Cell<T> x(float v) {
        return spaceBottom(v);
    }

    public Cell<T> spaceRight(float v) {
        spaceRight = v;
        return changed();
    }

    public Cell<T> z(float v) {
        return spaceRight(v);
    }

    public Cell<T> pad(float pad) {
        return pad(pad, pad, pad, pad);
    }

    /** Pads all sides by the value, worked out from the table when set. */
    public Cell<T> pad(Value pad) {
        return pad(pad.a(table));
    }

    public Cell<T> a(float pad) {
        return pad(pad);
    }

    public Cell<T> p(float pad) {
        return pad(pad);
    }

    public Cell<T> padAll(float pad) {
        return pad(pad);
    }

    /** Pads left and right alike. */
    public Cell<T> padX(float pad) {
        padLeft = pad;
        padRight = pad;
        return changed();
    }

    public Cell<T> padHorizontal(float pad) {
        return padX(pad);
    }

    public Cell<T> pad(float top, float left, float bottom, float right) {
        padTop = top;
        padLeft = left;
        padBottom = bottom;
        padRight = right;
        return changed();
    }

    public Cell<T> a(float top, float left, float bottom, float right) {
        return pad(top, left, bottom, right);
    }

    public Cell<T> padTop(float v) {
        padTop = v;
        return changed();
    }

    public Cell<T> r(float v) {
        return padTop(v);
    }

    public Cell<T> padLeft(float v) {
        padLeft = v;
        return changed();
    }

    public Cell<T> n(float v) {
        return padLeft(v);
    }

    public Cell<T> f(float v) {
        return maxWidth(v);
    }

    /** Left padding as a fraction worked out from the table. */
    public Cell<T> f(Value v) {
        return padLeft(v.a(table));
    }

    public Cell<T> left(float v) {
        return padLeft(v);
    }

    public Cell<T> padBottom(float v) {
        padBottom = v;
        return changed();
    }

    public Cell<T> m(float v) {
        return padBottom(v);
    }

    public Cell<T> padRight(float v) {
        padRight = v;
        return changed();
    }

    public Cell<T> o(float v) {
        return padRight(v);
    }

    public Cell<T> h(float width) {
        return width(width);
    }

    public float getPadTop() {
        return padTop;
    }

    public float getPadLeft() {
        return padLeft;
    }

    public float l() {
        return padLeft;
    }

    public float getPadBottom() {
        return padBottom;
    }

    public float k() {
        return padBottom;
    }

    public float getPadRight() {
        return padRight;
    }

    // fill

    public Cell<T> fill() {
        fillX = 1;
        fillY = 1;
        return changed();
    }

    public Cell<T> fillBoth() {
        return fill();
    }

    public Cell<T> f() {
        return fill();
    }

    public Cell<T> fillX() {
        fillX = 1;
        return changed();
    }

    public Cell<T> g() {
        return fillX();
    }

    public Cell<T> fillY() {
        fillY = 1;
        return changed();
    }

    public Cell<T> h() {
        return fillY();
    }

    public Cell<T> fill(float x, float y) {
        fillX = x;
        fillY = y;
        return changed();
    }

    public Cell<T> fill(boolean x, boolean y) {
        return fill(x ? 1 : 0, y ? 1 : 0);
    }

    public Cell<T> b(boolean x, boolean y) {
        return fill(x, y);
    }

    public Cell<T> setFill(boolean x, boolean y) {
        return fill(x, y);
    }

    public Cell<T> fill(boolean fill) {
        return fill(fill, fill);
    }

    public Cell<T> a(boolean fill) {
        return fill(fill);
    }

    // alignment

    public Cell<T> align(int align) {
        this.align = align;
        return changed();
    }

    public Cell<T> center() {
        return align(BaseTableLayout.CENTER);
    }

    /** Bottom: its callers pad it below (a spinner's m(150)) and write b().a() for the bottom centre. */
    public Cell<T> a() {
        return bottom();
    }

    public Cell<T> top() {
        align = (align | BaseTableLayout.TOP) & ~BaseTableLayout.BOTTOM;
        return changed();
    }

    public Cell<T> w() {
        return top();
    }

    public Cell<T> bottom() {
        align = (align | BaseTableLayout.BOTTOM) & ~BaseTableLayout.TOP;
        return changed();
    }

    /** Centre: the callers' labels and rings in expanding cells (c().b()), and a caret's b().w() at the top centre. */
    public Cell<T> b() {
        return center();
    }

    public Cell<T> left() {
        align = (align | BaseTableLayout.LEFT) & ~BaseTableLayout.RIGHT;
        return changed();
    }

    public Cell<T> t() {
        return left();
    }

    public Cell<T> right() {
        align = (align | BaseTableLayout.RIGHT) & ~BaseTableLayout.LEFT;
        return changed();
    }

    public Cell<T> u() {
        return right();
    }

    // expand

    public Cell<T> expand() {
        expandX = 1;
        expandY = 1;
        return changed();
    }

    public Cell<T> c() {
        return expand();
    }

    public Cell<T> expandX() {
        expandX = 1;
        return changed();
    }

    public Cell<T> d() {
        return expandX();
    }

    public Cell<T> expandY() {
        expandY = 1;
        return changed();
    }

    public Cell<T> e() {
        return expandY();
    }

    public Cell<T> expand(int x, int y) {
        expandX = x;
        expandY = y;
        return changed();
    }

    public Cell<T> expand(boolean x, boolean y) {
        return expand(x ? 1 : 0, y ? 1 : 0);
    }

    public Cell<T> a(boolean x, boolean y) {
        return expand(x, y);
    }

    public Cell<T> a(int x, int y) {
        return expand(x, y);
    }

    public Cell<T> grow() {
        expand();
        return fill();
    }

    public Cell<T> growX() {
        expandX();
        return fillX();
    }

    public Cell<T> growY() {
        expandY();
        return fillY();
    }

    // span and rows

    public Cell<T> colspan(int colspan) {
        this.colspan = Math.max(1, colspan);
        return changed();
    }

    public Cell<T> b(int colspan) {
        return colspan(colspan);
    }

    /** The colspan, boxed as callers pass it (an int alone picks the padding). */
    public Cell<T> a(Integer colspan) {
        return colspan(colspan);
    }

    public Cell<T> uniform() {
        uniformX = true;
        uniformY = true;
        return changed();
    }

    public Cell<T> z() {
        return uniform();
    }

    public Cell<T> uniformX() {
        uniformX = true;
        return changed();
    }

    public Cell<T> x() {
        return uniformX();
    }

    public Cell<T> uniformY() {
        uniformY = true;
        return changed();
    }

    public Cell<T> y() {
        return uniformY();
    }

    /** Ends the table's row after this cell; returns the cell. */
    public Cell<T> v() {
        if (table != null) {
            table.row();
        }
        return this;
    }

    public Cell<T> endRow() {
        return v();
    }

    public Cell<T> finish() {
        return v();
    }

    public Cell<T> row() {
        return v();
    }

    public int getColumn() {
        return column;
    }

    public int getRow() {
        return row;
    }

    public int getColspan() {
        return colspan;
    }

    public boolean isEndRow() {
        return endRow;
    }

    /** Marks this cell as the last of its row. */
    public void setEndRow(boolean endRow) {
        this.endRow = endRow;
    }

    public int getExpandX() {
        return expandX;
    }

    public int getExpandY() {
        return expandY;
    }

    public float getFillX() {
        return fillX;
    }

    public float getFillY() {
        return fillY;
    }

    public int getAlign() {
        return align;
    }

    // where the layout put the actor

    public float getActorX() {
        return actorX;
    }

    public float getActorY() {
        return actorY;
    }

    public float getActorWidth() {
        return actorWidth;
    }

    public float getActorHeight() {
        return actorHeight;
    }

    public float n() {
        return actorHeight;
    }

    float minWidth(Object ctx) {
        return minWidth != null ? minWidth.a(ctx) : actor == null ? 0 : actor.getMinWidth();
    }

    float minHeight(Object ctx) {
        return minHeight != null ? minHeight.a(ctx) : actor == null ? 0 : actor.getMinHeight();
    }

    float prefWidth(Object ctx) {
        return prefWidth != null ? prefWidth.a(ctx) : actor == null ? 0 : actor.getPrefWidth();
    }

    float prefHeight(Object ctx) {
        return prefHeight != null ? prefHeight.a(ctx) : actor == null ? 0 : actor.getPrefHeight();
    }

    float maxWidth(Object ctx) {
        return maxWidth != null ? maxWidth.a(ctx) : actor == null ? 0 : actor.getMaxWidth();
    }

    float maxHeight(Object ctx) {
        return maxHeight != null ? maxHeight.a(ctx) : actor == null ? 0 : actor.getMaxHeight();
    }
}
