package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.quaderio.assets.AssetBundle;
import com.quaderio.assets.skin.Skin;
import com.quaderio.font.Label;

/**
 * A layout that shows its entries as tabs, each tab's content built by the entry. Subclasses shape the tabs, the
 * pane and the default tab through the hooks; the hooks that other versions name differently hand on to one
 * another.
 */
public abstract class InboxTabScreenBase<T extends InboxEntry> extends BaseLayout {
    public Array<T> entries = new Array<>();
    protected TabbedPane pane;

    @Override
    public void load(AssetBundle bundle) {
        super.load(bundle);
        loadAssets(bundle);
        for (T entry : entries) {
            entry.getController().load(bundle);
        }
    }

    /** Queues the assets of the layout itself */
    public void loadAssets(AssetBundle assets) {
    }

    @Override
    public void buildContent(LayoutTable parent, LayoutTable content) {
        final int defaultIndex = Math.max(0, Math.min(getDefaultTabIndex(), entries.size - 1));
        if (hasHeader()) {
            final Actor header = createHeader(skin, defaultIndex);
            if (header != null) {
                content.e(header).c().f();
                content.aG();
            }
        }
        if (!hasTabBar()) {
            content.e(createTabContent(defaultIndex)).c().f();
            return;
        }
        final TabbedPane.TabPage[] pages = new TabbedPane.TabPage[entries.size];
        for (int i = 0; i < pages.length; i++) {
            pages[i] = createTabPage(i, skin);
        }
        pane = createTabbedPane(skin, pages);
        pane.setSelectionListener((index, pageIndex) -> {
            if (!onEntryClicked(index, pageIndex)) {
                return false;
            }
            onTabSelected(index);
            return true;
        });
        content.e(pane).c().f();
        pane.switchTo(defaultIndex, true);
    }

    @Override
    public void onShow() {
        super.onShow();
        onRefresh();
    }

    @Override
    public void onExit() {
        super.onExit();
        // Each tab's presenter is paused when the layout is left (the gift inbox then fetches its gifts again).
        for (T entry : entries) {
            entry.getController().onPause();
        }
        onLeave();
    }

    @Override
    public void dispose() {
        super.dispose();
        for (T entry : entries) {
            entry.getController().dispose();
        }
    }

    /** Whether the tab at the index may be shown; the type is the page that was clicked */
    public boolean onEntryClicked(int index, int type) {
        return true;
    }

    /** Called after the tab at the index was chosen */
    protected void onTabSelected(int index) {
    }

    /** Called each time the layout shows */
    protected void onRefresh() {
    }

    /** Called when the layout is left */
    public void onLeave() {
    }

    protected boolean hasHeader() {
        return false;
    }

    /** The header above the tabs, or null for none */
    protected Actor createHeader(Skin skin, int tabIndex) {
        return null;
    }

    /** Whether the entries show as tabs; without, only the default entry's content shows */
    protected boolean hasTabBar() {
        return true;
    }

    /** The content of the tab at the index */
    protected Actor createTabContent(int tabIndex) {
        return entries.b(tabIndex).createContent(skin);
    }

    protected int getStartingIndex() {
        return 0;
    }

    protected int getDefaultTab() {
        return getStartingIndex();
    }

    protected int getDefaultTabIndex() {
        return getDefaultTab();
    }

    protected TabbedPane.TabPage createTabPage(int index, Skin skin) {
        return createTab(index, skin);
    }

    protected TabbedPane.TabPage createTab(int index, Skin skin) {
        return createEntryRow(index, skin);
    }

    protected TabbedPane.TabPage createEntryRow(int index, Skin skin) {
        return createTabButton(index, skin);
    }

    /** A tab showing the entry's title, in bold while selected */
    protected TabbedPane.TabPage createTabButton(int index, Skin skin) {
        final T entry = entries.b(index);
        final Label normal = new Label(entry.getTitle(), SkinAssets.LabelStyles.mediumGrayLabel);
        final Label selected = new Label(entry.getTitle(), SkinAssets.LabelStyles.mediumBoldBlueLabel);
        final Actor badge = new Label(entry.getBadge() != null ? entry.getBadge() : "", SkinAssets.LabelStyles.mediumBoldGrayLabel);
        badge.a(entry.getBadge() != null);
        return new TabbedPane.TabPage(index, normal, badge, selected, new Actor(), entry);
    }

    protected TabbedPane createTabbedPane(Skin skin, TabbedPane.TabPage[] pages) {
        return createContent(skin, pages);
    }

    protected TabbedPane createContent(Skin skin, TabbedPane.TabPage[] pages) {
        return createTabGroup(skin, pages);
    }

    protected TabbedPane createTabGroup(Skin skin, TabbedPane.TabPage[] pages) {
        return new IconRow(new TabbedPane.TabOptions(), pages);
    }
}
