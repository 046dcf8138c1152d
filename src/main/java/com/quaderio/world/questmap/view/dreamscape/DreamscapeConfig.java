/*
 * Turns the configured elements into a DreamscapeElementList when loading finishes, inserting each
 * at its zero-based position, so the third element goes to index 2. getDreamscape returns null
 * until onLoaded has run.
 */
package com.quaderio.world.questmap.view.dreamscape;

import com.badlogic.gdx.utils.Array;
import com.quaderio.app.ConfigManager;
import com.quaderio.DreamscapeElementList;

public class DreamscapeConfig implements ConfigManager.ConfigProvider {
    private DreamscapeElementList dreamscape;
    private Array<DreamscapeElement> elements;

    public DreamscapeElementList getDreamscape() {
        return dreamscape;
    }

    @Override
    public void onLoaded() {
        dreamscape = new DreamscapeElementList();

        int count = 0;
        // Needs elements to be set before onLoaded; if it is null, this loop throws a
        // NullPointerException.
        for (DreamscapeElement element : elements) {
            dreamscape.insertElement(element, count);
            count++;
        }
    }

    @Override
    public String getPath() {
        return "dreamscape";
    }
}
