/*
 * Builds the overlay tab for one world event: a tappable arrow row that runs onComplete, and a
 * button from createButton that shows a countdown to the event's end and, when built with no
 * content, the trophy total and individual rank. The widget listens to the event's EventStats.
 * Rank updates rewrite label text. A trophy update queues a popup whose body flies a large trophy
 * across the screen, plays the treasure sound, counts timerLabel up from lastTimestamp and then
 * closes the popup. closeAction carries the popup's close callback from the start of that
 * animation to its end, or to onDetach. Keyframe and TimelineBuilder turn frame-numbered steps (60
 * per second) into that flight.
 */
package com.quaderio;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.gen.A;
import com.quaderio.gen.Strings;
import com.quaderio.ui.widgets.CountdownLabel;
import com.quaderio.vw.popups.PopupDisplaySystem;
import com.quaderio.world.events.common.WorldEvent;

/**
 * Displays as an overlay tab button for a world event,
 * showing its trophies, rank and countdown
 */
public class EventCountdownWidget extends LayoutTable implements EventStats.EventStatsListener {

    // The arrow shown at the top of the tab
    private Actor arrow;
    /**
     * app, onComplete and event are checked non-null in the constructor; onComplete runs when the
     * arrow row is clicked.
     */
    private final App app;
    private final Task onComplete;
    private WorldEvent event;
    /**
     * trophyTable, trophyImage, trophySmallIcon, timerLabel and countLabel are set only by
     * createTrophyRow, so they stay null until createButton(null) has run.
     */
    private LayoutTable arrowTable, trophyTable, timerTable;
    private ImageWidget trophyImage, trophySmallIcon;
    private Label countLabel, timerLabel, secondaryLabel;

    /**
     * Registers the trophy texture, the treasure sound and one more asset. createTrophyRow reads
     * "arena.atlas" and playRewardAnimation fetches TREASURE_SOUND from app assets, so the bundle
     * must be loaded before either runs.
     */
    public static void loadAssets(AssetBundle bundle) {
        bundle.add(A.arena.a());
        bundle.add(Texture.class, TROPHY_PATH, new TextureLoader());
        bundle.add(Sound.class, TREASURE_SOUND, new SoundLoader.SoundParams());
    }

    public EventCountdownWidget(App app, WorldEvent event, Task onComplete) {
        this.app = Preconditions.checkNotNull(app);
        this.event = Preconditions.checkNotNull(event);
        this.onComplete = Preconditions.checkNotNull(onComplete);
        // The background is the white skin drawable tinted black at 85% opacity.
        a(SkinAssets.tint(SkinAssets.white, new Color(Style.BLACK, 0.85f)));
        event.getComponent(EventStats.class).add(this);
        arrowTable = createArrowRow();
        e(arrowTable).d().g().e(70).v();
        // The arrow row is the only part wired to onComplete here; WorldEventPanel hooks its own
        // preview button separately.
        arrowTable.b(new ClickListener() {
            @Override
            public void a() {
                if (EventCountdownWidget.this.onComplete != null)
                    EventCountdownWidget.this.onComplete.execute();
            }
        });
        ae().c().f();
    }

    /**
     * With null content a down-arrow image is used and the trophy row is appended, as in
     * WorldEventPanel's createButton(null). With given content, as from createArrowRow, only the
     * timer row is built.
     */
    public LayoutTable createButton(Actor content) {
        Actor image = (content == null) ? new ImageWidget(UiAssets.getUiRegion("downArrow")) : content;
        return new LayoutTable() {{
            am().m(4);
            a(Touchable.enabled);
            e(createTimerRow(image));
            ae().c().f();
            if (content == null)
                e(createTrophyRow()).o(35).m(5);
        }};
    }

    @Override
    public void onAttach() {
        super.onAttach();
        event.getComponent(EventStats.class).add(this);
    }

    @Override
    public void setCrewRank(EventStats stats, long crewRank) {
        setTimerText(false, crewRank);
    }

    @Override
    public void setIndividualRank(EventStats stats, long individualRank) {
        setTimerText(true, individualRank);
    }

    // Playing the animation when the rewards have been given
    private Action closeAction;
    /**
     * Trophy total currently shown in timerLabel; seeded in createTrophyRow and updated only when
     * the count-up finishes.
     */
    private long lastTimestamp;

