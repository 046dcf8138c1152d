/*
 * A looping row of reward slots that moves sideways through drags and timed spin actions and can
 * be spun to land on a chosen reward, with an indicator actor driven by a spring that reacts as
 * slot edges pass. Rewards live in RewardSlot records merged across updates; rebuildSlots builds
 * one LayoutTable per slot and resets offset and loopLength. Every movement goes through scrollBy,
 * which keeps offset in [0, loopLength] and flags wraps; the a(float) step turns offset changes
 * into the indicator value, and the Batch overload of a repeats each slot every loopLength.
 */
package com.quaderio;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.debug.Log;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.reward.RewardFactory;
import com.quaderio.screen.framing.ScreenType;
import com.quaderio.ui.rewards.RewardBuilder;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.vw.api.Reward;

public class SpinningRewardTicker extends Widget {
    /**
     * Shared by every ticker: when true, targeted spins take 0.1 instead of 4.8.
     */
    public static boolean fastSpin = false;

    /**
     * Called when a targeted spin's sequence ends, or at once by addReward when no slot matches;
     * idle spins from startIdleSpin never call it.
     */
    public interface SpinListener {
        void onSpinComplete(SpinningRewardTicker ticker);
    }

    /**
     * Hooks and sizes rebuildSlots reads per slot; slotWidth is copied once in the constructor, so
     * changing it afterwards has no effect on this ticker.
     */
    public static class TickerSettings {
        public int padding;
        /**
         * Default content for a slot's overlay table, the one that later receives the slot's won
         * flag: a translucent white tint plus the Strings.obtained label.
         */
        public Task.Consumer1<LayoutTable> slotBuilder = L -> {
            L.a(Fonts.tint(Fonts.white, new Color(1f, 0.8f)));
            final Label label = new Label(Strings.obtained, new LabelStyle(Fonts.Typefaces.smallBoldFont, 30, Fonts.Colors.blueColor));
            L.e(label);
        };

        public float slotWidth = 160;

        /**
         * Both producers run once per default-built slot, so every slot gets its own drawable and
         * scaling.
         */
        public Task.Producer<Drawable> iconSupplier = () -> Fonts.tint(Fonts.whiteFilled, Fonts.Colors.gray241Color);
        public Task.Producer<Scaling> iconScaling = () -> Scaling.stretch;

        /**
         * When set, monster and piece rewards are built by this callback alone; those slots get no
         * overlay, so won changes are never pushed to them.
         */
        public Task.Consumer2<LayoutTable, Reward> onBind = null;

        /**
         * Empty hook given a table that rebuildSlots adds to the slot's stack right after the
         * icon, with the reward id.
         */
        public void bindId(LayoutTable L, String id) {
        }

        public LabelStyle labelStyle = Fonts.LabelStyles.smallBoldGrayLabel;
    }

    private final TickerSettings settings;

    private final float itemHeight = 140;
    private final float itemGap = 30;
    private final float slotWidth;

    private static final Interpolation PANNING_INTERP = Interpolation.H;

    /**
     * One record per reward, in slot order; overlay stays null for slots built by onBind.
     */
    class RewardSlot {
        final Reward reward;
        boolean won;
        LayoutTable overlay;

        RewardSlot(Reward r) {
            reward = r;
        }
    }

    private final Array<RewardSlot> slots = new Array<>();

    /**
     * Moves the same amount on every applyStep call, ignoring progress, so the distance covered
     * depends only on how often the step runs.
     */
    class FixedSpinAction extends TimedAction {
        private float amount;

        public FixedSpinAction(float amount) {
            super(100);
            this.amount = amount;
        }

        @Override
        protected void applyStep(float normalized) {
            scrollBy(this.amount);
        }
    }

    /**
     * Turns eased progress into increments: each step scrolls by normalized × target minus the
     * previous value, so with target 1000, steps at 0.3 then 0.7 scroll 300 then 400, and the
     * total reaches target when normalized reaches 1.
     */
    class DecelSpinAction extends TimedAction {
        float lastValue = 0f;
        float target;

        public DecelSpinAction(float duration, Interpolation interpolator,
                float target) {
            super(duration, interpolator);
            this.target = target;
        }

        @Override
        protected void applyStep(float normalized) {
            float previousValue = this.lastValue;
            this.lastValue = normalized * target;
            scrollBy(lastValue - previousValue);
        }
    }

