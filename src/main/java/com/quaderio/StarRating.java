/*
 * Shows a row of starCount star images, with a default spacing of 20. The row is built on the
 * first T() call and reused afterward. preload registers the star texture in a bundle so it can be
 * loaded in advance.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.assets.AssetBundle;

/**
 * A row of star images
 */
public class StarRating extends Table {
    private final int starCount;
    private final float starSpacing;
    private Table starRow;
    
    public static void preload(AssetBundle bundle) {
        bundle.add(Texture.class, "ui/profile/star.png", new TextureLoader());
    }
    
    public StarRating(int starCount, float starSpacing) {
        this.starCount = starCount;
        this.starSpacing = starSpacing;
    }
    
    public StarRating(int stars) {
        this(stars, 20);
    }
    
    @Override
    protected void T() {
        super.T();
        if (starRow == null) {
            buildStars();
        }
    }
    
    private void buildStars() {
        a();
        e(starRow = new Table() {
            {
                for (int i = 0; i < starCount; i++) {
                    // starSpacing is passed to B() for each star; a count of zero or less gives an
                    // empty row.
                    e(new Image(Fonts.loadDrawable("ui/profile/star.png"), Scaling.fill)).B(starSpacing);
                }
            }
        });
    }
}
