/*
 * Builds an animated end-game panel with a title, a whole-number percent, a progress bar moving
 * from previousProgress to progress, and a trophy with the damage value. It can also show a
 * multiplier tag and a subtitle. getActor builds the panel once and keeps it. onShown slides it in
 * from one full-screen width to the right, finishes the bar animation after a short delay and
 * plays the level-up sound. onSuccess moves it 30 units and fades it out. getActor must run before
 * onShown, and the sound registered in loadAssets must be loaded by then.
 */
package com.quaderio.dance.app.endgame.layout;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.quaderio.Actions;
import com.quaderio.App;
import com.quaderio.CrewUtils;
import com.quaderio.EndGameWidget;
import com.quaderio.FlagWidget;
import com.quaderio.Interpolation;
import com.quaderio.DisplayFormatter;
import com.quaderio.LayoutTable;
import com.quaderio.Preconditions;
import com.quaderio.SoundLoader;
import com.quaderio.TextureLoader;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.audio.Audio;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.ArtAssets;
import com.quaderio.screen.framing.ScreenType;
import com.quaderio.ui.widgets.ProgressBar;
import com.quaderio.vw.api.Reward;

import java.io.Serializable;
import java.text.DecimalFormat;

public class EndGameProgress implements EndGameWidget.Listener {

    private LayoutTable progressBarGroup;
    private float multiplier;
    private boolean crew;
    private long damage;
    private String subtitle;
    /**
     * progress, title and previousProgress are final, so both constructors must assign them.
     */
    private final float progress;
    private final String title;
    private final float previousProgress;
    private LayoutTable content;
    private ProgressBar progressBar;

    public static class ProgressData implements Serializable {
        private String title;
        private String extraText;
        private String text;
        private float progress;
        private float previousProgress;
        private String time;
        private Reward reward;
        public float multiplier;
        private String subtitle;
        private boolean boldTitle;
        private boolean crew;
        private long damage;
    }

    public static void loadAssets(AssetBundle bundle) {
        bundle.add(Texture.class, "ui/endgame/check.png", new TextureLoader());
        bundle.add(Sound.class, "audio/endGame/xpLevelUp.ogg", new SoundLoader.SoundParams());
    }

    public EndGameProgress(ProgressData data) {
        Preconditions.checkNotNull(data);
        title = data.title;
        progress = data.progress;
        previousProgress = data.previousProgress;
        damage = data.damage;
        multiplier = data.multiplier;
        crew = data.crew;
        subtitle = data.subtitle;
    }

    // Convenience for creating a progress bar out of a challenge ladder
    public EndGameProgress(EndGameChallengeResult.ChallengeLadder ladderData) {
        // Only title and progress come from the ladder: at 3 with goal 4 gives 0.75, shown as 75%.
        // Damage, multiplier, crew and subtitle keep their defaults, so the trophy row reads 0
        // with no tag, flag or subtitle. A goal of 0 makes the float division give Infinity, or
        // NaN when at is also 0.
        Preconditions.checkNotNull(ladderData);
        title = ladderData.title;
        progress = (float) ladderData.at / ladderData.goal;
        previousProgress = 0;
    }

    /**
     * Builds on the first call only and returns that same table afterwards, so onShown and
     * onSuccess act on the instance the caller added.
     */
    public Actor getActor() {
        if (content == null) {
            content = buildContent();
            content.s().a = 0f;
        }
        return content;
    }

    @Override
    public void onSuccess() {
        // The null check lets onSuccess be called before getActor without failing; onShown has no
        // such check.
        if (content != null) {
            content.a(Actions.parallel(Actions.moveTo(content.I(), content.J() + 30, 0.3f, Interpolation.moveOut), Actions.fadeOut(0.3f, Interpolation.fade)));
        }
    }

    @Override
    public void onShown() {
        content.b(true);
        //offscreen to our right before sliding back in; alpha is already zero when created
        content.a(Actions.sequence(Actions.placeAt(content.I() + App.getLayoutWidth(ScreenType.FULL_SCREEN), content.J()), Actions.alpha(1f), Actions.moveTo(content.I(), content.J(), 0.25f, Interpolation.moveIn), Actions.delay(0.4f / 6),
                Actions.run(() -> progressBar.finishAnimation())));
        // The sound starts at once, while the slide-in and the bar finish are still queued.
        App.getManager(Audio.class).playSound(App.getAssetManager().get(Sound.class, "audio/endGame/xpLevelUp.ogg"));
    }

    private LayoutTable buildContent() {
        return new LayoutTable() {
            {
                add(new LayoutTable() {
                    {
                        //topbar of info
                        add(new LayoutTable() {
                            {
                                // The flag appears only when crew is set and a current crew
                                // exists; currentCrew is called again to fetch it.
                                if (crew && CrewUtils.currentCrew() != null) {
                                    add(new FlagWidget(CrewUtils.currentCrew().getFlag(), 114, 114)).size(114).top().left();
                                }
                                add(new Label(title, Style.createLabelStyle(62, Style.BLACK_ALT), TextAlign.LEFT, NewFontRenderer.Fitting.WRAP)).padLeft(7).padRight(10).expand().right().fillX();
                                // The percent is truncated, not rounded: progress 0.756 becomes
                                // 75.6 and prints as 75%.
                                add(new Label(String.format("%d%%", (int) (progress * 100f)), Style.createLabelStyle(62, Style.BLACK_ALT))).top().right().row();
                            }
                        }).expandX().fillX().padBottom(6f).row();

                        add(buildProgressBar()).expandX().fillX().row();
                        add(buildRewards()).expandX().fillX().row();
                    }
                }).expandX().fillX().pad(0, 50, 4, 37);
            }
        };
    }

    private Actor buildProgressBar() {
        // The bar is kept in a field because the last step queued by onShown calls finishAnimation
        // on it.
        progressBar = new ProgressBar(previousProgress, 1f, Style.ProgressBarStyles.createAlternate());
        progressBar.b(true);
        progressBar.setProgress(progress);

        return progressBarGroup = new LayoutTable() {
            {
                add(progressBar).expandX().fillX().height(19);
            }
        };
    }

    private Actor buildRewards() {
        return new LayoutTable() {
            {
                add(new LayoutTable() {
                    {
                        add(ArtAssets.ui.TROPHY.createImage(Style.BLACK_ALT)).padRight(9);
                        add(new Label(DisplayFormatter.formatNumber(damage), Style.createLabelStyle(39, Style.BLACK_ALT))).padRight(8);
                        // The tag is shown only for a positive multiplier. "###.#X" keeps at most
                        // one decimal and drops a trailing zero, so 1.5 prints as 1.5X and 2.0
                        // prints as 2X.
                        if (multiplier > 0f) {
                            add(new LayoutTable() {
                                {
                                    NinePatch background = ArtAssets.ui.TAG_BACKGROUND.createPatch();
                                    background.setColor(Style.CYAN);
                                    setBackground(new NinePatchDrawable(background), false);
                                    add(new Label(new DecimalFormat("###.#X").format(multiplier), Style.createLabelStyle(25, Style.BLACK_ALT)));
                                }
                            }).height(20).padTop(-1);
                        }
                    }
                }).expandX().fill().padTop(16).row();

                // Null and empty subtitles both leave the row out.
                if ((subtitle != null) && (subtitle.length() > 0)) {
                    add(new Label(subtitle, Style.createBoldLabelStyle(19, Style.BLACK_ALT), TextAlign.LEFT, NewFontRenderer.Fitting.FIT)).expandX().fillX().padTop(3);
                }
            }
        };
    }
}
