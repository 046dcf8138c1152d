/*
 * Animates a set of actors toward the centre of an anchor actor. Each actor is staggered by 0.15 s
 * per index and runs a movement sequence, an optional scale-down and fade, and a swirl sound, all
 * in parallel. Indices 0, 1 and 2 follow a hand-set path of five Bezier segments of 0.32 s each
 * (1.6 s in total) when their flag is true; every other actor only waits. Only index 0 finishes
 * the animation: after its movement, or after a 1.6 s wait when hidden, it can play a glow sound
 * and finish the progress bar, waits 1.4 s more, and then schedules the host Task. Glow actors
 * fade out over 0.25 s. The actors and flags arrays are read by the same index.
 */
package com.quaderio;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.quaderio.assets.AssetBundle;
import com.quaderio.ui.widgets.ProgressBar;

/**
 * The constructor starts every action at once, so creating the object starts the whole animation.
 */
public class FuseAnimation extends Widget {

    /**
     * Scheduled through Task.Functions.runSoon when the movement sequence of actor 0 ends.
     */
    private final Task host;
    private final FuseAnimationParams params;

    public static void loadAssets(AssetBundle bundle) {
        bundle.add(Sound.class, "audio/fuse/glow.ogg", new SoundLoader.SoundParams());
        bundle.add(Sound.class, "audio/ui/donate_swirl.ogg", new SoundLoader.SoundParams());
    }

    /**
     * Holds the inputs in parallel arrays: flags.b(i) decides whether actors.b(i) moves and
     * shrinks. The constructor skips glowActors when it is null, and actor 0 skips progressBar
     * when it is null.
     */
    public static class FuseAnimationParams {

        public Actor anchor;
        public Array<Actor> glowActors, actors;
        public ProgressBar progressBar;
        public Array<Boolean> flags;

        public FuseAnimationParams(Actor anchor, Array<Actor> glowActors, Array<Actor> actors, Array<Boolean> flags, ProgressBar progressBar) {
            this.anchor = anchor;
            this.glowActors = glowActors;
            this.actors = actors;
            this.progressBar = progressBar;
            this.flags = flags;
        }
    }

    public FuseAnimation(Task host, FuseAnimationParams params) {
        this.host = host;
        this.params = params;
        params.anchor.b_(0);
        //Fuse
        for (int i = 0; i < params.actors.size; i++) {
            // Each actor gets its own timeline, offset by 0.15 s times its index.
            animateActor(i);
        }
        // A null glowActors array is allowed and simply skipped.
        if (params.glowActors != null) {
            //Glow
            for (final Actor glow : params.glowActors) {
                glow.a(Actions.alpha(0f, 0.25f));
            }
        }

    }

