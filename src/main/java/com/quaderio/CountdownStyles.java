package com.quaderio;

/**
 * Countdown label styles and a coral timer icon drawn at 0.7 scale.
 */
public class CountdownStyles extends CountdownView.Styles {
    public CountdownStyles() {
        valueStyle = TableStyles.simpleLabelStyle(24, TableStyles.white);
        highlightStyle = TableStyles.simpleLabelStyle(36, TableStyles.coral);
        icon = RewardWidgets2.createPinkTimerIcon();
        icon.a(TableStyles.coral);
        icon.m(0.7f);
    }
}
