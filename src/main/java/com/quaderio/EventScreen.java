package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.assets.AssetBundle;

/**
 * The layout of a server event popup: holds the event it shows and the button that engages it.
 *
 * @param <K> the event shown
 */
public abstract class EventScreen<K> extends BaseLayout {
    /** The event shown; null for screens built without one. */
    public final K eventInfo;
    /** The button that accepts the event; set by the subclass while building its content. */
    public Button engageButton;

    protected EventScreen(K eventInfo) {
        this.eventInfo = eventInfo;
    }

    /** Queues the layout's assets; subclasses add their own. */
    public void loadAssets(AssetBundle assets) {
        load(assets);
    }

    protected ImageButton createCloseButton() {
        return createDefaultCloseButton();
    }

    protected TextButton createButton(Object text, String style) {
        return createTextButton(text, style);
    }
}
