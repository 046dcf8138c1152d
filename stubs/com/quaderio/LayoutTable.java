// Stands in for the engine's scene graph: the engine's table under the name the game's widgets use, with its stage hooks.
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.tablelayout.BaseTableLayout;
import com.esotericsoftware.tablelayout.Cell;

public class LayoutTable extends Table {
    private int scrollPosition;

    public LayoutTable() {
        super();
    }

    /** Turns on debug lines for every table on the stage. */
    public static void debugAll(Stage stage) {
        debugAll(stage.getRoot());
    }

    private static void debugAll(Actor actor) {
        if (actor instanceof Table) {
            ((Table) actor).setDebug(BaseTableLayout.Debug.all);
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
        return stack(actors);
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

    public Table space(float space) {
        return t(space);
    }

    // padding and background

    public void setPadding(float pad) {
        pad(pad);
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
