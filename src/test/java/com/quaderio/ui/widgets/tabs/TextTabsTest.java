/*
 * Starts the app and waits until the skin has loaded. It then builds a two-page TextTabs whose
 * style asks for a 48-unit header. The test checks the header's preferred height and that the
 * separator table holds one cell.
 */
package com.quaderio.ui.widgets.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.App;
import com.quaderio.LayoutTable;
import com.quaderio.SkinAssets;
import com.quaderio.StartedApp;
import com.quaderio.TabbedPane;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The text tab pane on the started app's skin. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port")
public class TextTabsTest {
    /**
     * A tab page at the given index with four plain actors and a content builder that returns a
     * new empty LayoutTable for whatever skin it is given.
     */
    private static TabbedPane.TabPage page(int index) {
        return new TabbedPane.TabPage(index, new Actor(), new Actor(), new Actor(), new Actor(), skin -> new LayoutTable());
    }

    @Test
    public void twoTextTabsBuildTheirHeaderOfTheStylesHeightWithASeparator() throws Exception {
        // Try-with-resources closes the started app even when an assertion below fails.
        try (StartedApp app = StartedApp.start()) {
            assertTrue(app.runUntil(() -> SkinAssets.skin != null));
            final TextTabs tabs = new TextTabs(SkinAssets.skin, new TextTabs.TextTabsStyle(Color.BLACK, Color.WHITE, 48), page(0), page(1)) {
                {
                    // init() runs in the anonymous subclass's initializer, after the TextTabs
                    // constructor has finished, and before createHeader and createSeparator are
                    // called.
                    init();
                }
            };
            // 48 is the height passed to TextTabsStyle above, compared with zero tolerance.
            assertEquals(48, tabs.createHeader().getPrefHeight(), 0);
            assertEquals(1, tabs.createSeparator().getCells().size);
        }
    }
}
