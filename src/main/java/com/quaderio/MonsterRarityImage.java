/*
 * Shows a rank's image, using the rank's rare image path when rarePath is true; the two-argument
 * constructor defaults to Scaling.fit.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Scaling;

public class MonsterRarityImage extends TextureImage {
    public MonsterRarityImage(RankInfo rank, boolean rarePath) {
        this(rank, rarePath, Scaling.fit);
    }

    public MonsterRarityImage(RankInfo rank, boolean rarePath, Scaling scaling) {
        super(rarePath ? rank.getRareImagePath() : rank.getImagePath(), scaling);
    }
}
