/*
 * Draws a 194x66 badge for one challenge and keeps it in step with ChallengeTracker events. The
 * constructor builds the widgets first (detachComponents, then buildLayout), then registers as a
 * listener, then paints the state. updateBackground and updateColors dereference the panel,
 * backgrounds and labels, so they must not run before the widgets exist. Each event first checks
 * by reference that it concerns this badge's challenge. It then re-resolves GameChallengeState,
 * which picks one of three backgrounds and the label colours. Hidden challenges get a layout with
 * an extra max label and show only the raw value.
 */
package com.quaderio;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.utils.AtlasRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.dance.game.play.game.BaseView;
import com.quaderio.dance.game.play.game.challenges.GameChallengeState;
import com.quaderio.dance.game.play.game.challenges.GameChallenges;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ChallengeBadgeView extends BaseView implements ChallengeTracker.ChallengeListener {
    /**
     * Shared by every badge and by both format methods. Each call clears it and returns the same
     * instance, so a caller must use the text before any badge formats again.
     */
    private static final StringBuffer textBuffer = new StringBuffer(128);
    private final GameChallenges.Challenge challenge;
    private final int index;

    private final DecimalFormat formatter = new DecimalFormat("#,###", DecimalFormatSymbols.getInstance(Locale.ENGLISH));

    private BaseView content;

    private ImageWidget successBackground;
    private ImageWidget failBackground;
    private ImageWidget pendingBackground;
    private TextLabel numberLabel;

    private Label titleLabel;
    private Label maxLabel;

    private BaseView panel;

    /**
     * Used as the denominator in the progress text. It starts as the reward amount and is re-read
     * in onTarget.
     */
    private long targetValue;

    private long progressValue;

    public ChallengeBadgeView(GameContext ctx, GameChallenges.Challenge challenge, int index) {
        super(ctx);

        this.challenge = challenge;
        this.index = index;
        targetValue = challenge.getRewardAmount();

        // Must come before updateBackground and updateColors below, which use the widgets it
        // creates.
        detachComponents();
        ctx.getService(ChallengeTracker.class).addListener(this);

        // Only the field is zeroed here. The number label keeps the text that buildLayout's
        // initial onProgress call wrote.
        progressValue = 0;
        updateBackground();
        updateColors();
    }

    /**
     * Keeps the first of three forms that fits in 10 characters: full/full, then short value/full
     * max, then short/short. Two seven-digit numbers plus the slash already give at least 15
     * characters, so that case always falls back at least once. If even short/short is longer than
     * 10, it is kept anyway.
     */
    static StringBuffer formatProgress(long value, long max) {
        textBuffer.setLength(0);
        DisplayFormatter.appendNumber(textBuffer, value);
        textBuffer.append('/');
        DisplayFormatter.appendNumber(textBuffer, max);
        if (textBuffer.length() > 10) {
            textBuffer.setLength(0);
            DisplayFormatter.appendShortNumber(textBuffer, value);
            textBuffer.append('/');
            DisplayFormatter.appendNumber(textBuffer, max);
            if (textBuffer.length() > 10) {
                textBuffer.setLength(0);
                DisplayFormatter.appendShortNumber(textBuffer, value);
                textBuffer.append('/');
                DisplayFormatter.appendShortNumber(textBuffer, max);
            }
        }
        return textBuffer;
    }

    /**
     * Writes into the same static buffer as formatProgress, so any earlier result is overwritten.
     */
    static StringBuffer formatValue(long value) {
        textBuffer.setLength(0);
        DisplayFormatter.appendNumber(textBuffer, value);
        return textBuffer;
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onWarnStart() {

    }

    @Override
    public void onCompleted(GameChallenges.Challenge changed) {
        // Completion plays the sound only for non-inverted challenges. Both kinds then get the
        // refresh and pulse from attachComponents.
        if (challenge == changed) {
            if (!changed.isInverted()) {
                gameContext.getAudio().playSound((Sound) gameContext.getAsset("game/audio/challengeCompleted.ogg"));
            }
            attachComponents();
        }
    }

    @Override
    public void onRepeat(GameChallenges.Challenge changed) {
        if (challenge == changed) {
            attachComponents();
        }
    }

    @Override
    public void onTarget(GameChallenges.Challenge changed, long value) {
        // The target is updated before onProgress so the new text already uses the new
        // denominator.
        if (challenge == changed) {
            targetValue = changed.getRewardAmount();
            onProgress(changed, value);
            updateBackground();
        }
    }

    @Override
    public void onReset() {

    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onProgress(GameChallenges.Challenge changed, long progress) {
        if (challenge == changed) {
            progressValue = progress;
            // Hidden challenges show only the value; others show value/target, shortened by
            // formatProgress.
            if (changed.isHidden()) {
                numberLabel.setText(formatValue(progress));
            } else {
                numberLabel.setText(formatProgress(progress, targetValue));
            }
            updateColors();
        }

    }

    @Override
    public void onUpdate(GameChallenges.Challenge challenge) {

    }

    @Override
    protected void onAttached() {
        super.onAttached();
        // The second step waits for index * 7 / 60, so badges start one after another; for
        // example, index 3 gives 21/60 = 0.35.
        a(Actions.b(
                Actions.d(I() + 200.0F, J()),
                Actions.b(index * 7 / 60.0F),
                Actions.b(I(), J(), 0.23333333F, Interpolation.v)));
        // Registers a handler so that each ScreenEvents.Refresh calls onScreenRefresh for this
        // badge.
        gameContext.getAtlasRegistry().register(this, ScreenEvents.Refresh.class, event -> onScreenRefresh());
    }

    /**
     * Repaints the background and colours for the current state, then queues two scale steps on
     * content (1.25 and then 1, 0.05 each).
     */
    public void attachComponents() {
        updateBackground();
        updateColors();
        content.a(Actions.b(Actions.c(1.25F, 1.25F, 0.05F, Interpolation.v), Actions.c(1F, 1F, 0.05F, Interpolation.u)));
    }

    /**
     * All three nine-patch backgrounds are created up front so updateBackground can swap them
     * later. Only the pending one is placed in the panel at first.
     */
    private void detachComponents() {
        final TextureAtlasAsset atlas = (TextureAtlasAsset) gameContext.getAsset("game/challenges.atlas");

        final String description = challenge.getDescription();
        final NinePatch pendingRef = atlas.a("background");
        final NinePatch successRef = atlas.a("background_complete");
        final NinePatch failRef = atlas.a("background_fail");

        panel = BaseView.obtain(gameContext);
        panel.e(194F, 66F);

        pendingBackground = new ImageWidget(new NinePatchDrawable(pendingRef));
        pendingBackground.h(194F);
        pendingBackground.b(66F);

        successBackground = new ImageWidget(new NinePatchDrawable(successRef));
        successBackground.h(194F);
        successBackground.b(66F);

        failBackground = new ImageWidget(new NinePatchDrawable(failRef));
        failBackground.h(194F);
        failBackground.b(66F);

        panel.c(pendingBackground);

        // The icon is looked up in the challenges atlas by the description string. Without a
        // description the badge simply has no icon.
        if (description != null) {
            final TextureRegion icon = atlas.f(description);
            final AtlasRegionDrawable iconDrawable = new AtlasRegionDrawable(icon);
            ImageWidget actor = new ImageWidget(iconDrawable);
            actor.c(4F, 4F);
            actor.a(Scaling.none);

            panel.c(actor);
        }

        content = BaseView.obtain(gameContext);
        // The content view spans the panel's size; the labels that buildLayout adds are laid out
        // inside it.
        content.b(1F, 0.5f);
        content.e(panel.H(), panel.u());

        buildLayout();

        e(panel.H(), panel.u());
        b(0.5f, 0.5f);

        panel.c(content);
        c(panel);

        b(0.5f, 0.5f);
        e(panel.H(), panel.u());
    }

    private void onScreenRefresh() {
        a(false);
    }

    /**
     * Used for challenges that are not hidden. It adds a title and a single number label placed
     * higher than in the keyed layout.
     */
    private void buildCountLayout() {
        titleLabel = new Label(challenge.getUnit(), UiStyles.labelStyleAlt(22, SkinAssets.Colors.gray170Color));
        titleLabel.setParsing(true);
        titleLabel.setMarkupEnabled(false);
        titleLabel.setAlign(TextAlign.RIGHT);
        titleLabel.c(0F, 11F);
        titleLabel.e(189F, 66F);
        content.c(titleLabel);

        // A new handler is created only to read its starting value. Its getTarget depends on the
        // handler type; for example, a survival challenge returns the current stamina.
        final long recordValue = ChallengeTracker.createHandler(gameContext, challenge).getTarget();

        numberLabel = new TextLabel("0123456789,./KMB", new TextLabel.TextLabelBuilder(UiStyles.labelStyleAlt(33, UiStyles.white)));
        content.c(numberLabel);
        // onProgress writes into numberLabel, so the label must already be assigned here. The call
        // also sets progressValue.
        onProgress(challenge, recordValue);
        numberLabel.setAlign(TextAlign.RIGHT);
        numberLabel.c(189F, 22F);
        numberLabel.e(189F, 66F);
    }

    /**
     * Used for hidden challenges. It shows the unit, the reward amount in maxLabel and the current
     * value in numberLabel.
     */
    private void buildKeyedLayout() {

        titleLabel = new Label(challenge.getUnit(), UiStyles.labelStyleAlt(22, SkinAssets.Colors.gray170Color));
        titleLabel.setParsing(true);
        titleLabel.setMarkupEnabled(false);
        titleLabel.setAlign(TextAlign.RIGHT);
        titleLabel.c(0F, 18F);
        titleLabel.e(189F, 66F);
        content.c(titleLabel);

        // maxLabel exists only in this layout. updateColors checks it for null for that reason.
        maxLabel = new Label(formatValue(challenge.getRewardAmount()), UiStyles.labelStyleAlt(24, SkinAssets.Colors.gray170Color));
        maxLabel.setParsing(true);
        maxLabel.setMarkupEnabled(false);
        maxLabel.setAlign(TextAlign.RIGHT);
        maxLabel.c(0F, 1F);
        maxLabel.e(189F, 66F);
        content.c(maxLabel);

        final long recordValue = ChallengeTracker.createHandler(gameContext, challenge).getTarget();

        numberLabel = new TextLabel("0123456789,./KMB", new TextLabel.TextLabelBuilder(UiStyles.labelStyleAlt(33, UiStyles.white)));
        content.c(numberLabel);
        onProgress(challenge, recordValue);
        numberLabel.setAlign(TextAlign.RIGHT);
        numberLabel.c(189F, 14F);
        numberLabel.e(189F, 66F);
    }

    private void buildLayout() {
        if (challenge.isHidden()) {
            buildKeyedLayout();
        } else {
            buildCountLayout();
        }
    }

    private void updateColors() {
        // Colours come from the tracker's current state, not from progressValue. Grey and white
        // mean pending, green means successful and coral means failed.
        final GameChallengeState state = GameChallengeState.resolve(gameContext.getService(ChallengeTracker.class), challenge);
        Color titleColor;
        Color numberColor;

        switch (state) {
            // Any state other than the three listed throws, so a new GameChallengeState value
            // needs a case here and in updateBackground.
            default:
                throw new IllegalStateException();
            case PENDING:
                titleColor = UiStyles.grey50;
                numberColor = UiStyles.white;
                break;
            case SUCCESSFUL:
                titleColor = UiStyles.green;
                numberColor = UiStyles.green;
                break;
            case FAILED:
                titleColor = UiStyles.coral;
                numberColor = UiStyles.coral;
                break;
        }

        titleLabel.setFontColor(titleColor);
        numberLabel.setTextColor(numberColor);

        if (maxLabel != null) {
            maxLabel.setFontColor(numberColor);
        }
    }

    private void updateBackground() {
        final GameChallengeState state = GameChallengeState.resolve(gameContext.getService(ChallengeTracker.class), challenge);
        pendingBackground.P();
        successBackground.P();
        failBackground.P();

        switch (state) {
            default:
                throw new IllegalStateException();
            case PENDING:
                // Inserting at index 0 puts the background first among the panel's children,
                // beneath the icon and content that were added later.
                panel.addActorAt(0, pendingBackground);
                break;
            case SUCCESSFUL:
                panel.addActorAt(0, successBackground);
                break;
            case FAILED:
                panel.addActorAt(0, failBackground);
                break;
        }
    }
}