    private void animateActor(int i) {
        // For i = 2 the delay is 0.3 s, and every part of that actor's animation is shifted by it.
        final float delay = 0.15f * i;
        final Actor actor = params.actors.b(i);
        final boolean visible = params.flags.b(i);
        final Vector2 start = new Vector2(actor.I(), actor.J());
        final Actor anchor = params.anchor;
        // The target is the anchor's centre, mapped into the actor's parent coordinate space so the
        // Bezier points share one space with start.
        final Vector2 end = actor.f(anchor.b(new Vector2(anchor.H() / 2, anchor.u() / 2))).add(start.x, start.y);

        // When the flag is false, both this sequence and shrinkOut stay empty, so the actor is
        // neither scaled nor faded.
        Actions.Sequence fadeIn = new Actions.Sequence();
        if (visible) {
            fadeIn.add(Actions.delay(delay));
            // The scale-down lasts 1.6 s, the same as the five 0.32 s path segments, so the actor
            // reaches near-zero size as it arrives.
            fadeIn.add(Actions.scaleTo(0.001f, 0.001f, 1.6f));
        }
        Actions.Sequence shrinkOut = new Actions.Sequence();
        if (visible) {
            // The fade to half alpha starts 0.6 s before the path ends and lasts 0.6 s. For i = 1
            // it runs from 1.15 s to 1.75 s, ending together with the movement.
            shrinkOut.add(Actions.delay(1.6f + delay - 0.6f));
            shrinkOut.add(Actions.alpha(0.5f, 0.6f));
        }

        final Actions.Sequence move = new Actions.Sequence();
        move.add(Actions.delay(delay));
        //Move
        if (i == 2 && visible) {
            // The first control point sits one third of the way from start to end horizontally and
            // 55 below the target, so the path swings under the anchor before curling around it.
            final Vector2 controlA1 = new Vector2((end.x - start.x) / 3 + start.x, end.y - 55);
            final Vector2 controlA2 = new Vector2(end.x + 55, end.y - 55);
            final Vector2 controlA3 = new Vector2(end.x + 55, end.y + 14);

            move.add(new BezierMoveAction(new Bezier<>(start, controlA1, controlA2, controlA3), 0.32f, null));

            final Vector2 controlB1 = new Vector2(end.x + 55, end.y + 75);
            final Vector2 controlB2 = new Vector2(end.x - 38, end.y + 75);
            final Vector2 controlB3 = new Vector2(end.x - 38, end.y + 18);

            move.add(new BezierMoveAction(new Bezier<>(controlA3, controlB1, controlB2, controlB3), 0.32f, null));

            final Vector2 controlC1 = new Vector2(end.x - 38, end.y - 27);
            final Vector2 controlC2 = new Vector2(end.x + 25, end.y - 27);
            final Vector2 controlC3 = new Vector2(end.x + 25, end.y);

            move.add(new BezierMoveAction(new Bezier<>(controlB3, controlC1, controlC2, controlC3), 0.32f, null));

            final Vector2 controlD1 = new Vector2(end.x + 25, end.y + 20);
            final Vector2 controlD2 = new Vector2(end.x - 2, end.y + 20);
            final Vector2 controlD3 = new Vector2(end.x - 2, end.y);

            move.add(new BezierMoveAction(new Bezier<>(controlC3, controlD1, controlD2, controlD3), 0.32f, null));

            final Vector2 controlE1 = new Vector2(end.x - 2, end.y - 9);
            final Vector2 controlE2 = new Vector2(end.x + 14, end.y - 9);
            final Vector2 controlE3 = new Vector2(end.x + 14, end.y);

            move.add(new BezierMoveAction(new Bezier<>(controlD3, controlE1, controlE2, controlE3), 0.32f, null));
        } else if (i == 1 && visible) {
            final Vector2 controlA1 = new Vector2((end.x - start.x) / 3 + start.x, end.y - 75);
            final Vector2 controlA2 = new Vector2(end.x + 60, end.y - 75);
            final Vector2 controlA3 = new Vector2(end.x + 60, end.y + 15);

            move.add(new BezierMoveAction(new Bezier<>(start, controlA1, controlA2, controlA3), 0.32f, null));

            final Vector2 controlB2 = new Vector2(end.x - 25, end.y + 72);
            final Vector2 controlB3 = new Vector2(end.x - 25, end.y + 72);
            final Vector2 controlB4 = new Vector2(end.x - 25, end.y + 10);

            move.add(new BezierMoveAction(new Bezier<>(controlA3, controlB2, controlB3, controlB4), 0.32f, null));

            final Vector2 controlC2 = new Vector2(end.x - 25, end.y - 16);
            final Vector2 controlC3 = new Vector2(end.x + 25, end.y - 16);
            final Vector2 controlC4 = new Vector2(end.x + 25, end.y);

            move.add(new BezierMoveAction(new Bezier<>(controlB4, controlC2, controlC3, controlC4), 0.32f, null));

            final Vector2 controlD2 = new Vector2(end.x + 25, end.y + 15);
            final Vector2 controlD3 = new Vector2(end.x, end.y + 15);
            final Vector2 controlD4 = new Vector2(end.x, end.y);

            move.add(new BezierMoveAction(new Bezier<>(controlC4, controlD2, controlD3, controlD4), 0.32f, null));

            final Vector2 controlE2 = new Vector2(end.x - 2, end.y - 9);
            final Vector2 controlE3 = new Vector2(end.x + 15, end.y - 9);
            final Vector2 controlE4 = new Vector2(end.x + 15, end.y);

            move.add(new BezierMoveAction(new Bezier<>(controlD4, controlE2, controlE3, controlE4), 0.32f, null));
        } else if (i == 0) {
            if (visible) {
                // Index 0 uses the widest swing (88 below the target) and ends at end.x + 13.
                final Vector2 controlA1 = new Vector2((end.x - start.x) / 3 + start.x, end.y - 88);
                final Vector2 controlA2 = new Vector2(end.x + 49, end.y - 88);
                final Vector2 controlA3 = new Vector2(end.x + 49, end.y);

                move.add(new BezierMoveAction(new Bezier<>(start, controlA1, controlA2, controlA3), 0.32f, null));

                final Vector2 controlB2 = new Vector2(end.x + 49, end.y + 60);
                final Vector2 controlB3 = new Vector2(end.x - 27, end.y + 60);
                final Vector2 controlB4 = new Vector2(end.x - 27, end.y);

                move.add(new BezierMoveAction(new Bezier<>(controlA3, controlB2, controlB3, controlB4), 0.32f, null));

                final Vector2 controlC2 = new Vector2(end.x - 27, end.y - 32);
                final Vector2 controlC3 = new Vector2(end.x + 32, end.y - 32);
                final Vector2 controlC4 = new Vector2(end.x + 32, end.y);

                move.add(new BezierMoveAction(new Bezier<>(controlB4, controlC2, controlC3, controlC4), 0.32f, null));

                final Vector2 controlD2 = new Vector2(end.x + 32, end.y + 26);
                final Vector2 controlD3 = new Vector2(end.x - 5, end.y + 26);
                final Vector2 controlD4 = new Vector2(end.x - 5, end.y);

                move.add(new BezierMoveAction(new Bezier<>(controlC4, controlD2, controlD3, controlD4), 0.32f, null));

                final Vector2 controlE2 = new Vector2(end.x - 5, end.y - 10);
                final Vector2 controlE3 = new Vector2(end.x + 13, end.y - 10);
                final Vector2 controlE4 = new Vector2(end.x + 13, end.y);

                move.add(new BezierMoveAction(new Bezier<>(controlD4, controlE2, controlE3, controlE4), 0.32f, null));
            } else {
                // A hidden actor 0 waits 1.6 s, the same length as the five segments, so
                // completion comes at the same time whether it is shown or hidden.
                move.add(Actions.delay(1.6f));
            }
            if (params.progressBar != null) {
                // Plays the glow sound and finishes the progress bar at the moment actor 0's path
                // ends.
                move.add(Actions.run(() -> {
                    App.getAudio().play(App.getAssetManager().get(Sound.class, "audio/fuse/glow.ogg"));
                    params.progressBar.finishAnimation();
                }));
                move.add(Actions.delay(1.4f));
            }
            // With a progress bar, the host is scheduled 1.6 + 1.4 = 3.0 s after the start.
            // Without one it is scheduled after 1.6 s.
            move.add(Task.Functions.runSoon(host));
        }
        // The swirl sound sits inside the parallel action, so it starts right away and is not
        // delayed. With three actors, three swirls start together.
        actor.a(Actions.parallel(move, fadeIn, shrinkOut, Actions.run(() -> App.getAudio().play(App.getAssetManager().get(Sound.class, "audio/ui/donate_swirl.ogg")))));
        actor.R();
    }
}
