package com.quaderio;

import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.currency.Currency.CurrencyType;
import com.quaderio.ui.widget.CurrencyAnimation;
import com.quaderio.ui.widget.CurrencyAnimation.CoinAnimationType;
import com.quaderio.ui.widget.CurrencyAnimation.CurrencyAnimationSource;
import com.quaderio.ui.widget.CurrencyAnimationScreen;

public class CurrencyAnimator {

    public static CurrencyAnimationSource createAnimation(CurrencyType type) {
        switch (type) {
            case PREMIUM:
                return new GoldCurrencyAnimation();
            case FREE:
                return new StonesCurrencyAnimation();
            case ENERGY:
                return new EnergyGiftAnimation();
            case GACHA_POINTS:
                return new GachaPointsAnimation();
            case LOYALTY_POINTS:
                return new LoyaltyCurrencyAnimation();
            default:
                // Any other currency gets a generic textured coin loaded from the rewards path,
                // named after its asset name.
                return new TexturedCoinAnimation(AssetPaths.UiPaths.RewardsPaths.rewardsPath(type.getId() + ".png"));
        }
    }

    /**
     * Creates an action that makes the current actor bounce outward in a series of shrinking arcs.
     * The number of arcs and their sizes are random.
     * @return Action that will move the current actor around like coins would bounce around when poured from a bag
     */
    public static Action createEarnBurst(float minY, float maxY) {
        float widthWindow = MathUtil.random(50, 100);
        float minWidth = -(minY + 50);
        // minWidth is -(minY + 50), so when minY is large the value goes negative and becomes the
        // limit instead of 200.
        float maxWidth = Math.min(minWidth, 200);
        float expectedDropOff = -MathUtil.c(maxWidth - 70, maxWidth);
        float initialDeflection = MathUtil.random(-100, 100);

        Actions.Sequence chain = Actions.d();
        float ctrlDampen = 0.4f;
        Vector2 startingPoint = new Vector2(0, 0);

        Vector2 controlA = new Vector2();
        Vector2 controlB = new Vector2();
        Vector2 endingPoint = new Vector2();

        chain.a(Actions.a(Actions.a(initialDeflection * 0.5f, expectedDropOff, maxWidth / 670f),
                Actions.a(1.0f, 0.05f)));

        // The loop bound is re-evaluated on every pass, so a new random draw happens each
        // iteration and the arc count is not fixed in advance.
        for (int i = 0; i < 5 + MathUtil.random(5); ++i) {
            controlA.f(initialDeflection * 0.5f, widthWindow);
            controlB.f(1.5f * initialDeflection * 0.5f, widthWindow);
            endingPoint.f(1.5f * initialDeflection * 0.5f, 0.0f);

            // The control points are copied because the same vectors are reused and overwritten on
            // the next pass.
            Bezier<Vector2> burstPhase = new Bezier<>(startingPoint, controlA.c(), controlB.c(), endingPoint.c());

            BezierOffsetAction offsetAction = new BezierOffsetAction(burstPhase, ctrlDampen);
            // Each arc's dampening, height and sideways deflection shrink (0.7, 0.5 and 0.6), so
            // the bounces decay.
            ctrlDampen = ctrlDampen * 0.7f;

            chain.a(offsetAction);
            widthWindow = 0.5f * widthWindow;
            initialDeflection = 0.6f * initialDeflection;
        }

        chain.a(Actions.b(1.0f));

        return chain;
    }

    /**
     * Creates a {@link CurrencyAnimation} instance, and displays it as an overlay for the actor that handles
     * the creation of the animation itself
     *
     * @param type The type of the currency that will be earned / spent
     * @param animationType The type of the animation we want to play
     * @param anchor The actor we want to fly to / from
     * @param animationFinished {@link Task} that will be executed when the animation is finished playing
     */
    public static void showCurrencyAnimation(CurrencyType type, CoinAnimationType animationType, Actor anchor, Task animationFinished) {
        CurrencyAnimationSource animation = createAnimation(type);
        showAnimation(animation, animationType, anchor, animationFinished);
    }

