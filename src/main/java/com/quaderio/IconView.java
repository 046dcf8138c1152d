/*
 * Shows an icon with a text label, a background and an overlay, driven by three event types
 * published on the atlas registry. Show and hide events run the attach and detach steps. A change
 * event loads a new icon texture, sets the label and restarts the actions on the background and
 * the overlay.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.AtlasRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.quaderio.dance.game.play.game.BaseView;

/**
 * Represents an icon view, with a label and an overlay.
 */
public class IconView extends BaseView {
    public static class ShowEvent extends Event {}

    public static class HideEvent extends Event {}

    public static class IconChangeEvent extends Event {
        public String textureKey;
        public String label;

        public IconChangeEvent(String textureKey, String label) {
            this.textureKey = textureKey;
            this.label = label;
        }
    }

    private ImageWidget icon;
    private TextLabel label;
    private LayoutTable background;
    private Actor overlay;
    private AtlasRegionDrawable drawable;

    @Override
    protected void onAttached() {
        super.onAttached();
        // Subscribed only once the view is attached, so events sent earlier are not seen here.
        gameContext.getAtlasRegistry().subscribe(this, ShowEvent.class, event -> attachComponents());
        gameContext.getAtlasRegistry().subscribe(this, IconChangeEvent.class, event -> showIcon(event));
        gameContext.getAtlasRegistry().subscribe(this, HideEvent.class, event -> detachComponents());
    }

    @Override
    public void onDraw(Batch batch, float delta) {
        if (drawable != null) {
            // Copies the overlay's alpha onto the drawable on each frame, when a drawable is set.
            drawable.g().a = overlay.getColor().a;
        }
    }

    private void attachComponents(){
        background.l();
        background.a(Actions.b(0.33333334f, Interpolation.v));
        overlay.l();
        overlay.a(Actions.b(0.33333334f, Interpolation.v));
    }

    private void detachComponents(){
        a(false);
    }

    private void showIcon(IconChangeEvent event) {
        // The texture comes from the context's loaded assets at the active icon path for the
        // event's key, wrapped in a new drawable.
        icon.a(new TextureRegionDrawable((Texture) gameContext.getAsset(GameAssets.getActiveIconPath(event.textureKey))));
        label.setText(event.label);

        background.l();
        background.a(Actions.a(Actions.b(Actions.a(0.33333334f, Interpolation.u))));
        overlay.l();
        overlay.a(Actions.a(0.33333334f, Interpolation.u));
    }
}
