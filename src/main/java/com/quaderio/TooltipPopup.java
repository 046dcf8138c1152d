/*
 * Shows a tooltip popup: a caller-supplied actor above a wrapped, centred title in the main area,
 * a close button in the left panel, no right panel, and the body text in a 240-wide preview. The
 * styles come from a TooltipStyle, which is looked up in the app skin under a fixed key when none
 * is given. buildMain and buildPreview cast the base style back to TooltipStyle, so the style
 * passed in must implement it. loadAssets queues five reward textures and whatever the content
 * actor needs before the popup is built.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.assets.AssetBundle;
import com.quaderio.assets.skin.Skin;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.ui.util.WidgetUtils;

public class TooltipPopup extends PopupBase.ContentPopupBase {
    private final String text;
    private final Actor content;
    private final String title;

    public TooltipPopup(String text, Actor content, String title) {
        this(text, content, title, (TooltipStyle) App.getSkin().get("popups.popup.tooltips.style"));
    }

    /**
     * The style goes to the base class; the label styles are read from it again when each panel is
     * built.
     */
    public TooltipPopup(String text, Actor content, String title, TooltipStyle style) {
        super(style);
        this.text = text;
        this.content = content;
        this.title = title;
    }

    @Override
    public void loadAssets(AssetBundle bundle) {
        super.loadAssets(bundle);

        // Queued after the base assets, so they load together with the popup's own assets.
        bundle.add(Texture.class, AssetPaths.ui.rewards.path("monsterFire.png"), new TextureLoader());
        bundle.add(Texture.class, AssetPaths.ui.rewards.path("monsterLeaf.png"), new TextureLoader());
        bundle.add(Texture.class, AssetPaths.ui.rewards.path("monsterRock.png"), new TextureLoader());
        bundle.add(Texture.class, AssetPaths.ui.rewards.path("monsterWater.png"), new TextureLoader());
        bundle.add(Texture.class, AssetPaths.ui.rewards.path("monsterWind.png"), new TextureLoader());

        // Lets the content actor add its own assets to the same bundle.
        WidgetUtils.addAssets(bundle, content);
    }

    @Override
    public Actor buildMain(Skin skin) {
        return new LayoutTable() {
            {
                add(content).expand().spaceBottom(25).row();
                Label label = new Label(title, ((TooltipStyle) style).getTitleStyle());
                label.setWrap(true);
                label.setAlign(TextAlign.CENTER);
                // The label gets a fixed width of 320 so wrapping has a limit, and 50 padding at
                // the bottom.
                add(label).expand().fill().pad(25, 26, 50, 26).width(320);
            }
        };
    }

    @Override
    public Actor buildLeftPanel(Skin skin) {
        return createCloseButton();
    }

    @Override
    public Actor buildPreview(Skin skin) {
        return new LayoutTable() {
            {
                // FIT fitting, rather than wrapping, keeps the body text within the 240 width.
                Label label = new Label(text, ((TooltipStyle) style).getBodyStyle(), NewFontRenderer.Fitting.FIT);
                label.setAlign(TextAlign.CENTER);
                add(label).width(240);
            }
        };
    }

    @Override
    protected boolean showsIcon() {
        // Turns on the icon that the base popup shows.
        return true;
    }

    @Override
    public Actor buildRightPanel(Skin skin) {
        return null;
    }

    public interface TooltipStyle extends PopupBase.PopupStyle {
        public LabelStyle getTitleStyle();

        public LabelStyle getBodyStyle();
    }
}
