// Stands in for the engine's scene graph: a group that lays its children out in rows of cells, with its stage hooks; draws nothing. Table is the same class under its other name.
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.tablelayout.BaseTableLayout;
import com.esotericsoftware.tablelayout.Cell;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

public class LayoutTable extends Widget {
    private final Array<Cell> cells = new Array<>();
    private final Cell<Actor> cellDefaults = new Cell<>(null);
    private boolean rowEnded;
    private Drawable background;
    private boolean backgroundFill;
    private float padTop, padLeft, padBottom, padRight;
    private int align = BaseTableLayout.CENTER;
    private boolean clip;
    private BaseTableLayout.Debug debug = BaseTableLayout.Debug.none;
    private int scrollPosition;

    public LayoutTable() {
        setTransform(false);
        setTouchable(Touchable.childrenOnly);
    }

    // cells

    public <T extends Actor> Cell<T> add(T actor) {
        Cell<T> cell = new Cell<>(this);
        cell.set(cellDefaults);
        rowEnded = false;
        cells.add(cell);
        if (actor != null) {
            cell.setActor(actor);
        }
        invalidate();
        return cell;
    }

    public <T extends Actor> Cell<T> e(T actor) {
        return add(actor);
    }

    /** Adds an empty cell. */
    public Cell<Actor> add() {
        return add((Actor) null);
    }

    public Cell<Actor> ae() {
        return add();
    }

    /** Adds the actors stacked on each other in one cell. */
    public Cell<Stack> stack(Actor... actors) {
        Stack stack = new Stack();
        for (Actor actor : actors) {
            stack.addActor(actor);
        }
        return add(stack);
    }

    public Cell<Stack> a(Actor... actors) {
        return stack(actors);
    }

    /** Adds the actors stacked on each other in one cell, as stack does. */
    public Cell<Stack> addAll(Actor... actors) {
        return stack(actors);
    }

    /** Ends the current row; the next cell starts a new one. */
    public Cell<Actor> row() {
        if (cells.size > 0 && !rowEnded) {
            cells.get(cells.size - 1).setEndRow(true);
            rowEnded = true;
            invalidate();
        }
        return cellDefaults;
    }

    public Cell<Actor> aG() {
        return row();
    }

    public Cell<Actor> endRow() {
        return row();
    }

    /** Ends the last row and returns the table, ready to be added. */
    public LayoutTable ah() {
        row();
        return this;
    }

    /** The settings that cells added afterwards start from. */
    public Cell<Actor> defaults() {
        return cellDefaults;
    }

    public Cell<Actor> am() {
        return defaults();
    }

    @SuppressWarnings("unchecked")
    public <T extends Actor> Cell<T> getCell(T actor) {
        for (Cell cell : cells) {
            if (cell.getActor() == actor) {
                return cell;
            }
        }
        return null;
    }

    public Array<Cell> getCells() {
        return cells;
    }

    public int getRows() {
        int rows = 0;
        for (Cell cell : cells) {
            if (cell.isEndRow()) {
                rows++;
            }
        }
        return cells.size > 0 && !cells.get(cells.size - 1).isEndRow() ? rows + 1 : rows;
    }

    @Override
    public boolean removeActor(Actor actor, boolean unfocus) {
        if (!super.removeActor(actor, unfocus)) {
            return false;
        }
        Cell cell = getCell(actor);
        if (cell != null) {
            cell.setActor(null);
        }
        return true;
    }

    /** Removes all children and cells. */
    @Override
    public void clearChildren() {
        for (Cell cell : cells) {
            Actor actor = cell.getActor();
            if (actor != null) {
                actor.remove();
            }
        }
        cells.clear();
        rowEnded = false;
        super.clearChildren();
    }

    public void a() {
        clearChildren();
    }

    /** Removes children, cells, actions and listeners, and resets the table's padding and alignment. */
    @Override
    public void clear() {
        super.clear();
        padTop = padLeft = padBottom = padRight = 0;
        align = BaseTableLayout.CENTER;
        cellDefaults.set(new Cell<>(null));
        invalidate();
    }

    /** Takes the table's background away (its callers set another, or want none over the screen's), keeping its children. */
    public void aD() {
        setBackground((Drawable) null);
    }

    /** Called by subclasses that build their content anew; the base table has nothing to build. */
    public void aI() {
    }

    // background, padding and alignment

    public void setBackground(Drawable background) {
        this.background = background;
        invalidateHierarchy();
    }

    public void a(Drawable background) {
        setBackground(background);
    }

    /** Sets the background and whether it fills the table. */
    public void setBackground(Drawable background, boolean fill) {
        setBackground(background);
        backgroundFill = fill;
    }

    public void a(Drawable background, boolean fill) {
        setBackground(background, fill);
    }

    public LayoutTable background(Drawable background) {
        setBackground(background);
        return this;
    }

