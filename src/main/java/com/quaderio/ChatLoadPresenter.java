/*
 * A presenter for a hideable chat view. On attach it routes the view's hide action to
 * refreshScreen and fetches messages only if the channel holds none yet.
 */
package com.quaderio;

public class ChatLoadPresenter extends ControllerBase<HideableChatView> {
    private final ChatChannel chat;

    public ChatLoadPresenter(App app, ChatChannel chat) {
        super(app);
        this.chat = Preconditions.c(chat);
    }

    @Override
    public void onAttach() {
        state.setHideListener(this::refreshScreen);
        if(chat.onDone().isEmpty()) {
            chat.fetchMessages();
        }
    }
}
