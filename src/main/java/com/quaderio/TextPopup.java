/*
 * Fills a tooltip popup with two parts: a main part holding a wrapped, centered title and a
 * confirm button that closes the popup, and a preview part holding a wrapped description, a
 * gradient divider and the actor given to the constructor. loadAssets adds the equipment container
 * texture after the superclass's assets.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.quaderio.app.ui.PopupButton;
import com.quaderio.assets.AssetBundle;
import com.quaderio.assets.skin.Skin;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.ui.util.WidgetUtils;

public class TextPopup extends BlankTooltipContent {
    /**
     * Read when buildPreview runs, so a change made after the preview is built has no effect on
     * it.
     */
    public float marginX = 20.0f;
    public float marginY = 20.0f;
    private final String text;
    private final String title;
    private final Actor content;
    private Button confirmButton;

    public TextPopup(String text, Actor content, String title) {
        // The text doubles as a Strings key: when Strings has it, the value from Strings.get is
        // shown, otherwise the text itself; the title is used as given.
        this.text = Strings.has(text) ? Strings.get(text) : text;
        this.content = content;
        this.title = title;
    }

    @Override
    public void loadAssets(AssetBundle b) {
        super.loadAssets(b);
        b.add(Texture.class, "ui/management/equipmentContainer.png", new TextureLoader());
    }

    @Override
    public Actor buildMain(Skin skin) {
        return new Table() {
            {
                Label titleText = new Label(title, UiStyles.simpleLabelStyle(32, UiStyles.white));
                titleText.setWrap(true);
                titleText.setAlign(TextAlign.CENTER);
                e(titleText).d().g().a(0, 26, 25, 26).h(350).v();
                e(confirmButton = PopupButton.create(PopupButton.PopupButtonType.FULL, Strings.confirm)).c().f().a().e(98);
                confirmButton.a(TextPopup.this::onConfirm);
            }
        };
    }

    @Override
    public Actor buildPreview(Skin skin) {
        return new Table() {
            {
                Table imageHolder = new Table();
                imageHolder.e(content);
                Label descriptionl = new Label(text, UiStyles.labelStyleAlt(42, UiStyles.white));
                descriptionl.setFitting(NewFontRenderer.Fitting.WRAP);
                descriptionl.setAlign(TextAlign.CENTER);
                e(descriptionl).l(20).d().f().B(350).v();
                WidgetUtils.addGradientDividerDefault(this);
                e(imageHolder).r(marginY).m(marginX);
            }
        };
    }

    /**
     * Reads the inherited popup field at press time, so it must be set by then rather than at
     * build time.
     */
    private void onConfirm() {
        popup.close();
    }


}