    public Drawable getBackground() {
        return background;
    }

    public LayoutTable pad(float pad) {
        return pad(pad, pad, pad, pad);
    }

    public LayoutTable p(float pad) {
        return pad(pad);
    }

    public LayoutTable pad(float top, float left, float bottom, float right) {
        padTop = top;
        padLeft = left;
        padBottom = bottom;
        padRight = right;
        invalidate();
        return this;
    }

    public LayoutTable d(float top, float left, float bottom, float right) {
        return pad(top, left, bottom, right);
    }

    public LayoutTable padTop(float v) {
        padTop = v;
        invalidate();
        return this;
    }

    public LayoutTable r(float v) {
        return padTop(v);
    }

    public LayoutTable padLeft(float v) {
        padLeft = v;
        invalidate();
        return this;
    }

    public LayoutTable padBottom(float v) {
        padBottom = v;
        invalidate();
        return this;
    }

    public LayoutTable s(float v) {
        return padBottom(v);
    }

    public LayoutTable padRight(float v) {
        padRight = v;
        invalidate();
        return this;
    }

    public float getPadTop() {
        return padTop;
    }

    public float getPadLeft() {
        return padLeft;
    }

    public float getPadBottom() {
        return padBottom;
    }

    public float getPadRight() {
        return padRight;
    }

    /** Spacing around the cells added afterwards. */
    public LayoutTable t(float space) {
        cellDefaults.space(space);
        return this;
    }

    public LayoutTable align(int align) {
        this.align = align;
        invalidate();
        return this;
    }

    public int getAlign() {
        return align;
    }

    public LayoutTable center() {
        return align(BaseTableLayout.CENTER);
    }

    /** Centers the contents when centered is set; otherwise keeps the alignment. */
    public LayoutTable setCentered(boolean centered) {
        return centered ? center() : this;
    }

    public LayoutTable top() {
        return align((align | BaseTableLayout.TOP) & ~BaseTableLayout.BOTTOM);
    }

    public LayoutTable bottom() {
        return align((align | BaseTableLayout.BOTTOM) & ~BaseTableLayout.TOP);
    }

    public LayoutTable left() {
        return align((align | BaseTableLayout.LEFT) & ~BaseTableLayout.RIGHT);
    }

    public LayoutTable right() {
        return align((align | BaseTableLayout.RIGHT) & ~BaseTableLayout.LEFT);
    }

    public void setClip(boolean clip) {
        this.clip = clip;
    }

    public void h(boolean clip) {
        setClip(clip);
    }

    public boolean getClip() {
        return clip;
    }

    /** A clipped table shows nothing outside its bounds, and takes no touch there. */
    @Override
    public Actor hit(float x, float y, boolean touchable) {
        if (clip && (x < 0 || x >= getWidth() || y < 0 || y >= getHeight())) {
            return null;
        }
        return super.hit(x, y, touchable);
    }

    public void setDebug(BaseTableLayout.Debug debug) {
        this.debug = debug == null ? BaseTableLayout.Debug.none : debug;
    }

    public BaseTableLayout.Debug getDebug() {
        return debug;
    }

    public LayoutTable debug() {
        setDebug(BaseTableLayout.Debug.all);
        return this;
    }

    // layout

    private List<Cell> cellList() {
        List<Cell> list = new ArrayList<>(cells.size);
        for (Cell cell : cells) {
            list.add(cell);
        }
        return list;
    }

    /**
     * The sizes of the tables below one that is being measured, each computed once in that
     * measure (a table asks each cell's actor for four sizes, so nested tables would be measured
     * again and again, four times more at each level).
     */
    private static final ThreadLocal<IdentityHashMap<LayoutTable, BaseTableLayout.Sizes>> measuring = new ThreadLocal<>();

    private BaseTableLayout.Sizes sizes() {
        final IdentityHashMap<LayoutTable, BaseTableLayout.Sizes> measured = measuring.get();
        if (measured != null) {
            BaseTableLayout.Sizes sizes = measured.get(this);
            if (sizes == null) {
                sizes = BaseTableLayout.compute(this, cellList(), padTop, padLeft, padBottom, padRight);
                measured.put(this, sizes);
            }
            return sizes;
        }
        measuring.set(new IdentityHashMap<>());
        try {
            return sizes();
        } finally {
            measuring.remove();
        }
    }

    private float backgroundWidth() {
        return background == null ? 0 : background.d();
    }

    private float backgroundHeight() {
        return background == null ? 0 : background.c();
    }

    @Override
    public float h() {
        return Math.max(sizes().minWidth, backgroundWidth());
    }

    @Override
    public float m_() {
        return Math.max(sizes().minHeight, backgroundHeight());
    }

    @Override
    public float j() {
        return Math.max(sizes().prefWidth, backgroundWidth());
    }

