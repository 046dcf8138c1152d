/*
 * Shows a channel's messages in a scroll pane backed by a fixed pool of 20 ChatMessageCell rows,
 * each in its own wrapper table inside rowContainer. Once attached, the list registers with the
 * channel, replays the channel's snapshot and fetches history. Later batches arrive through
 * onMessagesReceived, which fills unused rows first and then recycles the oldest. The arrays rows,
 * rowWrappers and cells stay index-aligned, so each index describes one row.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.tablelayout.Cell;
import com.quaderio.app.ui.Style;
import com.quaderio.chat.v2.api.ChatMessageObject;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.gen.Strings;
import com.quaderio.util.TimeUtils;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class ChatMessageList extends LayoutTable implements ChatChannel.Listener {
    private final static int maxMessages = 20;
    private final Array<Cell> cells = new Array<>(maxMessages);
    private final Array<ChatMessageCell> rows = new Array<>(maxMessages);
    private final Array<LayoutTable> rowWrappers = new Array<>(maxMessages);

    final App context;
    final ChatChannel channel;
    private LayoutTable rowContainer;
    private LayoutTable emptyState;
    private ScrollContainer scrollPane;
    private boolean scrolledOnce;
    /**
     * Set once the welcome message has been added the first time.
     */
    private boolean capped;
    /**
     * Counts the rows filled so far, capped at 20; once it reaches 20, every new message recycles
     * a row.
     */
    private int rowCount = 0;

    public ChatMessageList(App context, ChatChannel channel) {
        this.context = Preconditions.notNull(context);
        this.channel = Preconditions.notNull(channel);

        buildLayout();

        for (int i = 0; i < maxMessages; i++) {
            ChatMessageCell row = new ChatMessageCell(context);
            rows.a(row);
            LayoutTable wrapper = new LayoutTable() {{
                e(row).d().g();
            }};
            // The table cell of each wrapper is kept so it can be removed from the container when
            // that row is recycled.
            cells.a(rowContainer.e(wrapper).d().g());
            rowContainer.aG();

            rowWrappers.a(wrapper);

        }
        rowContainer.ae().e().h();
    }

    @Override
    public void ak() {
        super.ak();

        // Runs once, on the first ak() after the channel holds any message; scrolledOnce keeps
        // later layouts from repeating it.
        if (!scrolledOnce && !channel.onDone().isEmpty()) {
            scrolledOnce = true;
            scrollPane.ak();
            scrollPane.s(1);
            scrollPane.k();
        }
    }

    @Override
    public void T() {
        super.T();

        channel.add(this);
        final List<ChatMessageObject> messages = channel.onDone();
        // Replays what the channel already holds before the network fetch, so a reattached list is
        // filled while it waits.
        onMessagesReceived(channel, messages);
        scrollPane.d_();

        context.getEvents().register(this, App.ResumeEvent.class, x -> reloadHistory());
        context.getEvents().register(this, TypedScreenData.class, x -> onSystemMessage(x));

        channel.fetchMessages();
    }

    @Override
    public void onMessagesReceived(ChatChannel channel, List<ChatMessageObject> messages) {
        // Batches that arrive while M() is false are dropped.
        if (!M()) {
            return;
        }

        final List<ChatMessageObject> newMessages = appendMessages(messages);

        final int totalMessages = channel.onDone().size();
        if (totalMessages > 0) {
            emptyState.a(false);
        }

        for (int i = 0; i < newMessages.size(); i++) {
            // Once every row is in use, the oldest row is recycled and moved to the end
            int position = (rowCount >= maxMessages) ? 0 : rowCount;
            final ChatMessageCell cell = rows.b(position);

            // In a fresh pool, rows 0 to 19 are filled in order without moving anything; from the
            // 21st message on, each new message takes the row at index 0 and appends it again, so
            // three new messages move three rows.
            if (cell.isPopulated()) {
                rows.c(position);

                final LayoutTable oldRow = rowWrappers.c(position);

                rowContainer.removeActor(oldRow);
                rowContainer.ar().a(cells.c(position));
                final LayoutTable wrapper = new LayoutTable() {{
                    e(cell).d().g();
                }};
                cells.a(rowContainer.e(wrapper).d().g());
                rowContainer.aG();

                rowWrappers.a(wrapper);


                rows.a(cell);
            }

            cell.showMessage(newMessages.get(i));

            rowCount = Math.min(rowCount + 1, maxMessages);
        }

        // This value is read before ak() lays out the pane again, so s(1) is reapplied only when
        // the earlier value was already at least 1.
        final boolean bottom = scrollPane.aa() >= 1;
        scrollPane.ak();
        if (bottom) {
            scrollPane.s(1);
        }
    }

    @Override
    public void U() {
        context.getEvents().unregister(this);

        // Cleanup mirrors T(): first the events, then the channel listener, then the superclass.
        l();
        channel.remove(this);
        super.U();
    }

    private void buildLayout() {
        e(new Stack() {{
            e(new LayoutTable() {{
                e(scrollPane = new ScrollContainer(rowContainer = new LayoutTable() {{
                    q(20);
                }})).c().f().a();
            }});
            e(emptyState = new LayoutTable() {{
                // Touchable.disabled lets touches pass through the empty-state overlay to the list
                // beneath it.
                a(Touchable.disabled);
                e(new Label(Strings.CHAT_EMPTY, Style.createBoldLabelStyle(28, Style.LIGHT_GRAY), TextAlign.CENTER)).c().f().o(41);
            }});
        }}).c().f().p(40).v();
    }

    private List<ChatMessageObject> appendMessages(List<ChatMessageObject> messages) {
        // Runs on the first batch and on any batch of exactly 20; a full batch drops its first
        // entry, so with the welcome message added last it still fits the 20 rows.
        if (!capped || messages.size() == maxMessages) {
            if (messages.size() == maxMessages) {
                messages.remove(0);
            }

            messages.add(context.findManager(ChatManager.class).createWelcomeMessage());
            capped = true;
        }

        return messages;
    }

    private void onSystemMessage(TypedScreenData data) {
        if (data.className.equals("systemChatMessage")) {
            String channelId = data.values.i("channel");
            // A message without a channel goes to every list; otherwise only the matching list
            // shows it.
            if (channelId == null || channel.channelId.equals(channelId)) {
                String textKey = data.values.i("text");
                String text = Strings.isKey(textKey) ? Strings.get(textKey) : textKey;

                // The id is a random UUID without hyphens, which is 32 characters, and the
                // timestamp is the current time.
                ChatMessageObject message = new ChatMessageObject(ChatMessageObject.ChatMessageType.ZONE_COMPLETE, null, TimeUtils.Timestamp.now().millis, text, UUID.randomUUID().toString().replace("-", ""), null, 0);
                onMessagesReceived(channel, Arrays.asList(message));
            }
        }
    }

    private void reloadHistory() {
        channel.fetchMessages();
    }
}
