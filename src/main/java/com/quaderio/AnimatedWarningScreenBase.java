package com.quaderio;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.vw.warning.AnimatedWarning;

/**
 * Base screen for animated warning popups.
 */
public abstract class AnimatedWarningScreenBase extends Widget {
    /**
     * Title label drawn scrolling across the bars.
     */
    private Label titleLabel;
    @ScreenAnnotations.Binding(key = "virtualworld/animations/warning.atlas", name = "gradient")
    private TextureRegion gradientAnimation;
    @ScreenAnnotations.Binding(key = "virtualworld/animations/warning.atlas", name = "nameBackground")
    private TextureRegion nameBackgroundAnimation;
    @ScreenAnnotations.Binding(key = "virtualworld/animations/warning.atlas")
    protected TextureAtlasAsset warningAtlas;
    protected final AnimatedWarning warning;
    protected final WarningCallbacks callbacks;
    private Actor topBar, bottomBar;

    /**
     * Create a new animated warning screen with the given configuration input.
     */
    protected AnimatedWarningScreenBase(AnimatedWarning warning, WarningCallbacks callbacks) {
        // The warning and callbacks are stored through Preconditions.copy rather than by reference.
        this.warning = Preconditions.copy(warning);
        this.callbacks = Preconditions.copy(callbacks);
    }

    public void loadAssets(AssetBundle bundle) {
        // Assets are prepared for the runtime class, so subclass bindings are included.
        PopupReadiness.prepare(bundle, getClass());
    }

    public void buildScreen() {
        // Order sets draw stacking: gradients behind content, bars and title on top; the timeline
        // needs everything built first.
        buildGradients();
        buildContent();
        buildBars();
        buildTimeline();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Titles are drawn after the children, over the bars; buildBars must have run first or
        // topBar is null.
        super.draw(batch, parentAlpha);
        drawScrollingLabel(batch, topBar.getY() + topBar.getHeight() / 2.0f, true);
        drawScrollingLabel(batch, bottomBar.getY() + bottomBar.getHeight() / 2.0f, false);
    }

    protected void buildGradients() {
        Image gradient1 = new Image(gradientAnimation);
        // Upper gradient covers the top half plus 5 units, starting 6 above center.
        gradient1.setPosition(0, getHeight() / 2 + 6);
        gradient1.setSize(getWidth(), getHeight() / 2 + 5);
        gradient1.setColor(1, 1, 1, 0);
        // Alpha is forced to zero before the fade-in, so it fades in even if reused.
        gradient1.addAction(Actions.sequence(Actions.alpha(0.0f), Actions.fadeIn(0.2f)));
        gradient1.addAction(Actions.delay(1.65f, Actions.delayAction(0.26666668f)));
        addActor(gradient1);
        Image gradient2 = new Image(gradientAnimation);
        // The lower gradient is mirrored vertically and starts 5 below the bottom edge.
        gradient2.flip(false, true);
        gradient2.setPosition(0, -5);
        gradient2.setSize(getWidth(), getHeight() / 2 + 5);
        gradient2.setColor(1, 1, 1, 0);
        gradient2.addAction(Actions.sequence(Actions.alpha(0.0f), Actions.fadeIn(0.2f)));
        gradient2.addAction(Actions.delay(1.65f, Actions.delayAction(0.26666668f)));

        addActor(gradient2);
    }

    /**
     * Build bars at top and bottom.
     */
    protected void buildBars() {
        // Bars that the title scrolls across.
        topBar = createBar();
        // Bars sit 120 units in from top and bottom; the scrolling titles follow their centers.
        topBar.setY(getHeight() - (40 * 3) - topBar.getHeight());
        topBar.addAction(Actions.delay(1.85f, Actions.sequence(Actions.delayAction(0.2f))));
        addActor(topBar);

        bottomBar = createBar();
        bottomBar.setY(40 * 3);
        bottomBar.addAction(Actions.delay(1.85f, Actions.sequence(Actions.delayAction(0.2f))));
        addActor(bottomBar);

        titleLabel = new Label(getTitleText(), UiStyles.labelStyleAlt(44, getTitleColor()));
        // Unclipped for normal layout; drawScrollingLabel clips only while drawing copies.
        titleLabel.setClipped(false);
        titleLabel.addAction(Actions.delay(1.85f, Actions.sequence(Actions.delayAction(0.2f))));
        addActor(titleLabel);
    }

