// Stands in for the engine's scene graph: a node with bounds, transform, colour, actions and input listeners; draws nothing.
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.quaderio.Action;
import com.quaderio.ActorBehavior;
import com.quaderio.Actions;
import com.quaderio.Batch;
import com.quaderio.ClickListener;
import com.quaderio.Group;
import com.quaderio.InputListener;

import java.util.ArrayList;
import java.util.List;

public class Actor {
    /** A click callback, run when the actor is tapped; an uncast lambda given to a(...) is taken as one. */
    public interface a extends Runnable, Action {
        void a();

        @Override
        default void run() {
            a();
        }

        @Override
        default void execute() {
            a();
        }
    }

    private Stage stage;
    Group parent;
    private final List<InputListener> listeners = new ArrayList<>();
    private final List<InputListener> captureListeners = new ArrayList<>();
    private final Array<Action> actions = new Array<>();
    private final List<ActorBehavior> behaviors = new ArrayList<>();
    private String name;
    private Touchable touchable = Touchable.enabled;
    private boolean visible = true;
    private Object userObject;
    float x;
    float y;
    float width;
    float height;
    float originX;
    float originY;
    float scaleX = 1;
    float scaleY = 1;
    float rotation;
    final Color color = new Color(1, 1, 1, 1);
    private boolean needsLayout = true;
    private boolean fillParent;
    private boolean layoutEnabled = true;

    // frame

    public void act(float delta) {
        a(delta);
    }

    /** Runs the actions for one frame. */
    public void a(float delta) {
        for (ActorBehavior behavior : new ArrayList<>(behaviors)) {
            behavior.a(delta);
        }
        if (actions.size == 0) {
            return;
        }
        for (Action action : copy(actions)) {
            if (!actions.contains(action, true)) {
                continue;
            }
            boolean done;
            if (action instanceof Actions.Base) {
                Actions.Base step = (Actions.Base) action;
                step.a(this);
                done = step.a(delta);
            } else {
                action.execute();
                done = true;
            }
            if (done && actions.removeValue(action, true)) {
                if (action instanceof Actions.Base) {
                    ((Actions.Base) action).a((Actor) null);
                }
            }
        }
    }

    public void draw(Batch batch, float parentAlpha) {
        a(batch, parentAlpha);
    }

    /** Drawing is a plain stand-in: nothing is drawn. */
    public void a(Batch batch, float parentAlpha) {
    }

    // actions

    public void addAction(Action action) {
        // A null action is ignored here. This differs from libGDX, whose addAction calls setActor
        // on the action first and so fails on null.
        if (action == null) {
            return;
        }
        if (action instanceof Actions.Base) {
            ((Actions.Base) action).a(this);
        }
        actions.add(action);
    }

    public void a(Action action) {
        addAction(action);
    }

    public void a(Runnable runnable) {
        addAction(Actions.run(runnable));
    }

    public void removeAction(Action action) {
        if (actions.removeValue(action, true) && action instanceof Actions.Base) {
            ((Actions.Base) action).a((Actor) null);
        }
    }

    public Array<Action> getActions() {
        return actions;
    }

    public Array<Action> p() {
        return actions;
    }

    public boolean hasActions() {
        return actions.size > 0;
    }

    public void clearActions() {
        for (Action action : copy(actions)) {
            removeAction(action);
        }
    }

    private static List<Action> copy(Array<Action> array) {
        List<Action> list = new ArrayList<>(array.size);
        for (int i = 0; i < array.size; i++) {
            list.add(array.get(i));
        }
        return list;
    }

    public void l() {
        clearActions();
    }

    // listeners and events

    public boolean addListener(InputListener listener) {
        // A null listener gives false here, where libGDX throws IllegalArgumentException.
        // Duplicates are found with List.contains, which uses equals, while libGDX checks
        // identity.
        if (listener == null || listeners.contains(listener)) {
            return false;
        }
        listeners.add(listener);
        return true;
    }

