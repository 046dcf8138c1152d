/*
 * Holds a deserialized animation as flat arrays of timelines, layers, symbols and bitmaps that
 * point at each other by integer index, plus trigger names keyed by string. initialize() must run
 * once before use. It turns each index into an object reference, maps the layer and loop type
 * strings to enums, computes each timeline's duration and copies the triggers into an int-keyed
 * map. It also builds an Easing for every keyframe. Easing.evaluate then maps a linear progress
 * value between 0 and 1 onto that keyframe's curve.
 */
package com.quaderio.flanimation;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.Pool;

import java.io.Serializable;

public class Flanimation implements Serializable {

    /**
     * Filled by buildFrameTriggers from triggers, keyed by the frame number parsed from each
     * string key.
     */
    public IntMap<Array<String>> frameTriggers = new IntMap<Array<String>>();
    /**
     * Playback rate; the widget divides frame counts by it to turn them into times.
     */
    public int framesPerSecond;
    public int width;
    public int height;

    /**
     * Every layer of every timeline; Timeline.layerIndices point into this array, and initialize
     * visits each entry.
     */
    Layer[] layers;
    /**
     * Indexed by SymbolInstance.symbolIndex when references are resolved.
     */
    Symbol[] symbols;

    public Timeline[] timelines;
    public Bitmap[] bitmaps;
    /**
     * Raw trigger data whose keys must parse as decimal integers.
     */
    ObjectMap<String, Array<String>> triggers = new ObjectMap<String, Array<String>>();
    /**
     * Set only after every initialize step has finished, so a second call throws.
     */
    private boolean initialized = false;

    public static class Timeline implements Serializable {
        /**
         * Positions in Flanimation.layers, copied in the same order into layers when linked.
         */
        private int[] layerIndices;
        public Layer[] layers;
        /**
         * End frame of the layer that ends latest, accumulated by linkTimelineLayers.
         */
        public int duration;
    }

    public static class Symbol implements Serializable {
        public int timelineIndex;
        public Timeline timeline;
    }

    public static class Layer implements Serializable {
        private String type;
        public LayerType layerType;
        private int parentLayerIndex;
        public Layer parentLayer;
        public Keyframe[] keyframes;
        public String name;

        public static enum LayerType {
            /** Mask layer */
            MASK,
            /** Receiver of mask layer */
            MASKED,
            /** Normal, guided or folder layers */
            NORMAL;

            /**
             * Used to determine LayerType inheritance
             */
            public LayerType resolve(LayerType parentType) {
                // NORMAL inherits the parent's type, so a normal layer under a MASKED parent
                // resolves to MASKED, while MASK and MASKED ignore the parent; for NORMAL a null
                // parentType is returned as is.
                switch (this) {
                    case MASK:
                        return MASK;
                    case MASKED:
                        return MASKED;
                    case NORMAL:
                        return parentType;
                }
                // Unreachable for the three constants above; only a constant with no case would
                // land here.
                throw new IllegalArgumentException();
            }
        }
    }

    public static class Keyframe implements Serializable {
        public int startFrame;
        public int duration;
        public ElementInstance[] elementInstances;
        /**
         * Automatic ease amount, divided by 100 when the curve is built; 0 keeps the default
         * control points.
         */
        private float autoEasing;
        private boolean hasCustomEase;
        /**
         * Control points for a custom curve; a null value makes initialize use the automatic curve
         * instead.
         */
        private Vector2[] customEasing;
        public Easing easing;

        public static class Easing implements Serializable {
            /**
             * Reused by every evaluate call on any Easing instead of allocating a point for each
             * sample.
             */
            private final static Vector2 scratch = new Vector2();
            private final Bezier<Vector2> bezier;

            private Easing() {
                this(null);
            }

            private Easing(Bezier<Vector2> bezier) {
                this.bezier = bezier;
            }

