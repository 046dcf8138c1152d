/*
 * Teaches the swipe for a new disc with a hidden group: a pulsing caption, an arrow that squashes
 * and stretches, a dot that blinks, and a finger that swipes. onNewDisc subscribes to the thrower
 * and, after a short delay, pushes a centred tutorial popup. When that popup exits, the group
 * fades in and its animations start. onReleased fades the whole panel out and removes it, and
 * onDispose unsubscribes from the thrower. The nested Keyframe, TimelineBuilder and Timeline form
 * a small keyframe player: poses listed by frame at 60 a second, played as an action that sets an
 * actor's position, rotation, scale and colour on each step.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.quaderio.animation.KeyframePlayback;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;
import com.quaderio.ui.tutorial.Tutorial;

public class SwipeTutorialPanel extends DiscPanel implements DiscSpawnView.Listener, DiscThrowController.Listener {
    private ImageWidget arrow;
    private ImageWidget dot;
    private ImageWidget finger;
    private Label hint;
    private Group root;
    /**
     * The thrower subscribed to in onNewDisc; removed from it on dispose.
     */
    private DiscThrowController listener;

    public SwipeTutorialPanel(LevelSettings settings, float width, float height) {
        super(settings, DiscSpawnView.class);
        setSize(width, height);
        setTouchable(Touchable.disabled);
        buildLayout();
    }

    @Override
    public void onAim(Vector3 direction) {
    }

    @Override
    public void onEvaluated(DiscEvaluator.Listener listener) {
    }

    @Override
    public void onDiscMoved(float dx, float dy, float dz, float dr) {
    }

    @Override
    public void onLanded(float rawX, float rawY, float percentage) {
    }

    @Override
    public void onFocusGained() {
    }

    @Override
    public void onNewDisc(DiscThrowController thrower) {
        listener = thrower;
        listener.addListener(this);
        // 0.55 * 5 / 3 is about 0.917 seconds before the tutorial popup appears.
        addAction(Actions.delay(0.55f * 5 / 3, Actions.run(() -> showTutorial())));
    }

    private void playTutorialAnimations() {
        root.addAction(Actions.fadeIn(0.25f * 2 / 3));

        // Pulses the caption forever between half and full opacity, about 0.467 seconds each way.
        hint.addAction(
                Actions.forever(
                        Actions.sequence(Actions.alpha(0.5f, 0.7f * 2 / 3), Actions.alpha(1.0f, 0.7f * 2 / 3))));

        // Poses are built from the actor's current position because a Timeline sets absolute
        // coordinates; the arrow keeps its place and only changes scale around the bottom-centre
        // origin set in buildLayout.
        float startX = arrow.getX();
        float startY = arrow.getY();
        TimelineBuilder arrowBuilder = TimelineBuilder.create();
        Keyframe arrowStart = Keyframe.create(0, Interpolation.v, startX, startY, 0, 1, 1, Color.WHITE);
        // The last arrow frame is 100, so one pass lasts 100 / 60, about 1.67 seconds.
        arrowBuilder.add(arrowStart);

        Keyframe arrowKeyframe2 = Keyframe.create(30, Interpolation.s, startX, startY, 0, 0.89f, 1.035f, Color.WHITE);
        arrowBuilder.add(arrowKeyframe2);

        Keyframe arrowKeyframe3 = Keyframe.create(55, Interpolation.u, startX, startY, 0, 0.84f, 1.01f, Color.WHITE);
        arrowBuilder.add(arrowKeyframe3);

        Keyframe arrowKeyframe4 = Keyframe.create(80, Interpolation.s, startX, startY, 0, 0.945f,
                0.975f, Color.WHITE);
        arrowBuilder.add(arrowKeyframe4);

        Keyframe arrowKeyframe5 = Keyframe.create(100, Interpolation.s, startX, startY, 0, 1, 1, Color.WHITE);
        arrowBuilder.add(arrowKeyframe5);

        Timeline arrowAnim = Timeline.create(arrowBuilder, KeyframePlayback.obtain(KeyframePlayback.Type.FORWARD, 5000));
        arrow.addAction(arrowAnim);

        float dotX = dot.getX();
        float dotY = dot.getY();

        // These alpha values go through the white-colour Keyframe overload, so only the dot's
        // opacity changes: hidden to frame 11, shown by 23, held to 33, hidden by 37 and kept
        // hidden until 94.
        float START_ALPHA = 0f;
        float END_ALPHA = 1f;
        TimelineBuilder dotBuilder = TimelineBuilder.create();
        Keyframe dotKeyframe1 = Keyframe.create(0, Interpolation.s, dotX, dotY, 0, 1, 1, START_ALPHA);
        dotBuilder.add(dotKeyframe1);
        Keyframe dotKeyframe2 = Keyframe.create(11, Interpolation.s, dotX, dotY, 0, 1, 1, START_ALPHA);
        dotBuilder.add(dotKeyframe2);
        Keyframe dotKeyframe3 = Keyframe.create(23, Interpolation.v, dotX, dotY, 0, 1, 1, END_ALPHA);
        dotBuilder.add(dotKeyframe3);
        Keyframe dotKeyframe4 = Keyframe.create(33, Interpolation.s, dotX, dotY, 0, 1, 1, END_ALPHA);
        dotBuilder.add(dotKeyframe4);
        Keyframe dotKeyframe5 = Keyframe.create(37, Interpolation.v, dotX, dotY, 0, 1, 1, START_ALPHA);
        dotBuilder.add(dotKeyframe5);
        Keyframe dotKeyframe6 = Keyframe.create(94, Interpolation.s, dotX, dotY, 0, 1, 1, START_ALPHA);
        dotBuilder.add(dotKeyframe6);
        Timeline dotAnim = Timeline.create(dotBuilder, KeyframePlayback.obtain(KeyframePlayback.Type.FORWARD, 5000));
        dot.addAction(dotAnim);

        float fingerX = finger.getX();
        float fingerY = finger.getY();

        TimelineBuilder fingerBuilder = TimelineBuilder.create();
        Keyframe fingerKeyframe1 = Keyframe.create(0, Interpolation.s, fingerX, fingerY, 0, 1, 1, Color.WHITE);
        fingerBuilder.add(fingerKeyframe1);
        // The finger moves 35 left and 40 down while turning 30 degrees, holds, swipes up to 120
        // above its start, holds, then returns by frame 81 and rests until 94.
        Keyframe fingerKeyframe2 = Keyframe.create(12, Interpolation.s, fingerX - 35, fingerY - 40, 30, 1, 1,
                Color.WHITE);
        fingerBuilder.add(fingerKeyframe2);
        Keyframe fingerKeyframe3 = Keyframe.create(36, Interpolation.s, fingerX - 35, fingerY - 40, 30, 1, 1,
                Color.WHITE);
        fingerBuilder.add(fingerKeyframe3);
        Keyframe fingerKeyframe4 = Keyframe.create(50, Interpolation.v, fingerX - 45, fingerY + 120, -20, 1, 1,
                Color.WHITE);
        fingerBuilder.add(fingerKeyframe4);
        Keyframe fingerKeyframe5 = Keyframe.create(53, Interpolation.s, fingerX - 45, fingerY + 120, -20, 1, 1,
                Color.WHITE);
        fingerBuilder.add(fingerKeyframe5);
        Keyframe fingerKeyframe6 = Keyframe.create(81, Interpolation.t, fingerX, fingerY, 0, 1, 1, Color.WHITE);
        fingerBuilder.add(fingerKeyframe6);
        Keyframe fingerKeyframe7 = Keyframe.create(94, Interpolation.s, fingerX, fingerY, 0, 1, 1, Color.WHITE);
        fingerBuilder.add(fingerKeyframe7);
        Timeline fingerAnim = Timeline.create(fingerBuilder, KeyframePlayback.obtain(KeyframePlayback.Type.FORWARD, 5000));
        finger.addAction(fingerAnim);
    }

    @Override
    public void onReleased() {
        // Fades the whole panel, not just root, then detaches it from its parent.
        addAction(Actions.sequence(Actions.fadeOut(0.25f * 2 / 3), Actions.removeActor()));
    }

    @Override
    public void onTick() {
    }

    @Override
    protected void onDispose() {
        super.onDispose();
        // Null when no disc has arrived, so there may be nothing to unsubscribe.
        if (listener != null) {
            listener.removeListener(this);
        }
    }

    private void buildLayout() {
        root = new Group();
        // Centred horizontally, 180 pixels above the panel's bottom; child offsets are relative to
        // this point.
        root.setPosition(getWidth() / 2, 180);
        addActor(root);

        arrow = new ImageWidget(SkinAssets.loadDrawable("game/catch/arrow.png"));
        arrow.setPosition(-arrow.getWidth() / 2, 0);
        arrow.setOrigin(arrow.getWidth() / 2, 0);
        root.addActor(arrow);

        dot = new ImageWidget(SkinAssets.loadDrawable("game/catch/dot.png"));
        dot.setPosition(-dot.getWidth() / 2 + 3, -43);
        root.addActor(dot);

        finger = new ImageWidget(SkinAssets.loadDrawable("game/catch/finger.png"));
        finger.setPosition(20, -50);
        // Rotation in the finger timeline turns it about its centre.
        finger.setOrigin(finger.getWidth() / 2, finger.getHeight() / 2);
        root.addActor(finger);

        hint = new Label(Strings.swipeHint, UiStyles.labelStyle(50, UiStyles.white));
        // Validating first lets getMinWidth give the width used to centre the caption.
        hint.validate();
        hint.setPosition(-hint.getMinWidth() / 2, -120);
        root.addActor(hint);

        // Kept invisible until playTutorialAnimations fades it in.
        root.getColor().a = 0;
    }

    private void showTutorial() {
        Tutorial tutorial = new Tutorial();
        tutorial.popup = "center";
        tutorial.text = Strings.swipeTutorial;
        BaseScreen host = App.getManager(TutorialManager.class).createHost(tutorial, null);

        host.setListener(new BaseScreen.ScreenLifecycleListener() {
            @Override
            public void onExit() {
                // The animations wait for the tutorial popup to close, so they never play under
                // it.
                playTutorialAnimations();
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onResume() {
            }

            @Override
            public void onEnter() {
            }
        });
        App.getStageManager().push(null, host, new FadeInTransition(true)).start();
    }

    /**
     * A pose of an animated actor at a frame (60 frames a second): its position, rotation, scale
     * and colour, eased toward the next pose by its interpolation.
     */
    private static final class Keyframe {
        /**
         * Keyframes in a timeline must rise in frame, because Timeline searches them in list
         * order.
         */
        final int frame;
        final Interpolation interpolation;
        final float x, y, rotation, scaleX, scaleY;
        final Color color;

        private Keyframe(int frame, Interpolation interpolation, float x, float y, float rotation, float scaleX, float scaleY, Color color) {
            this.frame = frame;
            this.interpolation = interpolation;
            this.x = x;
            this.y = y;
            this.rotation = rotation;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.color = color;
        }

        static Keyframe create(int frame, Interpolation interpolation, float x, float y, float rotation, float scaleX, float scaleY, Color color) {
            return new Keyframe(frame, interpolation, x, y, rotation, scaleX, scaleY, color);
        }

        /** A white pose at the given alpha. */
        static Keyframe create(int frame, Interpolation interpolation, float x, float y, float rotation, float scaleX, float scaleY, float alpha) {
            return new Keyframe(frame, interpolation, x, y, rotation, scaleX, scaleY, new Color(1, 1, 1, alpha));
        }
    }

    /**
     * Collects keyframes in call order without sorting, so callers add them by ascending frame.
     */
    private static final class TimelineBuilder {
        private final Array<Keyframe> frames = new Array<>();

        static TimelineBuilder create() {
            return new TimelineBuilder();
        }

        void add(Keyframe keyframe) {
            frames.add(keyframe);
        }
    }

    /**
     * Plays the poses, in frame order, on the actor that runs it; its playback says how the time
     * loops and when it is done.
     */
    private static final class Timeline extends Actions.Base {
        private final Array<Keyframe> frames;
        private final KeyframePlayback playback;
        /**
         * Seconds accumulated since the action started.
         */
        private float time;

        private Timeline(Array<Keyframe> frames, KeyframePlayback playback) {
            this.frames = frames;
            this.playback = playback;
        }

        static Timeline create(TimelineBuilder builder, KeyframePlayback playback) {
            // The timeline shares the builder's array, so keyframes added to the builder
            // afterwards also reach the timeline.
            return new Timeline(builder.frames, playback);
        }

        @Override
        public boolean a(float delta) {
            time += delta;
            // The last keyframe's frame sets the length: an arrow ending at frame 100 lasts about
            // 1.67 seconds, and an empty list fails here.
            final float duration = frames.get(frames.size - 1).frame / 60f;
            final float frame = playback.evaluate(time, duration) * 60f;
            Keyframe from = frames.get(0);
            Keyframe to = from;
            // Ends with from as the last pose at or before the frame and to as the first pose
            // after it; past the last pose both are the last, which holds that pose.
            for (Keyframe keyframe : frames) {
                to = keyframe;
                if (keyframe.frame > frame) {
                    break;
                }
                from = keyframe;
            }
            // to.frame is always above from.frame when they differ, so the divisor is never zero:
            // at frame 18 between poses at 0 and 30 the raw progress is 0.6 before from's easing.
            final float p = to == from ? 0 : from.interpolation.a((frame - from.frame) / (to.frame - from.frame));
            actor.setPosition(from.x + (to.x - from.x) * p, from.y + (to.y - from.y) * p);
            actor.setRotation(from.rotation + (to.rotation - from.rotation) * p);
            actor.setScale(from.scaleX + (to.scaleX - from.scaleX) * p, from.scaleY + (to.scaleY - from.scaleY) * p);
            // Colour is blended channel by channel, alpha included, which is what makes the dot
            // blink.
            actor.getColor().set(from.color.r + (to.color.r - from.color.r) * p, from.color.g + (to.color.g - from.color.g) * p,
                    from.color.b + (to.color.b - from.color.b) * p, from.color.a + (to.color.a - from.color.a) * p);
            return playback.isFinished(time, duration);
        }
    }
}
