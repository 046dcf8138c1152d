/*
 * Component storing a character's badge count; zero is accepted, and a negative value makes the
 * setter, and so both constructors, throw IllegalArgumentException.
 */
package com.quaderio;

/** Holds a badge count */
public class BadgeCount extends BaseComponent<BadgeCount> {
    public BadgeCount() {
        this(0);
    }

    public BadgeCount(int count) {
        setBadgeCount(count);
    }

    private int badgeCount;

    public void setBadgeCount(int badgeCount) {
        if (badgeCount < 0) {
            throw new IllegalArgumentException("Value must be positive");
        }
        this.badgeCount = badgeCount;
    }
}
