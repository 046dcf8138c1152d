package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.quaderio.dance.game.play.game.BaseView;

/**
 * A game view that draws one drawable over its whole size, tinted by its color. It starts at the drawable's
 * minimum size.
 */
public class IconActor extends BaseView {
    private Drawable drawable;

    public IconActor(GameContext context, TextureRegion region) {
        this(context, new TextureRegionDrawable(region));
    }

    public IconActor(GameContext context, Drawable drawable) {
        super(context);
        setIcon(drawable);
        e(drawable.d(), drawable.c());
    }

    /** Draws the given drawable from now on, keeping the current size */
    public void setIcon(Drawable drawable) {
        this.drawable = Preconditions.checkNotNull(drawable);
    }

    @Override
    public void onDraw(Batch batch, float parentAlpha) {
        final Color color = s();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        drawable.a(batch, 0, 0, H(), u());
    }
}
