/*
 * Builds the crew chat widgets into tables that the caller supplies. buildInputTable puts a text
 * field on a background next to a send button, and returns both in a ChatInputWidgets holder.
 * buildChatList adds one row per chat log entry, or a single centered label when the log is empty.
 * Each row goes through addEntry, then addEntryWithBackground, then buildEntryActor, which renders
 * the message with the entry's own renderer. ChatTableConfig carries the options for these rows.
 */
package com.quaderio;

import com.badlogic.gdx.keyboard.KeyboardView;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.quaderio.crews.CrewChatSource;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.gen.Strings;
import com.quaderio.ui.util.WidgetUtils;

public class CrewChatBuilder {
    public static ChatInputWidgets buildInputTable(LayoutTable table, final TextField.TextFieldStyle style) {
        // The same style key is read again in buildEntryActor to get the bubble width.
        final CrewChatSource.ChatStyles chatStyles = Preconditions.checkNotNull(App.getStrings().get("screens.crew.chat.actor"));
        // The fields are assigned inside the table initializers below. The caller reads them from
        // the returned holder.
        final ChatInputWidgets widgets = new ChatInputWidgets();
        table.a(Fonts.tint(Fonts.white, ChatColors.darkBackground));
        table.e(new Table() {
            {
                e(new Table() {
                    {
                        a(new NinePatchDrawable(UiAssets.getUiAtlas().a("textFieldBg")));
                        // Assigned inside the call so that widgets.inputField is set before the
                        // following lines use it.
                        e(widgets.inputField = new TextField("", style)).c().f().t().B(430).o(20).m(5);
                        widgets.inputField.o(5);
                        widgets.inputField.a(KeyboardView.KeyboardAction.SEND);
                    }
                }).c().f().o(10).n(10);
                e(widgets.sendButton = chatStyles.createHeaderButton()).b(120, 70).o(10);
            }
        }).c().f().r(18).m(18).e(55);

        widgets.inputField.b(new ClickListener() {
            {
                a(true);
            }
        });

        widgets.inputField.b("");

        return widgets;
    }

    public static void buildChatList(LayoutTable table, ChatLog chat, ChatTableConfig config) {
        Preconditions.checkNotNull(config);
        Preconditions.checkNotNull(table);

        // The size is read once, and the placeholder choice and the loop bounds both use it.
        final int size = chat.size();

        // An empty log shows a centered label at config.rowHeight. The label uses Strings.coZ, or
        // an empty string in compact mode.
        if (size == 0) {
            String str = Strings.coZ;
            if (config.compact) {
                str = "";
            }
            final Label label = new Label(str, config.labelStyle);
            label.setAlign(TextAlign.CENTER);
            table.e(label).c().f().r(config.rowHeight);
        } else {
            for (int i = 0; i < size; i++) {
                // With reverse set, entries are visited from last to first. For example, size 3
                // visits indexes 2, 1 and 0.
                final int index = config.reverse ? (size - i - 1) : i;
                final ChatLog.ChatLogEntry entry = chat.getEntry(index);
                Drawable background = (index % 2 != size % 2) ? config.background : null;
                // addEntry always passes a null background, so these rows get no background from
                // the config.
                addEntry(table, entry, config.highlighted, config.callback);
            }
        }
    }

    private static void addEntry(final LayoutTable table, final ChatLog.ChatLogEntry entry, boolean highlighted, final Task callback) {
        addEntryWithBackground(table, entry, null, highlighted, callback);
    }

    private static void addEntryWithBackground(final LayoutTable table, final ChatLog.ChatLogEntry entry, final Drawable background, boolean highlighted, final Task onAvatarClick) {
        // With a null table, no row is added.
        if (table == null) {
            return;
        }

        table.e(new Table() {
            {
                // The background is set only when one is given, so rows without one stay undrawn.
                if (background != null) {
                    a(background);
                }

                e(buildEntryActor(entry, onAvatarClick)).n(20).o(20).d().f();
            }
        }).d().g();
        table.aG();
        // When highlighted is set, a white divider follows every row, including the last one.
        if (highlighted) {
            WidgetUtils.addWhiteDivider(table);
        }
    }

    private static Table buildEntryActor(final ChatLog.ChatLogEntry entry, final Task onAvatarClick) {
        return new Table() {
            {
                CrewChatSource.ChatStyles style = Preconditions.checkNotNull(App.getStrings().get("screens.crew.chat.actor"));
                // The cast expects the entry's renderer to return a ChatMessageActor. Any other
                // actor type throws ClassCastException.
                CrewChatSource.ChatMessageActor chatBubble = (CrewChatSource.ChatMessageActor) entry.getRenderer().render(entry.getMessage());
                // The avatar-click task from the config reaches each bubble here, and it may be
                // null.
                chatBubble.setListener(onAvatarClick);
                e(chatBubble).d().f().i(style.bubbleWidth);
            }
        };
    }

    /**
     * Filled by buildInputTable so callers can wire up the field and the button.
     */
    public static class ChatInputWidgets {
        public TextField inputField;
        public Button sendButton;
    }

    /**
     * Options for buildChatList. The setters return this for chaining. compact and reverse have no
     * setters and are assigned directly.
     */
    public static class ChatTableConfig {
        public Drawable background;
        public Task callback;
        public boolean highlighted = false;
        public boolean compact = false;
        public LabelStyle labelStyle = Fonts.LabelStyles.mediumGrayLabel.copy();
        public int rowHeight = 50;
        public boolean reverse = false;

        public ChatTableConfig setBackground(Drawable background) {
            this.background = background;
            return this;
        }

        public ChatTableConfig setHighlighted(boolean highlighted) {
            this.highlighted = highlighted;
            return this;
        }

        public ChatTableConfig setLabelStyle(LabelStyle labelStyle) {
            this.labelStyle = labelStyle;
            return this;
        }

        public ChatTableConfig setCallback(Task callback) {
            this.callback = callback;
            return this;
        }

        public ChatTableConfig setRowHeight(int rowHeight) {
            this.rowHeight = rowHeight;
            return this;
        }
    }
}
