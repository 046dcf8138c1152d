/*
 * Builds one generator row: the cover image, a text column with the title above the subtitle, and
 * a lock icon that is added only when the generator is locked. Tapping the row slides the
 * generator's activate screen up. load queues the lock texture that the constructor later looks up
 * through SkinAssets.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.generators.ui.activate.GeneratorActivateScreen;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.util.Direction;

/**
 * A generator in the generator list: its picture, title and subtitle, with a lock while it is locked. A tap opens
 * the generator's details.
 */
public class GeneratorCard extends LayoutTable {
    /**
     * load and the constructor both use this one path, so the texture that is queued is the same
     * one that is looked up.
     */
    private static final String LOCK_PATH = "ui/common/lockFilled.png";

    public static void load(AssetBundle bundle) {
        bundle.add(Texture.class, LOCK_PATH, new TextureLoader());
    }

    public GeneratorCard(App app, Generator generator) {
        e(new CoverImage(generator.getImageUrl())).n(16);
        final LayoutTable text = new LayoutTable();
        text.e(new Label(generator.getTitle(), SkinAssets.LabelStyles.mediumBoldGrayLabel)).d();
        text.aG();
        text.e(new Label(generator.getSubtitle(), SkinAssets.LabelStyles.smallGrayLabel)).d();
        e(text).c().f();
        // The lock is decided once, at build time; a card built before the generator unlocks keeps
        // its lock.
        if (generator.isLocked()) {
            e(new ImageWidget(SkinAssets.loadDrawable(LOCK_PATH))).o(16);
        }
        // A new activate screen is built on each tap, not when the card is built.
        a((Actor.a) () -> WidgetUtils.slideScreen(new GeneratorActivateScreen(app, generator), Direction.UP));
    }
}