    @Override
    public void setTrophies(EventStats stats, long rewardTimestamp) {
    	app.getEvents().post(new PopupDisplaySystem.ShowProviderEvent(PopupScreens.createPopup((closeAction)->{
			if(this.E().a())
				Task.Functions.run(closeAction);
			else {
				app.getEvents().post(new PopupDisplaySystem.DisableEvent());
				// Stored in the field rather than only captured so that onDetach can finish the
				// popup if the widget leaves the stage mid-animation.
				this.closeAction = closeAction;
				playRewardAnimation(rewardTimestamp, ()->{
					app.getEvents().post(new PopupDisplaySystem.RefreshEvent());
					Task.Functions.run(this.closeAction);
					this.closeAction = null;
				});
			}
		})));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        event.getComponent(EventStats.class).remove(this);
        // This repeats the completion steps from setTrophies (trophyImage.a(false), refresh event,
        // run and clear closeAction) so the popup does not wait on an animation that will no
        // longer finish.
        if (trophyImage.O()) {
            trophyImage.a(false);
            trophyImage.l();
            app.getEvents().post(new PopupDisplaySystem.RefreshEvent());
            Task.Functions.run(closeAction);
            closeAction = null;
        }
    }

    private static final String TROPHY_PATH = "ui/common/largeTrophy.png";
    private static final String TREASURE_SOUND = "audio/treasure/chestEarned.ogg";

    private void playRewardAnimation(long rewardTimestamp, Task onComplete) {
        // A value equal to the one already shown means there is nothing to count, so the callback
        // runs at once. lastTimestamp is set when the count-up ends, so a repeated setTrophies
        // with the same value ends here.
        if (rewardTimestamp == lastTimestamp) {
            Task.Functions.run(onComplete);
            return;
        }
        trophyImage.b(trophyImage.H() / 2, trophyImage.u() / 2);
        Array<Keyframe> trophyStops = new Array<Keyframe>();
        // These are rotation-only steps. The first six also set scale: it grows 0 to 1 over frames
        // 0–14 while rotation unwinds from 70 to 28, then wobbles between 9 and 21 until frame 50.
        // Their offsets are filled in below.
        trophyStops.add(Keyframe.a(0, 70).a(0));
        trophyStops.add(Keyframe.a(1, 70).a(0.05f));
        trophyStops.add(Keyframe.a(3, 66).a(0.1f));
        trophyStops.add(Keyframe.a(5, 61).a(0.2f));
        trophyStops.add(Keyframe.a(9, 51).a(0.4f));
        trophyStops.add(Keyframe.a(14, 28).a(1));
        trophyStops.add(Keyframe.a(17, 9));
        trophyStops.add(Keyframe.a(21, 13));
        trophyStops.add(Keyframe.a(32, 21));
        trophyStops.add(Keyframe.a(48, 17));
        trophyStops.add(Keyframe.a(50, 15));
        TimelineBuilder timeline = TimelineBuilder.b();
        // target is the screen centre, taking the inset height into account. dx and dy are its gap
        // from the image's x() and y(), and every step below is measured from that start.
        Vector2 target = trophyImage.f(new Vector2(App.getScaledWidth(0) / 2, (App.getScaledHeight(0) + WorldContentController.getInsetHeight(app, null)) / 2));
        final float dx = target.x - trophyImage.x();
        final float dy = target.y - trophyImage.y();
        // Each rotation step gets the offset (dx, dy). Because frame 0 has zero duration, the
        // trophy jumps to the centre while its scale is still 0.
        trophyStops.l().a(stop -> {
            stop.a(dx, dy);
            timeline.a(stop);
        });
        // The return flight places the trophy at dx + f·(−dx). For example, with dx = 100 the x
        // offset is 80 at frame 54, 36 at 58, 20 at 60, 4 at 62, and 0 at 63. Frame 64 puts it
        // back at its start with scale 0.
        final float largeTrophyEndX = 0 - dx;
        final float largeTrophyEndY = 0 - dy;
        timeline.a(Keyframe.a(54, dx + 0.2f * largeTrophyEndX, dy + 0.07f * largeTrophyEndY).b(13.1f));
        timeline.a(Keyframe.a(58, dx + 0.64f * largeTrophyEndX, dy + 0.18f * largeTrophyEndY).b(8.7f));
        timeline.a(Keyframe.a(60, dx + 0.8f * largeTrophyEndX, dy + 0.41f * largeTrophyEndY).b(6.7f));
        timeline.a(Keyframe.a(62, dx + 0.96f * largeTrophyEndX, dy + 0.78f * largeTrophyEndY).b(6.7f));
        timeline.a(Keyframe.a(63, 0, dy + 0.95f * largeTrophyEndY).b(5.4f));
        timeline.a(Keyframe.a(64, 0, 0).a(0));
        // The count-up runs from the shown value to the new one and records the new value in
        // lastTimestamp only on finishing.
        Action trophyCount = LabelAnimations.animateLabelFull(timerLabel, 0.3f, lastTimestamp, rewardTimestamp, false, null, () -> lastTimestamp = rewardTimestamp);
        // Labels, unfortunately, don't have anchor points, so we move the entire row that contains it
        Action trophyPulse = Actions.b(
                Actions.a(1 / 60f, Actions.c(1.7f, 1.7f, 14 / 60f, Interpolation.F)),
                Actions.a(1 / 60f, Actions.c(1, 1, 14 / 60f, Interpolation.F)));

        // Make sure everything is the right size: this is important for big numbers that resize the actors
        trophyImage.l();
        trophyTable.l();
        trophyTable.b(trophyTable.H() / 2, trophyTable.u() / 2);
        trophyImage.a(true);
        // The flight from timeline.f() comes first, then the sound. The pulse on trophyTable, the
        // count-up and a final 35/60 s step follow. That last step calls onComplete, which for
        // setTrophies is what releases the popup.
        trophyImage.a(Actions.b(Actions.a(timeline.f(),
                Actions.a(() -> { app.getAudio().playSound(app.getAssets().getAsset(Sound.class, TREASURE_SOUND)); })),
                Actions.a(Actions.a(() -> { trophyTable.a(trophyPulse); }), trophyCount, Actions.a(35 / 60f, Actions.a(() -> {
                    trophyImage.a(false);
                    Task.Functions.run(onComplete);
                })))));
    }

