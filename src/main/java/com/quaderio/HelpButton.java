package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.quaderio.assets.AssetBundle;

/**
 * The round info button that title bars show for help; the screen that holds it handles its click.
 */
public class HelpButton {
    private HelpButton() {
    }

    public static void loadAssets(AssetBundle bundle) {
        bundle.add(Texture.class, "ui/mentorship/info.png", new TextureLoader());
        bundle.add(Texture.class, "ui/mentorship/infoDown.png", new TextureLoader());
    }

    /** Needs loadAssets to have run. */
    public static Button createButton() {
        return new Button(SkinAssets.loadDrawable("ui/mentorship/info.png"), SkinAssets.loadDrawable("ui/mentorship/infoDown.png"));
    }
}