    @Override
    public float i() {
        return Math.max(sizes().prefHeight, backgroundHeight());
    }

    @Override
    public void ak() {
        BaseTableLayout.layout(this, cellList(), padTop, padLeft, padBottom, padRight, align, getWidth(), getHeight());
    }

    public void aO() {
        pack();
    }

    /** A table in a stack fills it (the stack lays it out at its size), so packing keeps that size. */
    @Override
    public void pack() {
        if (getParent() instanceof Stack) {
            validate();
        } else {
            super.pack();
        }
    }

    /** Turns on debug lines for every table on the stage. */
    public static void debugAll(Stage stage) {
        debugAll(stage.getRoot());
    }

    private static void debugAll(Actor actor) {
        if (actor instanceof LayoutTable) {
            ((LayoutTable) actor).setDebug(BaseTableLayout.Debug.all);
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                debugAll(child);
            }
        }
    }

    // cells

    /** Adds the actors stacked on each other in one cell. */
    public Cell<Stack> add(Actor actor, Actor... actors) {
        Actor[] all = new Actor[actors.length + 1];
        all[0] = actor;
        System.arraycopy(actors, 0, all, 1, actors.length);
        return stack(all);
    }

    public Cell<Stack> addActors(Actor[] actors) {
        return stack(actors);
    }

    public Cell<Stack> addStack(Actor... actors) {
        return stack(actors);
    }

    /** Adds the actors side by side, each in a cell of one row, as one cell. */
    public Cell<LayoutTable> addRow(Actor... actors) {
        LayoutTable row = new LayoutTable();
        for (Actor actor : actors) {
            row.add(actor);
        }
        return add(row);
    }

    /** Replaces the children with the actors, stacked in one cell. */
    public Cell<Stack> setChildren(Actor... actors) {
        clearChildren();
        final Cell<Stack> cell = stack(actors);
        // As the engine's stack, the layers' stack takes touches through its children only (the news HUD's lets them through to the story).
        cell.getActor().setTouchable(Touchable.childrenOnly);
        return cell;
    }

    public Cell<Actor> addEmpty() {
        return add();
    }

    public Cell<Actor> addEmptyCell() {
        return add();
    }

    public Cell<Actor> addSpacer() {
        return add();
    }

    public Cell<Actor> spacer() {
        return add();
    }

    public Cell<Actor> addRow() {
        return row();
    }

    public Cell<Actor> newRow() {
        return row();
    }

    public Cell<Actor> startRow() {
        return row();
    }

    public Cell<Actor> finish() {
        return row();
    }

    public Cell<Actor> getDefaults() {
        return defaults();
    }

    public Array<Cell> ar() {
        return getCells();
    }

    public void clearCells() {
        clearChildren();
    }

    public void clearTable() {
        clearChildren();
    }

    /** Fills the parent; the returned defaults apply to the cells added afterwards. */
    public Cell<Actor> fillParent() {
        setFillParent(true);
        return defaults();
    }

    public LayoutTable space(float space) {
        return t(space);
    }

    // padding and background

    /** The frame padding that a screen gives its content: the navigation bar's offset, at the top. */
    public void setPadding(float pad) {
        padTop(pad);
    }

    public void setPadding(float top, float left, float bottom, float right) {
        pad(top, left, bottom, right);
    }

    public void q(float padTop) {
        padTop(padTop);
    }

    public void setBackgroundFill(Drawable background, boolean fill) {
        setBackground(background, fill);
    }

    public void setScrollPosition(int position) {
        scrollPosition = position;
    }

    // position

    public float x() {
        return getX();
    }

    public float y() {
        return getY();
    }

    // callbacks

    public void addClickListener(Actor.a callback) {
        a(callback);
    }

    /** Runs the runnable on the next act, in the stage's update loop. */
    public void queue(Runnable runnable) {
        a(runnable);
    }

    public boolean isAttached() {
        return getStage() != null;
    }

    public void aP() {
        invalidate();
    }

    public void refreshLayout() {
        invalidateHierarchy();
    }

    /** Builds the content anew; the base table has nothing to build. */
    protected void rebuild() {
    }

    protected void refresh() {
    }

    public void refreshTable() {
    }

    @Override
    protected void layout() {
        super.layout();
        onLayout();
    }

    @Override
    protected void onAdded() {
        super.onAdded();
        onAttach();
        onAttached();
        onShow();
    }

    @Override
    protected void onRemoved() {
        onHide();
        onDetached();
        onDetach();
        super.onRemoved();
    }

    /** Called after each layout pass. */
    public void onLayout() {
    }

    /** Called when the table is put on a stage. */
    protected void onAttach() {
    }

    protected void onAttached() {
    }

    protected void onShow() {
    }

    /** Called when the table is taken off its stage. */
    protected void onDetach() {
    }

    protected void onDetached() {
    }

    protected void onHide() {
    }
}
