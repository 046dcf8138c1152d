// Stands in for the engine's scene graph: the actions that actors run as they act (delays, runs, moves, scales, rotations, fades, sequences).
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.List;

public class Actions {
    /** An action that an actor steps each frame until it reports that it is done. */
    public abstract static class Base implements Action {
        protected Actor actor;

        public Actor a() {
            return actor;
        }

        public void a(Actor actor) {
            this.actor = actor;
        }

        /** Steps the action; true once it is done. */
        public abstract boolean a(float delta);

        public void restart() {
        }

        /** Runs the action to its end at once. */
        @Override
        public void execute() {
            a(Float.MAX_VALUE / 4);
        }
    }

    /** An action that runs over a duration, with its progress eased by an interpolation. */
    public abstract static class Temporal extends Base {
        float duration;
        float time;
        Interpolation interpolation;
        boolean began;
        boolean complete;

        Temporal(float duration, Interpolation interpolation) {
            this.duration = duration;
            this.interpolation = interpolation;
        }

        @Override
        public boolean a(float delta) {
            if (complete) {
                return true;
            }
            if (!began) {
                begin();
                began = true;
            }
            time += delta;
            // No end hook runs when the action completes, and there is no reversed mode, unlike
            // libGDX's TemporalAction, which calls end() on the finishing step and can play
            // backwards.
            complete = time >= duration;
            float percent = complete || duration <= 0 ? 1 : time / duration;
            if (interpolation != null) {
                percent = interpolation.a(percent);
            }
            update(percent);
            return complete;
        }

        protected void begin() {
        }

        protected abstract void update(float percent);

        @Override
        public void restart() {
            time = 0;
            began = false;
            complete = false;
        }
    }

    /** A temporal action that applies each frame's share of a change, from wherever the actor is. */
    abstract static class Relative extends Temporal {
        float last;

        Relative(float duration, Interpolation interpolation) {
            super(duration, interpolation);
        }

        @Override
        protected void update(float percent) {
            float step = percent - last;
            last = percent;
            step(step);
        }

        protected abstract void step(float step);

        @Override
        public void restart() {
            super.restart();
            last = 0;
        }
    }

    static final class Run extends Base {
        private final Runnable runnable;
        private boolean ran;

        Run(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public boolean a(float delta) {
            if (!ran) {
                ran = true;
                runnable.run();
            }
            return true;
        }

        @Override
        public void restart() {
            ran = false;
        }
    }

    /** Actions run one after another. */
    public static class Sequence extends Base {
        final List<Base> actions = new ArrayList<>();
        private int index;

        public void add(Action action) {
            Base base = base(action);
            base.a(actor);
            actions.add(base);
        }

        public void a(Action action) {
            add(action);
        }

        public void addAction(Action action) {
            add(action);
        }

        @Override
        public void a(Actor actor) {
            super.a(actor);
            for (Base action : actions) {
                action.a(actor);
            }
        }

        @Override
        public boolean a(float delta) {
            // Once an action finishes, this loop starts the next one in the same call with a zero
            // delta, so instant actions chain within one frame: for sequence(run(a), run(b)), both
            // a and b run on the first call. libGDX's SequenceAction moves on only at the
            // following act call, so there a runs on one frame and b on the next.
            while (index < actions.size()) {
                if (!actions.get(index).a(delta)) {
                    return false;
                }
                if (actor == null) {
                    return true;
                }
                index++;
                delta = 0;
            }
            return true;
        }

        @Override
        public void restart() {
            index = 0;
            for (Base action : actions) {
                action.restart();
            }
        }
    }

    /** Actions run at the same time; done when all are. */
    public static class Parallel extends Sequence {
        private final List<Base> done = new ArrayList<>();

        @Override
        public boolean a(float delta) {
            for (Base action : actions) {
                if (!done.contains(action) && action.a(delta)) {
                    done.add(action);
                }
                if (actor == null) {
                    return true;
                }
            }
            return done.size() == actions.size();
        }

        @Override
        public void restart() {
            done.clear();
            super.restart();
        }
    }

    static final class Repeat extends Base {
        private final int count;
        private final Base action;
        private int executed;

        Repeat(int count, Base action) {
            this.count = count;
            this.action = action;
        }

