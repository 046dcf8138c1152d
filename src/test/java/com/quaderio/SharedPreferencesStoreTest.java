/*
 * Checks that SharedPreferencesStore keeps its values under the TitledText's title. A second store
 * with the same title reads the first store's writes, while a store with another title sees none
 * of them.
 */
package com.quaderio;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesStoreTest {
    /**
     * Only the title matters to the store here, so the subtitle is null.
     */
    private static TitledText titled(final String title) {
        return new TitledText() {
            @Override
            public String getTitle() {
                return title;
            }

            @Override
            public String getSubtitle() {
                return null;
            }
        };
    }

    @Test
    public void valuesPersistInTheFileNamedByTheTitle() {
        final Context context = RuntimeEnvironment.getApplication();
        final SharedPreferencesStore store = new SharedPreferencesStore(context, titled("clock"));
        // Before anything is written, the default comes back unchanged.
        assertEquals(-1L, store.getLong("skew", -1L));
        store.putLong("skew", 42L);
        store.putString("zone", "UTC");

        // A fresh instance reads 42 and "UTC", so the values were kept under the title and not
        // only in the first store object.
        final SharedPreferencesStore again = new SharedPreferencesStore(context, titled("clock"));
        assertEquals(42L, again.getLong("skew", -1L));
        assertEquals("UTC", again.getString("zone", null));
        // The other title's store has no "zone" key, so it returns its default, "none".
        assertEquals("none", new SharedPreferencesStore(context, titled("other")).getString("zone", "none"));
    }
}
