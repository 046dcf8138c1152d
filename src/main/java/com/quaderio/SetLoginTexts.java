/*
 * Supplies the decline text, hint and title InventoryPresenter hands to the set-login view.
 */
package com.quaderio;

public interface SetLoginTexts {
    String getDeclineText();

    String getHint();

    String getTitle();
}
