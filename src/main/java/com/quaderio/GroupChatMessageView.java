/*
 * Acts as the CollectionView data source for a capped list of group chat messages and builds a
 * stack that layers the list over an empty-state label. setMessages and addMessage replace or
 * append messages, then updateMessages drops the oldest past maxMessages, toggles the empty label
 * and rebuilds the collection, which calls back into getCount, getItemHeight and createItem. Cells
 * are cached per message in a map and rebound each time they are requested. buildView has to run
 * before any message is set or added, because updateEmptyState uses the emptyView that buildView
 * creates.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.gen.Strings;
import com.quaderio.groupchat.data.GroupMessage;
import com.quaderio.ui.widgets.CollectionView;
import com.quaderio.util.TimeUtils;

import java.util.HashMap;
import java.util.Map;

/** Controller for the actual list of messages */
public class GroupChatMessageView implements CollectionView.DataSource {
    /**
     * Upper bound on held messages; for example, with 50 messages held and a 51st added,
     * updateMessages removes index 0 to get back to 50.
     */
    private final int maxMessages;
    private final GroupChatLayout.Style style;
    private final CollectionView collection;
    /**
     * Keyed by message rather than index, so a cell stays with its message when older ones are
     * trimmed; trimmed messages take their cells with them.
     */
    private final Map<GroupMessage, MessageCell> cells = new HashMap<>();
    private final Array<GroupMessage> messages = new Array<>();
    /**
     * Receives the bound message of a tapped cell; it may stay null, and clicks are then ignored.
     */
    private SingleValueCallback<GroupMessage> listener;
    /**
     * Null until buildView assigns it.
     */
    private LayoutTable emptyView;

    /** Configuration describing how messages should be rendered. */
    public static class GroupChatConfig {
        /** Whether the name label is placed before the admin icon slot. */
        public boolean mirrored = true;
    }

    /**
     * Registers the texture at the same path each MessageCell loads for its admin icon.
     */
    public static void loadAssets(AssetBundle bundle) {
        bundle.add(Texture.class, "ui/groupchat/adminIcon.png", new TextureLoader());
    }

    public GroupChatMessageView(int maxMessages, GroupChatLayout.Style style) {
        this.maxMessages = maxMessages;
        this.style = style;
        collection = new CollectionView(this);
    }

    /**
     * The new message goes last, so trimming removes the oldest ones before the scroll position is
     * set to 1.
     */
    public void addMessage(GroupMessage message) {
        messages.add(message);
        updateMessages();
        collection.setScrollPosition(1);
    }

    /**
     * The empty label goes into the stack first and the collection view is added over it;
     * emptyView is assigned here as a side effect.
     */
    public Actor buildView() {
        return new Stack() {
            {
                add(emptyView = new LayoutTable() {
                    {
                        add(new Label(Strings.oo, style.emptyLabelStyle)).pad(style.emptyPadding);
                    }
                });
                add(collection.getView());
            }
        };
    }

    @Override
    public void onDataChanged() {

    }

    @Override
    public float getItemHeight(int index) {
        // Asking for a height also creates and binds the cell, so measuring fills the cell cache.
        return getOrCreateCell(index).createCell();
    }

    @Override
    public CollectionView.ItemView createItem(int index) {
        return getOrCreateCell(index);
    }

    @Override
    public int getCount() {
        return messages.size;
    }

    public void refresh() {
        collection.rebuild();
    }

    public void setMessages(Array<GroupMessage> array) {
        messages.clear();
        messages.addAll(array);
        updateMessages();
        collection.setFadeScrollBars(false);
        collection.setScrollPosition(1);
    }

    public void setListener(SingleValueCallback<GroupMessage> listener) {
        this.listener = listener;
    }

    private MessageCell getOrCreateCell(int index) {
        final GroupMessage message = messages.get(index);
        // Array.get already throws for an out-of-range index; the assert only guards against a
        // stored null.
        assert message != null;

        MessageCell cell = cells.get(message);
        if (cell == null) {
            cell = new MessageCell();
            cells.put(message, cell);
        }
        // Even indexes pass true and odd ones false, which picks ownBackground or otherBackground;
        // for example, index 3 gets otherBackground.
        cell.bind(message, index % 2 == 0);
        return cell;
    }

    private void updateMessages() {
        // Index 0 is the oldest message, and its cached cell is dropped in the same step; for
        // example, with maxMessages 3 and 5 held, two are removed.
        while (messages.size > this.maxMessages) {
            cells.remove(messages.removeIndex(0));
        }
        updateEmptyState();
        collection.rebuild();
    }