    private TimedAction currentAction;
    /**
     * Scroll position, kept in [0, loopLength] by scrollBy; rebuildSlots sets it directly.
     */
    private float offset;
    /**
     * Last value written to the indicator in the smoothed branch; the next smoothed step moves on
     * from it.
     */
    private float displayOffset;
    private SpinListener listener;

    /**
     * Length of one cycle, b().size × slotWidth, set by rebuildSlots; 0 means the step neither
     * scrolls nor springs.
     */
    private float loopLength;
    /**
     * True while a spin's sequence runs or after setPaused(true); each step then clears drag
     * inertia, and drag moves do not scroll.
     */
    private boolean paused;

    private Actor indicator;

    /**
     * Spring velocity of the indicator value, integrated each step and zeroed by resetSpin.
     */
    private float velocity = 0;

    private float lastOffset;
    /**
     * Drag inertia: dragTimeLeft counts down from dragDuration while dragVelocity is applied with
     * decay; stopSpin zeroes all three.
     */
    private float dragDuration;
    private float dragTimeLeft = 0;

    private float dragVelocity;

    /**
     * Set when scrollBy's most recent call wrapped offset, so the step can undo the jump in its
     * movement measure.
     */
    private boolean wrappedBackward, wrappedForward;
    private boolean spinningBlocked;

    private final float maxOffset = 500;
    private final float middleSnapScale = 100;

    private Label emptyLabel;

    /**
     * slotWidth is assigned before setup because rebuildSlots, run inside setup, uses it for
     * offset and loopLength; the offset of 0 set here is replaced there.
     */
    public SpinningRewardTicker(Array<Reward> rewards, TickerSettings settings) {
        this.settings = settings;
        this.slotWidth = settings.slotWidth;
        mergeRewards(rewards);
        this.offset = 0;
        this.displayOffset = 0;
        setup();
    }

    class DragListener extends ClickHandler {
        public DragListener() {
            super(20, 0.4f, 0.4f, 0.15f);
        }

        @Override
        public void a(InputEvent event, float velocityX, float velocityY, int endPointer) {
            super.a(event, velocityX, velocityY, endPointer);
            // The horizontal velocity becomes the inertia speed, lasting 1 + |v| / 6000: v = 3000
            // gives 1.5, v = -12000 gives 3.
            dragVelocity = velocityX;
            float duration = 1 + Math.abs(dragVelocity / 6000);
            dragDuration = duration;
            dragTimeLeft = duration;
        }

        @Override
        public void a(InputEvent event, float x, float y, float deltaX, float deltaY) {
            super.a(event, x, y, deltaX, deltaY);
            // Each move cancels any inertia first, then scrolls by deltaX unless paused.
            stopSpin();
            if (!paused) {
                scrollBy(deltaX);
            }
        }
    }

    private final FrameTimer frameTimer = new FrameTimer(5);

    private boolean soundPlayed;

