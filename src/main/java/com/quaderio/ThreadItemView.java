package com.quaderio;

import com.quaderio.app.ui.Style;
import com.quaderio.ui.widgets.CollectionView;

/**
 * One conversation thread in the thread list: its {@link ThreadButton} (the other user, the last
 * message, its time and the unread count; a tap opens the conversation), in delete mode while the
 * list is in selection mode.
 */
public class ThreadItemView extends CollectionView.ItemView {
    private final App services;
    private final String threadId;
    private boolean selected;
    private ThreadButton button;

    public ThreadItemView(App services, String threadId, boolean selected) {
        this.services = Preconditions.check(services);
        this.threadId = threadId;
        this.selected = selected;
    }

    public ThreadItemView(App services, ConversationThread thread, boolean selected) {
        this(services, thread.getId(), selected);
    }

    /** Every row has the fixed height of its button. */
    public float getCellHeight() {
        return Style.gridUnits(17);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        if (button != null) {
            button.setDeleteMode(selected);
        }
    }

    @Override
    public Widget createContent() {
        ConversationThread found = null;
        for (ConversationThread thread : services.findManager(MessagingService.class).getThreads()) {
            if (thread.getId().equals(threadId)) {
                found = thread;
            }
        }
        button = new ThreadButton(services, found, selected);
        return button;
    }
}
