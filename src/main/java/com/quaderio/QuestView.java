package com.quaderio;

/**
 * Rows of the quest list.
 */
public final class QuestView {
    private QuestView() {
    }

    /** One quest's row; each quest factory fills it. */
    public static class Content extends LayoutTable {
    }
}
