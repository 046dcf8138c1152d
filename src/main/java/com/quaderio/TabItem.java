package com.quaderio;

/** A tab of a {@link TabbedWidget}: its place among the tabs and the text on it. */
public interface TabItem {
    int getIndex();

    String getLabel();
}
