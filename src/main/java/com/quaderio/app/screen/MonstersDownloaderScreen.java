/*
 * Shows a splash loading background whose images and fonts this screen loads itself rather than
 * through an AssetBundle. initContent asks the router for "screens.loading" with the APP_SPLASH
 * style and passes it loadAsset. loadAsset creates each texture or font once and caches it by
 * name. dispose releases the cached textures.
 */
package com.quaderio.app.screen;

import com.quaderio.FileHandle;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.quaderio.assets.AssetBundle;
import com.quaderio.Action;
import com.quaderio.Allocations;
import com.quaderio.App;
import com.quaderio.dld;
import com.quaderio.FreeTypeFace;
import com.quaderio.FreeTypeFontFactory;
import com.quaderio.screen.StageScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.registration.screen.landing.LoadingBackground;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

@ScreenAnnotations.w
public class MonstersDownloaderScreen extends StageScreen {

    /**
     * Both caches are keyed by the exact name given to loadAsset, so a repeated request returns
     * the same object.
     */
    private final Map<String, FreeTypeFace> fonts = new HashMap<String, FreeTypeFace>();
    private final Map<String, Texture> textures = new HashMap<String, Texture>();

    public MonstersDownloaderScreen() {

    }

    @Override
    public void queueAssets(final AssetBundle bundle) {
        // This screen should not be loading things through a quaderio AssetManager
        throw new UnsupportedOperationException();
    }

    @Override
    public void dispose() {
        super.dispose();

        disposeTextures();
    }

    @Override
    public void initContent() {
        final Action.Function1<Object, String> loader = s -> loadAsset(s);

        // The result is cast to LoadingBackground, so this throws ClassCastException if the route
        // returns another type.
        final LoadingBackground background = (LoadingBackground) App.getRouter().call("screens.loading", LoadingBackground.Style.APP_SPLASH, loader);
        contentTable.e(background).c().f();
    }

    private Object loadAsset(final String name) {
        if (name.endsWith(".png") || name.endsWith(".jpg")) {
            Texture textrure = textures.get(name);
            if (textrure == null) {
                // Images are resolved under the base resolution folder, while fonts below use the bare
                // name.
                final String localeSplashImagePath = App.getBaseResolution().width + "/" + name;
                textrure = new Texture(Gdx.d.d(localeSplashImagePath));
                textrure.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

                textrure.a(dld.a(localeSplashImagePath));
                textures.put(name, textrure);
            }
            return textrure;
        } else if (name.endsWith(".ttf")) {
            FreeTypeFace font = fonts.get(name);
            if (font == null) {
                final FileHandle file = Gdx.d.d(name);
                // The producer reads the file into a native-order ByteBuffer and records its
                // capacity with Allocations; an IOException there is rethrown unchecked.
                font = FreeTypeFontFactory.create(name, () -> {
                    try {
                        final ByteBuffer fileBuffer = file.a(ByteOrder.nativeOrder());
                        Allocations.instance.record("MonstersDownloaderScreen#Font", file, fileBuffer.capacity());
                        return fileBuffer;
                    } catch (final IOException e) {
                        throw new RuntimeException(e);
                    }
                }, 0);
                fonts.put(name, font);
            }
            return font;
        } else {
            // Only names ending in .png, .jpg or .ttf are served; anything else, including an
            // upper-case extension, throws with the name.
            throw new UnsupportedOperationException(name);
        }
    }

    /**
     * Clearing the map after disposing makes a later request for the same name build a fresh
     * texture instead of returning a disposed one.
     */
    private void disposeTextures() {
        for (final Texture t : textures.values()) {
            t.dispose();
        }
        textures.clear();
    }

}
