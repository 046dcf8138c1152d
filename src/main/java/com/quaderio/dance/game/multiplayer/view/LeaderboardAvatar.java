/*
 * Draws one participant's avatar on the PvP leaderboard timeline and animates it between slots.
 * The constructor adds extras by avatar Type: an arrow and a white highlight for LOCAL, a badge
 * for VIP. For every type it then adds the boost label, the frame, the progress ring and the
 * avatar image. pulse moves the avatar to the timeline's slot x and reports the animation delay to
 * an optional ProgressListener. boost flashes the label, fades the ring and schedules a completion
 * task, relying on the ring and radial drawable the constructor created.
 */
package com.quaderio.dance.game.multiplayer.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.Actions;
import com.quaderio.AvatarActor;
import com.quaderio.AvatarImage;
import com.quaderio.ChatColors;
import com.quaderio.GameContext;
import com.quaderio.ImageWidget;
import com.quaderio.Interpolation;
import com.quaderio.MaskedTextureActor;
import com.quaderio.Preconditions;
import com.quaderio.PvpLeaderboardView;
import com.quaderio.Scheduler;
import com.quaderio.SkinAssets;
import com.quaderio.Task;
import com.quaderio.TextLabel;
import com.quaderio.ViewState;
import com.quaderio.dance.game.multiplayer.participant.Participant;
import com.quaderio.dance.game.play.game.BaseView;
import com.quaderio.font.Font;
import com.quaderio.ui.drawable.RadialDrawable;
import com.quaderio.vw.config.CharacterBounds;

public class LeaderboardAvatar extends BaseView {
    public enum Type {
        LOCAL, REMOTE_1V1, REMOTE_1VE, VIP
    }
    /**
     * Told after each pulse which slot was reached, whether it was animated, and how long the move
     * takes in seconds, which is 0 for an instant move.
     */
    public interface ProgressListener {
        void onProgress(int index, boolean local, float delay);
    }

    private static final Color PINK_COLOR = Color.a("e83ee3");
    private static final Color GREEN_COLOR = Color.a("37e783");

    private final PvpLeaderboardView timeline;
    private final Type type;
    private final Participant participant;

    /**
     * Optional; while it is null, pulse reports nothing.
     */
    private ProgressListener listener;
    private ImageWidget ring;
    /**
     * Only attachComponents creates it, so it stays null unless the type is LOCAL; boost checks
     * for that.
     */
    private Actor arrow;
    private RadialDrawable radialDrawable;
    private TextLabel boostLabel;

