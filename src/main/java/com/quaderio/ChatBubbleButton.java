/*
 * A button that shows incoming messages from a chat channel one at a time as an animated
 * notification bubble, beside a strip of two avatars for the latest senders, and opens the chat
 * screen when clicked. T() registers this button as a channel listener and either fetches messages
 * or replays the ones the channel already holds. The first batch only seeds the avatar strip, and
 * later batches go into a bounded queue. showNextMessage, showMessage and advanceQueue form a
 * loop: a message is displayed, scheduled actions later clear currentMessage and pull the next
 * one, and a new avatar slides in only when the sender changes. U() removes the registrations T()
 * made.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.quaderio.api.v2.objects.UserObject;
import com.quaderio.app.AppUtils;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.chat.ChatScreen;
import com.quaderio.chat.v2.api.ChatMessageObject;
import com.quaderio.font.Label;
import com.quaderio.gen.A;
import com.quaderio.inventory.templates.AvatarTemplates;
import com.quaderio.util.Direction;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class ChatBubbleButton extends Button implements ChatChannel.Listener {
    private final App app;
    private final ChatChannel chat;
    private Widget avatarStack;
    /**
     * Filled with exactly two actors by loadRecentUsers. pushAvatar appends each new avatar at the
     * end and schedules removal of the head, so the list runs from oldest to newest.
     */
    private final List<Actor> avatars = new ArrayList<>();
    /**
     * Messages waiting to be shown. onMessagesReceived keeps at most 50 and drops from the head
     * when over that limit.
     */
    private Queue<ChatMessageObject> pendingMessages = new LinkedList<>();
    /**
     * Non-null while a message is on screen. showNextMessage starts another message only when this
     * is null, and advanceQueue clears it.
     */
    private ChatMessageObject currentMessage;
    /**
     * Sender of the most recently shown message; showMessage compares against it to decide whether
     * to push a new avatar.
     */
    private UserObject lastUser;
    private LayoutTable messageTable;
    private final boolean compact;

    /**
     * Registers the gift and circle textures that displayMessage and pushAvatar later load by
     * path, plus the skin atlas and the avatar and profile picture assets.
     */
    public static void preloadAssets(AssetBundle assetBundle) {
        assetBundle.add(Texture.class, "ui/crews/gift.png", new TextureLoader());
        assetBundle.add(Texture.class, "ui/missions/circle.png", new TextureLoader());
        assetBundle.add(TextureAtlasAsset.class, "skin.atlas", new AtlasLoaders.AtlasLoader());
        AvatarFactory.queueAssets(assetBundle);
        ProfilePicture.loadAssets(assetBundle);
    }

    public ChatBubbleButton(final App app, final ChatChannel chat, final ChatChannel downloader, final boolean compact) {
        this.app = Preconditions.c(app);
        this.chat = Preconditions.c(chat);
        this.compact = compact;
        // buildLayout assigns avatarStack and messageTable, and every later method that draws
        // relies on it having run here.
        buildLayout(downloader);
    }

    @Deprecated
    public ChatBubbleButton(final App app, final ChatChannel chat, final ChatChannel downloader) {
        // Kept for older callers and passes false for compact.
        this(app, chat, downloader, false);
    }

    @Override
    public void T() {
        super.T();
        // The listener is added before any fetch. If the channel already holds messages (onDone()
        // is non-empty), they go straight to onMessagesReceived instead of being fetched again.
        chat.subscribe();
        chat.add(this);
        if (chat.onDone().isEmpty()) {
            chat.fetchMessages();
        } else {
            onMessagesReceived(chat, chat.onDone());
        }
        // Each ResumeEvent triggers a fresh fetch; U() unregisters this subscription.
        app.getEvents().subscribe(this, App.ResumeEvent.class, d -> refreshChat());
    }

    @Override
    public void onMessagesReceived(final ChatChannel chat, final List<ChatMessageObject> messages) {
        if (!M()) {
            return;
        }

        a(true);
        // The first delivery only seeds the avatar strip from the latest senders and is not
        // queued. For later deliveries, suppose 30 messages are pending and 25 arrive: the queue
        // reaches 55, and the five oldest are removed to leave 50.
        if (avatars.isEmpty()) {
            loadRecentUsers(messages);
        } else {
            for (ChatMessageObject message : messages) {
                pendingMessages.add(message);
            }
            while (pendingMessages.size() > 50) {
                pendingMessages.remove();
            }
            // This has an effect only if nothing is on screen. Otherwise the new messages wait
            // until advanceQueue runs.
            showNextMessage();
        }
    }

    @Override
    public void U() {
        // Teardown runs in the reverse order of the registrations made in T().
        app.getEvents().unregister(this);
        chat.remove(this);
        chat.unsubscribe();
        super.U();
    }

    private void showMessage(ChatMessageObject message) {
        currentMessage = message;
        displayMessage(message);
        // Only a change of sender pushes a new avatar, so consecutive messages from one user keep
        // the strip as it is. In both branches advanceQueue is scheduled through the action chain,
        // and that call is what moves the queue on.
        if (!message.user.equals(lastUser)) {
            lastUser = message.user;
            a(Actions.b(
                    Actions.a(1.5166667f, Actions.a(() -> pushAvatar(currentMessage.user))),
                    Actions.a(0.21666667f, Actions.a(() -> advanceQueue()))
            ));
        } else {
            a(Actions.a(1.5166667f, Actions.a(() -> advanceQueue())));
        }
    }

    private void pushAvatar(UserObject interactingUser) {
        boolean first = true;
        // The head of the list, which is the oldest avatar, gets an extra chain that ends by
        // removing it from avatars. The others receive only the 35, 0 action, the same 35 step
        // that loadRecentUsers uses between slots.
        for (Actor avatar : avatars) {
            if (first) {
                first = false;
                avatar.a(Actions.a(
                        0.13333334f,
                        Actions.b(
                                Actions.a(
                                        Actions.a(35, 0, 0.21666667f, Interpolation.t),
                                        Actions.b(0.21666667f, Interpolation.v)),
                                Actions.a(Actions.a(() -> avatars.remove(avatar)), Actions.c()))
                ));
            } else {
                avatar.a(Actions.a(0.13333334f, Actions.a(35, 0, 0.21666667f, Interpolation.t)));
            }
        }
        // The new avatar stacks the sender's picture at size 38 under the circle overlay loaded
        // from ui/missions/circle.png.
        final LayoutTable avatar = new LayoutTable() {{
            e(new Stack() {{
                e(new LayoutTable() {{
                    e(AvatarFactory.createAvatar(interactingUser, 38, app));
                }});
                e(new LayoutTable() {{
                    ImageWidget circle = new ImageWidget(SkinAssets.loadDrawable("ui/missions/circle.png"));
                    circle.c(1f, 1f, 1f, 0.5f);
                    e(circle).v(38f);
                    circle.a(Actions.a(0.35000002f, Actions.d(0.1f)));
                }});
            }});
        }};
        avatar.b(true);
        avatar.a(Actions.b(
                Actions.f(0),
                Actions.c(1.5f, 1.5f, 0.13333334f, Interpolation.v),
                Actions.a(0.1f, Actions.c(1, 1, 0.11666667f, Interpolation.u))
        ));
        // Appended last, so the next pushAvatar treats the current head as the avatar to remove.
        avatars.add(avatar);
        avatarStack.c(avatar);
    }

    private void animateGift(final ImageWidget background, final Actor avatar, final LayoutTable gift, final LayoutTable text) {
        // backgroundScale is 59 divided by background.H(). For example, an H() of 118 gives 0.5,
        // which is passed to background.f before the background's own action chain starts.
        final float backgroundScale = 59f / background.H();
        // These two values are read from the avatar, not the background, and are the avatar's
        // resting position in the keyframes below.
        final float backgroundWidth = avatar.I();
        final float backgroundHeight = avatar.J();
        // Keyframes are frames at 60 per second: frames 0-3 hold the avatar transparent at its
        // place, by frame 5 it is white and nudged left to 7/8 of its x, and by frame 19 it is
        // back at its place.
        avatar.a(Actions.sequence(
                Actions.placeAt(backgroundWidth, backgroundHeight), Actions.color(Style.CLEAR, 0f),
                Actions.delay(3 / 60f),
                Actions.parallel(
                        Actions.moveTo(7 * backgroundWidth / 8, backgroundHeight, 2 / 60f, Interpolation.s),
                        Actions.color(Style.WHITE, 2 / 60f, Interpolation.s)),
                Actions.moveTo(backgroundWidth, backgroundHeight, 14 / 60f, Interpolation.v)));
        gift.b(true);
        gift.b(gift.H() / 2, gift.u() / 2);
        gift.a(Actions.b(
                Actions.f(0),
                Actions.c(1f, 1f, 0.05f)
        ));
        background.b(background.H() / 2, background.u() / 2);
        background.f(backgroundScale);
        background.i(background.I());
        background.a(Actions.a(0.05f, Actions.a(Actions.c(1f, 1f, 0.26666668f, Interpolation.v), Actions.b(background.I(), 0f, 0.26666668f, Interpolation.v))));
        text.Q();
        // resetBubble sets this same field back to 1 before the next message is displayed.
        text.s().a = 0;
        text.a(Actions.a(0.11666667f, Actions.c(0.1f)));
        messageTable.a(Actions.a(1.3166667f, Actions.d(0.2f)));
    }

    private void showNextMessage() {
        // This check keeps one message on screen at a time. poll returns null on an empty queue,
        // and then nothing happens until the next delivery.
        if (currentMessage == null) {
            final ChatMessageObject message = pendingMessages.poll();
            if (message != null) {
                showMessage(message);
            }
        }
    }

    private void buildLayout(final ChatChannel downloader) {
        e(new Stack() {{
            e(new LayoutTable() {{
                e(new LayoutTable() {{
                    final NinePatchDrawable notificationBackgroundDrawable = new NinePatchDrawable(A.ui.NOTIFICATION_BACKGROUND.d());
                    notificationBackgroundDrawable.a(Style.GRAY);
                    a(notificationBackgroundDrawable);
                    e(new LayoutTable() {{
                        // avatarStack is assigned here and later receives the avatars added by
                        // loadRecentUsers and pushAvatar.
                        e(avatarStack = new Widget()).o(70f);
                    }});
                    final Actor profilePic = new ProfilePicture(app, downloader);
                    e(profilePic).n(1);
                    profilePic.Q();
                }}).e(54f).c().t();
            }});
            // messageTable is the second child of the Stack. displayMessage fills it and
            // resetBubble empties it.
            e(messageTable = new LayoutTable());
            // Clicking anywhere on the bubble opens the chat screen for this channel.
            a((Actor.a) () -> openChatScreen());
        }});
        a(false);
    }

    private void loadRecentUsers(final List<ChatMessageObject> messages) {
        final List<UserObject> newUsers = new ArrayList<>();
        UserObject lastUser = null;
        // Walks backward from the last message and collects at most two senders, skipping a sender
        // equal to the one just collected. For example, senders [X, Y, Y] give newUsers [Y, X],
        // and [Y] alone gives [Y].
        for(int i = messages.size() - 1; i >= 0 && newUsers.size() < 2; i--) {
            final UserObject user = messages.get(i).user;
            if (!user.equals(lastUser)) {
                newUsers.add(user);
                lastUser = user;
            }
        }
        if (newUsers.size() > 0) {
            // Only the first collected sender, the one of the last message, is written to the
            // field. The local lastUser above shadows the field during the walk, and an empty list
            // leaves the field unchanged.
            this.lastUser = newUsers.get(0);
        }
        // Pads the strip with placeholder avatars built from random templates so it always holds
        // two entries. For example, one distinct sender gives one placeholder, and an empty
        // message list gives two.
        for(int i = 0; i < 2 - newUsers.size(); i++) {
            avatars.add(new LayoutTable() {{
                e(new AvatarSlotBuilder(app).setInventory(InventoryFactory.toServerInventory(AppUtils.getConfig(AvatarTemplates.class).randomTemplate().toInventory(), true)).setSize(38).build().getRoot());
            }});
        }
        // Senders are appended in reverse of the order they were collected, so the sender of the
        // last message ends up last, matching the oldest-to-newest order that pushAvatar keeps.
        for(int i = newUsers.size() - 1; i >= 0; i--) {
            final int index = i;
            avatars.add(new LayoutTable() {{
                e(AvatarFactory.createAvatar(newUsers.get(index), 38, app));
            }});
        }
        // avatars is empty when this method is called, so it holds exactly two entries here. The
        // first is passed 35 and the second 0.
        for(int i = 0; i < 2; i++) {
            final Actor avatar = avatars.get(i);
            avatar.i(35 * (1 - i));
            avatarStack.c(avatar);
        }
    }

    private void displayMessage(final ChatMessageObject message) {
        // Clears the previous bubble before the new one is built.
        resetBubble();
        final ImageWidget notificationBackground = new ImageWidget(
                new NinePatchDrawable(A.ui.NOTIFICATION_BACKGROUND.d()));
        // The bubble background takes the user color for the message type, and the label below
        // takes the accent color.
        notificationBackground.a(ChatMessageObject.ChatMessageType.getUserColor(message.type));
        final LayoutTable background = new LayoutTable() {{
            e(notificationBackground).c().f();
        }};
        final Actor icon = AvatarFactory.createAvatar(message.user, 38, app);
        final LayoutTable content = new LayoutTable() {{
            // Only zone-complete reward messages get the black gift icon in front of the text.
            if (message.type.equals(ChatMessageObject.ChatMessageType.ZONE_COMPLETE_REWARD)) {
                final ImageWidget gift = new ImageWidget(SkinAssets.loadDrawable("ui/crews/gift.png"));
                gift.a(Style.BLACK);
                e(gift).b(15, 18).o(7f);
            }
            // Message text is passed to DisplayFormatter.a with a limit of 55.
            e(new Label(DisplayFormatter.a(message.message, 55), Style.createBoldLabelStyle(28, ChatMessageObject.ChatMessageType.getAccentColor(message.type))));
        }};
        messageTable.e(new LayoutTable() {{
            e(new Stack() {{
                e(new LayoutTable() {{
                    e(background).c().f();
                }});
                e(new LayoutTable() {{
                    e(icon).v(38).n(5);
                    e(content).n(10).o(20).c().t();
                }});
            }});
        }}).c().t().v();
        messageTable.ak();
        messageTable.a(true);
        // Arguments are passed by position: the background table goes in as gift and the content
        // table as text.
        animateGift(notificationBackground, icon, background, content);
    }

    private void advanceQueue() {
        // Clearing currentMessage is what lets showNextMessage take the next queued message.
        currentMessage = null;
        showNextMessage();
    }

    private void refreshChat() {
        chat.fetchMessages();
    }

    private void openChatScreen() {
        app.getStages().pushScreenWithTransition(null, new ChatScreen(app, chat), new SlideInTransition(Direction.UP)).runSequence();
    }

    private void resetBubble() {
        messageTable.a();
        messageTable.a(false);
        messageTable.s().a = 1;
    }
}
