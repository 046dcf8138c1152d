package com.quaderio;

/**
 * The easing curves that the game's animations use, by role.
 */
public abstract class Easing extends Interpolation {
    public static final Easing IN = of(Interpolation.pow2In);
    public static final Easing OUT = of(Interpolation.pow2Out);
    public static final Easing powIn = of(Interpolation.pow2In);
    public static final Easing powOut = of(Interpolation.pow2Out);
    public static final Easing sineIn = new Easing() {
        @Override
        public float a(float t) {
            return 1f - (float) Math.cos(t * Math.PI / 2);
        }
    };
    public static final Easing sineOut = new Easing() {
        @Override
        public float a(float t) {
            return (float) Math.sin(t * Math.PI / 2);
        }
    };
    public static final Easing ENTER = OUT;
    public static final Easing ENTRANCE = OUT;
    public static final Easing appear = OUT;
    public static final Easing RISE = OUT;
    public static final Easing EXIT = IN;
    public static final Easing SETTLE = of(Interpolation.pow2);
    public static final Easing STANDARD = of(Interpolation.standardCurve);
    public static final Easing CURVE = STANDARD;
    public static final Easing LANE_FLASH = of(Interpolation.fade);
    public static final Easing burst = of(Interpolation.expand);
    public static final Easing snapCurve = of(Interpolation.swingOut);
    public static final Easing flingCurve = of(Interpolation.p);

    /** An Easing that follows the given curve. */
    public static Easing of(final Interpolation curve) {
        return new Easing() {
            @Override
            public float a(float t) {
                return curve.a(t);
            }
        };
    }

    /** The value between start and end at t, eased. */
    public float apply(float start, float end, float t) {
        return start + (end - start) * a(t);
    }

    /** The pop that a reward without its own animation plays: a quick grow and a settle back. */
    public static Actions.Base rewardAction() {
        return Actions.b(Actions.scaleTo(1.2f, 1.2f, 0.1f, OUT), Actions.scaleTo(1f, 1f, 0.15f, SETTLE));
    }
}
