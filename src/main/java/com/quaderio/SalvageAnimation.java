/*
 * Plays the salvage effect: a monster portrait is placed over the screen's monster image, shaken
 * side to side, then sent along a chain of seven Bezier legs toward the last reward actor, and the
 * onFinished task runs as the final step. Alongside, every reward actor gets its own pulse
 * sequence, the source monster image is passed false, and a salvage sound plays. play sets origin
 * before building the flicker and flight path, and both read it, so they must not be built before
 * play computes it.
 */
package com.quaderio;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.quaderio.debug.Log;

public class SalvageAnimation extends Group {
    private final Task onFinished;
    private final MonsterSalvageScreen model;
    private Vector2 origin;

    public SalvageAnimation(Task onFinished, MonsterSalvageScreen model) {
        this.model = model;
        this.onFinished = onFinished;
    }

    @Override
    public void a(float delta) {
        // Only forwards to the parent; there is no extra per-frame work.
        super.a(delta);
    }

    public void play() {
        Table monsterPhoto = new Table() {
            {
                e(new MonsterPortrait(model.getMonsterId(), 200, 200)).b(260, 267);
            }
        };

        monsterPhoto.b(true);

        // origin is the point at half the monster image's H and half its u, passed through the
        // image's b call; every later offset is measured from it.
        origin = model.getMonsterImage().b(new Vector2(model.getMonsterImage().H() / 2, model.getMonsterImage().u() / 2));
        c(monsterPhoto);
        // The portrait starts at origin, so the flicker and the first flight leg, both built from
        // origin, begin exactly where it stands.
        monsterPhoto.c(origin.x, origin.y);
        Actions.Sequence salvageChain = new Actions.Sequence();
        salvageChain.a(createFlicker());
        salvageChain.a(Actions.b(0.2f));
        // The flight ends at the last reward actor, index size - 1, e.g. index 2 when there are
        // three reward actors.
        salvageChain.a(createFlightPath(model.getRewardActors().size - 1));
        salvageChain.a(Actions.a());
        salvageChain.a(Actions.b(3));
        salvageChain.a(Actions.a(() -> {
            Log.logTrace("Invoking Salvage Animation Listener");
            // onFinished is the last action of the sequence, so it runs only after every earlier
            // step in the chain completes.
            onFinished.execute();
        }));
        monsterPhoto.a(salvageChain);

        // Every reward actor, not only the flight target, gets its own fresh sequence with its own
        // pulse.
        for (int i = 0; i < model.getRewardActors().size; i++) {
            Actions.Sequence pulseChain = new Actions.Sequence();
            pulseChain.a(createPulse());
            model.getRewardActor(i).a(pulseChain);

        }

        model.getMonsterImage().a(false);
        App.getAudio().play(App.getAssetManager().get(Sound.class, "audio/forge/sfx_salvage.ogg"));
    }

