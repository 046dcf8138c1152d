/*
 * Builds a DiscButton around a song's cover art. The layers are a frame tinted with the song's
 * affinity color, the remote cover image, an optional tint overlay, a background layer, an
 * optional play icon and an optional flag badge, added in that order. The play overlay is passed
 * to DiscButton as its content, so that is the actor the button changes with its press state.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.assets.AssetBundle;
import com.quaderio.crews.flag.Flag;
import com.quaderio.dance.app.Affinity;
import com.quaderio.gen.A;
import com.quaderio.world.common.SongInfo;

public class DiscBuilder {
    private SongInfo songInfo;
    private float padding = 4f;
    private boolean showPlay = true;
    /**
     * The default of -1 is handed straight to DiscButton as its index.
     */
    private int index = -1;
    private float buttonSize = 76;
    private Flag flag;
    private float imageSize = 257;
    private boolean showIcon;


    public static void loadAssets(AssetBundle bundle){
        bundle.add(A.ui.getBundle());
    }

    public DiscBuilder(SongInfo songInfo) {
        // songInfo is not checked here, but build reads its affinity and url, so it must be
        // non-null by then.
        this.songInfo = songInfo;
    }

    public DiscButton build() {
        // The background is a black tint whose s().a starts at 0.
        ImageWidget background = new ImageWidget(SkinAssets.tint(SkinAssets.white, Color.BLACK));
        background.s().a = 0f;
        LayoutTable playOverlay = new LayoutTable() {{
            b(true);
            ImageWidget playIcon = new ImageWidget(A.ui.PLAY_BUTTON.getDrawable());
            playIcon.a(Scaling.fillX);
            e(playIcon).B(buttonSize).f().b().a(-2f, 4f, 2f, -4f);
        }};
        // The same affinity color drives both the frame tint and the tint overlay set to 0.3.
        Color affinityColor = Affinity.fromId(songInfo.affinity).getColor();
        ImageWidget tintOverlay = new ImageWidget(SkinAssets.tint(SkinAssets.white, affinityColor));
        tintOverlay.s().a = 0.3f;
        DiscButton button = new DiscButton(index, background, tintOverlay, playOverlay);
        button.e(new Stack() {{
            // childrenOnly keeps the stack itself from taking touch events while its children
            // still can.
            a(Touchable.childrenOnly);
            e(new LayoutTable(){{
                a(SkinAssets.tint(SkinAssets.white, affinityColor));
                p(padding);
                e(new Stack(){{
                    e(new LayoutTable(){{
                        e(new RemoteImage(songInfo.url,1024,1024)).v(imageSize);
                    }});
                    if (showIcon) {
                        e(new LayoutTable() {{
                            e(tintOverlay).c().f().l(-padding);
                        }});
                    }
                    e(new LayoutTable() {{
                        e(background).c().f().l(-padding);
                    }});
                    if (showPlay) {
                        e(playOverlay);
                        // Half the image size is passed to the overlay's b; with the default 257
                        // that is 128.5.
                        playOverlay.b(imageSize / 2f, imageSize / 2f);
                    }
                }});
            }});
            if (flag != null) {
                e(new LayoutTable() {{
                    // Flag size and offsets scale with the image: at 257 the radius is (int)
                    // 83.525 = 83 and both offsets are -247.3625.
                    int radius = (int) (imageSize * 0.325f);
                    float offsetY = -imageSize * 0.9625f;
                    float offsetX = -imageSize * 0.9625f;
                    e(new FlagWidget(flag, radius, radius)).r(offsetY).o(offsetX);
                }});
            }
        }}).a(0f, 16f, 0f, 16f);
        return button;
    }

    public DiscBuilder setPlayVisible(boolean showPlay) {
        this.showPlay = showPlay;
        return this;
    }

    public DiscBuilder setImageSize(float size) {
        this.imageSize = size;
        return this;
    }
}