    /**
     * @return a table containing the tap-able arrow at the top of the tab
     */
    private LayoutTable createArrowRow() {
        // The arrow is passed as content, so this row has no trophy row.
        return createButton(arrow = new ImageWidget(UiAssets.getUiRegion("downArrow")));
    }

    /**
     * Builds the trophy total beside a small cyan icon, with the large animated trophy stacked
     * over that icon, then a separator and the rank label. It assigns the trophy-related fields on
     * the enclosing widget.
     */
    private LayoutTable createTrophyRow() {
        EventStats stats = event.getComponent(EventStats.class);
        return new LayoutTable() {{
            trophySmallIcon = new ImageWidget(UiAssets.getUiRegion("currency-trophySmall"));
            trophySmallIcon.a(Style.CYAN);
            trophySmallIcon.a(Scaling.fit);
            e(trophyTable = new LayoutTable() {{
                Stack stack = new Stack() {{
                    e(trophySmallIcon);
                    e(trophyImage = new ImageWidget(SkinAssets.loadDrawable(TROPHY_PATH), Scaling.fit) {{
                        a(false);
                    }});
                }};
                e(stack).B(14).m(2);
                // Seeding lastTimestamp with the label's starting value makes the first reward
                // count up from what the player already sees.
                e(timerLabel = new Label(DisplayFormatter.formatNumber(lastTimestamp = stats.getTrophies()), Style.createLabelStyle(28, Style.WHITE)))
                        .n(5);
                stack.R();
                b(true);
            }});
            // separator
            e(new ImageWidget(((TextureAtlasAsset)app.getAssets().getAsset("arena.atlas")).f("vertical"))).e(16).a(1, 25, 0, 19);
            e(countLabel = new Label("", Style.createLabelStyle(28, Style.WHITE)));
            // The rank is filled in now instead of waiting for the next listener call.
            setTimerText(true, stats.getIndividualRank());
            trophyTable.R();
        }};
    }

    /**
     * @return a table containing the countdown timer at the bottom of the tab
     */
    private LayoutTable createTimerRow(Actor content) {
        // Places content above a row holding a red timer icon and a CountdownLabel running to
        // event.onDone(). The label's callback ends by adding a Strings.countdownExpired label in
        // the same bold red style to timerTable.
        return new LayoutTable() {{
            e(content).a(0, 35, content.u() * 2 + 2, 0);
            content.b(0, -content.u() / 2);
            content.d(1, -1);
            e(timerTable = new LayoutTable() {{
                ImageWidget timerIcon = new ImageWidget(SkinAssets.loadDrawable("ui/chests/countdownTimer.png"));
                timerIcon.a(Style.RED);
                e(timerIcon).a(0, 20, 0, 0);
                final LabelStyle style = Style.createBoldLabelStyle(25, Style.RED);
                e(new CountdownLabel(event.onDone(), style, (countdownLabel, timeRemaining) ->
                        timerTable.a((Runnable) () -> Task.Functions.run(() -> {
                            timerTable.a();
                            timerTable.e(new Label(Strings.countdownExpired, style)).n(20);
                        })))).n(8);
            }}).r(-1);
        }};
    }

