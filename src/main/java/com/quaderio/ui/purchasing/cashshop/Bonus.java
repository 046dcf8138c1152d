/*
 * Serializable holder for a bonus's identity, display text, level against a maximum, progress and
 * tooltip.
 */
package com.quaderio.ui.purchasing.cashshop;

import java.io.Serializable;

public class Bonus implements Serializable {
    public String bonusId;
    public String icon;
    public String name;
    public String description;
    public int level;
    public int maxLevel;
    public int progress;
    public Tooltip tooltip;
}