            /**
             * Samples the curve at t = 0, 0.1, 0.2 and so on, keeping the last sample whose x does
             * not exceed x and the first one beyond it, then interpolates y linearly between the
             * two. With no curve the input is returned unchanged, and if no sample passes x the
             * upper point stays (1, 1). Example: neighbours (0.2, 0.3) and (0.3, 0.45) with x =
             * 0.25 give 0.3 + 0.5 * 0.15 = 0.375.
             */
            public float evaluate(float x) {
                if (bezier == null) {
                    return x;
                }
                float result;
                float prevX = 0;
                result = x;
                float nextX = 1;
                float nextY = 1;
                for (float t = 0; t < 1; t += 0.1f) {
                    bezier.a(scratch, t);
                    if (scratch.x > x) {
                        nextX = scratch.x;
                        nextY = scratch.y;
                        break;
                    }
                    prevX = scratch.x;
                    result = scratch.y;
                }
                // Interpolate y between the two nearest coordinates
                float rangeX = nextX - prevX;
                float rangeY = nextY - result;
                float rangePercentX = (x - prevX) / rangeX;
                return result + rangePercentX * rangeY;
            }
        }

        public boolean tweenRotation;
        public float tweenRotationDirection;
        public float tweenRotationTimes;
    }

    public static class ElementInstance implements Serializable {
        public Transform transform;
        public SymbolInstance symbolInstance;
        public BitmapInstance bitmapInstance;

        public static class BitmapInstance implements Serializable {
            private int bitmapIndex;
            public Bitmap bitmap;
        }

        public static class SymbolInstance implements Serializable {
            private int symbolIndex;
            public Symbol symbol;
            public SymbolInstance.Looping loop;
            public Color color;

            public static class Looping implements Serializable {
                public int firstFrame;
                public String type;
                public LoopBehavior behavior;
            }
        }
    }

    public static class Transform implements Pool.Poolable, Serializable {
        public float x;
        public float y;
        public float skewX;
        public float skewY;
        public float scaleX;
        public float scaleY;
        public float transformX;
        public float transformY;

        /**
         * Resets both scales to 1 and every other field to 0, so a reused instance starts from the
         * identity transform.
         */
        @Override
        public void c() {
            skewX = 0.0f;
            skewY = 0.0f;
            scaleX = 1.0f;
            scaleY = 1.0f;
            transformX = 0.0f;
            transformY = 0.0f;
            x = 0.0f;
            y = 0.0f;
        }

        @Override
        public String toString() {
            return "<Transform x=" + x + " y=" + y + " skX=" + skewX + " skY=" + skewY + " tX=" + transformX + " tY=" + transformY + " sX=" + scaleX + " sY=" + scaleY + "/>";
        }
    }

    public static class Bitmap implements Serializable {
        public int width, height;
        public String path;
        public boolean hidden;
    }

    /** Must be called once after deserializing before use */
    public void initialize() {
        // A second call throws, but if an earlier call threw partway the flag is still false and
        // the linking steps run again.
        if (initialized) {
            throw new IllegalStateException("Flanimation is already initialized");
        }
        linkTimelineLayers();
        linkSymbolTimelines();
        resolveReferences();
        buildFrameTriggers();

        for (Layer layer : layers) {
            for (Keyframe keyframe : layer.keyframes) {
                // A custom ease flagged without points falls back to the automatic curve below.
                if (keyframe.hasCustomEase && keyframe.customEasing == null) {
                    keyframe.hasCustomEase = false;
                }
                if (keyframe.hasCustomEase) {
                    keyframe.easing = new Keyframe.Easing(new Bezier<Vector2>(keyframe.customEasing));
                } else {
                    // Approximate the automatic easing amount with a cubic Bezier curve
                    float y1 = (1 / 3f);
                    float y2 = (2 / 3f);
                    // The two control y values always differ by 1/3, and autoEasing 0 would
                    // reproduce the defaults: 100 gives y1 = (1 + 1) / 2 * 2/3 ≈ 0.667 and y2 = 1,
                    // while -100 gives y1 = 0 and y2 = 1/3.
                    if (keyframe.autoEasing != 0) {
                        y1 = ((keyframe.autoEasing / 100) + 1) / 2f;
                        y1 *= y2;
                        y2 = y1 + 1 / 3f;
                    }
                    // Control x values stay at 0.33 and 0.66 and the end points at (0, 0) and (1,
                    // 1), so only the vertical shape of the curve changes.
                    keyframe.easing = new Keyframe.Easing(new Bezier<Vector2>(new Vector2(0, 0), new Vector2(0.33f, y1), new Vector2(0.66f, y2), new Vector2(1, 1)));
                }
            }
        }
        initialized = true;
    }