        @Override
        public void a(Actor actor) {
            super.a(actor);
            action.a(actor);
        }

        @Override
        public boolean a(float delta) {
            if (count >= 0 && executed >= count) {
                return true;
            }
            if (action.a(delta)) {
                executed++;
                if (count >= 0 && executed >= count) {
                    return true;
                }
                action.restart();
            }
            return false;
        }

        @Override
        public void restart() {
            executed = 0;
            action.restart();
        }
    }

    /** A plain callback, run once as an action. */
    static Base base(Action action) {
        if (action instanceof Base) {
            return (Base) action;
        }
        return new Run(action::execute);
    }

    /** Receives a value that an action animates. */
    public interface FloatSetter {
        void set(float value);
    }

    // runs and delays

    public static Base run(Runnable runnable) {
        return new Run(runnable);
    }

    public static Base a(Runnable runnable) {
        return run(runnable);
    }

    public static Base delay(float duration) {
        return new ScheduledAction(duration, null);
    }

    public static Base delayAction(float duration) {
        return delay(duration);
    }

    public static Base pause(float duration) {
        return delay(duration);
    }

    public static Base b(float duration) {
        return delay(duration);
    }

    public static ScheduledAction delay(float duration, Base action) {
        return new ScheduledAction(duration, action);
    }

    public static Base a(float duration, Base action) {
        return delay(duration, action);
    }

    public static ScheduledAction delay(float duration, Runnable runnable) {
        return new ScheduledAction(duration, run(runnable));
    }

    public static Base a(float duration, Runnable runnable) {
        return delay(duration, runnable);
    }

    public static Base runAfter(float duration, Runnable runnable) {
        return delay(duration, runnable);
    }

    public static Base after(float duration, Runnable runnable) {
        return delay(duration, runnable);
    }

    public static Base delayedRun(float duration, Runnable runnable) {
        return delay(duration, runnable);
    }

    // sequences, groups and repeats

    public static ActionTween tween(float duration, float from, float to, ActionTween.Listener listener) {
        return new ActionTween(duration, from, to, listener);
    }

    public static ActionTween a(float duration, float from, float to, ActionTween.Listener listener) {
        return tween(duration, from, to, listener);
    }

    public static Sequence sequence(Action... actions) {
        Sequence sequence = new Sequence();
        for (Action action : actions) {
            sequence.add(action);
        }
        return sequence;
    }

    public static Sequence b(Action... actions) {
        return sequence(actions);
    }

    public static Sequence d() {
        return sequence();
    }

    public static Sequence chain() {
        return sequence();
    }

    public static Sequence sequenceOf(Array<? extends Action> actions) {
        Sequence sequence = new Sequence();
        for (Action action : actions) {
            sequence.add(action);
        }
        return sequence;
    }

    public static Sequence a(Array<? extends Action> actions) {
        return sequenceOf(actions);
    }

    public static Parallel parallel(Action... actions) {
        Parallel parallel = new Parallel();
        for (Action action : actions) {
            parallel.add(action);
        }
        return parallel;
    }

    public static Parallel group() {
        return parallel();
    }

    public static Parallel b() {
        return group();
    }

    public static Parallel a(Action first, Action... rest) {
        Parallel parallel = parallel(first);
        for (Action action : rest) {
            parallel.add(action);
        }
        return parallel;
    }

    public static Base repeat(int count, Base action) {
        return new Repeat(count, action);
    }

    public static Base forever(Base action) {
        return new Repeat(-1, action);
    }

    public static Base repeatForever(Base action) {
        return forever(action);
    }

    public static Base a(Base action) {
        return forever(action);
    }

    // actor changes

    public static Base removeActor() {
        return new Base() {
            @Override
            public boolean a(float delta) {
                if (actor != null) {
                    actor.remove();
                }
                return true;
            }
        };
    }

    public static Base c() {
        return removeActor();
    }

    /** Removes the given actor from its parent. */
    public static Base removeActor(final Actor removed) {
        return new Base() {
            @Override
            public boolean a(float delta) {
                removed.remove();
                return true;
            }
        };
    }

    public static Base a(Actor removed) {
        return removeActor(removed);
    }

