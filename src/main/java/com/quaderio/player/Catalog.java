/*
 * Serializable holder for two counts: how many are owned out of a total.
 */
package com.quaderio.player;

import java.io.Serializable;

public class Catalog implements Serializable {
    public int owned;
    public int total;
}
