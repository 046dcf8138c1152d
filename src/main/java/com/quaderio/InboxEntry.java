package com.quaderio;

import com.quaderio.assets.skin.Skin;

/**
 * One tab of an inbox-style tab screen: its title, its text and the controller that builds its content.
 */
public class InboxEntry implements TabbedPane.TabPage.TabProvider {
    private final String title;
    private final String text;
    private final ScreenPresenter<?> controller;
    /** The badge text shown on the tab, or null for none */
    protected String badge;
    /** The icon shown on the tab, or null for none */
    protected String icon;

    public InboxEntry(String title, ScreenPresenter<?> controller) {
        this(title, title, controller);
    }

    public InboxEntry(String title, String text, ScreenPresenter<?> controller) {
        this.title = title;
        this.text = text;
        this.controller = Preconditions.checkNotNull(controller);
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getBadge() {
        return badge;
    }

    public String getIcon() {
        return icon;
    }

    public ScreenPresenter<?> getController() {
        return controller;
    }

    /** Builds the tab's content with its controller */
    @Override
    public LayoutTable createContent(Skin skin) {
        return controller.build(skin);
    }
}
