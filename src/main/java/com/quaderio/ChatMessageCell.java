/*
 * Renders one chat message in a reusable row: showMessage either adds a pinned view or builds the
 * avatar-and-text layout and fills it from the message. The sender's role picks the avatar tint
 * and the name color, and the name is embedded in the label as "{#color|name}" markup. Tapping the
 * user area opens the sender's profile. Tapping the text follows the message link, or posts
 * ChatLinkAction for ids other than "profile".
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.api.v2.objects.UserObject;
import com.quaderio.app.AppUtils;
import com.quaderio.app.ui.Style;
import com.quaderio.chat.v2.api.ChatMessageObject;
import com.quaderio.font.Label;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.listeningparty.social.profile.SocialProfileScreen;
import com.quaderio.util.Direction;

public class ChatMessageCell extends LayoutTable {
    private final App context;
    private AvatarSlot avatar;
    private LayoutTable userInfo;
    private Actor artistBadge;
    private Label messageLabel;
    private ChatMessageObject message;
    /**
     * Set by the first showMessage call and never cleared here; ChatMessageList uses it to tell
     * fresh rows from rows to recycle.
     */
    private boolean populated;

    public ChatMessageCell(App context) {
        this.context = Preconditions.notNull(context);

    }

    public boolean isPopulated() {
        return populated;
    }

    public void showMessage(ChatMessageObject message) {
        populated = true;
        a();

        // Pinned types return early, so the message field keeps its previous value and no regular
        // layout is built.
        if (message.type != null && message.type.isPinned()) {
            e(new PinnedMessageView(context, message)).d().g().padBottom(4).v();
            return;
        }

        buildLayout();
        this.message = message;

        if (message.user != null) {
            if (avatar != null) {
                avatar.setInventory(InventoryFactory.fromAvatar(message.user.avatar));
                avatar.setTint(roleColor(message.user));
                avatar.setProfile(message.user.profile);
            } else {
                userInfo.a();
                // When there is no avatar actor, userInfo is refilled with a 44-size avatar for
                // the sender.
                userInfo.e(createAvatar(message));
            }

            if (artistBadge != null) {
                // The type is compared case-insensitively here, unlike the role switches below.
                artistBadge.a(message.user.type.equalsIgnoreCase("artist"));
            }
        }

        userInfo.a(message.user != null);

        // The text color comes from the message type, so system messages and user chat can differ.
        messageLabel.setStyle(Style.createBoldLabelStyle(34, ChatMessageObject.ChatMessageType.getMessageColor(message.type)));

        try {
            if (message.user != null) {
                // Example: a moderator named "mod1" writing "hi" produces the lime color's string,
                // "|mod1}", three spaces and "hi", inside the brace markup.
                messageLabel.setText(String.format("{#%s|%s}   %s", roleTextColor(message.user).toString(), message.user.name, message.message));
            } else {
                messageLabel.setText(message.message);
            }
        } catch (Exception e) {
            // Any failure while setting the text is logged with the message text attached and does
            // not leave showMessage.
            AppUtils.logNonFatal(new Throwable(message.message, e));
        }
    }

    private void buildLayout() {
        e(new LayoutTable() {{
            ae().e(6).b(2).v();
            e(new LayoutTable() {{
                e(userInfo = new LayoutTable()).v(47).v();

                a(() -> openProfileFrom(ChatMessageCell.this));

                ae().e().h();
            }}).e().h();
            e(new LayoutTable() {{
                am().d().g();


                e(messageLabel = new Label("", Style.createBoldLabelStyle(34, Style.WHITE), NewFontRenderer.Fitting.WRAP)).r(13).n(6).v();
                messageLabel.setKerning(false);
                ae().e().h();

                a(() -> onMessageClick());
            }}).c().f().r(-4).n(8).o(150).v();
            ae().e(6).b(2).v();
        }}).d().g().v();
    }

    private Actor createAvatar(ChatMessageObject message) {
        return message.user != null ? new Stack() {{
            e(AvatarFactory.createAvatar(message.user, 44, context));
        }} : new LayoutTable();
    }

    private Color roleColor(UserObject userObject) {
        if (userObject.admin) {
            return Style.LIME;
        } else {
            // Admin status wins over type; the match here is case-sensitive, so "Artist" falls to
            // the default BLACK.
            switch (userObject.type) {
                case "artist":
                    return Style.LIME;
                case "moderator":
                    return Style.MAGENTA;
                default:
                    return Color.BLACK;
            }
        }
    }

    private Color roleTextColor(UserObject userObject) {
        if (userObject.admin) {
            return Style.LIME;
        } else {
            // Admins, artists and moderators all get LIME for the name; everyone else gets SILVER.
            switch (userObject.type) {
                case "artist":
                    return Style.LIME;
                case "moderator":
                    return Style.LIME;
                default:
                    return Style.SILVER;
            }
        }
    }

    private void openProfile() {
        if (message.user != null) {
            context.getStages().push(null, new SocialProfileScreen(context, message.user.id), new SlideInTransition(Direction.UP)).start();
        }
    }

    private void onMessageClick() {
        if (message != null) {
            // A link with a null id is handled as if there were no link.
            if (message.link != null && message.link.id != null) {
                switch (message.link.id) {
                    case "profile":
                        openProfile();
                        break;
                    default:
                        context.getEvents().post(new ChatLinkAction(message.link));
                }
            } else {
                openProfile();
            }
        }
    }

    /**
     * A static bridge used by the click handler of the user area inside buildLayout's anonymous
     * table.
     */
    static void openProfileFrom(ChatMessageCell chatMessageCell) {
        chatMessageCell.openProfile();
    }
}
