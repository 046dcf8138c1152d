/*
 * Concrete tutorial overlay that draws tap arrows from single textures and hint arrows from a
 * texture atlas, and shows its text in a popup screen. It adds its own texture list to the base
 * class's asset queue, so the arrow, glow, touch circle and atlas files are loaded before the base
 * class builds its actors. The back key runs whatever action applyConfig last stored.
 */
package com.quaderio.ui.tutorial;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.AtlasRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.quaderio.Action;
import com.quaderio.AtlasRegion;
import com.quaderio.AtlasLoaders;
import com.quaderio.AssetPaths;
import com.quaderio.BaseScreen;
import com.quaderio.TextureLoader;
import com.quaderio.TextureAtlasAsset;
import com.quaderio.TouchInputSystem;
import com.quaderio.TutorialTarget;
import com.quaderio.assets.AssetBundle;
import com.quaderio.util.Direction;
import com.quaderio.vw.tutorial.ui.TutorialPopupScreen;

@TouchInputSystem.TouchInputMarker
public class TutorialScreen extends AbstractTutorialScreen {
    /**
     * Set by applyConfig and run when back is pressed; it stays null until applyConfig is called.
     */
    private Action action;

    /**
     * Lists one texture per arrow direction, plus the glow, touch circle and speaker images and
     * the ui atlas that hint arrows are cut from.
     */
    public static AssetBundle createAssets() {
        AssetBundle ab = new AssetBundle();
        ab.add(Texture.class, "ui/popups/tutorial/arrowDown.png", new TextureLoader());
        ab.add(Texture.class, "ui/popups/tutorial/arrowLeft.png", new TextureLoader());
        ab.add(Texture.class, "ui/popups/tutorial/arrowRight.png", new TextureLoader());
        ab.add(Texture.class, "ui/popups/tutorial/arrowUp.png", new TextureLoader());
        ab.add(Texture.class, "ui/popups/tutorial/arrowUpRight.png", new TextureLoader());
        ab.add(Texture.class, "ui/popups/tutorial/arrowUpLeft.png", new TextureLoader());
        ab.add(Texture.class, "ui/popups/tutorial/arrowDownRight.png", new TextureLoader());
        ab.add(Texture.class, "ui/popups/tutorial/arrowDownLeft.png", new TextureLoader());
        ab.add(Texture.class, "ui/popups/tutorial/glow.png", new TextureLoader());
        ab.add(Texture.class, "ui/popups/tutorial/tutorialTouchCircle.png", new TextureLoader());
        ab.add(Texture.class, "ui/popups/tutorial/speaker.png", new TextureLoader());
        ab.add(TextureAtlasAsset.class, "ui.atlas", new AtlasLoaders.AtlasLoader());
        return ab;
    }

    public TutorialScreen(Tutorial tutorial, TutorialTarget controller, Stage highlightStage) {
        super(tutorial, controller, highlightStage);
    }

    /**
     * Adds this screen's textures to the ones the base class queues, so the loadAsset calls in
     * createArrow find them already loaded.
     */
    @Override
    public void queueAssets(AssetBundle assets) {
        super.queueAssets(assets);
        assets.addAll(createAssets());
    }

    @Override
    public void handleBack() {
        Action.Dispatcher.run(action);
    }

    @Override
    public void applyConfig(Action action) {
        this.action = action;
    }

    /**
     * The tutorial's arrowType picks the source. HINT reads the atlas region named arrowHint plus
     * the direction's name, and TAP loads the texture named arrow plus that name; any other type
     * throws.
     */
    @Override
    protected Drawable createArrow(Direction direction) {
        Texture arrow;
        AtlasRegion region;
        switch (tutorial.arrowType) {
            case HINT:
                region = this.<TextureAtlasAsset>loadAsset(TextureAtlasAsset.class, "ui.atlas").f("arrowHint" + direction.getName());
                return new AtlasRegionDrawable(region);
            case TAP:
                String directionStr = direction.getName();
                arrow = loadAsset(Texture.class, AssetPaths.UiPaths.TutorialPaths.TutorialPopupPaths.tutorialPopupPath("arrow" + directionStr + ".png"));
                return new TextureRegionDrawable(arrow);
        }
        throw new RuntimeException(tutorial.arrowType.toString());
    }

    /**
     * Always uses the PENNY popup style with the tutorial text. The id, either the tutorial's
     * popup value or top, picks the position.
     */
    @Override
    public BaseScreen createPopup(String id) {
        return new TutorialPopupScreen(TutorialPopupScreen.PopupStyle.PENNY, TutorialPopupScreen.Position.fromId(id), tutorial.text, false);
    }
}
