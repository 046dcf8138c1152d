/*
 * Plays a salvage effect for the monster on a SalvageResultScreen: a monster card is built with a
 * portrait, placed over the screen's monster image table, shaken side to side, then flown along
 * seven Bezier legs to the last reward actor, and onFinished runs as the last step. Alongside,
 * each reward actor runs its own pulse sequence, and the monster image table is passed false.
 * origin is set in play before the flicker and flight path are built, and both read it.
 */
package com.quaderio;

import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.quaderio.debug.Log;
import com.quaderio.player.inventory.PlayerMonster;

public class SalvageMonsterAnimation extends Group {
    private final Task onFinished;
    private final SalvageResultScreen model;
    private Vector2 origin;


    public SalvageMonsterAnimation(Task onFinished, SalvageResultScreen model) {
        this.model = model;
        this.onFinished = onFinished;
    }

    @Override
    public void a(float delta) {
        // Only forwards to the parent; there is no extra per-frame work.
        super.a(delta);
    }

    public void play() {
        PlayerMonster monster = model.getMonster();
        Table monsterCard = new Table();
        // The card is filled by MonsterViews from the monster and a table holding a 200 by 200
        // portrait, sized through b(260, 267).
        MonsterViews.buildMonsterCard(monster, monsterCard, new Table() {
            {
                e(new MonsterPortrait(model.getMonster().getId(), 200, 200)).b(260, 267);
            }
        });

        monsterCard.b(true);

        // origin is the point at half the image table's H and half its u, passed through the
        // table's b call; every later offset is measured from it.
        origin = model.getMonsterImageTable().b(new Vector2(model.getMonsterImageTable().H() / 2, model.getMonsterImageTable().u() / 2));
        c(monsterCard);
        // The card starts at origin, so the flicker and the first flight leg begin exactly where
        // it stands.
        monsterCard.c(origin.x, origin.y);
        Actions.Sequence salvageChain = new Actions.Sequence();
        salvageChain.a(createFlicker());
        salvageChain.a(Actions.b(0.2f));
        // The flight ends at the last reward actor, index size - 1, e.g. index 3 when there are
        // four reward actors.
        salvageChain.a(createFlightPath(model.getRewardActors().size - 1));
        salvageChain.a(Actions.a());
        salvageChain.a(Actions.b(3));
        salvageChain.a(Actions.a(() -> {
            Log.logTrace("Invoking Salvage Animation Listener");
            // onFinished is the last action of the sequence, so it runs only after every earlier
            // step completes.
            onFinished.execute();
        }));
        monsterCard.a(salvageChain);

        // Every reward actor, not only the flight target, gets its own fresh pulse sequence.
        for (int i = 0; i < model.getRewardActors().size; i++) {
            Actions.Sequence pulseChain = new Actions.Sequence();
            pulseChain.a(createPulse());
            model.getRewardActor(i).a(pulseChain);
        }

        model.getMonsterImageTable().a(false);
    }

    /**
     * Builds seven Bezier legs from three points each, and every leg starts where the previous leg
     * ended, so the path is continuous. The durations 0.24, 0.29, 0.23, 0.14, 0.17, 0.19 and 0.22
     * sum to 1.48. Example: with origin (50, 80) the second leg runs through (200, 245), (420,
     * 245) and (420, 70).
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
        // The end point is the target reward actor's point at its full H and half its u, passed
        // through that actor's b call, so the final leg lands on the reward actor.
        points.a(new Vector2(model.getRewardActor(j).b(new Vector2(model.getRewardActor(j).H(), model.getRewardActor(j).u() / 2))));
        path.a(new BezierMoveAction(new Bezier<>(points, 0, points.size), 0.22f, null));
        return Actions.a(Actions.c(0.1f, 0.1f, 1.15f), Actions.a(path));
    }


    private Action createFlicker() {
        // Alternates x between origin.x + 13 and origin.x - 13 three times, then goes to +6.5 and
        // back to origin.x with y unchanged, so the card ends where it began after 0.405 in total.
        return Actions.a(Actions.b(origin.x + 13, origin.y, 0.054f),
                Actions.b(origin.x - 13, origin.y, 0.054f),
                Actions.b(origin.x + 13, origin.y, 0.054f),
                Actions.b(origin.x - 13, origin.y, 0.054f),
                Actions.b(origin.x + 13, origin.y, 0.054f),
                Actions.b(origin.x - 13, origin.y, 0.054f),
                Actions.b(origin.x + 6.5f, origin.y, 0.054f),
                Actions.b(origin.x, origin.y, 0.027f));
    }

    private Action createPulse() {
        // Three paired steps with f values -60, 70 and -10, summing to zero, and c values 0.7,
        // 1.45 and finally 1.0, lasting 0.6, 0.55 and 0.4, between the 1.2 and 0.5 calls.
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
