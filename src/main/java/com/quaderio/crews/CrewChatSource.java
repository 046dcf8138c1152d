/*
 * Renders crew chat messages for one fixed sender. The constructor validates and stores the
 * sender's id, login, inventory, kind and optional NPC id, and render wraps each ChatLogMessage in
 * a new ChatMessageActor that reads this shared sender state. An actor lays out a sender picture
 * chosen by sender kind next to a text block holding the name, an optional admin indicator, the
 * timestamp and the wrapped content. Sizes and label styles come from a ChatStyles instance
 * supplied through the router, or from the defaults when none is returned.
 */
package com.quaderio.crews;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.quaderio.App;
import com.quaderio.AvatarImage;
import com.quaderio.BaseScreen;
import com.quaderio.ChatColors;
import com.quaderio.ChatLogMessage;
import com.quaderio.ChatMessageRenderer;
import com.quaderio.Image;
import com.quaderio.LayoutTable;
import com.quaderio.RemoteImage;
import com.quaderio.ResumeTransition;
import com.quaderio.SkinAssets;
import com.quaderio.SvgWidget;
import com.quaderio.Task;
import com.quaderio.WidgetIds;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.inventory.ServerInventory;
import com.quaderio.ui.profile.badge.UserProfileManager;
import com.quaderio.user.User;
import com.quaderio.util.TimeUtils;

/**
 * Class that provides the values for a chat source that also knows how to draw a message.
 */
public class CrewChatSource implements ChatMessageRenderer {
    // Kind of sender, used to pick the actor shown next to a message
    enum SenderType {
        /**
         * Each constant's value is the string that fromValue matches.
         */
        AVATAR("avatar"),
        NPC("npc"),
        SPECIAL_NPC("npc_special");

        final String value;

        /**
         * Linear search over the constants; an unknown or null string yields null, since
         * equals(null) is false.
         */
        static SenderType fromValue(String value) {
            for (SenderType st : SenderType.values()) {
                if (st.value.equals(value)) {
                    return st;
                }
            }
            return null;
        }

        SenderType(String value) {
            this.value = value;
        }
    }

    private final String npcId;
    private final boolean admin;
    private final String userId;
    private final String login;
    private final SenderType senderType;
    private final ServerInventory inventory;

    /**
     * userId, login and inventory are required and each throws NullPointerException with a message
     * when null. senderType is parsed here, so an unrecognised string leaves it null; npcId may be
     * null.
     */
    public CrewChatSource(String userId, String login, ServerInventory inventory, String senderType, boolean admin, String npcId) {
        if (userId == null) {
            throw new NullPointerException("User Id must not be null");
        }

        if (login == null) {
            throw new NullPointerException("Login must not be null");
        }

        if (inventory == null) {
            throw new NullPointerException("Inventory must not be null");
        }

        this.userId = userId;
        this.login = login;
        this.inventory = inventory;
        this.senderType = SenderType.fromValue(senderType);
        this.admin = admin;
        this.npcId = npcId;
    }

