package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.quaderio.font.Label;
import com.quaderio.util.TimeUtils;
import com.quaderio.ui.util.WidgetUtils;

import java.util.UUID;

/**
 * The text field and send button under a party's chat room. A sent message is added to the room at
 * once and posted as a {@link MessageSubmitted} event for the party.
 */
public class ChatInputBar extends LayoutTable {
    /** Posted when the player sends a message in a party's chat. */
    public static class MessageSubmitted extends Event {
        public final String partyId;
        public final String text;

        public MessageSubmitted(String partyId, String text) {
            this.partyId = partyId;
            this.text = text;
        }
    }

    private final AppContext session;
    private final ChatRoom room;
    private final String partyId;
    private final TextField field = new TextField("", SkinAssets.TextFieldStyles.mediumGrayStyle);

    public ChatInputBar(AppContext session, ChatRoom room, String partyId) {
        this.session = session;
        this.room = Preconditions.checkNotNull(room);
        this.partyId = partyId;
        add(field).expandX().fillX();
        final TextButton sendButton = WidgetUtils.createTextButton(">", "mediumBoldGray");
        sendButton.addListener(new ClickListener() {
            @Override
            public void onClick() {
                send();
            }
        });
        add(sendButton);
    }

    /**
     * Sends the field's text, unless it is blank, and clears the field.
     */
    public void send() {
        final String text = field.getText().trim();
        if (text.isEmpty()) {
            return;
        }
        field.setText("");
        room.addEntry(new ChatLogMessage(UUID.randomUUID().toString(), text, TimeUtils.Timestamp.now()), new ChatMessageRenderer() {
            @Override
            public Actor render(ChatLogMessage message) {
                return new Label(message.getContent(), SkinAssets.LabelStyles.smallGrayLabel);
            }

            @Override
            public boolean isEnabled() {
                return true;
            }
        });
        App.getEventBus().post(new MessageSubmitted(partyId, text));
    }
}
