/*
 * Configures a reward popup with a gray button, a white 36-size label, 50 bottom padding, a
 * full-width exit button in the title bar and a white divider image row.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;

public class DividerStyle extends RewardPopup.RewardPopupConfig {
    public DividerStyle() {
        buttonStyle = Style.Buttons.createGrayButton(null, false, false);
        labelStyle = UiStyles.simpleLabelStyle(36, UiStyles.white);
        bottomPad = 50;
    }

    @Override
    public void loadAssets(AssetBundle bundle) {
        // The divider texture is queued here because addDivider loads the same path through
        // SkinAssets and relies on it already being loaded.
        bundle.add(Texture.class, "ui/common/whiteDividerFull.png", new TextureLoader());
    }

    @Override
    public void addExitButton(LayoutTable titleBar, Button exitButton) {
        // The exit button fills the title bar's width, is aligned right and is 98 high.
        titleBar.add(exitButton).expandX().fill().right().height(98);
    }

    @Override
    public void addDivider(LayoutTable root) {
        root.add(new ImageWidget(SkinAssets.loadDrawable("ui/common/whiteDividerFull.png"), Scaling.none)).expandX().fillX().row();
    }
}
