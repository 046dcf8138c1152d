/*
 * Builds the inbox screen, whose layout takes three tab entries in a fixed order: messages, chat
 * and conversations. The inbox layout config is read from the context twice, once for the layout
 * and once for building the entries. Each entry pairs an id and a label with its tab object.
 */
package com.quaderio.inbox;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.quaderio.AppContext;
import com.quaderio.ChatManager;
import com.quaderio.ChatTab;
import com.quaderio.ConversationsTab;
import com.quaderio.InboxLayout;
import com.quaderio.MessagesLayout;
import com.quaderio.MessagesTab;
import com.quaderio.TabEntry;
import com.quaderio.gen.Strings;
import com.quaderio.screen.layout.LayoutScreen;

/**
 * Screen to show the player's inbox.
 */
public class InboxScreen extends LayoutScreen<InboxLayout> {
    private static Array<TabEntry> buildEntries(AppContext context, InboxScreen screen,
                                           InboxLayout.Config config) {
        Array<TabEntry> entries = new Array<>();

        // With a non-null new id, all three entries get that same id. With none, each entry's id
        // is its own label string, e.g. the chat entry's id is Strings.inboxChat.
        String newId = config.getNewId();
        // Only the messages tab gets its own config and the trailing true flag.
        entries.add(new TabEntry(newId != null ? newId : Strings.inboxMessages, Strings.inboxMessages,
                                  new MessagesTab(context, screen, (MessagesLayout.Config) context.getConfigs().get("screen.inbox.message.config")), true));

        entries.add(new TabEntry(newId != null ? newId : Strings.inboxChat, Strings.inboxChat,
                                  new ChatTab(ChatManager.getInstance(), screen, null)));

        entries.add(new TabEntry(newId != null ? newId : Strings.inboxConversations, Strings.inboxConversations,
                                  new ConversationsTab(screen)));

        return entries;
    }

    public InboxScreen(AppContext context) {
        super(new InboxLayout((InboxLayout.Config) context.getConfigs().get("screens.inbox.config")));
        // The entries are set after super() because buildEntries needs this screen, which cannot
        // be passed while the super call is running.
        layout.entries = buildEntries(context, this, (InboxLayout.Config) context.getConfigs().get("screens.inbox.config"));
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    public void onStart() {
        // The close button is enabled when the screen starts.
        enableActor((Actor) layout.closeButton);
    }
}