    @Override
    public void a(float delta) {
        // The step never sees more than 0.05, so one long gap between calls cannot produce one
        // huge jump.
        delta = Math.min(delta, 0.05f);

        super.a(delta);
        frameTimer.update(delta);

        // The rest runs only when frameTimer reports a step, using its step length instead of the
        // raw delta.
        if (!frameTimer.hasStep()) {
            return;
        }
        final float actTimeStep = frameTimer.getStep();

        if (loopLength > 0) {
            if (paused) {
                stopSpin();
            }

            // Inertia speed is scaled by PANNING_INTERP of the remaining-time fraction, which
            // falls from 1 to 0; once time runs out, speed and time are both zeroed.
            if (dragTimeLeft > 0) {
                float normalizedTime = dragTimeLeft / dragDuration;
                scrollBy(dragVelocity * PANNING_INTERP.a(normalizedTime) * actTimeStep);
                dragTimeLeft -= actTimeStep;
                if (dragTimeLeft < 0) {
                    dragVelocity = 0;
                    dragTimeLeft = 0;
                }
            }

            float indicatorPosition = indicator.B();
            final float innerScreenWidth = H() / 2;

            final float margin = 55;
            // Phase within one slot: offset minus H()/2, raised into the non-negative range by
            // whole loops, then taken modulo slotWidth as ints. Example: slotWidth 160, loopLength
            // 800, offset 100 and H()/2 of 320 give -220, then 580, then 100, normalized 0.625.
            // The loopLength > 0 check above keeps the while loop finite.
            float positionModLength = offset - innerScreenWidth;
            while (positionModLength < 0) {
                positionModLength += loopLength;
            }
            positionModLength = (int) positionModLength % (int) slotWidth;

            float normalizedPositionModLength = positionModLength / slotWidth;

            float margin2 = .30f;
            float minFalloff = 0.1f;

            // snapStrength is 1 within 0.1 of a slot edge, falls linearly to 0 between 0.1 and
            // 0.3, stays 0 from 0.3 to 0.7, and climbs back to 1 between 0.7 and 0.9; 0.2 gives
            // 0.5, 0.85 gives 0.75.
            float snapStrength = 1; // how strong to snap the indicator to be inline facing it up/down
            if (normalizedPositionModLength > minFalloff && normalizedPositionModLength <= margin2) {
                snapStrength = (margin2 - normalizedPositionModLength) / (margin2 - minFalloff);
            } else if (normalizedPositionModLength > 1f - margin2 && normalizedPositionModLength <= 1f - minFalloff) {
                snapStrength = (normalizedPositionModLength - (1f - margin2)) / (margin2 - minFalloff);
            } else if (normalizedPositionModLength > margin2 && normalizedPositionModLength <= 1f - margin2) {
                snapStrength = 0.0f;
            }

            // A wrap makes the raw movement off by one loop: with loopLength 800, lastOffset 10
            // and a -30 scroll, offset becomes 780 and the raw 770 is corrected to -30. Only
            // scrollBy's last call since the previous step is accounted for, since each call
            // clears both flags.
            float scrollAmount = offset - lastOffset;

            // compensate for the wrap-around done in scrollBy
            if (wrappedBackward) {
                wrappedBackward = false;
                scrollAmount -= loopLength;
            }
            if (wrappedForward) {
                wrappedForward = false;
                scrollAmount += loopLength;
            }

            float magnetStrength = 400;

            // Forces on the indicator value: a spring of -500 × position toward zero, friction of
            // -30 × velocity, and two pushes proportional to the movement that act only while the
            // value is within 55 of zero.
            float accel = -500f * indicatorPosition;

            float frictionStrength = 30f;
            float friction = -velocity * frictionStrength;
            int isFarFromCenter = Math.abs(indicatorPosition) > margin ? 1 : 0;

            float towardMiddleSnap = scrollAmount * (100f * snapStrength) * (1 - isFarFromCenter);
            float towardWallSnap = scrollAmount * magnetStrength * (1 - isFarFromCenter);
            // magnitude is 100 × snapStrength, so a click plays once on entering an edge band and
            // rearms only when snapStrength returns to 0. The level passed is ln(magnitude) /
            // ln(4000): 100 gives about 0.555, 50 about 0.472.
            float magnitude = Math.abs(100f * snapStrength);
            if (magnitude > 0) {
                if (!soundPlayed) {
                    soundPlayed = true;
                    float normalized = (float) (Math.log(magnitude) / Math.log(4000));
                    playClickSound(normalized);
                }
            } else {
                soundPlayed = false;
            }

            float totalAccel = accel + friction + towardMiddleSnap + towardWallSnap;

            // Velocity is updated first and the new velocity then moves the position, both over
            // the same step length.
            velocity += totalAccel * actTimeStep;

            float newPosition = indicatorPosition + velocity * actTimeStep;
            // Non-zero values go through MathUtil.clamp with bounds 55 × snapStrength and 145,
            // mirrored for negatives, so the inner bound shrinks to 0 in the middle band; exactly
            // 0 passes through neither call.
            if (newPosition > 0) {
                newPosition = MathUtil.clamp(newPosition, margin * snapStrength, 145f);
            } else if (newPosition < 0) {
                newPosition = MathUtil.clamp(newPosition, -145f, -margin * snapStrength);
            }

            float velLimit = 75;
            // While the click is active or the strip moved (scrollAmount neither 0 nor equal to
            // offset), the value is bounded to ±75 and moves at most 40 per step: from
            // displayOffset 0, a target of 75 gives 40, then 75. Otherwise the indicator gets 0
            // and displayOffset keeps its last value.
            if (soundPlayed || scrollAmount != offset && scrollAmount != 0) {
                newPosition = MathUtil.clamp(newPosition, -velLimit, velLimit);
                float rotationSmoothingAmount = 80 / 2;
                float difference = newPosition - displayOffset;
                if (Math.abs(difference) > rotationSmoothingAmount) {
                    newPosition = displayOffset + rotationSmoothingAmount * Math.signum(difference);
                }
                displayOffset = newPosition;
                indicator.e(newPosition);
            } else {
                indicator.e(0);
            }

            // Recorded last, so the next step's difference covers every scroll made in between,
            // inertia and actions included.
            lastOffset = offset;
        } else {
            indicator.e(0);
        }

    }

