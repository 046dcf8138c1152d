/*
 * Crew inbox screen that refuses a click of type 1 when no session token exists and shows a
 * session error dialog instead. Each tab row is built by applying the four widget functions in
 * CrewTabConfig to the entry and adding the entry's own content. The rows are laid out in an
 * IconRow configured from the crew.tabs.config app setting.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.app.AppUtils;
import com.quaderio.assets.skin.Skin;
import com.quaderio.gen.Strings;
import com.quaderio.screen.dialogs.ConfirmationScreen;
import com.quaderio.ui.util.WidgetUtils;

/**
 * Screen that shows the crew tabs.
 *
 */
public class CrewTabScreen extends InboxTabScreenBase<InboxEntry> {
    private CrewTabConfig config = new CrewTabConfig();

    @Override
    public boolean onEntryClicked(int index, int type) {
        // If we attempt to change tabs without a session, then display an error popup
        if (type == 1 && !AppUtils.hasSessionToken()) {
            // The dialog uses the session error strings and shows a close button; false is then
            // returned without reaching the base handler.
            new ConfirmationScreen.ConfirmationBuilder().setTitle(Strings.sessionErrorTitle).setCloseText(Strings.sessionErrorText).setImage("ui/common/pennyQuestion.png").showCloseButton(true).setYesButton(Strings.sessionErrorButton).show();
            return false;
        } else {
            return super.onEntryClicked(index, type);
        }
    }

    @Override
    protected TabbedPane.TabPage createEntryRow(int index, Skin skin) {
        InboxEntry e = entries.get(index);
        Actor thrird = config.fourthWidget.apply(e);
        Actor first = config.firstWidget.apply(e);
        Actor fourth = config.thirdWidget.apply(e);
        Actor second = config.secondWidget.apply(e);
        // TabPage receives the widgets in the order fourthWidget, firstWidget, thirdWidget,
        // secondWidget, then the entry content built with Fonts.skin.
        return new TabbedPane.TabPage(index, thrird, first, fourth, second, e.createContent(Fonts.skin), e);
    }

    @Override
    protected TabbedPane createContent(Skin skin, TabbedPane.TabPage[] tabList) {
        // The config value must be a TabbedPane.TabOptions, or the cast throws ClassCastException.
        return new IconRow((TabbedPane.TabOptions) App.getConfigs().get("crew.tabs.config"), tabList);
    }

    /**
     * The fields are public and mutable, so callers may replace any widget factory; the defaults
     * differ only in the two flags passed to WidgetUtils.createTab along with the entry title.
     */
    public static class CrewTabConfig {
        public Action.Function1<Actor, InboxEntry> firstWidget = e -> {
            return WidgetUtils.createTab(e.getTitle(), false, true);
        };

        public Action.Function1<Actor, InboxEntry> secondWidget = e -> {
            return WidgetUtils.createTab(e.getTitle(), true, true);
        };

        public Action.Function1<Actor, InboxEntry> thirdWidget = e -> {
            return WidgetUtils.createTab(e.getTitle(), true, false);
        };

        public Action.Function1<Actor, InboxEntry> fourthWidget = e -> WidgetUtils.createTab(e.getTitle(), false, false);
    }
}