    public boolean b(InputListener listener) {
        return addListener(listener);
    }

    /** Runs the callback each time the actor is clicked. */
    public void a(final a callback) {
        addListener(new ClickListener() {
            @Override
            public void onClick() {
                callback.a();
            }
        });
    }

    public boolean removeListener(InputListener listener) {
        // Null simply gives false here, while libGDX throws IllegalArgumentException for a null
        // listener. List.remove also matches by equals, where libGDX removes by identity.
        return listeners.remove(listener);
    }

    public List<InputListener> getListeners() {
        return listeners;
    }

    public boolean addCaptureListener(InputListener listener) {
        // As with addListener, null gives false instead of the IllegalArgumentException libGDX
        // throws, and duplicates are checked with equals rather than identity.
        if (listener == null || captureListeners.contains(listener)) {
            return false;
        }
        captureListeners.add(listener);
        return true;
    }

    public boolean d(InputListener listener) {
        return addCaptureListener(listener);
    }

    public boolean removeCaptureListener(InputListener listener) {
        return captureListeners.remove(listener);
    }

    public List<InputListener> getCaptureListeners() {
        return captureListeners;
    }

    public void clearListeners() {
        listeners.clear();
        captureListeners.clear();
    }

    /** Sends the event down from the root through capture listeners, then up from this actor through listeners. */
    public boolean fire(InputEvent event) {
        if (event.getStage() == null) {
            event.setStage(getStage());
        }
        event.setTarget(this);
        List<Group> ascendants = new ArrayList<>();
        for (Group p = parent; p != null; p = p.getParent()) {
            ascendants.add(p);
        }
        for (int i = ascendants.size() - 1; i >= 0; i--) {
            ascendants.get(i).notify(event, true);
            if (event.isStopped()) {
                return event.isCancelled();
            }
        }
        notify(event, true);
        if (event.isStopped()) {
            return event.isCancelled();
        }
        notify(event, false);
        if (!event.getBubbles() || event.isStopped()) {
            return event.isCancelled();
        }
        for (Group p : ascendants) {
            p.notify(event, false);
            if (event.isStopped()) {
                break;
            }
        }
        return event.isCancelled();
    }

    public boolean notify(InputEvent event, boolean capture) {
        // Listeners are notified even when the event has no target. This differs from libGDX,
        // which throws IllegalArgumentException in that case.
        List<InputListener> list = capture ? captureListeners : listeners;
        if (list.isEmpty()) {
            return event.isCancelled();
        }
        event.setListenerActor(this);
        event.setCapture(capture);
        if (event.getStage() == null) {
            event.setStage(stage);
        }
        for (InputListener listener : new ArrayList<>(list)) {
            if (listener.handle(event)) {
                event.handle();
                if (event.getType() == InputEvent.Type.touchDown && event.getStage() != null) {
                    event.getStage().addTouchFocus(listener, this, event.getTarget(), event.getPointer(), event.getButton());
                }
            }
        }
        return event.isCancelled();
    }

    // hit testing

    public Actor hit(float x, float y, boolean touchable) {
        if (touchable && this.touchable != Touchable.enabled) {
            return null;
        }
        if (!visible) {
            return null;
        }
        return x >= 0 && x < width && y >= 0 && y < height ? this : null;
    }

    public Actor a(float x, float y, boolean touchable) {
        return hit(x, y, touchable);
    }

    // tree

    public Stage getStage() {
        return stage;
    }

    public Stage E() {
        return getStage();
    }

    /** Whether the actor is still on a stage. */
    public boolean M() {
        return stage != null;
    }