    /**
     * Builds seven Bezier legs from three points each, and every leg starts at the previous leg's
     * end point, so the path has no jumps. The leg durations are 0.24, 0.29, 0.23, 0.14, 0.17,
     * 0.19 and 0.22, which sum to 1.48. Example: with origin (100, 200) the first leg runs through
     * (100, 200), (100, 365) and (250, 365).
     */
    private Action createFlightPath(int j) {
        Array<Action> path = new Array<>();
        Array<Vector2> points = new Array<>();
        points.a(new Vector2(origin.x, origin.y));
        points.a(new Vector2(origin.x, origin.y + 165));
        points.a(new Vector2(origin.x + 150, origin.y + 165));
        path.a(new BezierMoveAction(new Bezier<>(points, 0, points.size), 0.24f, null));
        points.a();

        points.a(new Vector2(origin.x + 150, origin.y + 165));
        points.a(new Vector2(origin.x + 370, origin.y + 165));
        points.a(new Vector2(origin.x + 370, origin.y - 10));
        path.a(new BezierMoveAction(new Bezier<>(points, 0, points.size), 0.29f, null));
        points.a();

        points.a(new Vector2(origin.x + 370, origin.y - 10));
        points.a(new Vector2(origin.x + 370, origin.y - 200));
        points.a(new Vector2(origin.x + 165, origin.y - 200));
        path.a(new BezierMoveAction(new Bezier<>(points, 0, points.size), 0.23f, null));
        points.a();

        points.a(new Vector2(origin.x + 165, origin.y - 200));
        points.a(new Vector2(origin.x + 68, origin.y - 200));
        points.a(new Vector2(origin.x + 68, origin.y - 123));
        path.a(new BezierMoveAction(new Bezier<>(points, 0, points.size), 0.14f, null));
        points.a();

        points.a(new Vector2(origin.x + 68, origin.y - 123));
        points.a(new Vector2(origin.x + 68, origin.y - 3));
        points.a(new Vector2(origin.x + 180, origin.y - 3));
        path.a(new BezierMoveAction(new Bezier<>(points, 0, points.size), 0.17f, null));
        points.a();

        points.a(new Vector2(origin.x + 180, origin.y - 3));
        points.a(new Vector2(origin.x + 350, origin.y - 3));
        points.a(new Vector2(origin.x + 350, origin.y - 135));
        path.a(new BezierMoveAction(new Bezier<>(points, 0, points.size), 0.19f, null));
        points.a();

        points.a(new Vector2(origin.x + 350, origin.y - 135));
        points.a(new Vector2(origin.x + 350, origin.y - 400));
        // The last point is the target reward actor's point at half its H plus 250 and half its u
        // plus 225, passed through that actor's b call, so the leg ends on the reward rather than
        // at a fixed offset.
        points.a(new Vector2(model.getRewardActor(j).b(new Vector2(model.getRewardActor(j).H() / 2 + 250, model.getRewardActor(j).u() / 2 + 225))));
        path.a(new BezierMoveAction(new Bezier<>(points, 0, points.size), 0.22f, null));
        return Actions.a(Actions.c(0.1f, 0.1f, 1.15f), Actions.a(path));
    }

    /**
     * Alternates x between origin.x + 13 and origin.x - 13 three times, then goes to +6.5 and back
     * to origin.x, with y fixed at origin.y. The portrait therefore ends where it started, after 7
     * × 0.054 + 0.027 = 0.405 in total.
     */
    private Action createFlicker() {
        return Actions.a(Actions.b(origin.x + 13, origin.y, 0.054f),
                Actions.b(origin.x - 13, origin.y, 0.054f),
                Actions.b(origin.x + 13, origin.y, 0.054f),
                Actions.b(origin.x - 13, origin.y, 0.054f),
                Actions.b(origin.x + 13, origin.y, 0.054f),
                Actions.b(origin.x - 13, origin.y, 0.054f),
                Actions.b(origin.x + 6.5f, origin.y, 0.054f),
                Actions.b(origin.x, origin.y, 0.027f));
    }

    /**
     * Three paired steps with f values -60, 70 and -10, which sum to zero, and c values 0.7, 1.45
     * and finally 1.0. Their durations are 0.6, 0.55 and 0.4, framed by the 1.2 and 0.5 calls.
     */
    private Action createPulse() {
        return Actions.b(
                Actions.b(1.2f),
                Actions.a(
                        Actions.f(-60f, 0.6f, Interpolation.u),
                        Actions.c(0.7f, 0.7f, 0.6f, Interpolation.u)
                ),
                Actions.a(
                        Actions.f(70f, 0.55f, Interpolation.v),
                        Actions.c(1.45f, 1.45f, 0.55f, Interpolation.v)
                ),
                Actions.a(
                        Actions.f(-10f, 0.4f, Interpolation.v),
                        Actions.c(1.0f, 1.0f, 0.4f, Interpolation.v)
                ),
                Actions.b(0.5f)
        );
    }
}
