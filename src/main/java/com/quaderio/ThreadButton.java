/*
 * Shows one conversation thread as a tappable row: the other user's avatar and name, a preview of
 * the last message, and on the right either the last-message time with an unread count or a delete
 * icon. The other user is resolved once in the constructor from the current user's id. rebuild
 * recreates the row and runs again each time the delete mode actually changes. Tapping the row
 * posts a UserEvent for the other user unless delete mode is on; in delete mode the trailing icon
 * asks the messaging service to delete the thread.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.api.v2.objects.UserObject;
import com.quaderio.app.ui.Style;
import com.quaderio.font.Label;
import com.quaderio.gen.A;
import com.quaderio.gen.Strings;
import com.quaderio.ui.widgets.NotificationDot;
import com.quaderio.util.TimeUtils;

import java.util.Date;

/** Button with basic information about a conversation thread */
public class ThreadButton extends Button {
    private final App app;
    private final static int AVATAR_SIZE = Style.gridUnits(12);
    private boolean deleteMode;
    private ConversationThread thread;
    private final UserObject otherUser;

    public ThreadButton(App app, ConversationThread thread, boolean deleteMode) {
        this.app = Preconditions.c(app);
        this.thread = thread;
        this.deleteMode = deleteMode;
        otherUser = thread.getOtherUser(app.findManager(UserProfileCache.class).getUserObject().id);
        a((Actor.a) () -> onTap());
        this.rebuild();
    }

    public void setDeleteMode(boolean deleteMode) {
        // Returning early when the mode is unchanged avoids rebuilding the row for nothing.
        if (this.deleteMode == deleteMode) {
            return;
        }
        this.deleteMode = deleteMode;
        this.rebuild();
    }

    @Override
    protected void a(Button.ButtonState status) {
        super.a(status);
        switch (status){
            case DOWN:
                a(Actions.a(0.5f, () -> s().a = 0.3f));
                break;
            default:
                l();
                s().a = 1f;
                break;

        }
    }

    /** Gets the last message out of the thread and formats it to fit common display **/
    private String lastMessageText() {
        // Body text is chosen over an image and an image over a video; a payload with none of
        // these gives an empty preview.
        MessagePayload payload = thread.getLastMessage().getPayload();
        if (payload.getBody() != null) {
            return payload.getBody();
        } else if (payload.getImage() != null) {
            return String.format("[%s]", Strings.IMAGE);
        } else if (payload.getVideo() != null) {
            return String.format("[%s]", Strings.VIDEO);
        } else {
            return "";
        }
    }

    private void onTap() {
        if (!deleteMode) {
            // The other user is looked up again here; in delete mode the row tap does nothing and
            // only the trailing delete icon acts.
            app.getEvents().post(new UserEvent(thread.getOtherUser(app.findManager(UserProfileCache.class).getUserObject().id)));
        }
    }

    protected void rebuild() {
        a();
        e(new LayoutTable() {
            {
                e(AvatarFactory.createPlainAvatar(otherUser, AVATAR_SIZE));
                e(new LayoutTable() {
                    {
                        e(new LayoutTable() {
                            {
                                e(new Label(otherUser.name, Style.createBoldLabelStyle(39, Style.WHITE))).d().t().v();
                                // The preview is cut to 23 characters; threads with unread
                                // messages use the regular style in WHITE, read ones the bold
                                // style in GRAY.
                                final Label messageLabel = new Label(DisplayFormatter.truncate(lastMessageText(), 23), thread.getUnreadCount() > 0 ? Style.createLabelStyle(34, Style.WHITE) : Style.createBoldLabelStyle(34, Style.GRAY));
                                messageLabel.setWrap(false);
                                e(messageLabel).d().t().r(8f);
                            }
                        }).c().h().t().n(24f);
                        e(createTrailing()).e().h().n(4f);
                    }
                }).c().f().e(AVATAR_SIZE);
            }
        }).p(24f).c().f();
    }

    private String formatTime(Message lastMessage) {
        final Date d = lastMessage.getCreatedAt();
        // Same-day messages show only the time; older ones show a short date taken from the
        // thread's lastMessageAt rather than the message's creation time.
        if (TimeUtils.isSameDay(new Date(), d)) {
            return TimeUtils.simpleTimeFormat.format(d);
        } else {
            return TimeUtils.shortDateFormat.format(thread.getLastMessageAt());
        }
    }

    /** Builds the trailing information on the right of the button **/
    private Actor createTrailing() {
        if (deleteMode) {
            return new LayoutTable() {
                {
                    e(new ImageWidget(A.ui.DELETE_ICON.getRegion(), Scaling.none)).c().o(16f);
                    // Deletion goes through the messaging service by thread id.
                    a((Actor.a) () -> app.findManager(MessagingService.class).deleteThread(thread.getId()));
                }
            };
        } else {
            return new LayoutTable() {
                {
                    e(new Label(formatTime(thread.getLastMessage()), Style.createBoldLabelStyle(34, Style.GRAY))).d().u().m(18f).r(6f).v();
                    NotificationDot dot;
                    e(dot = new NotificationDot()).d().u().a();
                    // The dot receives the thread's unread count on each rebuild.
                    dot.setCount(thread.getUnreadCount());
                }
            };
        }
    }
}
