/*
 * Builds a table that holds one generator image, picked from the virtualworld/generators.atlas
 * texture atlas by the generator's type and its current GeneratorState. loadAssets must have added
 * its bundle entry, and the bundle must be loaded, before the constructor reads the atlas.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.assets.AssetBundle;
import com.quaderio.gen.A;
import com.quaderio.generators.GeneratorState;

class GeneratorIcon extends LayoutTable {
    public static void loadAssets(final AssetBundle bundle) {
        bundle.add(A.virtualworld_.generators.a());
    }

    GeneratorIcon(final App services, final Generator generator) {
        final GeneratorState iconState = GeneratorState.of(generator);
        // The region name is the type, an underscore, then the state's region; a type mine with
        // region idle looks up mine_idle.
        final String iconId = generator.getType() + "_" + iconState.region;
        final TextureRegion region = services.getAssets().getAsset(TextureAtlasAsset.class, "virtualworld/generators.atlas").f(iconId);
        final TextureRegionDrawable drawable = new TextureRegionDrawable(region);

        final ImageWidget icon = new ImageWidget(drawable);
        icon.a(Scaling.fit);

        e(icon).v(128).l(16);
    }
}
