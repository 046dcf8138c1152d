/*
 * Builds a ContactPicker on the started app's skin, fills its users list and its selectors map
 * (keyed by user id) by hand, and checks that getView places that user's row under the picker's
 * root.
 */
package com.quaderio;

import static org.junit.Assert.assertTrue;

import com.restfb.types.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The friend picker of the Facebook gift request, on the started app. */
@RunWith(RobolectricTestRunner.class)
public class ContactPickerTest {
    @Test
    public void theFriendsGivenToThePickerAreListedWhenItsViewIsBuilt() throws Exception {
        try (StartedApp app = StartedApp.start()) {
            final ContactPicker picker = new ContactPicker(SkinAssets.skin);
            final User friend = new User();
            friend.setId("10");
            friend.setName("Anna");
            final ContactRow row = new ContactRow();
            // The row gets its table before the view is built, because the check looks for what
            // getRow returns among the root's children.
            row.row = new LayoutTable();
            picker.users.add(friend);
            picker.selectors.put(friend.getId(), row);
            picker.getView();
            assertTrue(picker.root.getChildren().contains(row.getRow(), true));
        }
    }
}
