/*
 * Configures the bonus rewards panel with 36-size labels, the skin's root background, a 330
 * content width, a hashed header divider and a thin tinted body divider. Its footer and disclaimer
 * tables sit on the root background and are passed to WidgetUtils.decorate.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.ui.util.WidgetUtils;

public class ShadowDividerStyle extends BonusRewards.BonusRewardsConfig {
    public ShadowDividerStyle() {
        titleStyle = UiStyles.simpleLabelStyle(36, Color.WHITE);
        rewardStyle = UiStyles.simpleLabelStyle(36, UiStyles.white);
        background = (Drawable) App.skin().get("ui.root.background");
        contentWidth = 330;
    }

    @Override
    public void loadAssets(AssetBundle bundle) {
        // hashDivider is queued too, since the header divider looks it up as a loaded texture.
        bundle.add(Texture.class, "ui/common/shadowUp.png", new TextureLoader());
        bundle.add(Texture.class, "ui/common/hashDivider.png", new TextureLoader());
    }

    @Override
    public void addHeaderDivider(LayoutTable header) {
        header.add(new ImageWidget(SkinAssets.loadDrawable("ui/common/hashDivider.png"))).expandX().fillX().row();
    }

    @Override
    public void addBodyDivider(LayoutTable body) {
        // New rows before and after put the 2-high tinted line alone in its own row, stretched to
        // fill the width.
        body.newRow();
        ImageWidget bgEdge = new ImageWidget(SkinAssets.tint(SkinAssets.white, UiStyles.dividerColor));
        bgEdge.setScaling(Scaling.stretch);
        body.add(bgEdge).setFill(true, false).height(2).expand().fillX();
        body.newRow();
    }

    @Override
    public void addFooter(LayoutTable foot, String message, Button disclaimer) {
        foot.add(new LayoutTable() {
            {
                background((Drawable) App.skin().get("ui.root.background"));
                // The footer row is fixed at 77 high and fills the width, with the message label
                // expanding vertically inside it.
                add(new Label(message, UiStyles.simpleLabelStyle(36, UiStyles.white))).expandY();
                WidgetUtils.decorate(this);
            }
        }).expand().fillX().height(77).row();
    }

    @Override
    public LayoutTable createDisclaimer(String disclaimer, Button disclaimerButton) {
        return new LayoutTable() {
            {
                background((Drawable) App.skin().get("ui.root.background"));
                Label label = new Label(disclaimer, UiStyles.simpleLabelStyle(36, UiStyles.white));
                // The disclaimer text is centred and padded 15 at the top, filling the width of
                // its table.
                label.setAlign(TextAlign.CENTER);
                add(label).expand().fillX().padTop(15);
                WidgetUtils.decorate(this);
            }
        };
    }
}
