/*
 * Wraps a ThreadButton as a fixed-height row of a collection view. The button is made lazily in
 * createContent, so setDeleteMode stores the flag for that moment and forwards it only once a
 * button exists.
 */
package com.quaderio;

import com.quaderio.app.ui.Style;
import com.quaderio.ui.widgets.CollectionView;

public class ThreadItem extends CollectionView.ItemView {
    private final App app;
    private final ConversationThread thread;
    private boolean deleteMode;
    /**
     * Every row reports gridUnits(17), whatever its content.
     */
    private static final int ROW_HEIGHT = Style.gridUnits(17);
    private ThreadButton button;

    public int getHeight() {
        return ROW_HEIGHT;
    }

    public ThreadItem(App app, ConversationThread thread, boolean deleteMode) {
        super(App.getViewportWidth());
        this.app = Preconditions.c(app);
        this.thread = Preconditions.c(thread);
        this.deleteMode = deleteMode;
    }

    @Override
    public Widget createContent() {
        button = new ThreadButton(app, thread, deleteMode);
        return button;
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        if (button != null) {
            button.setDeleteMode(deleteMode);
        }
    }
}