    @Override
    public Actor render(ChatLogMessage message) {
        // Builds a new actor per message, and all of them share this source's sender data.
        return new ChatMessageActor(message);
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    /**
     * Default sizes and label styles; the router may supply a replacement instance, and decorate
     * is a hook that does nothing here.
     */
    public static class ChatStyles {
        public float padding = 20;
        public int bubbleWidth = 154;
        public float spacing = 20;

        public LabelStyle adminStyle = SkinAssets.LabelStyles.mediumBoldBlueLabel;
        public LabelStyle textStyle = SkinAssets.LabelStyles.mediumGrayLabel;
        public LabelStyle nameStyle = SkinAssets.LabelStyles.mediumBoldGrayLabel;
        public LabelStyle timeStyle = SkinAssets.LabelStyles.smallBoldGrayLabel;

        /**
         * The admin indicator image is created only when admin is true.
         */
        public void addMessageLabel(LayoutTable table, String text, LabelStyle style, boolean admin) {
            table.e(new Label(text, style)).o(10);
            if (admin) {
                table.e(new Image("ui/crews/adminIndicator.png"));
            }
        }

        public Actor createAvatar(ServerInventory inventory) {
            return new AvatarImage(inventory, new AvatarImage.Options(120, 160));
        }

        public Button createHeaderButton() {
            Button button = new Button();
            Label buttonLabel = new Label(Strings.bsN, new LabelStyle(SkinAssets.Fonts.largeFont, 40, ChatColors.white));
            buttonLabel.setFitting(NewFontRenderer.Fitting.FIT);
            button.e(buttonLabel).l(5);
            return button;
        }

        public void decorate(LayoutTable root) {
        }
    }

    public class ChatMessageActor extends LayoutTable {
        /**
         * Looked up through the router for each new actor.
         */
        private ChatStyles styles = App.getRouter().call("screens.crew.chat.actor");
        private final ChatLogMessage message;
        private final Actor senderActor;
        private Task listener;

        public ChatMessageActor(ChatLogMessage message) {
            // If no custom styles are registered, then create them
            if (styles == null) {
                styles = new ChatStyles();
            }

            this.message = message;
            this.senderActor = createSenderActor();

            LayoutTable root = this;
            root.e(new LayoutTable() {{
                e(createSenderActor())
                        .e().w().v(120).o(styles.padding).r(10).v();
                a(Touchable.enabled);
                // Only avatar senders get the tap handler; the NPC kinds show their picture
                // without opening a profile.
                if (senderType == SenderType.AVATAR) {
                    a((Actor.a) () -> {
                        if (userId != null) {
                            //Creating required data for the user profile
                            CrewUser user = new CrewUser(userId);
                            user.setLogin(login);
                            user.setInventory(inventory);
                            user.setAdmin(admin);

                            //Launches user profile
                            UserProfileManager.ProfileContext context = App.getModules().getCurrentUser().equals(user) ? UserProfileManager.ProfileContext.LOCAL : UserProfileManager.ProfileContext.CREW;
                            // The profile screen is built from a UserProfileManager given the
                            // CrewUser and the LOCAL or CREW context chosen just above, then
                            // pushed with a resume transition.
                            BaseScreen profileScreen = App.getRouter().call(WidgetIds.userProfileScreen, new UserProfileManager(user, context));
                            App.getStageManager().pushScreenWithTransition(null, profileScreen, new ResumeTransition()).runSequence();
                        }
                    });
                }
            }}).e().h();

            root.e(createTextBlock()).c().f();

            // decorate runs last, so a custom ChatStyles sees the finished row.
            styles.decorate(root);
        }

        public void setListener(Task listener) {
            this.listener = listener;
        }

        private LayoutTable createTextBlock() {
            return new LayoutTable() {{

                e(new LayoutTable() {{
                    // Place name and time on same line
                    User user = App.getModules().getUser(userId);
                    // The name style follows the user registry's admin flag, while the indicator
                    // image follows the admin value passed to this source, so the two can differ.
                    LabelStyle labelStyle = user != null && user.isAdminUser() ? styles.adminStyle : styles.nameStyle;
                    styles.addMessageLabel(this, login, labelStyle, admin);
                    // Formats the message timestamp's millis as a simple timestamp in the time
                    // style.
                    e(new Label(TimeUtils.TimeStyle.SIMPLE_TIMESTAMP.format(message.getTimestamp().millis), styles.timeStyle)).d().u();
                }}).d().f().a(styles.spacing, 0, 10, 0).v();

                // Add content below name and time
                Label messageText = new Label(message.getContent(), styles.textStyle);
                messageText.setWrap(true);
                // Markup is off, so the message content is shown as typed.
                messageText.setMarkupEnabled(false);
                e(messageText).c().f().m(styles.spacing);
            }};
        }

        private Actor createSenderActor() {
            // Picks the sender picture. SPECIAL_NPC with an npcId loads a remote image, AVATAR and
            // NPC use the style's avatar from the inventory, and SPECIAL_NPC without an npcId
            // derives an asset from the user id. A null kind gives null.
            if (senderType == SenderType.SPECIAL_NPC && npcId != null) {
                // Special NPCs with an id show a remote image
                return new RemoteImage(npcId, 120, 120);
            } else if (senderType == SenderType.AVATAR || senderType == SenderType.NPC) {
                return styles.createAvatar(inventory);
            } else if (senderType == SenderType.SPECIAL_NPC) {
                String npc_id = userId;
                // Cuts the id at "-npc", so a user id "architect-npc-3" gives "architect". An id
                // without that text, or one starting with it, is used whole, because index must be
                // above 0.
                int index = userId.indexOf("-npc");
                if (index > 0) {
                    npc_id = userId.substring(0, index);
                }
                // The router maps the derived NPC id to an image asset for the SVG widget.
                String imageAsset = App.getRouter().call("screens.crewchat.image", npc_id);
                // The architect sprite gets a left padding of -25
                int correctLeftDistance = npc_id.equals("architect") ? -25 : 0;
                SvgWidget image = new SvgWidget(imageAsset, 120, 140);
                LayoutTable box = new LayoutTable();
                box.e(image).b(120, 140).n(correctLeftDistance);
                return box;
            }

            // Reached only when fromValue found no sender kind.
            return null;
        }
    }
}