    /**
     * Creates a {@link CurrencyAnimation} instance, and displays it as an overlay for the actor
     *
     * @param source The source of the animation that will be created
     * @param type The type of the animation we want to play
     * @param anchor The actor we want to fly to / from
     */
    public static void showAnimationForActor(CurrencyAnimationSource source, CoinAnimationType type, Actor anchor) {
        showAnimation(source, type, anchor, null);
    }

    /**
     * Creates a {@link CurrencyAnimation} instance, and displays it as an overlay for the actor
     *
     * @param source The source of the animation that will be created
     * @param type The type of the animation we want to play
     * @param anchor The actor we want to fly to / from
     * @param animationFinished Task that will be executed when the animation ends
     */
    public static void showAnimation(CurrencyAnimationSource source, CoinAnimationType type, Actor anchor, Task animationFinished) {
        // InstantEvent shows the overlay screen with no transition delay.
        GameContext.getStageManager().pushScreenWithTransition(null, new CurrencyAnimationScreen(source, type, anchor, animationFinished), new InstantEvent()).start();
    }

    /**
     * Creates a {@link CurrencyAnimation} instance and displays it as an overlay for the <code>anchorPosition</code>
     *
     * @param source The source of the animation that will be created
     * @param type The type of the animation we want to play
     * @param anchorPosition The position we want to fly to / from
     * @param animationFinished Task that will be executed when the animation ends
     */
    public static void showAnimationAt(CurrencyAnimationSource source, CoinAnimationType type, Vector2 anchorPosition, Task animationFinished) {
        GameContext.getStageManager().pushScreenWithTransition(null,
                new CurrencyAnimationScreen(source, type, anchorPosition, animationFinished), new InstantEvent()).start();
    }

    /**
     * Creates an action that moves the current actor along a random curve between the given heights.
     * @return Action that shows the current actor, moves it along the curve, hides it and finishes.
     */
    public static Action createSpendBurst(float minY, float maxY) {
        float leftWidthWindow = MathUtil.random(50, 250);
        float newHeightWindow = maxY - leftWidthWindow;
        float wildRight = MathUtil.random(-200, 200);

        Vector2 startingPoint = new Vector2(MathUtil.random(-10, 10), 0);
        Vector2 controlA = new Vector2(0, newHeightWindow);
        Vector2 controlB = new Vector2(wildRight, newHeightWindow);
        Vector2 endingPoint = new Vector2(wildRight, minY - leftWidthWindow);

        Bezier<Vector2> burstPhase = new Bezier<>(startingPoint, controlA, controlB, endingPoint);
        // The curve's scale grows with the height range. For example, a range of 400 gives 0.5.
        float ctrlDampen = (maxY - minY) / 800f;
        BezierOffsetAction nologoOffset = new BezierOffsetAction(burstPhase, ctrlDampen);

        return Actions.b(
                Actions.a(1.0f),
                nologoOffset,
                Actions.a(0.0f),
                Actions.b(0.5f)
        );
    }

    public static Action createIdleBurst() {
        // This is the radius squared (a radius of 130), so (xPos, yPos) starts on a circle of
        // radius 130.
        float radius = 130 * 130;
        float xPos = MathUtil.c(-130, 130);
        float yPos = (float)Math.sqrt(radius - xPos * xPos);
        if (!MathUtil.randomBoolean()) {
            yPos = -yPos;
        }

        float rnd = MathUtil.e(1.0f);
        // Random values below 0.3 are tripled so that few coins cluster near the center line. For
        // example, 0.2 becomes 0.6.
        yPos *= rnd < 0.3f ? (rnd * 3.0f) : rnd;

        float rndScale = MathUtil.c(1, 1.4f);
        return Actions.b(
                Actions.a(Actions.c(xPos, yPos), Actions.g(rndScale, rndScale)),
                Actions.a(1.0f),
                Actions.a(Actions.b(0, 0, 0.5f), Actions.c(0.7f, 0.7f, 0.5f)),
                Actions.d(0.08f)
        );
    }

}
