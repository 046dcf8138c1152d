package com.quaderio;

/**
 * Layout of the new user's app-open screen: the screen only runs the start-up flow behind the
 * loading backdrop, so it adds no widgets of its own.
 */
public class AppOpenLayout extends BaseLayout {
    @Override
    public void buildContent(LayoutTable parent, LayoutTable content) {
    }
}