    private void playClickSound(float f) {
        String clickSoundPath = getClickSoundPath();
        App.getAudio().play(App.getAssetManager().get(Sound.class, clickSoundPath), f);
    }

    /**
     * On the first fill every reward becomes a slot and false is returned. Later, each incoming
     * reward equal to existing slots clears the won flag of every such slot; the others become new
     * slots appended after the loop, so a new reward listed twice is added twice. Slots absent
     * from the incoming list stay. Returns true only when slots were added; won flags are then
     * pushed to any overlays.
     */
    private boolean mergeRewards(Array<Reward> rewards) {
        boolean dirty = false;
        if (this.slots.size == 0) {
            for (Reward r : rewards) {
                this.slots.a(new RewardSlot(r));
            }
        } else {
            final Array<RewardSlot> newSlots = new Array<>();
            for (Reward r : rewards) {
                boolean add = true;
                for (RewardSlot rs : this.slots) {
                    if (rs.reward.equals(r)) {
                        rs.won = false;
                        add = false;
                    }
                }

                if (add) {
                    newSlots.a(new RewardSlot(r));
                    dirty = true;
                }
            }
            this.slots.a(newSlots);
        }
        for (RewardSlot rs : this.slots) {
            if (rs.overlay != null) {
                rs.overlay.a(rs.won);
            }
        }
        return dirty;
    }

    /**
     * Wraps offset by whole loops and flags the direction: with loopLength 800, 790 plus 30 gives
     * 20 with wrappedForward set.
     */
    private void scrollBy(float deltaOffset) {
        offset += deltaOffset;
        wrappedBackward = false;
        wrappedForward = false;
        while (offset < 0) {
            offset += loopLength;
            wrappedBackward = true;
        }
        while (offset > loopLength) {
            offset -= loopLength;
            wrappedForward = true;
        }
    }

    @Override
    public void a(Batch batch, float parentAlpha) {
        // Example with slot width 160, five slots (loopLength 800), offset 700 and H() 1280: slot
        // 2 starts at 1020, is shifted to 220, placed there and at 1020, and stops at 1820 because
        // 1820 - 160 exceeds 1280.
        final float innerScreenWidth = H();

        // This branch relies on emptyLabel, which rebuildSlots creates only when there are no
        // reward slots.
        if (b().size == 0) {
            emptyLabel.c(I() + H() / 2, J() + u() / 2);
            emptyLabel.a(batch, parentAlpha);
        } else {
            for (int i = 0; i < b().size; ++i) {
                final Actor actor = b().b(i);
                final float actorWidth = actor.H();
                float localOffset = i * actorWidth + offset;

                float localLoopLength = loopLength;

                // move the slot back until its right edge lies within one loop
                float endPosition = localOffset + actorWidth;
                while (endPosition > localLoopLength) {
                    localOffset -= localLoopLength;
                    endPosition -= localLoopLength;
                }

                // draw the slot once per loop length while it is still visible
                while (true) {
                    float startPosition = localOffset - actorWidth;
                    endPosition = localOffset + actorWidth;

                    if (startPosition > innerScreenWidth) {
                        break;
                    }
                    if (endPosition < 0) {
                        break;
                    }

                    actor.c(localOffset, J() - 10);
                    actor.a(batch, parentAlpha);
                    localOffset += localLoopLength;
                }
            }
        }

        // The indicator is handled after all slots, at H()/2 - 18.
        indicator.c(innerScreenWidth / 2 - 18, J() + u() - 40);
        indicator.a(batch, parentAlpha);
    }

    /**
     * Spins to a random slot whose tileId matches; with no match, the spin stops where it is and
     * the listener is told at once.
     */
    public void addReward(Reward artifact) {
        // indexOfReward marks every slot sharing the tileId as won, not only the one picked.
        int index = indexOfReward(artifact);
        if (index < 0) {
            l();
            paused = false;
            currentAction = null;
            if (listener != null) {
                listener.onSpinComplete(this);
            }
            return;
        }

        animateToIndex(index);
    }