    public void setStage(Stage stage) {
        if (this.stage == stage) {
            return;
        }
        Stage old = this.stage;
        // In libGDX setStage only stores the field. Here, going onto a stage from none also runs T
        // and tells each behaviour through a(), and leaving for null runs U and calls b(); moving
        // straight between two stages runs neither.
        this.stage = stage;
        if (old != null && stage == null) {
            U();
        } else if (old == null) {
            T();
        }
        for (ActorBehavior behavior : new ArrayList<>(behaviors)) {
            if (stage == null) {
                behavior.b();
            } else if (old == null) {
                behavior.a();
            }
        }
    }

    /** Attaches a behaviour: stepped with the actor each frame and told when the actor goes on and off a stage. */
    public void a(ActorBehavior behavior) {
        behaviors.add(behavior);
        if (stage != null) {
            behavior.a();
        }
    }

    public void a(Stage stage) {
        setStage(stage);
    }

    /** Called when the actor is put on a stage. */
    protected void T() {
        onAdded();
    }

    /** Called when the actor is taken off its stage. */
    protected void U() {
        onRemoved();
    }

    protected void onAdded() {
    }

    protected void onRemoved() {
    }

    public Group getParent() {
        return parent;
    }

    public Group z() {
        return parent;
    }

    public boolean hasParent() {
        return parent != null;
    }

    public void setParent(Group parent) {
        this.parent = parent;
    }

    public boolean isDescendantOf(Actor actor) {
        // A null argument gives false, since the walk starts at this non-null actor, whereas
        // libGDX throws IllegalArgumentException.
        for (Actor a = this; a != null; a = a.parent) {
            if (a == actor) {
                return true;
            }
        }
        return false;
    }

    public boolean b(Actor actor) {
        return isDescendantOf(actor);
    }

    public boolean isAscendantOf(Actor actor) {
        // Null gives false here rather than the IllegalArgumentException libGDX throws.
        return actor != null && actor.isDescendantOf(this);
    }

    public boolean remove() {
        return parent != null && parent.removeActor(this);
    }

    public boolean P() {
        return remove();
    }

    public void toFront() {
        setZIndex(Integer.MAX_VALUE);
    }

    public void R() {
        toFront();
    }

    public void toBack() {
        setZIndex(0);
    }

    public void Q() {
        toBack();
    }

    public boolean setZIndex(int index) {
        if (parent == null) {
            return false;
        }
        return parent.moveChild(this, index);
    }

    public boolean b_(int index) {
        return setZIndex(index);
    }

    public int getZIndex() {
        return parent == null ? -1 : parent.getChildren().b(this, true);
    }

    /** Lets go of the actor's actions and listeners. */
    public void dispose() {
        clearActions();
        clearListeners();
    }

    // names and user objects

    public String getName() {
        return name;
    }

