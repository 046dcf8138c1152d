/*
 * Draws one row per challenge, showing its progress and result. The row has a translucent black
 * background, an optional icon, the unit title, a "value / target" counter, a hidden result label
 * and a progress bar. updateProgress drives the bar's fill fraction through a plain progressActor,
 * and the bar reads it back on every draw. Completion and repeat events flash the background in
 * the colour of the resolved state, then animate the result text. When the challenge is not
 * optional, both wait for the delay field. onTarget clears the finished flag so that the fill can
 * move again toward a new target.
 */
package com.quaderio;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.AtlasRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.dance.game.play.game.BaseView;
import com.quaderio.dance.game.play.game.challenges.GameChallengeState;
import com.quaderio.dance.game.play.game.challenges.GameChallenges;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.gen.Strings;

public class ChallengeProgressView extends BaseView implements ChallengeTracker.ChallengeListener {

    /**
     * One buffer is shared by all rows; formatProgress overwrites and returns it on every call.
     */
    private static final StringBuffer textBuffer = new StringBuffer(128);
    /**
     * Draws nothing itself. It is only a holder for the fill fraction, which progressFill's draw
     * override passes to the bar.
     */
    private final Actor progressActor;
    /**
     * The result label's starting offset is topY minus index times the row height, so lower rows
     * start from a different spot.
     */
    private final float topY;
    private final GameChallenges.Challenge challenge;
    private final int index;
    /**
     * Optional challenges react at once (0). Others wait 0.2 before the completion sound and
     * colour flash.
     */
    private float delay;
    /**
     * Set once the fill reaches 1, after which animated updates change only the counter text.
     * onTarget clears it.
     */
    private boolean finished;
    private long targetValue;
    private IconActor background;
    private TextLabel counterText;
    private LayoutTable valueContainer;
    private Label countLabel;

    private Label titleLabel;
    private Actor progressFill;

    public ChallengeProgressView(GameContext game, GameChallenges.Challenge challenge, int index, float width, float height) {
        super(game, ChallengeTracker.class);
        e(width, 60.0f);

        // progressActor is created before buildLayout because the initial updateProgress call
        // there already writes to it.
        progressActor = new Actor();
        c(progressActor);

        progressActor.c(1.0f, 1.0f, 1.0f, 0.0f);

        this.challenge = challenge;
        this.index = index;
        this.topY = height - 108f;
        targetValue = challenge.getRewardAmount();
        delay = challenge.isOptional() ? 0f : 0.2f;

        // buildLayout creates the background that flashColor, called through drawWithTransform,
        // depends on.
        buildLayout();
        drawWithTransform(0.0f);
    }

    /**
     * Unlike the badge view, this never shortens numbers and puts spaces around the slash.
     */
    static StringBuffer formatProgress(long value, long max) {
        textBuffer.setLength(0);
        DisplayFormatter.appendNumber(textBuffer, value);
        textBuffer.append(" / ");
        DisplayFormatter.appendNumber(textBuffer, max);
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
        if (challenge == changed) {
            if (!changed.isInverted()) {
                // The completion sound waits for the delay field and is skipped for inverted
                // challenges.
                a(Actions.a(delay, Actions.a(() -> {
                    gameContext.getAudio().playSound((Sound) gameContext.getAsset("game/audio/challengeCompleted.ogg"));
                })));
            }
            refreshState();
        }

    }

    @Override
    public void onRepeat(GameChallenges.Challenge changed) {
        if (challenge == changed) {
            refreshState();
        }
    }