    /**
     * Build the screen's content.
     */
    protected void buildContent() {
        Group contentGroup = createContentGroup();
        contentGroup.setColor(1, 1, 1, 0f);
        // Content fades in three times, each cycle about 0.2 s fade, 0.283 s pause and 0.2 s
        // delay.
        contentGroup.addAction(Actions.repeat(3, Actions.sequence(Actions.fadeIn(0.2f), Actions.pause(0.28333333f), Actions.delayAction(0.2f))));
        addActor(contentGroup);
    }

    /**
     * Schedules the sound, the fades and the callbacks.
     */
    private void buildTimeline() {
        // attach the sound to the entire group.
        addAction(Actions.run(() -> {
            // Plays once at the start; a null from getSound is passed straight to the audio
            // player.
            App.getAudio().play(getSound());
        }));
        // onShown fires 1.2 s after the screen starts.
        addAction(Actions.runAfter(1.2f, ShowRunnable.create(callbacks)));
        // attach the fade in to the entire group.
        setColor(1, 1, 1, 0);
        addAction(Actions.fadeIn(0.2f));
        addAction(Actions.delay(5.0333333f, Actions.sequence(Actions.delayAction(0.26666668f))));
        // hide callback, then close callback
        addAction(Actions.sequence(Actions.runAfter(2f, HideRunnable.create(callbacks)), Actions.runAfter(0.5f, ExitRunnable.create(callbacks))));
    }

    /**
     * Creates a bar image centered horizontally.
     */
    private Actor createBar() {
        Image bar = new Image(getBarAnimation());
        // Centered horizontally at the bar image's own width.
        bar.setX(getWidth() / 2 - bar.getWidth() / 2);
        return bar;
    }

    /**
     * Creates a content group that contains title, imagery, etc..
     */
    private Group createContentGroup() {
        Group group = new Group();
        populateContent(group);
        return group;
    }

    /**
     * Draw a new scrolling label at the given {@code y} coordinate. The text scrolls either {@code left} or right.
     */
    private void drawScrollingLabel(Batch batch, float y, boolean left) {
        // 62 units of space separate copies of the title.
        final float padding = 31 * 2f;
        titleLabel.setClipped(true);
        float scalar = titleLabel.getMinWidth() + padding;
        // One scroll cycle every 750 ms of wall clock, so speed ignores frame rate and pauses.
        long time = (System.currentTimeMillis() % 750);
        if (left) {
            // Reversing the phase makes the top bar scroll the other way from the bottom.
            time = 750 - time;
        }
        // Phase 0 to 1; at 375 ms copies are shifted half a spacing.
        float offset = (time / 750f);
        // Draw several copies so the scrolling text wraps without gaps.
        for (int i = -4; i < 6; i++) {
            titleLabel.setPosition(0 + (i + offset) * scalar, y);
            titleLabel.draw(batch, 1);
        }
        // Clipping is switched off again so the label's normal draw is unaffected.
        titleLabel.setClipped(false);
    }

    /**
     * Bar region.
     */
    protected abstract TextureRegion getBarAnimation();

    /**
     * Title color.
     */
    protected abstract Color getTitleColor();

    /**
     * Title text.
     */
    protected abstract String getTitleText();

    /**
     * Get the sound effect to play for displaying the warning popup.
     */
    protected abstract Sound getSound();

    /**
     * Create the content.
     */
    protected abstract void populateContent(Group content);
}
