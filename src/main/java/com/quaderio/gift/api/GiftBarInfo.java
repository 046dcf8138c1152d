/*
 * Serializable gift-bar data: ratio and text strings plus a progress pair of boxed floats, which
 * may be null.
 */
package com.quaderio.gift.api;

import java.io.Serializable;

public class GiftBarInfo implements Serializable {
    public static class GiftBarProgress implements Serializable {
        public Float current;
        public Float next;
    }

    public String ratio;
    public String text;
    public GiftBarProgress progress;
}
