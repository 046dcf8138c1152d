/*
 * Builds a progress bar and a percent label positioned against it, both refreshed from a progress
 * callback that defaults to the shared FakeProgress. loadAssets registers the two bar textures.
 * create later fetches them, and an optional font, through the caller's resourceLoader.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Font;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.platform.OS;
import com.quaderio.screen.framing.ScreenType;
import com.quaderio.ui.widgets.ProgressBar;

public class LoadingBar {
    public static class LoadingBarOptions {
        public LabelStyle labelStyle;
        public TextAlign align = TextAlign.CENTER;
        public boolean labelVisible = true;
        public int labelSize = 28;
        public boolean barVisible = false;
        public int barHeight = 5;
        /**
         * Turns the whole percent into label text, so 42 becomes 42%.
         */
        public Task.Function1<CharSequence, Integer> percentFormat = i -> i + "%";
        public Color labelColor = Color.BLACK;
        public int labelOffsetY = -26;
        public Task.FloatProducer progressCallback = LoadingBar::currentProgress;

        public int barWidth = 373;

        public LoadingBarOptions setLabelVisible(boolean visible) {
            labelVisible = visible;
            return this;
        }

        public LoadingBarOptions setBarVisible(boolean visible) {
            barVisible = visible;
            return this;
        }

        public LoadingBarOptions setLabelColor(Color color) {
            labelColor = color;
            return this;
        }
    }

    public static void loadAssets(AssetBundle bundle) {
        bundle.add(Texture.class, "ui/loading/progressEmpty.png", new TextureLoader());
        bundle.add(Texture.class, "ui/loading/progressFull.png", new TextureLoader());
    }

    public static <T> Actor create(Task.Function1<T, String> resourceLoader, final LoadingBarOptions options) {
        App.getOs().a(OS.VerticalOffsetType.DEFAULT);
        final Texture emptyBar = (Texture) Task.Functions.apply(resourceLoader, "ui/loading/progressEmpty.png");
        final Texture fullBar = (Texture) Task.Functions.apply(resourceLoader, "ui/loading/progressFull.png");

        final ProgressBar.ProgressBarStyle style = new ProgressBar.ProgressBarStyle(new TextureRegionDrawable(emptyBar), new TextureRegionDrawable(fullBar), null, Color.WHITE, Color.WHITE, Color.CLEAR);

        final ProgressBar bar = new ProgressBar(0f, 1f, style);
        bar.setAnimateChanges(false);
        bar.o(currentProgress());
        // Ratio of full-screen layout width to base width, so 1440 over 720 gives 2. Only the
        // barVisible case scales the empty texture's f value by it.
        final float realWidth = (float) App.getLayoutWidth(ScreenType.FULL_SCREEN) / App.getBaseWidth();

        // When barVisible is false, the fixed barWidth (373 by default) is used; otherwise the
        // width comes from the texture times realWidth.
        if (!options.barVisible) {
            bar.e(options.barWidth, options.barHeight);
        } else {
            bar.e(emptyBar.f() * realWidth, options.barHeight);
        }
        bar.c(-bar.H() / 2, 0);

        FreeTypeFace font = (FreeTypeFace) Task.Functions.apply(resourceLoader, "fonts/regular.ttf");
        // Falls back to the small skin font when the loader returns no regular font.
        if (font == null) {
            font = SkinAssets.Fonts.smallFont.font;
        }
        // The built style is written back into options, so reusing the same options object skips
        // this step and keeps the first font, size and color.
        if (!Preconditions.isNonNull(options.labelStyle)) {
            options.labelStyle = new LabelStyle(new Font(font, options.labelSize), options.labelColor);
        }
        final Label percentLabel = new Label(options.labelStyle);
        percentLabel.setOverrideColor(options.labelColor);
        percentLabel.setAlign(options.align);
        percentLabel.c(-percentLabel.H() / 2 + 1, bar.J() + options.labelOffsetY);
        percentLabel.a(options.labelVisible);
        final Widget widget = new Widget() {
            // Starts at -1 so the first pass always pushes the value into the bar and the label.
            private int lastPercent = -1;

            @Override
            public void a(Batch batch, float alpha) {
                final float p = options.progressCallback.get();
                // Truncates, so 0.427 becomes 42. The bar and label are touched only when this
                // whole number changes, so the label text is rebuilt at most once per step.
                final int percent = (int)(100 * p);
                if (percent != lastPercent) {
                    lastPercent = percent;
                    bar.o(p);
                    percentLabel.setText(options.percentFormat.apply(percent));
                }
                super.a(batch, alpha);
            }
        };

        widget.c(bar);
        widget.c(percentLabel);

        return widget;
    }

    public static float currentProgress() {
        final FakeProgress fakeProgress = App.getManager(FakeProgress.class);
        // Returns 0 when no FakeProgress manager is registered.
        return fakeProgress != null ? fakeProgress.getProgress() : 0.0f;
    }

}
