/*
 * Turns notification events into toasts. Friend requests and accepts show a friend status toast
 * for partner_login, new messages show a message toast built from the conversation's partner login
 * and id, and other types are ignored.
 */
package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.NotificationHandler.NotificationEvent;
import com.quaderio.toast.FriendStatusToast;

public class MessagingEventHandler extends ManagedListener {
    public MessagingEventHandler(App app) {
        super(app);
    }

    @ScreenAnnotations.ThreadedCall(listener = NotificationEvent.class)
    private void onNotification(NotificationEvent event) {
        // Each event matches at most one branch, so it produces at most one toast.
        if (event.type.equals("newMessage")) {
            showNewMessageToast(event);
        } else if (event.type.equals("friendRequest")){
            new FriendStatusToast(app, event.data.i("partner_login"), FriendStatusToast.FriendStatus.REQUEST).show();
        } else if (event.type.equals("friendAccept")) {
            new FriendStatusToast(app, event.data.i("partner_login"), FriendStatusToast.FriendStatus.ACCEPT).show();
        }
    }

    private void showNewMessageToast(NotificationEvent event) {
        MessagingManager messagingManager = App.getManager(MessagingManager.class);

        // Don't send toasts for the active messaging screen.
        if(messagingManager.isScreenOpen())
            return;

        // Color messages don't get a toast
        if (event.data.g("message").i("type").equals("color")) return;

        ObjectMap<String, Object> data = event.data.g("conversation");

        // partner_login and conversation_id come from the nested conversation map here, not from
        // the top-level data that the friend toasts use.
        new MessageToast(data.i("partner_login"), data.i("conversation_id")).show();
    }
}
