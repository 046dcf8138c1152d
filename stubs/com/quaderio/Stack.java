// Stands in for the engine's scene graph: a group whose children all take its full size, one over the other.
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.SnapshotArray;

public class Stack extends Widget {
    public Stack() {
        // Unlike libGDX's Stack, this one starts with no 150 by 150 size and does not set its
        // touchability to childrenOnly.
        setTransform(false);
    }

    public Stack(Actor... actors) {
        this();
        addAll(actors);
    }

    public void add(Actor actor) {
        addActor(actor);
    }

    public void e(Actor actor) {
        addActor(actor);
    }

    public void addAll(Actor... actors) {
        for (Actor actor : actors) {
            addActor(actor);
        }
    }

    public void a(Actor... actors) {
        addAll(actors);
    }

    public void aO() {
        pack();
    }

    /** Shows only the child at the index. */
    public void setVisibleIndex(int index) {
        SnapshotArray<Actor> children = getChildren();
        for (int i = 0; i < children.size; i++) {
            children.get(i).setVisible(i == index);
        }
    }

    private float max(int which) {
        float size = 0;
        SnapshotArray<Actor> children = getChildren();
        for (int i = 0; i < children.size; i++) {
            Actor child = children.get(i);
            float v = which == 0 ? child.getMinWidth() : which == 1 ? child.getMinHeight()
                    : which == 2 ? child.getPrefWidth() : child.getPrefHeight();
            size = Math.max(size, v);
        }
        return size;
    }

    /** Makes the stack take its parent's size. */
    public void d(boolean fillParent) {
        setFillParent(fillParent);
    }

    @Override
    public float h() {
        return max(0);
    }

    @Override
    public float m_() {
        return max(1);
    }

    @Override
    public float j() {
        return max(2);
    }

    @Override
    public float i() {
        return max(3);
    }

    @Override
    public void ak() {
        SnapshotArray<Actor> children = getChildren();
        for (int i = 0; i < children.size; i++) {
            // Children are not validated after resizing, unlike in libGDX's Stack layout.
            children.get(i).setBounds(0, 0, getWidth(), getHeight());
        }
    }
}
