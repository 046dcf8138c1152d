/*
 * Adds display texts, a bar color, side labels and point counters to donation event data.
 */
package com.quaderio.interactions.events;

public class DonateProgressEvent extends DonateEvent {
    public String monsterText;
    public String buttonText;
    public String barColor;
    public String left;
    public String right;
    public int pointsAt;
    public int totalPoints;
}
