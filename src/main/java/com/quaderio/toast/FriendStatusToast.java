/*
 * A toast announcing either an accepted friend request or a received one for a named user. The
 * constructor picks the title and message text from status, and buildBody stacks them as two
 * labels. Tapping opens the list of incoming friend requests. Because isDismissible returns true,
 * a ToastContainer also closes the toast after that tap.
 */
package com.quaderio.toast;

import com.quaderio.App;
import com.quaderio.Preconditions;
import com.quaderio.IconToast;
import com.quaderio.LayoutTable;
import com.quaderio.SlideInTransition;
import com.quaderio.font.Label;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.friends.Friends;
import com.quaderio.friends.presence.requests.FriendRequestListScreen;
import com.quaderio.gen.Strings;
import com.quaderio.util.Direction;

/**
 * Toast used to notify user of received or accepted friend request
 */
public class FriendStatusToast extends IconToast {
    private final App app;
    private final String title;
    private final String message;
    private final FriendStatus status;

    public enum FriendStatus {
        ACCEPT,
        REQUEST
    }

    public FriendStatusToast(final App app, final String name, final FriendStatus status) {
        this.app = Preconditions.checkNotNull(app);

        if (name == null) {
            throw new NullPointerException("Name must not be null");
        }
        this.status = status;
        // A null status makes this enum switch throw NullPointerException. REQUEST and any other
        // value share the request texts.
        switch (status) {
            case ACCEPT:
                this.title = Strings.friendAcceptedTitle;
                this.message = Strings.formatAcceptedName(name);
                break;

            case REQUEST:
            default:
                this.title = Strings.friendRequestTitle;
                this.message = Strings.formatRequestName(name);
                break;
        }
    }

    @Override
    public LayoutTable buildBody() {
        return new LayoutTable() {{
            // Both labels use the FIT mode; the title takes the config's title style and the
            // message takes its body style.
            e(new Label(FriendStatusToast.this.title, FriendStatusToast.this.config.titleStyle, NewFontRenderer.Fitting.FIT)).d().t();
            aG();
            e(new Label(FriendStatusToast.this.message, FriendStatusToast.this.config.bodyStyle, NewFontRenderer.Fitting.FIT)).d().t();
        }};
    }

    @Override
    public boolean onTap() {
        // Open Friend Requests
        final Friends friends = App.getManager(Friends.class);
        // The request list is built from the friends manager at the moment of the tap, not when
        // the toast is made. Returning true tells a dismissible toast's container to close it.
        App.getStageManager().pushScreenWithTransition(null, new FriendRequestListScreen(app, friends.getIncomingRequests().toList()), new SlideInTransition(Direction.UP));
        return true;
    }

    @Override
    public boolean isDismissible() {
        return true;
    }

    @Override
    public String getIconPath() {
        return "ui/toast/message.png";
    }
}
