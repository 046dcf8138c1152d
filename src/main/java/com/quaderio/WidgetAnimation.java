/*
 * Wraps an actor in a table that is drawn through a transform taken from a hidden actor, which a
 * list of actions drives. start binds one AnimationState at a time. The first draw advances it by
 * zero, and later a(float) calls advance it by dt. Once every action is done, the hidden actor's O
 * and G values are copied back to the table and plain drawing resumes.
 */
package com.quaderio;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

import java.util.Iterator;

/**
 * Wraps an {@link Actor} and provides it with some complex transformations.
 */
public class WidgetAnimation {
    /**
     * Animation configuration
     */
    public static class AnimationState {
        /**
         * All actions share the one actor below, so their effects combine on it.
         */
        private final Array<Actions.Base> widgets = new Array<>();
        private final Actor actor;

        private float offsetX;
        private float offsetY;

        public AnimationState() {
            actor = new Actor();
            actor.c(0, 0);
            actor.m(1);
            actor.b(0, 0);
            actor.e(1, 1);
        }

        public void addWidget(final Actions.Base a) {
            widgets.a(a);
            if (a.a() != null) {
                throw new IllegalStateException("Actor is already in use");
            }
            a.a(actor);
        }

        /** Offset of the transform origin, relative to the animated actor's size */
        public void setOffset(float x, float y) {
            offsetX = x;
            offsetY = y;
        }

        private boolean update(final float delta) {
            for (final Iterator<Actions.Base> i = widgets.iterator(); i.hasNext();) {
                final Actions.Base a = i.next();
                // Each action is rebound before its step; a finished one is detached with null and
                // dropped during iteration.
                a.a(actor);
                if (a.a(delta)) {
                    a.a((Actor) null);
                    i.remove();
                }
            }

            return widgets.size == 0;
        }
    }

    private final Matrix4 matrix = new Matrix4();
    private final Matrix4 savedMatrix = new Matrix4();
    private final LayoutTable actor;
    private AnimationState animation;
    boolean started;

    public WidgetAnimation(Actor a) {
        actor = createAnimator();
        actor.e(a).c().f();
    }

    public Actor getActor() {
        return actor;
    }

    public void start(AnimationState animationState) {
        if (animation != null) {
            throw new IllegalStateException("WidgetAnimation already exists");
        }
        if (animationState == null) {
            throw new IllegalArgumentException("WidgetAnimation must not be null");
        }
        animation = animationState;
        animation.actor.a(actor.O());
        animation.actor.a(actor.G());
        started = false;
    }

    private LayoutTable createAnimator() {
        return new LayoutTable() {
            @Override
            public void a(float dt) {
                super.a(dt);
                if (started) {
                    advance(dt);
                }
            }

            @Override
            public void a(Batch batch, float alpha) {
                if (null == animation) {
                    super.a(batch, alpha);
                    return;
                }
                // Advance once on the first draw
                if (!started) {
                    advance(0);
                    started = true;
                    // advance(0) can finish every action at once, leaving nothing to transform.
                    if (null == animation) {
                        super.a(batch, alpha);
                        return;
                    }
                }

                final Actor a = animation.actor;
                final float ax = a.I();
                final float ay = a.J();
                // Offsets are fractions of the table's H and u: 0.5, 0.5 on 200 by 100 gives 100,
                // 50.
                final float ox = animation.offsetX * H();
                final float oy = animation.offsetY * u();
                final float cx = a.C();
                final float cy = a.D();
                final float rotation = a.B();

                matrix.a();
                savedMatrix.b(batch.m());

                final float bx = I();
                final float by = J();

                // The c calls come in opposite pairs around the two a calls. bx+ax, by+ay and then
                // ox, oy go out, and their negatives come back, leaving a single c of ax, ay at
                // the end.
                matrix.a(savedMatrix);
                matrix.c(bx + ax, by + ay, 0);
                matrix.c(ox, oy, 0);
                matrix.a(0, 0, 1, rotation);
                matrix.a(cx, cy, 0);
                matrix.c(-ox, -oy, 0);
                matrix.c(-bx - ax, -by - ay, 0);
                matrix.c(ax, ay, 0);

                batch.b(matrix);
                // Alpha is scaled by the a field of what a.s() returns. savedMatrix is put back on
                // the batch afterwards, so whatever draws next gets the earlier value.
                super.a(batch, a.s().a * alpha);
                batch.b(savedMatrix);
            }

            private void advance(float dt) {
                if (null == animation) {
                    return;
                }
                started = true;
                // Refreshed on every step so the actions see the table's current H and u.
                animation.actor.e(H(), u());

                if (animation.update(dt)) {
                    actor.a(animation.actor.O());
                    actor.a(animation.actor.G());
                    // Clearing the state sends later draws down the plain path and lets start
                    // accept a new state.
                    animation = null;
                }
            }
        };
    }
}
