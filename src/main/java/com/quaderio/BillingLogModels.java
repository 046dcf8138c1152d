/*
 * Turns the presenter's billing log entries into row models for the list view. Each model carries
 * the entry's text, its formatted time and a task that opens that entry through the presenter.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.billing.log.BillingLog;

import java.text.DateFormat;
import java.util.Date;

/**
 * Row models of the billing log list, built from the presenter's entries.
 */
public final class BillingLogModels {
    public static final class EntryModel {
        public final String text;
        public final String time;
        public final Task onSelect;

        EntryModel(String text, String time, Task onSelect) {
            this.text = text;
            this.time = time;
            this.onSelect = onSelect;
        }
    }

    private BillingLogModels() {
    }

    public static String formatTime(long time) {
        // Formats epoch milliseconds in the device's default locale, with a short date and a
        // medium time.
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM).format(new Date(time));
    }

    public static Array<EntryModel> create(final BillingLogPresenter presenter) {
        final Array<EntryModel> models = new Array<>();
        // One model is made per entry, in the presenter's order. Each onSelect lambda holds its
        // own entry, so selecting a row opens that row's entry.
        for (final BillingLog.LogEntry entry : presenter.getEntries()) {
            models.a(new EntryModel(entry.data.text, formatTime(entry.time), () -> presenter.openEntry(entry)));
        }
        return models;
    }
}