    public boolean getSpinningBlocked() {
        return this.spinningBlocked;
    }

    @Override
    public void U() {
        super.U();
        // Besides the superclass work, drops the PauseEvent and ResumeEvent registrations made in
        // setup.
        App.getEventBus().unregister(this);
    }

    /**
     * Only startIdleSpin checks this; addReward still spins.
     */
    public void setSpinningBlocked(boolean blocked) {
        Log.logVerboseFormat("Set spinning blocked %b", blocked);
        spinningBlocked = blocked;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Marks only the first slot equal to reward, unlike indexOfReward, which marks every tileId
     * match; null is ignored.
     */
    public void markRewardObtained(Reward reward) {
        if (reward == null) {
            return;
        }
        for (RewardSlot rs : slots) {
            if (rs.reward.equals(reward)) {
                rs.won = true;
                if (rs.overlay != null) {
                    rs.overlay.a(true);
                }
                return;
            }
        }
    }

    /**
     * Rebuilds only when rewards were appended; won flags reset on existing slots reach their
     * overlays without a rebuild.
     */
    public void setRewards(Array<Reward> nextRewards) {
        if (mergeRewards(nextRewards)) {
            rebuildSlots();
        }
    }

    public void setListener(SpinListener listener) {
        this.listener = listener;
    }

    public void startIdleSpin() {
        // Runs only when p().size is 0 and spinning is not blocked; index -1 selects the
        // fixed-step idle spin.
        if (p().size == 0 && !spinningBlocked) {
            animateToIndex(-1);
        }
    }

    private void animateToIndex(int index) {
        Log.logVerboseObject("Animating to index : " + index + " size: " + b().size);
        // slot position is relative to the left side. slotWidth/2 = centering lines up with slot.
        float slotOffset = 0;

        // slotOffset sums the H() of children before index plus half of the indexed one's; index
        // -1 or one past the end leaves 0.
        if (index < b().size) {
            for (int i = 0; i < b().size; ++i) {
                final Actor actor = b().b(i);
                if (i < index) {
                    slotOffset += actor.H();
                } else if (i == index) {
                    slotOffset += actor.H() / 2;
                    break;
                }
            }
        }

        Actions.Base onStart = Actions.a(() -> paused = true);
        Actions.Base onEnd = Actions.a(() -> {
            paused = false;
            currentAction = null;
            if (listener != null) {
                listener.onSpinComplete(SpinningRewardTicker.this);
            }
        });

        // Travel is a whole number of loops, so the landing point does not depend on the loop
        // count: at least four, raised toward 20 slot widths by rounded whole loops. Slot width
        // 160 with three slots (loopLength 480) gives 1920, short of 3200 by 1280, which is 2.67
        // loops rounding to 3, so 3360.
        float requiredLength = slotWidth * 20;
        float targetLength = loopLength * 4f;

        if (targetLength < requiredLength) {
            targetLength += Math.round((requiredLength - targetLength) / loopLength) * loopLength;
        }

        float absoluteSlotOffset = targetLength - slotOffset;
        absoluteSlotOffset += H() / 2; // center

        // Distance from the current offset, used as DecelSpinAction's total scroll.
        float target = absoluteSlotOffset - offset;

        l();
        if (index == -1) {
            // The idle sequence has no onEnd, so paused stays true and the listener is not told; a
            // later targeted spin's end or addReward's no-match path clears paused.
            currentAction = new FixedSpinAction(b().size * 3.83f);
            a(Actions.b(onStart, Actions.a(currentAction)));

        } else {
            final float duration = SpinningRewardTicker.fastSpin ? 0.1f : 4.8f;
            currentAction = new DecelSpinAction(duration, Interpolation.v,
                    target);
            a(Actions.b(onStart, currentAction, onEnd));
        }
    }

    private int indexOfReward(Reward artifact) {
        // Collects each slot index whose tileId equals the reward's, marking each won, then picks
        // one through MathUtil.random; -1 when none match. The index is into slots and
        // animateToIndex applies it to b(), so both must keep slots in the same order.
        final Array<Integer> indicies = new Array<>();

        for (int i = 0; i < slots.size; ++i) {
            RewardSlot slot = slots.b(i);
            if (slot.reward.tileId.equals(artifact.tileId)) {
                slot.won = true;
                indicies.a(i);
            }
        }

        if (indicies.size == 0) {
            return -1;
        }
        int pick = MathUtil.random(indicies.size - 1);
        return indicies.b(pick);
    }

    private void setup() {

        // Pause resets the spin; resume calls onTickerEvent, which does nothing.
        App.getEventBus().register(this, App.PauseEvent.class, p -> {
            resetSpin();
        });
        App.getEventBus().register(this, App.ResumeEvent.class, e -> {
            onTickerEvent();
        });

        // h and b run before rebuildSlots, which reads H() for the starting offset.
        h(Math.max(640, App.getLayoutWidth(ScreenType.FULL_SCREEN)));
        b(itemHeight + 30);

        rebuildSlots();

        Texture indicatorDude = App.getAssetManager().get(Texture.class, "ui/gacha/ticker.png");
        indicator = new ImageWidget(indicatorDude);
        indicator.e(indicatorDude.f(), indicatorDude.d());
        indicator.b(indicatorDude.f() / 2, indicatorDude.d() - 20);

    }

    /**
     * Clears inertia, zeroes the indicator value and its velocity, and restarts any current action
     * from its start.
     */
    private void resetSpin() {
        stopSpin();
        indicator.e(0);
        velocity = 0;
        if (currentAction != null) {
            currentAction.restart();
        }
    }

    private void onTickerEvent() {

    }

    /**
     * Clears drag inertia only; running actions keep going.
     */
    private void stopSpin() {
        dragDuration = dragTimeLeft = dragVelocity = 0;
    }

    private void rebuildSlots() {
        clear();

        if (slots.size == 0) {
            emptyLabel = new Label(Strings.noRewards, Fonts.LabelStyles.mediumBoldGrayLabel);
            emptyLabel.setAlign(TextAlign.CENTER);
        } else {
            b(new DragListener());

            for (RewardSlot slot : slots) {
                final Actor actor = new LayoutTable() {
                    {
                        Log.logVerboseObject(slot.reward.type);
                        // Monster and piece rewards go to onBind when it is set; every other
                        // reward, or every reward without onBind, gets the default stack.
                        if (settings.onBind != null
                                && (slot.reward.type.equals("monster") || slot.reward.type.equals("piece"))) {
                            Task.Functions.accept(settings.onBind, this, slot.reward);
                        } else {
                            Stack s = new Stack();
                            s.e(WidgetUtils
                                    .wrapWithSize(new ImageWidget(settings.iconSupplier.get(), settings.iconScaling.get()), 150, 150));
                            LayoutTable idLayout = new LayoutTable();
                            settings.bindId(idLayout, slot.reward.id);
                            s.e(idLayout);
                            s.e(new LayoutTable() {

                                {
                                    e(new RewardBuilder(slot.reward).setPadding(75).setPaddingAll(10).setLabelStyle(settings.labelStyle).build());
                                }

                            });

                            s.e(App.getManager(RewardViewRegistry.class).createView(slot.reward, RewardFactory.RewardViewTypes.GACHA_SPINNER_OVERLAY));

                            slot.overlay = new LayoutTable() {

                                {
                                    Task.Functions.accept(settings.slotBuilder, this);

                                }
                            };
                            s.e(slot.overlay);

                            if (AppConfig.isDesktop) {
                                s.e(new LayoutTable() {

                                    {
                                        final Label label = new Label(slot.reward.id, Fonts.LabelStyles.mediumBoldOrangeLabel);
                                        label.setFitting(NewFontRenderer.Fitting.FIT);
                                        e(label).B(100);
                                    }
                                });
                            }

                            // The new overlay starts with the slot's current won flag.
                            slot.overlay.a(slot.won);
                            e(s).a(0, 6, 0, 6).c().f().m(settings.padding);
                        }

                    }
                };
                actor.e(slotWidth, itemHeight);

                actor.b(0, 0);
                c(actor);
            }
        }

        // Set directly, without scrollBy's wrapping: slotWidth 160 and H() 1280 give 560.
        offset = -slotWidth / 2 + H() / 2;
        loopLength = b().size * slotWidth;
    }

    private String getClickSoundPath() {
        return "audio/gacha/click1.ogg";
    }
}
