package com.quaderio;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.GdxMap;

import java.util.Random;

public final class MathUtil {
    /** Multiply radians by this to get degrees */
    public static final float e = (float) (180 / Math.PI);
    public static final float degreesToRadians = (float) (Math.PI / 180);

    private static final Random random = new Random();

    private MathUtil() {
        // not instantiable
    }

    public static float h(float radians) {
        return (float) Math.sin(radians);
    }

    public static float c(float radians) {
        return (float) Math.cos(radians);
    }

    public static float sinDeg(float degrees) {
        return h(degrees * degreesToRadians);
    }

    public static float cosDeg(float degrees) {
        return c(degrees * degreesToRadians);
    }

    /** Returns the angle in radians of the point (x, y) */
    public static float atan2(float y, float x) {
        return (float) Math.atan2(y, x);
    }

    /** Returns a random float from 0 (inclusive) to 1 (exclusive) */
    public static float random() {
        return random.nextFloat();
    }

    /** Returns a random float from 0 (inclusive) to range (exclusive) */
    public static float e(float range) {
        return random() * range;
    }

    public static float randomFloat(float range) {
        return e(range);
    }

    /** Returns a random float from start (inclusive) to end (exclusive) */
    public static float random(float start, float end) {
        return start + random() * (end - start);
    }

    public static float c(float start, float end) {
        return random(start, end);
    }

    public static float randomRange(float start, float end) {
        return random(start, end);
    }

    public static float jitter(float start, float end) {
        return random(start, end);
    }

    /** Returns a random int from 0 to range, both inclusive */
    public static int random(int range) {
        return random.nextInt(range + 1);
    }

    public static int randomInt(int range) {
        return random(range);
    }

    /** Returns a random int from start to end, both inclusive */
    public static int random(int start, int end) {
        return start + random.nextInt(end - start + 1);
    }

    public static int randomInt(int start, int end) {
        return random(start, end);
    }

    public static int randomBetween(int start, int end) {
        return random(start, end);
    }

    public static boolean randomBoolean() {
        return random.nextBoolean();
    }

    public static float clamp(float value, float min, float max) {
        return value < min ? min : value > max ? max : value;
    }

    public static int clamp(int value, int min, int max) {
        return value < min ? min : value > max ? max : value;
    }

    public static float b(float value, float min, float max) {
        return clamp(value, min, max);
    }

    public static float max(float a, float b) {
        return Math.max(a, b);
    }

    public static float max(float a, float b, float c) {
        return Math.max(a, Math.max(b, c));
    }

    public static int floor(float value) {
        return (int) Math.floor(value);
    }

    public static int ceil(float value) {
        return (int) Math.ceil(value);
    }

    public static int round(float value) {
        return Math.round(value);
    }

    public static int f(float value) {
        return (int) value;
    }

    public static boolean isEqual(float a, float b, float tolerance) {
        return Math.abs(a - b) <= tolerance;
    }

    /** Returns the smallest power of two that is not below value, e.g. 100 gives 128 */
    public static int nextPowerOfTwo(int value) {
        if (value <= 1) {
            return 1;
        }
        return Integer.highestOneBit(value - 1) << 1;
    }

    /** Wraps value into 0 (inclusive) to size (exclusive), so -1 becomes size - 1 */
    public static int wrap(int value, int size) {
        return ((value % size) + size) % size;
    }

    public static int nonNegative(int value) {
        return Math.max(0, value);
    }

    /** Reads the "x", "y" and "z" entries of the map */
    public static <K, V> Vector3 toVector3(GdxMap<K, V> map) {
        return new Vector3(map.d("x"), map.d("y"), map.d("z"));
    }
}