    /**
     * Walks every element of every keyframe to link symbols and bitmaps by index, convert loop
     * type names through LoopBehavior.fromName and normalize skews, then maps each layer's type
     * string. An index outside symbols or bitmaps throws ArrayIndexOutOfBoundsException.
     */
    private void resolveReferences() {
        for (Layer layer : layers) {
            for (Keyframe keyframe : layer.keyframes) {
                for (ElementInstance elementInstance : keyframe.elementInstances) {
                    // Normalize skew values modulo 360 degrees
                    elementInstance.transform.skewX = (elementInstance.transform.skewX + (720)) % 360;
                    // Adding 720 keeps inputs down to -720 non-negative: -30 becomes 690 % 360 =
                    // 330, while -800 stays negative because Java's % keeps the sign of the
                    // dividend.
                    elementInstance.transform.skewY = (elementInstance.transform.skewY + (720)) % 360;
                    if (elementInstance.symbolInstance != null) {
                        elementInstance.symbolInstance.symbol = symbols[elementInstance.symbolInstance.symbolIndex];
                        if (elementInstance.symbolInstance.loop != null) {
                            elementInstance.symbolInstance.loop.behavior = LoopBehavior.fromName(elementInstance.symbolInstance.loop.type);
                        }
                    }
                    if (elementInstance.bitmapInstance != null) {
                        elementInstance.bitmapInstance.bitmap = bitmaps[elementInstance.bitmapInstance.bitmapIndex];
                    }
                }
            }
            // null, normal, guided and folder all become NORMAL; any other string throws.
            if (layer.type == null || layer.type.equals("normal")) {
                layer.layerType = Layer.LayerType.NORMAL;
            } else if (layer.type.equals("mask")) {
                layer.layerType = Layer.LayerType.MASK;
            } else if (layer.type.equals("masked")) {
                layer.layerType = Layer.LayerType.MASKED;
            } else if (layer.type.equals("guided")) {
                layer.layerType = Layer.LayerType.NORMAL;
            } else if (layer.type.equals("folder")) {
                layer.layerType = Layer.LayerType.NORMAL;
            } else {
                throw new RuntimeException("Unknown layer.type=" + layer.type);
            }
        }
    }

    private void linkSymbolTimelines() {
        for (Symbol symbol : symbols) {
            // An out-of-range timelineIndex throws ArrayIndexOutOfBoundsException.
            symbol.timeline = timelines[symbol.timelineIndex];
        }
    }

    /**
     * Duration grows to the largest startFrame + duration among the last keyframes of the
     * timeline's layers; for example, a last keyframe at frame 10 lasting 5 frames gives 15. The
     * last array entry is taken as the latest keyframe, and a layer with no keyframes throws
     * ArrayIndexOutOfBoundsException.
     */
    private void linkTimelineLayers() {
        for (Timeline timeline : timelines) {
            timeline.layers = new Layer[timeline.layerIndices.length];
            for (int i = 0; i < timeline.layerIndices.length; i++) {
                Layer layer = layers[timeline.layerIndices[i]];
                timeline.layers[i] = layer;
                Keyframe lastKF = layer.keyframes[layer.keyframes.length - 1];
                timeline.duration = Math.max(timeline.duration, lastKF.startFrame + lastKF.duration);
            }
        }
    }

    private void buildFrameTriggers() {
        // Integer.parseInt throws NumberFormatException for any key that is not a decimal integer.
        for (String i : triggers.g()) {
            frameTriggers.a(Integer.parseInt(i), triggers.b(i));
        }
    }
}
