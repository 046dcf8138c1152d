// Stand-in for the libGDX engine fork: easing curves that map progress in [0, 1] to [0, 1].
package com.quaderio;

/**
 * Each curve is one shared static instance, and the named fields are aliases of those same
 * objects; a(start, end, t) scales a(t) onto a range, so linear with 10, 20 and 0.25 gives 10 + 10
 * * 0.25 = 12.5.
 */
public abstract class Interpolation {
    public static final Interpolation I = new Interpolation() {
        @Override
        public float a(float t) {
            return t;
        }
    };
    public static final Interpolation F = new Interpolation() {
        @Override
        public float a(float t) {
            return t * t * (3 - 2 * t);
        }
    };
    public static final Interpolation t = new Pow(2, 0);
    public static final Interpolation u = new Pow(2, 1);
    public static final Interpolation v = new Pow(2, 2);
    public static final Interpolation m = new Pow(3, 0);
    public static final Interpolation p = new Pow(3, 1);
    public static final Interpolation q = new Pow(3, 2);
    public static final Interpolation s = new Interpolation() {
        @Override
        public float a(float t) {
            return (1 - (float) Math.cos(t * Math.PI)) / 2;
        }
    };
    public static final Interpolation n = new Interpolation() {
        @Override
        public float a(float t) {
            return (float) Math.sin(t * Math.PI / 2);
        }
    };
    public static final Interpolation l = new i(2, 10);
    public static final Interpolation d = new Circle(0);
    public static final Interpolation e = new Circle(2);
    public static final Interpolation E = new Circle(1);
    public static final Interpolation G = new SwingOut(2);
    public static final Interpolation x = new SwingOut(1.5f);
    public static final Interpolation H = new Pow(4, 2);
    public static final Interpolation L = new Interpolation() {
        @Override
        public float a(float t) {
            return t >= 1 ? 1 : 1 - (float) Math.pow(2, -10 * t) * (float) Math.cos(t * 6 * Math.PI);
        }
    };

    public static final Interpolation linear = I;
    public static final Interpolation smooth = F;
    /**
     * fade is the cubic smoothstep here, the same object as smooth, whereas libGDX's fade is its
     * quintic smoother curve.
     */
    public static final Interpolation fade = F;
    public static final Interpolation DEFAULT = F;
    public static final Interpolation pow2 = t;
    public static final Interpolation pow2In = u;
    public static final Interpolation pow2Out = v;
    public static final Interpolation pow3 = m;
    public static final Interpolation easeIn = u;
    public static final Interpolation easeOut = v;
    public static final Interpolation easeInOut = t;
    public static final Interpolation moveIn = v;
    public static final Interpolation moveOut = u;
    public static final Interpolation fadeMove = s;
    public static final Interpolation slide = l;
    public static final Interpolation pageSlide = l;
    public static final Interpolation expand = x;
    public static final Interpolation collapse = u;
    public static final Interpolation pulseIn = p;
    public static final Interpolation pulseOut = q;
    public static final Interpolation swingOut = G;
    public static final Curve standardCurve = new Curve(0.4f, 0f, 0.2f, 1f);

    /** Maps progress t in [0, 1]. */
    public abstract float a(float t);

    public float apply(float t) {
        return a(t);
    }

    /** Maps progress t in [0, 1] onto the range from start to end. */
    public float a(float start, float end, float t) {
        return start + (end - start) * a(t);
    }

    public float apply(float start, float end, float t) {
        return a(start, end, t);
    }

    /** A power curve: mode 0 eases in and out, 1 eases in, 2 eases out. */
    static class Pow extends Interpolation {
        private final int power;
        private final int mode;

        Pow(int power, int mode) {
            this.power = power;
            this.mode = mode;
        }

        @Override
        public float a(float t) {
            if (mode == 1) {
                return (float) Math.pow(t, power);
            }
            if (mode == 2) {
                return 1 - (float) Math.pow(1 - t, power);
            }
            if (t <= 0.5f) {
                return (float) Math.pow(t * 2, power) / 2;
            }
            return 1 - (float) Math.pow((1 - t) * 2, power) / 2;
        }
    }

    /** A quarter circle: mode 0 eases in and out, 1 eases in, 2 eases out. */
    static class Circle extends Interpolation {
        private final int mode;

        Circle(int mode) {
            this.mode = mode;
        }

        @Override
        public float a(float t) {
            if (mode == 1) {
                return 1 - (float) Math.sqrt(1 - t * t);
            }
            if (mode == 2) {
                float u = t - 1;
                return (float) Math.sqrt(1 - u * u);
            }
            if (t <= 0.5f) {
                t *= 2;
                return (1 - (float) Math.sqrt(1 - t * t)) / 2;
            }
            t = (t - 1) * 2;
            return ((float) Math.sqrt(1 - t * t) + 1) / 2;
        }
    }

    /** Overshoots the end and settles back; scale sets the overshoot. */
    static class SwingOut extends Interpolation {
        private final float scale;

        SwingOut(float scale) {
            this.scale = scale;
        }

        @Override
        public float a(float t) {
            t--;
            return t * t * ((scale + 1) * t + scale) + 1;
        }
    }

    /** An exponential curve that eases in and out: value is the base, power the steepness. */
    public static class i extends Interpolation {
        private final float value;
        private final float power;
        private final float min;
        private final float scale;

        public i(float value, float power) {
            this.value = value;
            this.power = power;
            min = (float) Math.pow(value, -power);
            scale = 1 / (1 - min);
        }

        @Override
        public float a(float t) {
            if (t <= 0.5f) {
                return ((float) Math.pow(value, power * (t * 2 - 1)) - min) * scale / 2;
            }
            return (2 - ((float) Math.pow(value, -power * (t * 2 - 1)) - min) * scale) / 2;
        }
    }

    /** A cubic Bezier easing through (0, 0), (x1, y1), (x2, y2) and (1, 1). */
    public static class Curve extends Interpolation {
        private final float x1, y1, x2, y2;

        public Curve(float x1, float y1, float x2, float y2) {
            this.x1 = x1;
            this.y1 = y1;
            this.x2 = x2;
            this.y2 = y2;
        }

        private static float bezier(float p1, float p2, float s) {
            float u = 1 - s;
            return 3 * u * u * s * p1 + 3 * u * s * s * p2 + s * s * s;
        }

        @Override
        public float a(float t) {
            float low = 0, high = 1, s = t;
            for (int k = 0; k < 24; k++) {
                s = (low + high) / 2;
                if (bezier(x1, x2, s) < t) {
                    low = s;
                } else {
                    high = s;
                }
            }
            return bezier(y1, y2, s);
        }
    }
}
