/*
 * Shared base for toasts whose card is an icon beside a body that the subclass builds. The icon
 * path decides the kind of icon: a path ending in .vec becomes a 70 by 70 vector widget, and any
 * other path becomes a plain image. getBundle must run before getActor, because only getBundle
 * creates the vector widget; otherwise buildContent falls back to an image.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.assets.AssetBundle;

/**
 * A basic toast with an icon and a message.
 */
public abstract class IconToast extends BaseToast {
    private Actor content;
    private SvgWidget vecIcon;

    /**
     * Return the text body. This can be built with a {@link LayoutTable}
     */
    public abstract LayoutTable buildBody();

    /**
     * Return the path to the content icon.
     */
    public abstract String getIconPath();

    @Override
    public AssetBundle getBundle() {
        AssetBundle bundle = new AssetBundle();
        bundle.add(Texture.class, "ui/toast/background.png", new TextureLoader());
        loadVecIcon();
        if (vecIcon != null) {
            bundle.add(vecIcon.getAssetBundle());
        } else {
            bundle.add(Texture.class, getIconPath(), new TextureLoader());
        }
        return bundle;
    }

    @Override
    public Actor getActor() {
        buildContent();
        return buildCard(content, buildBody());
    }

    @Override
    public void setListener(Task listener) {
        listener.execute();
    }

    /**
     * Holds null until buildContent has run, so subclasses that build their own card call
     * buildContent first.
     */
    protected Actor getContent() {
        return content;
    }

    protected void buildContent() {
        if (vecIcon != null) {
            content = vecIcon;
        } else {
            content = new ImageWidget(SkinAssets.loadDrawable(getIconPath()), Scaling.none);
        }
    }

    private void loadVecIcon() {
        String icon = getIconPath();
        if (icon.endsWith(".vec")) {
            vecIcon = new SvgWidget(icon, 70, 70);
        }
    }
}
