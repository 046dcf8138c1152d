/*
 * Builds a tutorial popup in the bubble style at the top position and checks that its content
 * shows the given text. The activity is set up first. Next, the medium dark-gray label style is
 * filled with a 20-size font, because the popup's content uses it before any skin has loaded. An
 * anonymous subclass calls initContent and hands its contentTable out. The recursive search below
 * then looks for a Label with the exact text.
 */
package com.quaderio.vw.tutorial.ui;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.AndroidActivity;
import com.quaderio.FreeTypeFontFactory;
import com.quaderio.Group;
import com.quaderio.LayoutTable;
import com.quaderio.SkinAssets;
import com.quaderio.font.Font;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port")
public class TutorialPopupScreenTest {
    /**
     * Depth-first search that returns true when the actor, or any actor below it, is a Label whose
     * plain text equals text exactly. It stops at the first match, and leaf actors that are not
     * labels give false.
     */
    private static boolean shows(Actor actor, String text) {
        if (actor instanceof Label && text.equals(((Label) actor).getPlainText())) {
            return true;
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                if (shows(child, text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aTutorialPopupBuildsItsBubbleThroughTheGamesStyler() {
        Robolectric.buildActivity(AndroidActivity.class).setup();
        // The popup's label style, as the skin that the start loads later sets it.
        SkinAssets.LabelStyles.mediumDarkGrayLabel = new LabelStyle(new Font(FreeTypeFontFactory.create("test", () -> ByteBuffer.allocate(1), 20), 20), Color.BLACK);
        // A one-element array lets the anonymous subclass's initializer hand contentTable back to
        // the test.
        final LayoutTable[] content = new LayoutTable[1];
        // The popup's styler is looked up under its router key when the class loads.
        new TutorialPopupScreen(TutorialPopupScreen.PopupStyle.BUBBLE, TutorialPopupScreen.Position.TOP, "Tap the glowing note", false) {
            {
                initContent();
                content[0] = contentTable;
            }
        };
        assertTrue(shows(content[0], "Tap the glowing note"));
    }
}
