/*
 * Eight compass directions, each carrying the short name used in asset file names. fromName turns
 * either that name or the constant name back into a value, and reverse and opposite map each
 * direction to the one that points the other way.
 */
package com.quaderio.util;

public enum Direction {
    UP("Up"),
    DOWN("Down"),
    LEFT("Left"),
    RIGHT("Right"),
    UP_LEFT("UpLeft"),
    UP_RIGHT("UpRight"),
    DOWN_LEFT("DownLeft"),
    DOWN_RIGHT("DownRight");

    private final String name;

    Direction(final String name) {
        this.name = name;
    }

    /**
     * The name used in asset names, such as "arrowUpLeft.png".
     */
    public String getName() {
        return name;
    }

    /**
     * Matches the asset name or the constant name, in any case; null or an unknown name gives null.
     */
    public static Direction fromName(final String name) {
        if (name == null) {
            return null;
        }
        for (final Direction direction : values()) {
            // Both spellings are tried for each constant, so "upleft", "UpLeft" and "UP_LEFT" all
            // give UP_LEFT; the underscore form matches only through the constant name.
            if (direction.name.equalsIgnoreCase(name) || direction.name().equalsIgnoreCase(name)) {
                return direction;
            }
        }
        return null;
    }

    /**
     * Diagonals flip both halves, so UP_LEFT becomes DOWN_RIGHT, and applying it twice gives back
     * the input.
     */
    public static Direction reverse(final Direction direction) {
        switch (direction) {
            case UP:
                return DOWN;
            case DOWN:
                return UP;
            case LEFT:
                return RIGHT;
            case RIGHT:
                return LEFT;
            case UP_LEFT:
                return DOWN_RIGHT;
            case UP_RIGHT:
                return DOWN_LEFT;
            case DOWN_LEFT:
                return UP_RIGHT;
            case DOWN_RIGHT:
                return UP_LEFT;
            default:
                throw new IllegalArgumentException(String.valueOf(direction));
        }
    }

    public Direction opposite() {
        return reverse(this);
    }
}
