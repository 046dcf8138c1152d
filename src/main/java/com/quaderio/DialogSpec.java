package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.quaderio.assets.AssetBundle;

/**
 * Describes a dialog of category buttons: its title, the entries laid out in a grid and an
 * optional extra actor beside the title.
 */
public class DialogSpec {
    /** One button of the dialog. */
    public interface Entry {
        /** The screen that the button opens, or null. */
        BaseScreen getIcon();

        /** The text under the button. */
        String getSubtitle();

        /** The path of the button's icon texture, or null for none. */
        String getLabel();
    }

    /** An extra actor shown in the dialog's title bar. */
    public abstract static class Content {
        public abstract Actor getActor();

        public Actor createActor() {
            return getActor();
        }

        /** The assets that the actor needs loaded; none unless overridden. */
        public AssetBundle getAssets() {
            return new AssetBundle();
        }
    }

    public String title;
    public final Array<Entry> entries = new Array<>();
    /** Buttons in a row before the next row starts. */
    public int columns;
    public boolean compact;
    public Content content;
}
