package com.quaderio;

import com.quaderio.app.ui.Style;
import com.quaderio.chat.v2.api.ChatMessageObject;
import com.quaderio.font.Label;
import com.quaderio.font.render.NewFontRenderer;

/**
 * A pinned chat message (shout or request): the text on a band in the type's pinned color, under
 * the sender's name when there is one.
 */
public class PinnedMessageView extends LayoutTable {
    public PinnedMessageView(App context, ChatMessageObject message) {
        Preconditions.notNull(context);
        a(SkinAssets.tint(SkinAssets.white, message.type.getPinnedColor()));
        if (message.user != null) {
            e(new Label(message.user.name, Style.createBoldLabelStyle(34, ChatMessageObject.ChatMessageType.getUserColor(message.type)))).n(13).v();
        }
        e(new Label(message.message, Style.createBoldLabelStyle(34, ChatMessageObject.ChatMessageType.getAccentColor(message.type)), NewFontRenderer.Fitting.WRAP)).d().g().a(6, 13, 6, 13);
    }
}
