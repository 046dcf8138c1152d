/*
 * Serializable title and text pair shown as a tooltip.
 */
package com.quaderio.ui.purchasing.cashshop;

import java.io.Serializable;

public class Tooltip implements Serializable {
    public String title;
    public String text;
}