    private void updateEmptyState() {
        emptyView.setVisible(getCount() == 0);
    }

    /**
     * One row's widget tree, built once per message; bind swaps in the message data without
     * rebuilding the tree.
     */
    private class MessageCell extends CollectionView.ItemView {
        private final Label nameLabel = new Label(null, style.nameStyle);
        private final Label textLabel = new Label(null, style.textStyle);
        private final Label timeLabel;
        private final Actor adminIcon;
        private final GroupChatConfig config;
        private final LayoutTable spacer;
        private final LayoutTable root;
        private GroupMessage message;
        /**
         * Zero means the cell has not been measured yet; bind never resets it, so the first
         * measured height is kept.
         */
        private int cachedHeight;

        private MessageCell() {
            super(App.getViewportWidth());
            textLabel.setMarkupEnabled(false);
            textLabel.setAlign(TextAlign.LEFT);
            textLabel.setWrap(true);
            timeLabel = new Label(null, style.timeStyle);
            adminIcon = new ImageWidget(SkinAssets.loadDrawable("ui/groupchat/adminIcon.png"));
            config = (GroupChatConfig) App.getConfigStore().get("screens.groupchat.");
            spacer = new LayoutTable();
            root = new LayoutTable() {
                {
                    // The root takes touches while the inner table below is disabled, so taps
                    // anywhere in the cell reach the root's click listener.
                    setTouchable(Touchable.enabled);
                    add(new LayoutTable() {
                        {
                            setTouchable(Touchable.disabled);
                            defaults().expandX().fillY();
                            add(new LayoutTable() {
                                {
                                    // With mirrored, the name comes first and the expanding spacer
                                    // after it; otherwise the spacer comes first and the name
                                    // expands. Either way the time label is pushed to the right
                                    // edge.
                                    add(config.mirrored ? nameLabel : spacer);
                                    add(config.mirrored ? spacer : nameLabel).expandX().top();
                                    add(timeLabel);
                                }
                            }).pad(10, 30, style.bubbleSpacing, 10);
                            row();
                            add(new LayoutTable() {
                                {
                                    add(textLabel).expand().fill();
                                }
                            }).pad(0, 30, 10, 30);
                        }
                    }).expand().fill().width(cellWidth).grow();
                    // Optional hook that receives the root table for extra styling.
                    if (style.rowDecorator != null) {
                        style.rowDecorator.accept(this);
                    }
                    addListener(new ClickListener() {
                        @Override
                        public void onClick() {
                            // The listener and message are read at click time, so a listener set
                            // later still applies and the currently bound message is reported.
                            if (listener != null) {
                                listener.accept(message);
                            }
                        }
                    });
                }
            };
        }

        @Override
        public Widget createContent() {
            return root;
        }

        // Lays the cell out once and caches its height
        private int createCell() {
            if (cachedHeight == 0) {
                // A provisional height is set before validating so wrapped text gets measured; the
                // root is then packed to its preferred size and the result is rounded and cached.
                textLabel.setHeight(500);
                textLabel.validate();
                root.pack();
                root.layout();
                cachedHeight = MathUtil.round(root.getHeight());
            }
            return cachedHeight;
        }

        private void bind(GroupMessage message, boolean own) {
            // Skips rebinding when the cell already shows this exact message instance.
            if (this.message == message) return;
            this.message = message;
            root.setBackground(own ? style.ownBackground : style.otherBackground);
            textLabel.setText(message.getContent());
            nameLabel.setText(message.getLogin());
            final boolean currentUser = UserStore.isCurrent(message.getUserId());
            // Messages from the current user get adminColor and everyone else gets userColor.
            nameLabel.setFontColor(currentUser ? style.adminColor : style.userColor);
            timeLabel.setText(TimeUtils.TimeStyle.HUMAN_TIMESTAMP.format(message.getTimestamp().millis));
            // The spacer is emptied on every bind so an admin icon left from a previous message
            // does not remain. The 10-pixel pad sits on the side of the icon facing the name.
            spacer.clear();
            if (message.isAdmin()) {
                spacer.add(adminIcon).pad(0, config.mirrored ? 10 : 0, 0, config.mirrored ? 0 : 10);
            }
            // The layout is marked for recomputation, but the cached height from createCell is not
            // recomputed.
            root.invalidateHierarchy();
        }
    }
}