    public LeaderboardAvatar(GameContext gameContext, PvpLeaderboardView timeline, Participant participant, Type type) {
        super(gameContext);
        this.timeline = timeline;
        this.participant = Preconditions.checkNotNull(participant);
        this.type = Preconditions.checkNotNull(type);
        e(88, 88);

        // LOCAL adds the arrow, then the highlight; VIP adds its badge; the two remote types add
        // no extras.
        switch (type) {
            case LOCAL:
                attachComponents();
                addHighlight(Color.WHITE);
                break;
            case REMOTE_1V1:
            case REMOTE_1VE:
                break;
            case VIP:
                addVipBadge();
                break;
            default:
                throw new IllegalArgumentException(type.toString());
        }
        // These two calls run for every type, so ring, radialDrawable and boostLabel are set once
        // construction finishes.
        addBoostLabel();
        detachComponents();
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * x comes from the timeline slot at index. A local pulse animates: LOCAL slides with a scale
     * pulse, while the other types fade out, jump and fade back in. A non-local pulse moves at
     * once with zero delay. The listener then receives the delay returned by the chosen animation.
     */
    public void pulse(int index, boolean local) {
        final float x = timeline.getSlotX(index);
        final float delay;
        if (local) {
            // Cancel any in-progress animations
            l();

            switch (type) {
                case LOCAL:
                    delay = animateLocal(x);
                    break;
                case REMOTE_1V1:
                case REMOTE_1VE:
                case VIP:
                    delay = drawWithTransform(x);
                    break;
                default:
                    delay = 0;
            }
        }
        else {
            // Instant snap into place
            j(x);
            delay = 0;
        }

        if (listener != null) {
            listener.onProgress(index, local, delay);
        }

    }

    /**
     * millis is the boost length. When boostLabel is null the method does nothing, and completion
     * is never run.
     */
    public void boost(int millis, Task completion) {
        if (this.boostLabel == null) {
            return;
        }

        final float seconds = millis / 1000f;

        boostLabel.l();
        // Each cycle is one fade-in plus one fade to 0.2 alpha, 0.8 s in total.
        final float pulseDuration = 0.4f;
        // Example: 2000 ms is 2 s, so repeat = ceil(2 / 0.8) = 3 cycles and duration = 3 × 0.8 +
        // 0.05 = 2.45 s, which is the full label sequence including its final 0.05 s fade-out.
        final int repeat = (int)Math.ceil(seconds / (pulseDuration * 2));
        final float duration = repeat * pulseDuration * 2 + 0.05f;

        boostLabel.a(Actions.sequence(Actions.repeat(repeat, Actions.sequence(Actions.fadeIn(pulseDuration, Interpolation.easeIn), Actions.alpha(0.2f, pulseDuration, Interpolation.easeOut))), Actions.fadeOut(0.05f)));

        ring.l();
        // The radial alpha runs from 1 to 0 over exactly the boost length, while the label may run
        // slightly longer because repeat rounds up.
        ring.a(Actions.animateValue(seconds, 1, 0, radialDrawable::setAlpha));

        // Completion waits for the rounded-up label duration, not the ring's exact length.
        Scheduler.schedule(completion::invoke, duration);

        // Only LOCAL avatars have an arrow. It fades out during the boost and fades back in once
        // duration has passed.
        if (arrow != null) {
            arrow.l();
            arrow.a(Actions.fadeOut(pulseDuration));
            arrow.a(Actions.delay(duration, Actions.fadeIn(pulseDuration)));
        }
    }

    @Override
    public void onStateChange(ViewState state) {
    }

    private void attachComponents() {

        // Add the arrow
        arrow = new ImageWidget(SkinAssets.loadDrawable("game/pvp/arrow.png"));
        arrow.c(-57, 42);
        c(arrow);
    }

    private void detachComponents() {

        final String frameImage;
        final String maskImage;
        final float frameY;
        // LOCAL uses the large frame and mask and a frame offset of -3 rather than -5.
        if (type == Type.LOCAL) {
            frameImage = "game/pvp/avatarFrameLarge.png";
            maskImage = "game/pvp/avatarMaskLarge.png";
            frameY = -3;
        }
        else {
            frameImage = "game/pvp/avatarFrame.png";
            maskImage = "game/pvp/avatarMask.png";
            frameY = -5;
        }

        // Add the frame
        final ImageWidget frame = new ImageWidget(SkinAssets.loadDrawable(frameImage));
        // The ring draws this drawable and boost animates its alpha; alpha starts at 0, so the
        // ring stays invisible until a boost.
        radialDrawable = new RadialDrawable((Texture)gameContext.getAsset("game/pvp/radial.png"));
        radialDrawable.setAlpha(0);
        frame.c(H() / 2 - frame.j() / 2, frameY);
        frame.i(-14);
        c(frame);

        // Add the progress ring
        ring = new ImageWidget(radialDrawable);
        ring.c(frame.I(), frame.J());
        c(ring);

        // Add the avatar
        final Texture mask = (Texture)gameContext.getAsset(maskImage);
        // Inventory takes precedence over image, as in Participant. With neither, no avatar actor
        // is added and only the frame and ring remain.
        if(participant.inventory != null) {
            Rectangle bounds = CharacterBounds.getBounds(participant.inventory, "leaderboardHead");
            final AvatarImage.Options options = new AvatarImage.Options(bounds, Math.round(mask.f()), Math.round(mask.d()));
            final AvatarActor actor = new AvatarActor(participant.inventory, mask, options);
            c(actor);
            actor.c(frame.I(), frame.J());
        } else if(participant.image != null) {
            final MaskedTextureActor actor = new MaskedTextureActor(maskImage, participant.image.getLeaderboard(), (int)mask.f(), (int)mask.d());
            actor.setMask(mask);
            c(actor);
            actor.e(mask.f(), mask.d());
            actor.c(frame.I(), frame.J());
        }
    }

    private void addBoostLabel() {
        final TextLabel.TextLabelBuilder builder = new TextLabel.TextLabelBuilder(SkinAssets.labels.mediumBoldWhiteLabel);
        builder.style.font = new Font(builder.style.font.font, 28);
        boostLabel = new TextLabel("BOOSTING", builder);
        boostLabel.c(-104, -5);
        boostLabel.c(1, 1, 1, 0);
        boostLabel.setFontColor(ChatColors.successGreen);
        c(boostLabel);
    }

    private void addHighlight(Color color) {
        final ImageWidget highlight = new ImageWidget(SkinAssets.loadDrawable("game/pvp/highlight.png"));
        highlight.a(color);
        highlight.c(-highlight.H() + 67, 0);
        c(highlight);
    }

    private void addVipBadge() {
        final ImageWidget vip = new ImageWidget(SkinAssets.loadDrawable("game/pvp/vip.png"));
        vip.c(-80, 38);
        c(vip);
    }

    private float drawWithTransform(float x) {
        // Fade out, move to x, then fade back in
        a(Actions.sequence(
                Actions.fadeOut(0.15f),
                Actions.reposition(0, x),
                Actions.fadeIn(0.15f)
        ));
        // The returned delay is the sum of the two 0.15 s fades.
        return 0.3f;
    }

    private float animateLocal(float x) {
        // The square root of the square is just |xDelta|, which is rounded, divided by u() and by
        // 30, then capped at 1.5 s. Example: xDelta = -150 with u() at 1 gives 150 / 30 = 5,
        // capped to 1.5, so the slide takes 1.8 s; xDelta = 30 gives 1 + 0.3 = 1.3 s.
        final float xDelta = x - J();
        // Cap the movement duration at 1.5s
        float relativeDuration = Math.min(1.5f, Math.round(Math.sqrt(xDelta * xDelta)) / u() / 30);
        // Pulse the scale of the local avatar
        a(Actions.sequence(
                Actions.scaleTo(1.1f, 1.1f, 0.15f, Interpolation.easeIn),
                Actions.scaleTo(1.0f, 1.0f, 0.15f, Interpolation.easeOut)
        ));
        // The extra 0.3 s equals the two 0.15 s scale steps, so even a zero-distance move lasts as
        // long as the pulse.
        final float duration = 0.3f + relativeDuration;
        a(Actions.sequence(Actions.slideToX(x, duration, Interpolation.easeInOut)));
        return duration;
    }
}
