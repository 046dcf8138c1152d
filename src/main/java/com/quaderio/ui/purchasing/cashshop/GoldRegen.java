/*
 * Serializable pair of a seconds count and its description.
 */
package com.quaderio.ui.purchasing.cashshop;

import java.io.Serializable;

public class GoldRegen implements Serializable {
    public int seconds;
    public String description;
}
