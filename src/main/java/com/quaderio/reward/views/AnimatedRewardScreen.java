package com.quaderio.reward.views;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.App;
import com.quaderio.Easing;
import com.quaderio.InstantEvent;
import com.quaderio.Task;
import com.quaderio.screen.StageScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.Group;
import com.quaderio.Actions;

/** A basic reward screen that queues a list of reward views animating them all and then moving through them. */
@ScreenAnnotations.Fullscreen
@ScreenAnnotations.Fadeable(enabled = false)
public class AnimatedRewardScreen extends StageScreen implements Task {
    /**
     * Animates the queued actors one at a time, taking each from the front of the list, then runs
     * the callback once the list is empty.
     */
    public static class RewardAnimator extends Group {
        private final ObjectMap<Actor, Group> wrappers = new ObjectMap<>();
        private final Task callback;
        private final Array<Actor> actors;

        public RewardAnimator(final Array<Actor> actors, final Task callback) {
            this.callback = callback;
            this.actors = actors;
        }

        /** animate the next reward view element in the queue unwrapping the actor for future events. */
        void animateNext() {
            // An empty list calls the callback straight away, so a screen with no rewards still
            // closes.
            if (actors.size <= 0) {
                if (null != callback) {
                    callback.execute();
                }
                return;
            }
            // Removes the actor from the caller's array, so the passed list is emptied as the
            // animation runs.
            final Actor actor = actors.removeIndex(0);
            final Group wrapper = wrapActor(actor);
            if (actor instanceof AnimatedRewardImage) {
                final AnimatedRewardImage animatableImage = ((AnimatedRewardImage) actor);
                // Actors that animate themselves move the queue on from their own listener; other
                // actors get an eased action on their wrapper instead.
                animatableImage.playAnimation(AnimatedRewardImage.AnimationType.BOUNCE, () -> {
                    animateNext();
                    // Need to use original actor here
                    unwrapActor(actor);
                });
            } else {
                wrapper.a(Actions.b(Easing.rewardAction(), Actions.a(() -> {
                    animateNext();
                    // Need to use original actor here
                    unwrapActor(actor);
                })));
            }
        }

        /** Center of the actor, mapped out of its local coordinates. */
        private Vector2 originOf(final Actor actor) {
            return actor.b(new Vector2(actor.getWidth() / 2f, actor.getHeight() / 2f));
        }

        /** Replaces actor in the parent with a wrapper Group relative to the staged location of the actor prior to being wrapped. */
        private Group wrapActor(final Actor actor) {
            final Vector2 vector = originOf(actor);
            // Stores the actor's old parent under the actor, so unwrapActor needs the original
            // actor rather than the wrapper.
            wrappers.put(actor, actor.getParent());
            actor.getParent().c(actor);
            actor.P();

            final Group wrapper = new Group();
            wrapper.c(actor);
            // Places the wrapper so the actor keeps its on-screen spot: its centre minus half its
            // size.
            wrapper.c((vector.x - (actor.getWidth() / 2f)), vector.y - (actor.getHeight() / 2f));
            // Sets the wrapper's origin to the bottom centre of the actor.
            wrapper.b(actor.getWidth() / 2f, 0f);
            c(wrapper);
            return wrapper;
        }

        /** Unwraps an actor placing it inside the original parent */
        private void unwrapActor(final Actor actor) {
            final Group wrapper = wrappers.get(actor);
            wrappers.remove(actor);
            wrapper.c(actor);
        }
    }

    private final Task listener;
    private final RewardAnimator animator;

    /**
     * Takes a list of reward views, animates them one after another and notifies the listener once all are done.
     */
    public AnimatedRewardScreen(final Array<Actor> actors, final Task listener) {
        this.listener = listener;
        // The screen itself is the callback, so execute runs after the last reward has animated.
        animator = new RewardAnimator(actors, this);
    }

    @Override
    public void execute() {
        // Hides this screen first, then tells the listener.
        App.getStageManager().hide(this, new InstantEvent()).start();

        if (null != listener) {
            listener.execute();
        }
    }

    @Override
    public void initContent() {
        contentTable.add(animator).fill().expand();
        contentTable.refreshLayout();
    }

    @Override
    public void onAfterShow() {
        super.onAfterShow();
        // Animation begins only once the screen is shown, so the first reward is not animated off
        // screen.
        animator.animateNext();
    }
}
