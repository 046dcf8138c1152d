/*
 * Shows a toast at the top of the screen that can't be dismissed, with an icon loaded by path and
 * a wrapped bold label over a background image. getBundle declares the icon texture for loading,
 * and getActor builds the layout that draws it from the same path.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.toast.Toast;

/**
 * A popup with a static image and text that appears at the top of the screen.
 */
public class ImageToast extends BaseToast {
    private final String iconPath;
    private final String text;

    public ImageToast(final String iconPath, final String text) {
        super(Toast.ToastPosition.TOP, 0f);
        this.iconPath = Preconditions.checkNotNull(iconPath);
        this.text = Preconditions.checkNotNull(text);
    }

    @Override
    public Actor getActor() {
        // Each call builds a new actor tree; nothing is kept between calls.
        return new LayoutTable() {
            {
                final Stack toast = new Stack();
                toast.add(new ImageWidget(SkinAssets.toastBackground));
                toast.add(new LayoutTable() {
                    {
                        pad(19);
                        add(new ImageWidget(SkinAssets.loadDrawable(iconPath))).size(74).padRight(2);
                        add(new Label(text, Style.createBoldLabelStyle(34, Style.BLACK_ALT), NewFontRenderer.Fitting.WRAP)).center().fill().padRight(18);
                    }
                });
                // The toast is fixed at 612 wide and stretched by expand and fill inside the outer
                // table.
                add(toast).center().fill().expandX().expandY().width(612).padBottom(19);
            }
        };
    }

    @Override
    public AssetBundle getBundle() {
        final AssetBundle bundle = new AssetBundle();
        // The icon path is the key both here and in loadDrawable in getActor, so the two must stay
        // the same string.
        bundle.add(Texture.class, iconPath, new TextureLoader());
        return bundle;
    }

    @Override
    public void setListener(final Task listener) {
        // The task is completed immediately
        listener.execute();
    }

    @Override
    public boolean isDismissible() {
        return false;
    }
}
