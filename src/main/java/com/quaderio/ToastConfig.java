/*
 * Sets the five inherited label styles: all white except the gold accent, in sizes from 22 for
 * small text to 40 for titles.
 */
package com.quaderio;

/** The label styles of the game's toasts. */
public class ToastConfig extends BaseToast.ToastStyles {
    public ToastConfig() {
        headerStyle = UiStyles.labelStyle(34, UiStyles.white);
        bodyStyle = UiStyles.labelStyleAlt(28, UiStyles.white);
        smallStyle = UiStyles.labelStyleAlt(22, UiStyles.white);
        accentStyle = UiStyles.labelStyle(28, UiStyles.gold);
        titleStyle = UiStyles.labelStyle(40, UiStyles.white);
    }
}
