/*
 * An event carrying a non-null chat link; ChatMessageCell posts it for links whose id is not
 * "profile".
 */
package com.quaderio;

import com.quaderio.chat.v2.api.ChatMessageLinkObject;

public class ChatLinkAction extends Event {
    public final ChatMessageLinkObject link;

    public ChatLinkAction(ChatMessageLinkObject link) {
        this.link = Preconditions.notNull(link);
    }
}