    public static Base a() {
        return show();
    }

    public static Base show() {
        return visible(true);
    }

    public static Base hide() {
        return visible(false);
    }

    public static Base visible(final boolean visible) {
        return new Base() {
            @Override
            public boolean a(float delta) {
                if (actor != null) {
                    actor.setVisible(visible);
                }
                return true;
            }
        };
    }

    // moves

    public static Base moveTo(float x, float y, float duration, Interpolation interpolation) {
        return new Temporal(duration, interpolation) {
            float startX, startY;

            @Override
            protected void begin() {
                startX = actor.getX();
                startY = actor.getY();
            }

            @Override
            protected void update(float percent) {
                actor.setPosition(startX + (x - startX) * percent, startY + (y - startY) * percent);
            }
        };
    }

    public static Base moveTo(float x, float y, float duration) {
        return moveTo(x, y, duration, null);
    }

    public static Base moveToLinear(float x, float y, float duration) {
        return moveTo(x, y, duration);
    }

    /** Moves only along x, from wherever the actor is when it starts. */
    public static Base slideToX(float x, float duration, Interpolation interpolation) {
        return new Temporal(duration, interpolation) {
            float startX;

            @Override
            protected void begin() {
                startX = actor.getX();
            }

            @Override
            protected void update(float percent) {
                actor.setX(startX + (x - startX) * percent);
            }
        };
    }

    public static Base b(float x, float y, float duration) {
        return moveTo(x, y, duration);
    }

    public static Base b(float x, float y, float duration, Interpolation interpolation) {
        return moveTo(x, y, duration, interpolation);
    }

    public static Base d(float x, float y) {
        return moveTo(x, y, 0);
    }

    public static Base reposition(float x, float y) {
        return moveTo(x, y, 0);
    }

    public static Base placeAt(float x, float y) {
        return moveTo(x, y, 0);
    }

    public static Base moveBy(float dx, float dy, float duration, Interpolation interpolation) {
        return new Relative(duration, interpolation) {
            @Override
            protected void step(float step) {
                actor.moveBy(dx * step, dy * step);
            }
        };
    }

    public static Base moveBy(float dx, float dy, float duration) {
        return moveBy(dx, dy, duration, null);
    }

    public static Base moveBy(float dx, float dy) {
        return moveBy(dx, dy, 0);
    }

    public static Base a(float dx, float dy, float duration, Interpolation interpolation) {
        return moveBy(dx, dy, duration, interpolation);
    }

    public static Base a(float dx, float dy, float duration) {
        return moveBy(dx, dy, duration);
    }

    // scales

    public static Base scaleTo(float x, float y, float duration, Interpolation interpolation) {
        return new Temporal(duration, interpolation) {
            float startX, startY;

            @Override
            protected void begin() {
                startX = actor.getScaleX();
                startY = actor.getScaleY();
            }

            @Override
            protected void update(float percent) {
                actor.setScale(startX + (x - startX) * percent, startY + (y - startY) * percent);
            }
        };
    }

    public static Base scaleTo(float x, float y, float duration) {
        return scaleTo(x, y, duration, null);
    }

    public static Base c(float x, float y, float duration, Interpolation interpolation) {
        return scaleTo(x, y, duration, interpolation);
    }

    public static Base c(float x, float y, float duration) {
        return scaleTo(x, y, duration);
    }

    public static Base c(float x, float y) {
        return scaleTo(x, y, 0);
    }

    public static Base g(float x, float y) {
        return scaleTo(x, y, 0);
    }

    public static Base setScale(float x, float y) {
        return scaleTo(x, y, 0);
    }

    public static Base scaleBy(float dx, float dy, float duration) {
        return new Relative(duration, null) {
            @Override
            protected void step(float step) {
                actor.setScale(actor.getScaleX() + dx * step, actor.getScaleY() + dy * step);
            }
        };
    }

    public static Base scaleBy(float dx, float dy) {
        return scaleBy(dx, dy, 0);
    }

    // rotations

    public static Base rotateBy(float degrees, float duration, Interpolation interpolation) {
        return new Relative(duration, interpolation) {
            @Override
            protected void step(float step) {
                actor.rotateBy(degrees * step);
            }
        };
    }