    // Small helper to set the timer and ranking text
    private void setTimerText(boolean isTimer, long timerText) {
        // isTimer true writes to countLabel, e.g. 1234 becomes the upper-cased rank word, a space,
        // then formatNumber(1234). isTimer false writes the bare number to secondaryLabel. A label
        // that does not exist yet is skipped.
        Label target = (isTimer) ? countLabel : secondaryLabel;
        String text = (isTimer) ? String.format("%s %s", Strings.rank.toUpperCase(), DisplayFormatter.formatNumber(timerText)) : DisplayFormatter.formatNumber(timerText);
        if (target != null) target.setText(text);
    }

    /**
     * A step of the trophy's flight at a frame (60 frames a second): its offset from where it
     * starts, its scale and its rotation. A value that a step does not give is kept from the step
     * before.
     */
    private static class Keyframe {
        /**
         * The values are boxed so that null means the step keeps the previous value; frames are
         * counted at 60 per second.
         */
        final int frame;
        Float x, y, scale, rotation;

        private Keyframe(int frame) {
            this.frame = frame;
        }

        /** A step that turns the trophy to the given rotation. */
        static Keyframe a(int frame, float rotation) {
            final Keyframe keyframe = new Keyframe(frame);
            keyframe.rotation = rotation;
            return keyframe;
        }

        /** A step that moves the trophy to the given offset. */
        static Keyframe a(int frame, float x, float y) {
            final Keyframe keyframe = new Keyframe(frame);
            keyframe.x = x;
            keyframe.y = y;
            return keyframe;
        }

        /**
         * Sets the absolute scale and returns this for chaining after a factory.
         */
        Keyframe a(float scale) {
            this.scale = scale;
            return this;
        }

        /**
         * Sets rotation after the offset factory; chains like a(float).
         */
        Keyframe b(float rotation) {
            this.rotation = rotation;
            return this;
        }

        /** Shifts the step's offset. */
        void a(float dx, float dy) {
            // A missing offset counts as 0, so a rotation-only step becomes a step placed at
            // exactly (dx, dy).
            x = (x != null ? x : 0) + dx;
            y = (y != null ? y : 0) + dy;
        }
    }

    /**
     * Turns the steps into one action, in which each step is reached from the one before over the
     * frames between them.
     */
    private static class TimelineBuilder {
        /**
         * Steps must be added in frame order; an earlier frame after a later one gets zero
         * duration.
         */
        private final Array<Keyframe> frames = new Array<Keyframe>();

        static TimelineBuilder b() {
            return new TimelineBuilder();
        }

        void a(Keyframe keyframe) {
            frames.add(keyframe);
        }

        /**
         * Starts from offset (0, 0), scale 1 and rotation 0. Each step moves by the change in
         * offset, while scale and rotation are set to absolute values, over (frame − previous
         * frame) / 60 seconds. For example, frames 9 then 14 give 5/60 s.
         */
        Action f() {
            final Actions.Sequence sequence = Actions.sequence();
            float x = 0, y = 0, scale = 1, rotation = 0;
            int lastFrame = 0;
            for (Keyframe keyframe : frames) {
                // Clamping at 0 turns a repeated or backward frame into an instant jump instead of
                // a negative duration.
                final float duration = Math.max(0, keyframe.frame - lastFrame) / 60f;
                final float nextX = keyframe.x != null ? keyframe.x : x;
                final float nextY = keyframe.y != null ? keyframe.y : y;
                final float nextScale = keyframe.scale != null ? keyframe.scale : scale;
                final float nextRotation = keyframe.rotation != null ? keyframe.rotation : rotation;
                sequence.add(Actions.parallel(Actions.moveBy(nextX - x, nextY - y, duration), Actions.scaleTo(nextScale, nextScale, duration),
                        Actions.rotateTo(nextRotation, duration)));
                x = nextX;
                y = nextY;
                scale = nextScale;
                rotation = nextRotation;
                lastFrame = keyframe.frame;
            }
            return sequence;
        }
    }
}
