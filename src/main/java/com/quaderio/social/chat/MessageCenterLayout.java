/*
 * Lays out the message center as a tabbed inbox. The constructor stores the tab to open first.
 * load queues the atlas, the tab line texture and any extra assets from the screen config. The
 * base class then calls createTab per entry and createHeader for the close button. Each tab's look
 * comes from the config's tabFactory, so this class only decides which flags each of the four tab
 * states gets.
 */
package com.quaderio.social.chat;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.quaderio.AtlasLoaders;
import com.quaderio.InboxEntry;
import com.quaderio.InboxTabScreenBase;
import com.quaderio.ScreenPresenter;
import com.quaderio.SkinAssets;
import com.quaderio.TabbedPane;
import com.quaderio.Task;
import com.quaderio.TextureAtlasAsset;
import com.quaderio.TextureLoader;
import com.quaderio.App;
import com.quaderio.assets.AssetBundle;
import com.quaderio.assets.skin.Skin;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;
import com.quaderio.login.LoginUtils;

public class MessageCenterLayout extends InboxTabScreenBase<MessageCenterLayout.TabEntry> {
    /**
     * May be null; load checks for that before using assetLoader.
     */
    private final LayoutConfig config = App.getConfigs().get("screens.chat.messagecenter");
    /**
     * Returned by getStartingIndex and used as a position in entries, the list createTab reads
     * from.
     */
    private final int index;

    /**
     * @param index The index of the tab we want open when we launch
     */
    public MessageCenterLayout(int index) {
        this.index = index;
    }

    @Override
    public void load(AssetBundle builder) {
        super.load(builder);
        builder.add(TextureAtlasAsset.class, "messagecenter.atlas", new AtlasLoaders.AtlasLoader());
        // The line under the selected tab (UiStyles.createLabeledTab), which the on-state tabs draw.
        builder.add(Texture.class, "ui/common/selectedTabLine.png", new TextureLoader());
        // Extra assets from the config are added after this class's own, so one bundle holds both.
        if ((config != null) && (config.assetLoader != null)) {
            config.assetLoader.accept(builder);
        }
    }

    /**
     * Four actors are built per tab. The on-state actors always pass on=true, and only the notify
     * variants pass the badge flag as "notification". TabPage receives tabOnNotify before
     * tabOn.
     */
    @Override
    protected TabbedPane.TabPage createTab(int index, Skin skin) {
        TabEntry entry = entries.get(index);
        // With no badge, tabOffNotify and tabOnNotify are built with the same flags as tabOff and
        // tabOn, so the notify states look the same as the plain ones.
        boolean tabHasBadge = entry.getBadge() != null;
        // Only the first tab is built with flushRight set.
        boolean isFirstTab = index == 0;

        Actor tabOff = createTabActor(entry, false, false, isFirstTab);
        Actor tabOffNotify = createTabActor(entry, false, tabHasBadge, isFirstTab);
        Actor tabOn = createTabActor(entry, true, false, isFirstTab);
        Actor tabOnNotify = createTabActor(entry, true, tabHasBadge, isFirstTab);
        return new TabbedPane.TabPage(index, tabOff, tabOffNotify, tabOnNotify, tabOn, entry.createContent(skin), entry);
    }

    @Override
    protected int getStartingIndex() {
        return index;
    }

    /** Built with the header; MessageCenterScreen closes the screen on its click */
    public ImageButton closeButton;

    @Override
    protected boolean hasHeader() {
        return true;
    }

    @Override
    protected Actor createHeader(Skin skin, int tabIndex) {
        // The close button is kept in a field as a side effect, so that MessageCenterScreen can
        // attach its back listener once the layout exists.
        return closeButton = createDefaultCloseButton();
    }

    private Actor createTabActor(TabEntry tabEntry, boolean on, boolean notification, boolean flushRight) {
        // Delegates entirely to the config, so whatever the factory returns, including null,
        // becomes the tab actor.
        return config.tabFactory.apply(tabEntry, on, notification, flushRight);
    }

    /**
     * Pairs a tab type with the presenter that fills the tab. Every entry shares the message
     * center title and takes its tab title from the type.
     */
    public static class TabEntry extends InboxEntry {
        public final MessageTabType tabType;

        public TabEntry(MessageTabType tabType, ScreenPresenter<?> presenter) {
            super(Strings.messageCenter, tabType.title, presenter);
            this.tabType = tabType;
        }
    }

    public static class LayoutConfig {
        public Task.Consumer1<AssetBundle> assetLoader = null;
        /**
         * The default factory returns null for every tab state; a config must supply its own
         * factory to get visible tabs.
         */
        public Task.Function4<Actor, TabEntry, Boolean, Boolean, Boolean> tabFactory = (entry, on, notification, flushRight) -> null;
        /**
         * The default ignores the login callback and always returns a fixed label.
         */
        public Task.Function1<Actor, LoginUtils.LoginCallback> facebookLabelFactory = (loginCallback) -> {
            return new Label("connekt 2 facbook lol", SkinAssets.LabelStyles.largeBoldWhiteLabel);
        };
    }

    /**
     * Each tab's index field is set explicitly and does not follow declaration order; for example,
     * WORLD_CHAT is 0 while GIFTS is 4.
     */
    public enum MessageTabType {
        GIFTS(Strings.gifts, "gifts", 4),
        GROUP_CHAT(Strings.groupChat, "groupchat", 2),
        MESSAGES(Strings.messages, "messaging", 1),
        NEWS_FEED(Strings.newsFeed, "newsfeed", 3),
        WORLD_CHAT(Strings.worldChat, "worldchat", 0),;

        public final String title;
        public final String onImagePath;
        public final String offImagePath;
        public final int index;

        MessageTabType(String title, String iconPath, int index) {
            this.title = title;
            this.onImagePath = iconPath;
            // The off image is the icon path plus "Off"; for example, "gifts" becomes "giftsOff".
            this.offImagePath = iconPath + "Off";
            this.index = index;
        }
    }
}