    public String w() {
        return getName();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void a_(String name) {
        setName(name);
    }

    public Object getUserObject() {
        return userObject;
    }

    public void setUserObject(Object userObject) {
        this.userObject = userObject;
    }

    // visibility and touch

    public boolean isVisible() {
        return visible;
    }

    public boolean O() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void a(boolean visible) {
        setVisible(visible);
    }

    public Touchable getTouchable() {
        return touchable;
    }

    public Touchable G() {
        return touchable;
    }

    public void setTouchable(Touchable touchable) {
        this.touchable = touchable;
    }

    public void a(Touchable touchable) {
        setTouchable(touchable);
    }

    public boolean isTouchable() {
        return touchable == Touchable.enabled;
    }

    // position and size

    public float getX() {
        return x;
    }

    public float I() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float J() {
        return y;
    }

    public void setX(float x) {
        if (this.x != x) {
            this.x = x;
            positionChanged();
        }
    }

    public void i(float x) {
        setX(x);
    }

    public void setY(float y) {
        if (this.y != y) {
            this.y = y;
            positionChanged();
        }
    }

    public void j(float y) {
        setY(y);
    }

    public void setPosition(float x, float y) {
        if (this.x != x || this.y != y) {
            this.x = x;
            this.y = y;
            positionChanged();
        }
    }

    public void c(float x, float y) {
        setPosition(x, y);
    }

    public void moveBy(float x, float y) {
        setPosition(this.x + x, this.y + y);
    }

    public float getRight() {
        return x + width;
    }

    public float getTop() {
        return y + height;
    }

    public float getWidth() {
        return width;
    }

    public float H() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float u() {
        return height;
    }

    public void setWidth(float width) {
        if (this.width != width) {
            this.width = width;
            sizeChanged();
        }
    }

    public void h(float width) {
        setWidth(width);
    }

    public void setHeight(float height) {
        if (this.height != height) {
            this.height = height;
            sizeChanged();
        }
    }

    public void b(float height) {
        setHeight(height);
    }

    public void setSize(float width, float height) {
        if (this.width != width || this.height != height) {
            this.width = width;
            this.height = height;
            sizeChanged();
        }
    }

    public void e(float width, float height) {
        setSize(width, height);
    }

    public void f(float width, float height) {
        setSize(width, height);
    }

    public void setBounds(float x, float y, float width, float height) {
        setPosition(x, y);
        setSize(width, height);
    }

    protected void positionChanged() {
    }

    protected void sizeChanged() {
        invalidate();
    }

    // origin, scale and rotation

    public float getOriginX() {
        return originX;
    }

    public float getOriginY() {
        return originY;
    }

    public void setOriginX(float originX) {
        this.originX = originX;
    }

    public void setOriginY(float originY) {
        this.originY = originY;
    }

    public void setOrigin(float originX, float originY) {
        this.originX = originX;
        this.originY = originY;
    }

    public void b(float originX, float originY) {
        setOrigin(originX, originY);
    }

    public float getScaleX() {
        return scaleX;
    }

    public float C() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float D() {
        return scaleY;
    }

    public void setScale(float scale) {
        scaleX = scale;
        scaleY = scale;
    }

    public void m(float scale) {
        setScale(scale);
    }

    public void f(float scale) {
        setScale(scale);
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public void d(float scaleX, float scaleY) {
        setScale(scaleX, scaleY);
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void g(float scaleX) {
        setScaleX(scaleX);
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public float getRotation() {
        return rotation;
    }

    public float B() {
        return rotation;
    }

    public void setRotation(float degrees) {
        rotation = degrees;
    }

    public void e(float degrees) {
        setRotation(degrees);
    }

    public void k(float degrees) {
        setRotation(degrees);
    }

    public void rotateBy(float degrees) {
        rotation += degrees;
    }

    // colour

    public Color getColor() {
        return color;
    }

    public Color s() {
        return color;
    }

    public void setColor(Color color) {
        this.color.r = color.r;
        this.color.g = color.g;
        this.color.b = color.b;
        this.color.a = color.a;
    }

    public void a(Color color) {
        setColor(color);
    }

    public void setColor(float r, float g, float b, float a) {
        color.r = r;
        color.g = g;
        color.b = b;
        color.a = a;
    }

    public void c(float r, float g, float b, float a) {
        setColor(r, g, b, a);
    }

    // coordinates

    public Vector2 localToParentCoordinates(Vector2 local) {
        float lx = (local.x - originX) * scaleX;
        float ly = (local.y - originY) * scaleY;
        if (rotation != 0) {
            double rad = Math.toRadians(rotation);
            float cos = (float) Math.cos(rad);
            float sin = (float) Math.sin(rad);
            float rx = lx * cos - ly * sin;
            ly = lx * sin + ly * cos;
            lx = rx;
        }
        local.x = lx + originX + x;
        local.y = ly + originY + y;
        return local;
    }

    public Vector2 parentToLocalCoordinates(Vector2 parentCoords) {
        float px = parentCoords.x - x - originX;
        float py = parentCoords.y - y - originY;
        if (rotation != 0) {
            double rad = Math.toRadians(-rotation);
            float cos = (float) Math.cos(rad);
            float sin = (float) Math.sin(rad);
            float rx = px * cos - py * sin;
            py = px * sin + py * cos;
            px = rx;
        }
        // A zero scale yields 0 on that axis. libGDX divides by the scale, so there the point
        // would come out infinite, or NaN when the offset is also 0.
        parentCoords.x = (scaleX == 0 ? 0 : px / scaleX) + originX;
        parentCoords.y = (scaleY == 0 ? 0 : py / scaleY) + originY;
        return parentCoords;
    }

    public Vector2 localToStageCoordinates(Vector2 local) {
        for (Actor a = this; a != null; a = a.parent) {
            a.localToParentCoordinates(local);
        }
        return local;
    }

    public Vector2 b(Vector2 local) {
        return localToStageCoordinates(local);
    }

    /** Turns a point given in this actor's parent's coordinates into stage coordinates. */
    public Vector2 d(Vector2 parentCoords) {
        return parent == null ? parentCoords : parent.localToStageCoordinates(parentCoords);
    }

    public Vector2 stageToLocalCoordinates(Vector2 stageCoords) {
        if (parent != null) {
            parent.stageToLocalCoordinates(stageCoords);
        }
        return parentToLocalCoordinates(stageCoords);
    }

    public Vector2 f(Vector2 stageCoords) {
        return stageToLocalCoordinates(stageCoords);
    }

    // layout

    public float getMinWidth() {
        return h();
    }

    public float h() {
        return getPrefWidth();
    }

    public float getMinHeight() {
        return m_();
    }

    public float m_() {
        return getPrefHeight();
    }

    public float getPrefWidth() {
        return j();
    }

    /** The preferred height. */
    public float i() {
        return height;
    }

    public float getPrefHeight() {
        return i();
    }

    /** The preferred width. */
    public float j() {
        // The preferred width is the current width, unlike libGDX's Widget, where it is 0. Since
        // the minimum width defers to it, pack() here leaves the size unchanged: a 40 by 20 actor
        // stays 40 by 20.
        return width;
    }

    public float getMaxWidth() {
        return W();
    }

    public float W() {
        return 0;
    }

    public float getMaxHeight() {
        return g_();
    }

    public float g_() {
        return 0;
    }

    protected void layout() {
        ak();
    }

    public void ak() {
    }

    public boolean needsLayout() {
        return needsLayout;
    }

    public void invalidate() {
        needsLayout = true;
    }

    public void d_() {
        invalidate();
    }

    public void invalidateHierarchy() {
        // The invalidation goes up the tree even while layout is disabled. libGDX's Widget returns
        // at once in that case, and only passes the call to a parent that is a Layout.
        invalidate();
        if (parent != null) {
            parent.invalidateHierarchy();
        }
    }

    public void e_() {
        invalidateHierarchy();
    }

    public void h_() {
        invalidateHierarchy();
    }

    /** Lays the actor out when it was invalidated. */
    public void validate() {
        if (!layoutEnabled) {
            return;
        }
        if (fillParent && parent != null) {
            Stage s = getStage();
            if (s != null && parent == s.getRoot()) {
                setSize(s.getWidth(), s.getHeight());
            } else {
                setSize(parent.getWidth(), parent.getHeight());
            }
        }
        if (!needsLayout) {
            return;
        }
        needsLayout = false;
        layout();
    }

    public void pack() {
        setSize(getPrefWidth(), getPrefHeight());
        validate();
    }

    public void setFillParent(boolean fillParent) {
        this.fillParent = fillParent;
    }

    public boolean isFillParent() {
        return fillParent;
    }

    public void setLayoutEnabled(boolean enabled) {
        layoutEnabled = enabled;
        if (enabled) {
            invalidateHierarchy();
        }
    }

    @Override
    public String toString() {
        if (name != null) {
            return name;
        }
        String n = getClass().getName();
        int dot = n.lastIndexOf('.');
        return dot == -1 ? n : n.substring(dot + 1);
    }
}
