/*
 * Sets the crew toast layout's size to 425.
 */
package com.quaderio;

public class DefaultLayoutStyle extends CrewToast.CrewToastLayout {
    public DefaultLayoutStyle() {
        size = 425;
    }
}
