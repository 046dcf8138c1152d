/*
 * Declares getters for a title string and a subtitle string.
 */
package com.quaderio;

public interface TitledText {
    String getTitle();

    String getSubtitle();
}
