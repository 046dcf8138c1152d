/*
 * Base for screen layouts. Subclasses fill a content table in buildContent and get lifecycle
 * callbacks, each of which does nothing by default. The public skin, stage, screen, root and
 * content fields are assigned from outside. The widget factory methods read skin, so it has to be
 * set before they run. Button styles are looked up by a base drawable name plus the "Up" and
 * "Down" suffixes. The showBackButton flag decides whether the close button is a back arrow or a
 * cross.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.assets.AssetBundle;
import com.quaderio.assets.skin.Skin;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;

public abstract class BaseLayout implements BaseScreen.ScreenLifecycleListener, Disposable {

    /**
     * Read by createCloseButton to pick between the back arrow and the cross; false by default.
     */
    private boolean showBackButton;
    public Skin skin;

    public Stage stage;
    public LayoutScreen<?> screen;

    public LayoutTable root;

    public LayoutTable content;

    protected App app;

    /**
     * Leaves app null, unlike the constructor that takes an App.
     */
    @Deprecated
    protected BaseLayout() {
    }

    protected BaseLayout(App app) {
        this.app = app;
    }

    public abstract void buildContent(LayoutTable parent, LayoutTable content);

    public void onLayoutReady() {
    }

    public void load(AssetBundle bundle) {
    }

    /**
     * Calls createAsset once per path, so each path gets a freshly produced asset; an empty paths
     * array adds nothing to the bundle.
     */
    public <T> void loadAssets(AssetBundle bundle, Class<T> assetClass, Array<String> paths, Task.Producer createAsset) {
        for (String path : paths) {
            bundle.add(assetClass, path, createAsset.get());
        }
    }

    @Override
    public void onExit() {
    }

    @Override
    public void dispose() {
    }

    @Override
    public void onEnter() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    public void onShow() {

    }

    public ImageButton createBackButton() {
        // Needs skin drawables named "backArrowUp" and "backArrowDown", because the name is
        // expanded by createImageButtonStyle.
        return createImageButton("backArrow");
    }

    @Deprecated
    public Label createLabel(Object text, String style) {
        // Calls toString on text without a null check, so a null text throws here, while
        // createStyledLabel and createLabelWithStyle turn null into an empty string.
        return new Label(text.toString(), skin, skin.get(style, LabelStyle.class));
    }

    /**
     * Passes null bounds on when the class lacks LayerBounds.
     */
    public int getLayerIndex() {
        // bounds is null when neither this class nor a superclass carries an inherited
        // LayerBounds. The lookup goes through the per-class cache in AnnotationUtils.
        ScreenAnnotations.LayerBounds bounds = AnnotationUtils.getAnnotation(this, ScreenAnnotations.LayerBounds.class);
        return PopupReadiness.layerIndexOf(bounds);
    }

    public ImageButton createImageButton(Drawable src, Drawable down, boolean addDrawables) {
        return new ImageButton(createImageButtonStyle(src, down, addDrawables));
    }

    public ImageButton createImageButton(String drawableName) {
        return createImageButton(drawableName, false);
    }

    public ImageButton createImageButton(String drawableName, boolean includeRegScaleUp) {
        return new ImageButton(createImageButtonStyle(drawableName, includeRegScaleUp));
    }

    public ImageButton.ImageButtonStyle createImageButtonStyle(Drawable src, Drawable down, boolean addDrawables) {
        // When addDrawables is false, both button backgrounds are null and the style holds only
        // the image drawables src and down.
        Drawable buttonUp = addDrawables ? skin.getDrawable("buttonUp") : null;
        Drawable buttonDown = addDrawables ? skin.getDrawable("buttonDown") : null;

        return new ImageButton.ImageButtonStyle(buttonUp, buttonDown, null, src, down, null);
    }

    public ImageButton.ImageButtonStyle createImageButtonStyle(String drawableName, boolean includeRegScaleUp) {
        // For drawableName "closeCross" this reads "closeCrossUp" and "closeCrossDown".
        // includeRegScaleUp is passed on as addDrawables, so it decides whether the shared
        // buttonUp and buttonDown backgrounds are added.
        return createImageButtonStyle(skin.getDrawable(drawableName + "Up"), skin.getDrawable(drawableName + "Down"), includeRegScaleUp);
    }

    @Deprecated
    public Label createLabelWithStyle(Object text, LabelStyle style) {
        return new Label(text != null ? text.toString() : "", style);
    }

    @Deprecated
    public Label createStyledLabel(Object text, String style) {
        return new Label(text != null ? text.toString() : "", skin.get(style, LabelStyle.class));
    }

    public void setShowBackButton(boolean showBackButton) {
        this.showBackButton = showBackButton;
    }

    public boolean getShowBackButton() {
        return showBackButton;
    }

    public TextButton createTextButton(Object text, String style) {
        return new TextButton(text.toString(), skin.get(style, TextButton.TextButtonStyle.class));
    }

    protected <T> T loadAsset(Class<T> type, String filename) {
        // Reads from the App-wide asset manager rather than from the bundle given to load.
        return App.getAssetManager().get(type, filename);
    }

    protected ImageButton createDefaultCloseButton() {
        return createCloseButton("");
    }

    protected ImageButton createCloseButton(String suffix) {
        // When showBackButton is set, the suffix is ignored. Otherwise an empty suffix looks up
        // "closeCrossUp" and "closeCrossDown".
        if (showBackButton) {
            return createBackButton();
        } else {
            return createImageButton("closeCross" + suffix);
        }
    }

    protected TextureRegionDrawable createDrawable(String filename) {
        return new TextureRegionDrawable(loadTextureRegion(filename));
    }

    protected Actor createImage(String filename) {
        Image image = new Image(filename);
        // Scaling.none keeps the image at its natural size instead of fitting it to its cell.
        image.setScaling(Scaling.none);
        return image;
    }

    protected TextureRegion loadTextureRegion(String filename) {
        Texture texture = loadAsset(Texture.class, filename);
        // The region covers the whole texture.
        return new TextureRegion(texture);
    }
}
