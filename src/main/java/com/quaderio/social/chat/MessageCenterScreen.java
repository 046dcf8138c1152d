/*
 * Runs the message center screen, which builds its layout with two tabs, news feed then gift
 * inbox. The constructor creates the layout, stores the models and fills the layout's entries,
 * keeping the gift inbox in a field. Once the layout is created, the screen turns off the inbox
 * indicator and connects the close button to back handling. handleBack then uses the stored gift
 * inbox to choose between leaving edit mode and closing.
 */
package com.quaderio.social.chat;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.quaderio.App;
import com.quaderio.FriendsTabPresenter;
import com.quaderio.GiftInboxScreen;
import com.quaderio.InboxView;
import com.quaderio.ConnectResults.ConnectResult;
import com.quaderio.Preconditions;
import com.quaderio.WorldChatModel;
import com.quaderio.InboxIndicator;
import com.quaderio.PersonalLogProvider;
import com.quaderio.login.LoginUtils;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;

/**
 * A screen with the news feed and gift inbox tabs.
 */

@ScreenAnnotations.InsertUtility
@ScreenAnnotations.Standalone
public class MessageCenterScreen extends LayoutScreen<MessageCenterLayout> {
    private final PersonalLogProvider friends;
    private final WorldChatModel worldChat;
    private GiftInboxScreen giftInbox;
    private final App app;

    /**
     * @param friends A PersonalLogProvider
     * @param index The index of the tab to open by default
     */
    public MessageCenterScreen(App app, PersonalLogProvider friends, WorldChatModel worldChat, int index) {
        // The layout must exist before the entries are assigned to it below.
        super(new MessageCenterLayout(index));
        // The null checks run before createEntries, which passes app, friends and this screen into
        // the tab presenters.
        this.friends = Preconditions.checkNotNull(friends);
        this.worldChat = Preconditions.checkNotNull(worldChat);
        this.app = Preconditions.checkNotNull(app);
        layout.entries = createEntries();
    }

    public MessageCenterScreen(App app, PersonalLogProvider friends, WorldChatModel worldChat) {
        // Opens the first entry, the news feed.
        this(app, friends, worldChat, 0);
    }

    @Override
    public void handleBack() {
        // This relies on createEntries() having set giftInbox. Back leaves the gift inbox's edit
        // mode first; otherwise the whole screen closes.
        if (!giftInbox.isEditing()) {
            close();
        } else {
            giftInbox.exitEditMode();
        }
    }

    @Override
    public void onLayoutCreated() {
        // Turns the inbox indicator off while the message center is open.
        App.getManager(InboxIndicator.class).setActive(false);
        // closeButton is only set once createHeader has run, so the listener is added here after
        // layout creation rather than in the constructor.
        addBackListener((Actor) layout.closeButton);
    }

    private Array<MessageCenterLayout.TabEntry> createEntries() {
        InboxView.InboxViewConfig inboxConfig = App.getConfigs().get("screen.inbox.message.config");
        Array<MessageCenterLayout.TabEntry> array = new Array<>();
        new LoginUtils.LoginCallback() {

            @Override
            public void onSuccess() {
                for (int i = 0; i < layout.entries.size; i++) {
                    if (!isShown()) {
                        refreshLayout();
                    }
                }
            }

            @Override
            public void onFailure(ConnectResult error, LoginUtils.OAuthConnectError connectError) {
            }

            @Override
            public void onCancelled() {
                // Noop
            }
        };

        // Entries are added in tab order: position 0 is the news feed and position 1 is the gift
        // inbox, which are the values the index argument selects.
        array.add(new MessageCenterLayout.TabEntry(MessageCenterLayout.MessageTabType.NEWS_FEED, new FriendsTabPresenter(app, friends, this)));
        // The gift inbox is kept in a field as it is created, because handleBack queries its edit
        // state.
        array.add(new MessageCenterLayout.TabEntry(MessageCenterLayout.MessageTabType.GIFTS, giftInbox = new GiftInboxScreen(this)));

        return array;
    }
}
