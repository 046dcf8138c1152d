/*
 * Maps the lowercase wire codes "left" and "right" to LEFT and RIGHT and back, so
 * fromString(d.toWireName()) returns d.
 */
package com.quaderio.vw.util;

public enum HorizontalDirection {
    LEFT, RIGHT;

    public static HorizontalDirection fromString(String code) {
        // Matching is exact and case-sensitive: "Left" throws IllegalArgumentException, and a null
        // code throws NullPointerException from the string switch.
        switch (code) {
            case "left":
                return LEFT;
            case "right":
                return RIGHT;
            default:
                throw new IllegalArgumentException("Unknown direction, code="+code);
        }
    }

    public String toWireName() {
        switch (this) {
            case LEFT:
                return "left";
            case RIGHT:
                return "right";
            default:
                throw new IllegalArgumentException();
        }
    }

    public boolean isLeft() {
        return this == LEFT;
    }

    public boolean isRight() {
        return this == RIGHT;
    }
}
