/*
 * Sets the countdown view's styles: 24-size white values, 36-size coral highlights and a pink
 * timer icon given coral and 0.7f.
 */
package com.quaderio;

public class CountdownStyles extends CountdownView.Styles {
    public CountdownStyles() {
        valueStyle = UiStyles.simpleLabelStyle(24, UiStyles.white);
        highlightStyle = UiStyles.simpleLabelStyle(36, UiStyles.coral);
        icon = RewardRowWidgets.createPinkTimerIcon();
        icon.a(UiStyles.coral);
        icon.m(0.7f);
    }
}
