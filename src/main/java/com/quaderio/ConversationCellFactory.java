/*
 * Renders a chat log message as a left-aligned conversation cell, using content parsed by
 * MessagingManager, the shared skin and the "screens.conversation" config; isEnabled always
 * returns false.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.messaging.screen.widgets.ConversationMessageCell;

public class ConversationCellFactory implements ChatMessageRenderer {

    @Override
    public Actor render(ChatLogMessage message) {
        return new ConversationMessageCell(MessagingManager.parseMessage(message.getContent()), ConversationMessageCell.MessageCellType.LEFT, SkinAssets.skin,
                (ConversationScreen.ConversationConfig) App.getConfigs().get("screens.conversation"));
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
