/*
 * Preloads one background texture per appearance and shows a chart's sections as
 * OrbBackgroundViews, two at a time, placed side by side at x 0 and 768. showOrbs slides both
 * views left by 768 and then runs advanceOrbs, which drops the view that went off screen and
 * attaches the next one at 768. With no chart there is only a single view for the context's own
 * appearance. refresh restores the first pair.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;
import com.quaderio.assets.AssetBundle;
import com.quaderio.dance.game.play.context.Appearance;
import com.quaderio.dance.game.play.game.BaseView;

public class OrbListView extends BaseView implements BoostListener {
    private Array<BaseView> orbViews;
    private int currentIndex;

    public static void loadAssets(GameContext context, AssetBundle bundle) {
        // Uses the same key function as OrbBackgroundView, for the context's own appearance and
        // then for every chart appearance.
        bundle.add(Texture.class, OrbBackgroundView.backgroundKey(context.getAppearance()), textureParameters(context, context.getAppearance()));
        if (context.getChart() != null) {
            for (Appearance appearance : context.getChart().getAppearances()) {
                bundle.add(Texture.class, OrbBackgroundView.backgroundKey(appearance), textureParameters(context, appearance));
            }
        }
    }

    private static TextureLoader textureParameters(GameContext context, Appearance appearance) {
        TextureLoader parameters = new TextureLoader();
        if (appearance.getDescription() != null) {
            // 768 by 1320 is the fixed size that OrbBackgroundView uses as width and height for described
            // appearances.
            parameters.c = new Dimension(768, 1320);
            parameters.g = appearance.getDescription();
        } else {
            // Undescribed appearances get a square texture as wide as the screen, rounded up when
            // power-of-two sizes are needed for repeat wrapping.
            int width = Gdx.graphics.getWidth();

            if (isPowerOfTwoRequired()) {
                width = MathUtil.nextPowerOfTwo(width);
            }

            parameters.c = new Dimension(width, width);
            parameters.i = 3;
            parameters.g = appearance.getName();
            parameters.f = Texture.TextureFilter.Nearest;
            parameters.e = Texture.TextureFilter.Nearest;
            // Repeat wrapping lets the v coordinates that scroll over time in OrbBackgroundView go past 1
            // and still tile.
            parameters.j = Texture.TextureWrap.Repeat;
            parameters.k = Texture.TextureWrap.Repeat;
        }
        return parameters;
    }

    /**
     * OpenGL ES 2 repeats only power-of-two textures, unless the driver has the NPOT extension;
     * OpenGL ES 3 repeats any size.
     */
    private static boolean isPowerOfTwoRequired() {
        // Without a GL context, no rounding is applied.
        if (Gdx.gl == null) {
            return false;
        }
        final String version = Gdx.gl.glGetString(GL20.GL_VERSION);
        final String extensions = Gdx.gl.glGetString(GL20.GL_EXTENSIONS);
        // A missing version string counts as not ES 3 and a missing extension list as no NPOT
        // support, so either one leads to power-of-two sizes.
        return (version == null || !version.startsWith("OpenGL ES 3"))
                && (extensions == null || !extensions.contains("GL_OES_texture_npot"));
    }

    public OrbListView(GameContext context, float x, float y, boolean animated) {
        super(context, BoostController.class);
        orbViews = new Array<>();
        e(x, y);
        setUpdateType(UpdateType.GRAPHICS);
        if (context.getChart() != null) {
            for (int i = 0; i < context.getChart().getSections().size; i++) {
                // Section i takes appearance i; only the first two views are attached, and the
                // second starts at x 768, to the right of the first.
                orbViews.a(new OrbBackgroundView(context, x, y, context.getChart().getAppearances().b(i), animated));
                if (i <= 1) {
                    c(orbViews.b(i));
                    if(i == 1) {
                        orbViews.b(i).c(768, 0);
                    }
                }

            }
        }
        else {
            c(new OrbBackgroundView(context, H(), u(), context.getAppearance(), animated));
        }
    }

    @Override
    public void onBoostChanged(float current, float max) {}

    public void attachComponents() {
        showOrbs();
    }

    private void showOrbs() {
        // Needs a next view to slide in; the callback runs advanceOrbs after the same duration as
        // the slide.
        if (gameContext.getChart() != null && currentIndex + 1 < orbViews.size) {
            orbViews.b(currentIndex).a(Actions.a(-768, 0, 0.31666666f, Interpolation.I));
            orbViews.b(currentIndex + 1).a(Actions.a(-768, 0, 0.31666666f, Interpolation.I));
            a(Actions.a(0.31666666f, () -> {
                advanceOrbs();
            }));
        }
    }

    private void advanceOrbs() {
        // With 4 sections, index 0 removes view 0, moves to index 1 and attaches view 2 at 768; at
        // index 2 nothing changes, as there is no view left to bring in.
        if (gameContext.getChart() != null && currentIndex < gameContext.getChart().getSections().size - 2) {
            removeActor(orbViews.b(currentIndex++));
            c(orbViews.b(currentIndex + 1));
            orbViews.b(currentIndex + 1).c(768, 0);
        }
    }

    /** Puts the list back to its first section, as built, without rebuilding the views. */
    public void refresh() {
        if (gameContext.getChart() != null && orbViews.size > 0) {
            // Detaches only the window of up to two views that showOrbs and advanceOrbs keep
            // attached, before the first pair is added back at 0 and 768.
            for (int i = currentIndex; i < orbViews.size && i <= currentIndex + 1; i++) {
                removeActor(orbViews.b(i));
            }
            currentIndex = 0;
            for (int i = 0; i < orbViews.size && i <= 1; i++) {
                c(orbViews.b(i));
                orbViews.b(i).c(i == 1 ? 768 : 0, 0);
            }
        }
    }

    @Override
    public void onBoostToggled(boolean enabled, float amount) {}

    @Override
    public void onBoostExpired() { }

    @Override
    public void onBoostReset() {
    }
}
