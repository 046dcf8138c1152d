package com.quaderio;

import com.quaderio.app.ui.Style;
import com.quaderio.font.Label;
import com.quaderio.ui.widgets.CollectionView;

/**
 * One conversation thread in the thread list: its unread count, and a mark shown while the list
 * is in selection mode.
 */
public class ThreadItemView extends CollectionView.ItemView {
    private final App services;
    private final String threadId;
    private boolean selected;
    private Label selectionMark;

    public ThreadItemView(App services, String threadId, boolean selected) {
        this.services = Preconditions.check(services);
        this.threadId = threadId;
        this.selected = selected;
    }

    public ThreadItemView(App services, ConversationThread thread, boolean selected) {
        this(services, thread.getId(), selected);
    }

    public float getCellHeight() {
        return Style.gridUnits(80);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        if (selectionMark != null) {
            selectionMark.setVisible(selected);
        }
    }

    @Override
    public Widget createContent() {
        int unread = 0;
        for (ConversationThread thread : services.findManager(MessagingService.class).getThreads()) {
            if (thread.getId().equals(threadId)) {
                unread = thread.getUnreadCount();
            }
        }
        selectionMark = new Label("\u2713", Style.createBoldLabelStyle(34, Style.SILVER));
        selectionMark.setVisible(selected);
        final Label unreadLabel = new Label(String.valueOf(unread), Style.createBoldLabelStyle(34, Style.SILVER));
        final LayoutTable content = new LayoutTable();
        content.add(selectionMark);
        content.add(unreadLabel).expandX();
        return content;
    }
}