    @Override
    public void onTarget(GameChallenges.Challenge changed, long value) {
        if (challenge == changed) {
            targetValue = changed.getRewardAmount();
            // Clearing finished lets the next animated update move the bar again, even if it had
            // reached 1 for the old target.
            finished = false;
            onProgress(changed, value);
            drawWithTransform(0.0f);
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
        updateProgress(changed, progress, true);
    }

    /**
     * Repaints the state colour with no delay, sets the result label to 0 and zeroes the a field
     * of valueContainer's colour.
     */
    @Override
    public void onUpdate(GameChallenges.Challenge challenge) {
        if (this.challenge == challenge) {
            drawWithTransform(0.0f);
            countLabel.setText(Integer.valueOf(0));
            valueContainer.s().a = 0f;
        }
    }

    @Override
    protected void onAttached() {
        super.onAttached();
        gameContext.getAtlasRegistry().register(this, ScreenEvents.Refresh.class, event -> onScreenRefresh());
    }

    /**
     * The fill is min(progress / target, 1). For example, 30 of 40 gives 0.75 and 50 of 40 gives
     * 1, which also sets finished. The counter text always updates, even when the bar stays still.
     */
    private void updateProgress(GameChallenges.Challenge challenge, long progress, boolean animate) {
        if (this.challenge == challenge) {
            counterText.setText(formatProgress(progress, targetValue));

            if (animate && !finished) {
                progressActor.l();
                float fill = Math.min((float) progress / (float) targetValue, 1.0f);
                finished = fill >= 1.0f;
                progressActor.a(Actions.c(fill, 0.0f, 0.2f, Interpolation.q));
            } else if (!animate) {
                // The non-animated path, used while building the layout, sets the fraction at once
                // and leaves finished unchanged.
                progressActor.m(Math.min((float) progress / (float) targetValue, 1.0f));
            }
        }
    }

    private void onScreenRefresh() {
        a(false);
    }

    public void flashColor(Color color) {
        // Works on a copy of the colour passed in, so shared static colours such as Color.BLACK
        // keep their own alpha.
        color = new Color(color);
        color.a = 0.75F;
        background.l();
        // 0.13333334 is 8/60.
        background.a(Actions.a(color, 0.13333334F));
    }

    /**
     * Shows the result text and animates the value container into place
     *
     * @param inverted whether the challenge is inverted
     */
    public void showResult(boolean inverted) {
        // Inverted challenges always get the "failed" text here, because refreshState passes
        // isInverted rather than the state.
        countLabel.setText((inverted ? Strings.challengeFailed : Strings.challengeComplete).toUpperCase());

        valueContainer.l();
        valueContainer.aO();
        // Places the container's origin at half the label's width and half the container's height
        // before the queued steps run.
        valueContainer.b(countLabel.H() / 2f, valueContainer.u() / 2f);
        valueContainer.a(Actions.a(
                Actions.f(3f),
                Actions.d(0f, topY - (index * u())),
                Actions.b(delay),
                Actions.a(Actions.c(0.7f, 0.7f, 0.13333334F, Interpolation.v),
                        Actions.c(0.13333334F)),
                Actions.c(1f, 1f, 0.21666667F, Interpolation.u),
                Actions.a(() -> {
                    // After the sequence the container is reset, so a later showResult starts
                    // again from the same setup.
                    valueContainer.b(false);
                    valueContainer.c(0f, 0f);
                })));
    }

    public void attachComponents() {
        // These assignments change the alpha on copies of UiStyles.coral and Color.BLACK, not on
        // the shared instances.
        final Color completedColor = new Color(UiStyles.coral);
        completedColor.a = 0.75f;

        final Color ghostColor = new Color(Color.BLACK);
        ghostColor.a = 0.75f;

        background.l();
        // The steps use 12/60, 4/60, 14/60 and 30/60: coral first, then back to translucent black.
        background.a(Actions.a(
                Actions.b(
                        Actions.a(completedColor, 0.2F, Interpolation.v),
                        Actions.b(0.06666667F),
                        Actions.a(ghostColor, 0.23333333F, Interpolation.v),
                        Actions.b(0.5F))));
    }

    private void drawWithTransform(float delay) {
        final GameChallengeState state = GameChallengeState.resolve(gameContext.getService(ChallengeTracker.class), challenge);
        // PENDING keeps the black default. A successful inverted challenge also stays black rather
        // than turning green.
        Color color = Color.BLACK;

        switch (state) {
            default:
                throw new IllegalStateException();
            case PENDING:
                break;
            case SUCCESSFUL:
                color = challenge.isInverted() ? Color.BLACK : UiStyles.green;
                break;
            case FAILED:
                color = UiStyles.coral;
                break;
        }

        final Color finalColor = color;
        // The flash is queued on this view after the given delay. The constructor, onTarget and
        // onUpdate pass 0, while refreshState passes the delay field.
        a(Actions.a(delay, Actions.a(() -> flashColor(finalColor))));
    }

    private void refreshState() {
        // Colour flash first, then the result animation, both using the same delay field.
        drawWithTransform(delay);
        showResult(challenge.isInverted());
    }

    private void buildLayout() {
        // Sized to the whole row and given black at 0.75 alpha, which matches the colour
        // flashColor returns to.
        background = new IconActor(gameContext, SkinAssets.white);
        background.e(H(), u());
        background.a(Color.BLACK);
        background.s().a = 0.75F;
        c(background);

        final TextureAtlasAsset atlas = (TextureAtlasAsset) gameContext.getAsset("game/challenges.atlas");
        final String description = challenge.getDescription();

        if (description != null) {
            final TextureRegion icon = atlas.f(description);
            final AtlasRegionDrawable iconDrawable = new AtlasRegionDrawable(icon);
            final ImageWidget actor = new ImageWidget(iconDrawable);
            actor.a(Scaling.fit);
            actor.e(37f, 37f);
            actor.c(18f, u() - (actor.u() / 2f) - 29f);
            c(actor);
        }

        titleLabel = new Label(challenge.getUnit(), UiStyles.labelStyleAlt(28, UiStyles.white));
        titleLabel.setParsing(true);
        titleLabel.setMarkupEnabled(false);
        titleLabel.setAlign(TextAlign.LEFT);
        titleLabel.c(68f, u() - 31f);
        c(titleLabel);

        final long recordValue = ChallengeTracker.createHandler(gameContext, challenge).getTarget();

        counterText = new TextLabel("0123456789,./KMB ", new TextLabel.TextLabelBuilder(UiStyles.labelStyleAlt(28, UiStyles.white)));
        counterText.setAlign(TextAlign.LEFT);

        // Fills the counter and sets the bar's starting fraction without animation. That is why
        // counterText must be created first.
        updateProgress(challenge, recordValue, false);

        // Result label sits in its own table so it can be scaled around its centre
        countLabel = new Label("", UiStyles.labelStyleAlt(28, UiStyles.white));
        countLabel.setAlign(TextAlign.RIGHT);

        // Nested tables place the result label above the counter, separated by 4. valueContainer
        // is assigned inside the initializer so showResult and onUpdate can reach it later.
        final LayoutTable container = new LayoutTable() {{
            e(new LayoutTable() {{
                e(new LayoutTable() {{
                    e(valueContainer = new LayoutTable() {{
                        e(countLabel);
                    }});
                    valueContainer.b(true);
                    valueContainer.aO();
                    valueContainer.b(valueContainer.H() / 2f, valueContainer.u() / 2f);
                    // The result label starts with its colour's alpha at 0 and stays invisible
                    // until showResult animates it in.
                    valueContainer.s().a = 0f;
                    valueContainer.a(Actions.d(0f, topY - (index * u())));
                }}).o(4f);
                e(counterText);
            }}).d().u();
        }};
        container.c(H() - 18f, u() - 30f);
        c(container);


        progressFill = new Actor() {
            private final ImageWidget bar;

            {
                // Full row width and 6 high. The bar gets the same size and is added to the row
                // itself, not to this actor.
                e(ChallengeProgressView.this.H(), 6f);

                //check if inverted use RED bar otherwise use texture from atlas
                if (challenge.isInverted()) {
                    bar = new ImageWidget(SkinAssets.tint(SkinAssets.white, Color.RED), Scaling.stretch, 1);
                } else {
                    final NinePatch progressRef = atlas.a("challengeProgress");
                    bar = new ImageWidget(progressRef);
                }

                bar.e(H(), u());
                // The bar's alpha stays 0 until progressFill's override first runs and sets it to
                // 1.
                bar.s().a = 0f;
                ChallengeProgressView.this.c(bar);
            }

            @Override
            public void a(Batch batch, float parentAlpha) {
                bar.s().a = 1f;
                // Each time this override runs, the bar receives the value read from
                // progressActor, so the bar follows the fraction that updateProgress set.
                bar.f(progressActor.C());
            }
        };
        c(progressFill);
    }
}
