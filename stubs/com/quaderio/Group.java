// Stands in for the engine's scene graph: an actor holding child actors, acting, drawing and hit-testing them.
package com.quaderio;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.SnapshotArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Children are kept in order: they act and draw first to last and are hit-tested last to first,
 * and every add, remove, move or clear invalidates the layout through childrenChanged.
 */
public class Group extends Actor {
    private final SnapshotArray<Actor> children = new SnapshotArray<>();
    private final Vector2 tmp = new Vector2();
    private boolean transform = true;

    @Override
    public void a(float delta) {
        super.a(delta);
        for (Actor child : snapshot()) {
            child.act(delta);
        }
    }

    /**
     * Children are drawn at their own coordinates with the alpha multiplied through, and the
     * transform flag is never read, unlike libGDX, where the group applies its transform (or
     * offsets children by its position when transform is off) before drawing them.
     */
    @Override
    public void a(Batch batch, float parentAlpha) {
        float alpha = parentAlpha * getColor().a;
        for (Actor child : snapshot()) {
            if (child.isVisible()) {
                child.draw(batch, alpha);
            }
        }
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        if (touchable && getTouchable() == Touchable.disabled) {
            return null;
        }
        if (!isVisible()) {
            return null;
        }
        for (int i = children.size - 1; i >= 0; i--) {
            Actor child = children.get(i);
            tmp.x = x;
            tmp.y = y;
            child.parentToLocalCoordinates(tmp);
            Actor hit = child.hit(tmp.x, tmp.y, touchable);
            if (hit != null) {
                return hit;
            }
        }
        return super.hit(x, y, touchable);
    }

    @Override
    public void setStage(Stage stage) {
        super.setStage(stage);
        for (int i = 0; i < children.size; i++) {
            children.get(i).setStage(stage);
        }
    }

    // children

    public void addActor(Actor actor) {
        c(actor);
    }

    /** Adds the actor as the last child; addActor, which the game's tables may override, delegates here. */
    public void c(Actor actor) {
        if (actor.getParent() != null) {
            if (actor.getParent() == this && children.size > 0 && children.get(children.size - 1) == actor) {
                return;
            }
            actor.getParent().removeActor(actor, false);
        }
        children.add(actor);
        actor.setParent(this);
        actor.setStage(getStage());
        childrenChanged();
    }

    public void addActorAt(int index, Actor actor) {
        if (actor.getParent() != null) {
            actor.getParent().removeActor(actor, false);
        }
        if (index >= children.size) {
            children.add(actor);
        } else {
            children.insert(Math.max(0, index), actor);
        }
        actor.setParent(this);
        actor.setStage(getStage());
        childrenChanged();
    }

    public void addActorBefore(Actor actorBefore, Actor actor) {
        int index = children.b(actorBefore, true);
        addActorAt(index == -1 ? children.size : index, actor);
    }

    public void addActorAfter(Actor actorAfter, Actor actor) {
        int index = children.b(actorAfter, true);
        addActorAt(index == -1 ? children.size : index + 1, actor);
    }

    public boolean removeActor(Actor actor) {
        return removeActor(actor, true);
    }

    public boolean removeActor(Actor actor, boolean unfocus) {
        int index = children.b(actor, true);
        if (index == -1) {
            return false;
        }
        children.removeIndex(index);
        if (unfocus && getStage() != null) {
            getStage().unfocus(actor);
        }
        actor.setParent(null);
        actor.setStage(null);
        childrenChanged();
        return true;
    }

    /** Moves a child to the given place among the children (clamped); false when it is not a child or did not move. */
    public boolean moveChild(Actor actor, int index) {
        int current = children.b(actor, true);
        if (current == -1) {
            return false;
        }
        int target = Math.max(0, Math.min(index, children.size - 1));
        if (current == target) {
            return false;
        }
        children.removeIndex(current);
        children.insert(target, actor);
        childrenChanged();
        return true;
    }

    public void clearChildren() {
        for (Actor child : snapshot()) {
            if (getStage() != null) {
                getStage().unfocus(child);
            }
            child.setParent(null);
            child.setStage(null);
        }
        children.clear();
        childrenChanged();
    }

    /** Removes all children, actions and listeners. */
    public void clear() {
        clearActions();
        clearListeners();
        clearChildren();
    }

    /** A copy of the children, safe to walk while they change. */
    private List<Actor> snapshot() {
        List<Actor> list = new ArrayList<>(children.size);
        for (int i = 0; i < children.size; i++) {
            list.add(children.get(i));
        }
        return list;
    }

    public SnapshotArray<Actor> getChildren() {
        return children;
    }

    public boolean hasChildren() {
        return children.size > 0;
    }

    @SuppressWarnings("unchecked")
    public <T extends Actor> T findActor(String name) {
        for (int i = 0; i < children.size; i++) {
            if (name.equals(children.get(i).getName())) {
                return (T) children.get(i);
            }
        }
        for (int i = 0; i < children.size; i++) {
            Actor child = children.get(i);
            if (child instanceof Group) {
                Actor found = ((Group) child).findActor(name);
                if (found != null) {
                    return (T) found;
                }
            }
        }
        return null;
    }

    public boolean swapActor(int first, int second) {
        int n = children.size;
        if (first < 0 || first >= n || second < 0 || second >= n) {
            return false;
        }
        Actor a = children.get(first);
        children.b(first, children.get(second));
        children.b(second, a);
        return true;
    }

    /**
     * Unlike libGDX's Group, whose childrenChanged is empty and leaves layout invalidation to
     * WidgetGroup, this stub invalidates the hierarchy on every change to the children.
     */
    protected void childrenChanged() {
        invalidateHierarchy();
    }

    public boolean isTransform() {
        return transform;
    }

    public void setTransform(boolean transform) {
        this.transform = transform;
    }

    public void b(boolean transform) {
        setTransform(transform);
    }

    public Vector2 localToDescendantCoordinates(Actor descendant, Vector2 local) {
        Group p = descendant.getParent();
        // An actor with no parent gives local back unchanged here, whereas libGDX throws
        // IllegalArgumentException for an actor that is not a descendant.
        if (p == null) {
            return local;
        }
        if (p != this) {
            localToDescendantCoordinates(p, local);
        }
        descendant.parentToLocalCoordinates(local);
        return local;
    }

    @Override
    public void pack() {
        super.pack();
        validateTree(this);
    }

    /** Lays out the actor and then, parents first, every actor below it that was invalidated. */
    public static void validateTree(Actor actor) {
        actor.validate();
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).snapshot()) {
                validateTree(child);
            }
        }
    }
}
