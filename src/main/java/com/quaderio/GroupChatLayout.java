/*
 * Builds the group chat screen from a style that the app router returns for a fixed key: a bar
 * with close, the group's name over its member count, and info, then the message list, then the
 * input row. buildContent creates every widget, so close, info, input and list stay null until it
 * has run. It ends by calling rebuild, so the name and count labels are filled at once. A tap on a
 * message passes from the list's view through one lambda to whatever listener is set at that
 * moment.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.groupchat.GroupChatUser;
import com.quaderio.groupchat.data.GroupMessage;
import com.quaderio.messaging.screen.widgets.ConversationInput;

/**
 * The chat of a group: a bar with the close button, the group's name and member count and the info button, the
 * messages, and the input to write a message.
 */
public class GroupChatLayout extends BaseLayout {
    private static final int MAX_MESSAGES = 100;

    /** The look of the messages */
    public static class Style {
        public LabelStyle emptyLabelStyle;
        public float emptyPadding;
        public LabelStyle nameStyle;
        public LabelStyle textStyle;
        public LabelStyle timeStyle;
        public float bubbleSpacing;
        /** Decorates each message row, or null */
        public Action.Consumer1<Actor> rowDecorator;
        public Drawable ownBackground;
        public Drawable otherBackground;
        public Color adminColor;
        public Color userColor;
    }

    /** The look of the chat screen, its messages included */
    public static class LayoutConfig extends Style {
        public Drawable background;
        public TextField.TextFieldStyle fieldStyle;
        public ConversationInput.Style inputStyle = ConversationInput.Style.DANCE;
        public TextButton.TextButtonStyle sendButtonStyle;
        public Color counterColor;
        public Color textColor;
        public LabelStyle counterStyle;
        public LabelStyle charCountStyle;
        public LabelStyle hintStyle;
        /** Adds the divider under the bar */
        public Action.Consumer1<LayoutTable> actionBuilder;
        public int spacing;
        public int maxLength;

        /** The info button of the bar */
        public Button createButton() {
            return new TextButton("i", sendButtonStyle);
        }

        /** The background the chat is drawn on */
        protected Drawable defaultDrawable() {
            return SkinAssets.white;
        }
    }

    /** The messages of the chat */
    public class MessageList {
        /**
         * Built only when buildContent creates the MessageList, after the constructor has set
         * config, so the view always gets the final style.
         */
        private final GroupChatMessageView view = new GroupChatMessageView(MAX_MESSAGES, config);
        private final Array<GroupMessage> messages = new Array<>();

        public void setMessages(Array<GroupMessage> array) {
            messages.a();
            messages.a(array);
            // The view is handed this class's own messages array, not the caller's; addMessage and
            // scrollToBottom go on using that same array.
            view.setMessages(messages);
        }

        public void addMessage(GroupMessage message) {
            messages.a(message);
            view.addMessage(message);
        }

        /** Shows the member count of the group */
        public void setMembers(Array<GroupChatUser> members) {
            // Counts the array given, not the group's stored count that rebuild shows; for
            // example, 7 users with a limit of 20 show as 7/20.
            memberCount.setText(String.format("%d/%d", members.size, entry.group.getMemberLimit()));
        }

        void scrollToBottom() {
            // Hands the held messages to the view again through setMessages.
            view.setMessages(messages);
        }
    }

    private final ChatGroupEntry entry;
    /**
     * Read once in the constructor; the bar, the input and the message view all take their looks
     * from it.
     */
    private final LayoutConfig config;
    /** Told of the message the player taps */
    public SingleValueCallback<GroupMessage> listener;
    public Button close;
    public Button info;
    public ConversationInput input;
    public MessageList list;
    private Label title;
    private Label memberCount;

    public GroupChatLayout(ChatGroupEntry entry) {
        // A null entry fails here, before buildContent or rebuild could read entry.group.
        this.entry = Preconditions.checkNotNull(entry);
        this.config = App.getRouter().call("screens.group.layout");
    }

    @Override
    public void load(AssetBundle bundle) {
        // The base assets go into the bundle first, then the message view's assets join the same
        // bundle.
        super.load(bundle);
        GroupChatMessageView.loadAssets(bundle);
    }

    @Override
    public void buildContent(LayoutTable parent, LayoutTable content) {
        // Without a style background, parent is left as the base layout set it.
        if (config.background != null) {
            parent.a(config.background);
        }
        close = createDefaultCloseButton();
        info = config.createButton();
        title = new Label("", SkinAssets.LabelStyles.mediumBoldGrayLabel);
        title.setAlign(TextAlign.CENTER);
        // Without counterStyle, the count falls back to the small gray style.
        memberCount = new Label("", config.counterStyle != null ? config.counterStyle : SkinAssets.LabelStyles.smallGrayLabel);
        memberCount.setAlign(TextAlign.CENTER);

        // The bar holds close, then a nested column with the title above the member count, then
        // info.
        final LayoutTable bar = new LayoutTable();
        bar.e(close);
        final LayoutTable names = new LayoutTable();
        names.e(title).d();
        names.aG();
        names.e(memberCount).d();
        bar.e(names).d().g();
        bar.e(info);
        content.e(bar).d().g();
        content.aG();
        // The style's actionBuilder adds its divider between the bar and the messages.
        Action.Functions.accept(config.actionBuilder, content);
        content.aG();

        list = new MessageList();
        // The lambda reads listener on each tap, so the field can change without touching the
        // view.
        list.view.setListener(message -> {
            if (listener != null) {
                listener.accept(message);
            }
        });
        content.e(list.view.buildView()).c().f().r(config.spacing);
        content.aG();
        // A maxLength of 0 or less passes null; 200 passes "200".
        input = new ConversationInput(config.maxLength > 0 ? String.valueOf(config.maxLength) : null, config.inputStyle);
        content.e(input.getRoot()).d().g();
        // Both labels were created with empty text, so they only show the group after this call.
        rebuild();
    }

    /** Shows the group's current name and member count */
    public void rebuild() {
        // A group with no name shows an empty title instead of failing.
        title.setText(entry.group.getName() != null ? entry.group.getName() : "");
        // Uses the group's stored member count, for example 3 of 10 shows 3/10; a later setMembers
        // replaces it with the size of a fetched list.
        memberCount.setText(String.format("%d/%d", entry.group.getMemberCount(), entry.group.getMemberLimit()));
    }

    /** Shows the newest message */
    public void scrollToBottom() {
        // list is created in buildContent, so this may only be called once the screen is built.
        list.scrollToBottom();
    }
}
