/*
 * Turns each inbox entry into a tab page by passing it through the config's widget functions, then
 * places the pages in an IconRow built from the "crew.tabs.config" options. The config is read
 * when the object is constructed.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.assets.skin.Skin;

@Deprecated
public class InboxTabScreen extends InboxTabScreenBase<InboxEntry> {

    /**
     * The cast fails when the config stored under this key is not a CrewTabScreen.CrewTabConfig.
     */
    public CrewTabScreen.CrewTabConfig config = (CrewTabScreen.CrewTabConfig) App.configs().get("screens.inbox.config");

    /**
     * Index of the tab selected first; zero means the first page.
     */
    protected int defaultTab = 0;

    @Override
    protected TabbedPane.TabPage createEntryRow(int index, Skin skin) {
        // entries and index come from the base class, and the entry is kept on the page along with
        // its widgets.
        InboxEntry entry = entries.get(index);
        Actor icon = config.fourthWidget.apply(entry);
        Actor title = config.firstWidget.apply(entry);
        Actor desc = config.thirdWidget.apply(entry);
        Actor time = config.thirdWidget.apply(entry);

        return new TabbedPane.TabPage(index, icon, title, desc, time, entry);
    }

    @Override
    public TabbedPane createContent(Skin skin, TabbedPane.TabPage[] tabs) {
        return new IconRow((TabbedPane.TabOptions) App.configs().get("crew.tabs.config"), tabs);
    }

    @Override
    protected int getDefaultTab() {
        return defaultTab;
    }
}