    public static Base f(float degrees, float duration, Interpolation interpolation) {
        return rotateBy(degrees, duration, interpolation);
    }

    public static Base f(float degrees, float duration) {
        return rotateBy(degrees, duration, null);
    }

    public static Base rotateTo(float degrees, float duration) {
        return new Temporal(duration, null) {
            float start;

            @Override
            protected void begin() {
                start = actor.getRotation();
            }

            @Override
            protected void update(float percent) {
                actor.setRotation(start + (degrees - start) * percent);
            }
        };
    }

    /** Sets the scale at once. */
    public static Base f(float scale) {
        return scaleTo(scale, scale, 0);
    }

    /** Keeps turning the actor by the degrees over each duration. */
    public static Base e(float degrees, float duration) {
        return forever(rotateBy(degrees, duration, null));
    }

    // colour and alpha

    public static Base alpha(float alpha, float duration, Interpolation interpolation) {
        return new Temporal(duration, interpolation) {
            float start;

            @Override
            protected void begin() {
                start = actor.getColor().a;
            }

            @Override
            protected void update(float percent) {
                actor.getColor().a = start + (alpha - start) * percent;
            }
        };
    }

    public static Base alpha(float alpha, float duration) {
        return alpha(alpha, duration, null);
    }

    public static Base alpha(float alpha) {
        return alpha(alpha, 0);
    }

    public static Base a(float alpha, float duration) {
        return alpha(alpha, duration);
    }

    public static Base a(float alpha) {
        return alpha(alpha);
    }

    public static Base a(float alpha, float duration, Interpolation interpolation) {
        return alpha(alpha, duration, interpolation);
    }

    public static Base alphaTo(float alpha, float duration, Interpolation interpolation) {
        return alpha(alpha, duration, interpolation);
    }

    public static Base b(float alpha, float duration) {
        return alpha(alpha, duration);
    }

    public static Base b(float alpha, float duration, Interpolation interpolation) {
        return alpha(alpha, duration, interpolation);
    }

    public static Base c(float alpha, float duration, Interpolation interpolation) {
        return alpha(alpha, duration, interpolation);
    }

    public static Base fadeIn(float duration, Interpolation interpolation) {
        return alpha(1, duration, interpolation);
    }

    public static Base fadeIn(float duration) {
        return fadeIn(duration, null);
    }

    public static Base d(float duration) {
        return fadeIn(duration);
    }

    public static Base b(float duration, Interpolation interpolation) {
        return fadeIn(duration, interpolation);
    }

    public static Base fadeOut(float duration, Interpolation interpolation) {
        return alpha(0, duration, interpolation);
    }

    public static Base fadeOut(float duration) {
        return fadeOut(duration, null);
    }

    public static Base c(float duration) {
        return fadeOut(duration);
    }

    public static Base a(float duration, Interpolation interpolation) {
        return fadeOut(duration, interpolation);
    }

    public static Base color(final Color color, float duration) {
        return color(color, duration, null);
    }

    public static Base color(final Color color, float duration, Interpolation interpolation) {
        return new Temporal(duration, interpolation) {
            float r, g, b, a;

            @Override
            protected void begin() {
                Color c = actor.getColor();
                r = c.r;
                g = c.g;
                b = c.b;
                a = c.a;
            }

            @Override
            protected void update(float percent) {
                // The end colour is read from the passed Color on every step, so changing that
                // object mid-animation changes where the fade ends; libGDX's ColorAction copies
                // the end colour when the action is made.
                actor.setColor(r + (color.r - r) * percent, g + (color.g - g) * percent,
                        b + (color.b - b) * percent, a + (color.a - a) * percent);
            }
        };
    }

    public static Base a(Color color, float duration) {
        return color(color, duration);
    }

    public static Base a(Color color, float duration, Interpolation interpolation) {
        return color(color, duration, interpolation);
    }

    public static Base a(Color color) {
        return color(color, 0);
    }

    /** Animates a value from one end to the other over the duration. */
    public static Base animateValue(float duration, final float from, final float to, final FloatSetter setter) {
        return new Temporal(duration, null) {
            @Override
            protected void update(float percent) {
                setter.set(from + (to - from) * percent);
            }
        };
    }
}
