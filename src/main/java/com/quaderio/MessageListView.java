/*
 * Scrollable list of chat log entries, with an empty-state message at the top and centered
 * relative-time labels between rows. refresh rebuilds the whole content from items, placing the
 * actor that rowActors maps to each entry. It keeps the view at the bottom after the first layout
 * and whenever the view was already at the bottom.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.esotericsoftware.tablelayout.Cell;
import com.quaderio.assets.skin.Skin;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.gen.Strings;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.util.TimeUtils;

public class MessageListView {
    private final LayoutTable content;
    private final ScrollContainer scrollPane;
    /**
     * refresh reads the actor for each entry from this map and places it in the list.
     */
    private final ObjectMap<ChatLog.ChatLogEntry, Actor> rowActors = new ObjectMap<>();
    private final Array<ChatLog.ChatLogEntry> items = new Array<>();
    private final Skin skin;
    private final ConversationScreen.ConversationConfig style;
    private boolean laidOut;

    public MessageListView(Skin skin, ConversationScreen.ConversationConfig style) {
        this.content = new LayoutTable();
        this.scrollPane = new ScrollContainer(content) {
            @Override
            public void h_() {
                super.h_();
            }
        };
        this.style = style;
        if (skin == null) {
            throw new NullPointerException("Skin must not be null");
        }
        this.skin = skin;
        scrollPane.a(skin.d("scrollShadow"));
        scrollPane.d(false);
    }

    public Actor getView() {
        return scrollPane;
    }

    public void refresh() {
        // If we were stuck at the bottom scroll down after the update as well
        final boolean scrollDown = scrollPane.aa() >= 1.0f || scrollPane.ac() == scrollPane.X();

        items.k();
        items.i();

        content.a();

        content.am().d().f().w();
        content.e(createEmptyView()).l(20);
        content.aG();

        String lastTime = null;
        Label timeLabel = null;
        Cell timeCell = null;
        for (ChatLog.ChatLogEntry entry : items) {
            String time = TimeUtils.TimeStyle.SINCE.format(entry.getMessage().getTimestamp().elapsedMillis());
            // An entry whose time formats to null gets no time label.
            if (time != null) {
                // Consecutive entries with the same relative time share one label: the earlier
                // cell is hidden and the same label is added again below the newest entry. For
                // example, three "2 min" entries end with a single label above the third.
                if (time.equals(lastTime)) {
                    if (timeLabel != null) {
                        timeLabel.P();
                        timeCell.w(0).e(0); // hide it
                    }
                } else {
                    timeLabel = new Label(time, style.bodyStyle);
                    timeLabel.setAlign(TextAlign.CENTER);
                    lastTime = time;
                }
                timeCell = content.e(WidgetUtils.wrapActor(timeLabel)).d().f().x(15).B(500);
                content.aG();
            }
            content.e(rowActors.b(entry));
            content.aG();
        }

        content.e_();

        scrollPane.e_();

        // Scrolls to the end on the first refresh and whenever the user was at the bottom;
        // otherwise the scroll position is left alone.
        if (!laidOut || scrollDown) {
            scrollPane.s(1);
            laidOut = true;
        }
    }

    private LayoutTable createEmptyView() {
        LayoutTable emptyBox = new LayoutTable();
        Label emptyLabel = new Label(Strings.CONVERSATION_EMPTY, style.createLabelStyle());
        emptyLabel.setAlign(TextAlign.CENTER);
        emptyLabel.setWrap(true);
        emptyBox.e(emptyLabel).B(style.maxWidth);

        return emptyBox;
    }
}
