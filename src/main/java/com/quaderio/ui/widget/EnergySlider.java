/*
 * Draws a horizontal slider whose knob snaps to integer steps between a minimum and a maximum, and
 * reports changes to registered listeners. The constructor fetches an app-wide config, builds four
 * tables (indicator, background track, fill and knob track) and attaches a touch listener that
 * moves the knob. Touches and setValue both lead to setKnobPosition, which snaps the position,
 * moves the knob and indicator, shows or sizes the fill and notifies listeners. Positions depend
 * on the track width, so the first onLayout applies the initial value, and the layout after
 * setStyle reapplies the current value.
 */
package com.quaderio.ui.widget;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.quaderio.App;
import com.quaderio.LayoutTable;
import com.quaderio.Preconditions;
import com.quaderio.Task;
import com.quaderio.ImageWidget;
import com.quaderio.ClickListener;
import com.quaderio.ScissorStack;
import com.quaderio.InputState;
import com.quaderio.Batch;
import com.quaderio.SkinAssets;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;

/**
 * A slider that goes from a minimum to a maximum value.
 *
 */
public class EnergySlider extends LayoutTable {
    /**
     * Configuration for an indicator that overlays the track
     */
    public static class Indicator {
        /** Actor for the indicator */
        public Actor actor;
        /** Width of the indicator */
        public float width;
        /** Padding above the indicator */
        public float offsetX;
        /** Height of the indicator */
        public float offsetY;
    }

    /**
     * Configuration for the slider
     */
    public static class SliderConfig {
        /**
         * Knob texture name for DANCE_ARENA_ENERGY; each dance style reads one of the three
         * texture names through getTrackTextureName.
         */
        public String arenaTextureName;
        /**
         * Fill drawable for DANCE and DANCE_ENERGY; the other styles take their fill from the skin
         * or from a tinted white.
         */
        public Drawable energyFill;
        public String energyTextureName;
        /**
         * Background track drawable for all four dance styles.
         */
        public Drawable danceTrack;
        public String danceTextureName;

        /**
         * Run by the EnergySlider constructor right after the config is fetched, before any layout
         * is built.
         */
        public Task sliderResource;

        /**
         * Implement this method to load assets for your configuration Before your configuration is used.
         */
        public void loadAssets(AssetBundle bundle) {
        }
    }

    /**
     * Notified when the value of the slider changes
     */
    public interface ValueListener {
        /**
         * value is the absolute slider value and index is the number of steps above the minimum,
         * so with a range of 5..15 and the knob on the third step the call is (8, 3).
         */
        void onValueChanged(int value, int index);
    }

    /**
     * isDance selects a 4-pixel track and fill instead of a 30-pixel one and keeps the fill
     * visible; only dance styles have a knob texture.
     */
    public enum SliderStyle {
        DANCE(true), DANCE_EVENT(true), ENERGY(false), PLAIN(false), ORANGE(false), DANCE_ENERGY(true), DANCE_ARENA_ENERGY(true);

        private boolean isDance;

        SliderStyle(boolean isDance) {
            this.isDance = isDance;

        }

        public boolean isDance() {
            return isDance;
        }
    }

    /**
     * Read by buildLayout for sizes and drawables, so it must be set before buildLayout runs.
     */
    private SliderStyle style;
    private final Array<ValueListener> listeners = new Array<>();
    private boolean pending;
    /**
     * Left edge of the knob in track coordinates, written by setKnobPosition and read by the
     * fill's draw to set the clip width.
     */
    private float knobOffset;
    private LayoutTable fill;
    private LayoutTable track;

    /**
     * Reused on every draw of the fill; trackBounds holds local bounds and clipBounds receives the
     * scissor area computed from them.
     */
    private final Rectangle trackBounds = new Rectangle();
    private final Rectangle clipBounds = new Rectangle();

    private Actor knob;
    private Indicator indicator;
    /**
     * Snapped step index counted from minValue, not the absolute value. Starting at -1 makes the
     * first setKnobPosition differ and notify listeners even for step 0; until then getValue
     * returns minValue - 1.
     */
    private int value = -1;

    protected boolean dragging;
    private float dragStartX;
    private final int maxValue, minValue, initialValue;
    private final EnergySlider.SliderConfig config;
    /**
     * initialized makes onLayout apply initialValue only once; restyled asks the next onLayout to
     * reapply the current value after setStyle has rebuilt the tables.
     */
    private boolean initialized;
    private boolean restyled;

    /**
     * Loads in the assets needed for a slider
     *
     * @param config
     *            the config to load assets for.
     */
    public static void preload(AssetBundle bundle, SliderConfig config) {
        if (config != null) {
            config.loadAssets(bundle);
        }
    }

    /**
     * Create a new EnergySilder with a default config.
     *
     * @param minValue
     *            minimum value
     * @param maxValue
     *            max value
     * @param initialValue
     *            inital value
     */
    public EnergySlider(int minValue, int maxValue, int initialValue) {
        // Checked only when assertions are enabled. With equal bounds the step count is zero and
        // the knob stays at the left edge.
        assert maxValue >= minValue;
        App app = App.getInstance();
        // The config comes from the app registry under this key and passes through
        // Preconditions.copy; its sliderResource task runs right away.
        config = Preconditions.copy(app.<EnergySlider.SliderConfig>get("widget.energy.slider.config"));
        Task.Functions.run(config.sliderResource);

        // Set before buildLayout, which reads the style for heights and drawables.
        style = SliderStyle.DANCE_ENERGY;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.initialValue = initialValue;
        // The layout must be built before the listeners, because the touch handlers read knob and
        // track. The value is not applied yet because the track has no width.
        buildLayout();
        addInputListeners();
        setTouchable(Touchable.enabled);
    }

    /**
     * Create a new EnergySilder with a default config.
     *
     * @deprecated starts at an initial value of 0
     *
     * @param minValue
     *            minimum value
     * @param maxValue
     *            max value
     */
    @Deprecated
    public EnergySlider(int minValue, int maxValue) {
        this(minValue, maxValue, 0);
    }

    /**
     * Adds a listener that is notified when the value changes.
     *
     * @param listener
     */
    public void addListener(ValueListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onLayout() {
        super.onLayout();

        if (!initialized) {
            initialized = true;
            // setValue turns the value into a pixel position from the track and knob widths, which
            // are known only after layout.
            setValue(initialValue);
            setPending(true);
            refresh();
            // setValue may have shown the fill through setKnobPosition, so non-dance styles hide
            // it again here.
            if (!style.isDance()) {
                fill.setVisible(false);
            }
        } else if (restyled) {
            restyled = false;
            int current = getValue();
            if (current >= minValue && current <= maxValue) {
                setValue(current);
            }
        }
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    /**
     * Sets a slider to a specific style
     *
     * @param style
     */
    public void setStyle(final SliderStyle style) {
        this.style = style;

        // The existing track gets a knob for the new style; for a non-dance style
        // getTrackTextureName throws here.
        track.clear();
        knob = new ImageWidget(SkinAssets.loadDrawable(getTrackTextureName(style)));
        track.add(knob).center().left();

        fill.setBackground(getFillDrawable(style));

        // The stored value counts steps from minValue, so the absolute value is checked against
        // the min..max range.
        if (getValue() >= minValue && getValue() <= maxValue) {
            setValue(getValue());
        }
        // buildLayout clears this table and creates a new track, knob and fill, replacing the ones
        // set up above, so the value is applied again on the next layout.
        buildLayout();
        restyled = true;
    }

    /**
     * Sets the value of the slider
     *
     * @param value
     *            the new value
     */
    public void setValue(int value) {
        // Maps the value linearly onto the track, and setKnobPosition snaps it back to a step and
        // stores it. Example: range 5..15, value 10 and track length 460 give ratio 0.5 and
        // position 230, which snaps to step 5.
        assert (value >= minValue && value <= maxValue);
        float ratio = (float) (value - minValue) / getStepCount();
        float scaledValue = getMinPosition() + ratio * getTrackLength();
        setKnobPosition(scaledValue);
    }

    public int getValue() {
        return value + minValue;
    }

    private void buildLayout() {
        // Removes all earlier tables, so each call replaces fill, track and knob with new actors.
        clear();

        Actor[] actors = new Actor[] {
                //Top layering
                new LayoutTable() {
                    {
                        // The indicator is added only when one is set; offsetY sets its cell
                        // height and offsetX its top padding.
                        if (EnergySlider.this.indicator != null) {
                            add(EnergySlider.this.indicator.actor).size(EnergySlider.this.indicator.width, EnergySlider.this.indicator.offsetY).fill().left().
                                    padTop(EnergySlider.this.indicator.offsetX);
                        }
                    }
                },
                new LayoutTable() {
                    {
                        //Background

                        add(new ImageWidget(getTrackDrawable(style))).expand().center().height(style.isDance() ? 4 : 30);
                    }
                },
                //The filled in portion
                new LayoutTable() {
                    {
                        // The fill's height matches the background, 4 pixels for dance styles and
                        // 30 otherwise. The field is assigned here so that setKnobPosition and
                        // setStyle can reach it.
                        add(fill = new LayoutTable()).space(8).expand().center().height(style.isDance() ? 4 : 30);
                        fill.setBackground(getFillDrawable(style));
                    }

                    @Override
                    public void draw(Batch batch, float parentAlpha) {
                        // Clips the fill at the knob: the width runs from this table's left edge
                        // to knobOffset plus 10, so with the knob at 92 only the first 102 pixels
                        // of fill show.
                        trackBounds.set(getX(), getY(), knobOffset + 10, getHeight());
                        ScissorStack.calculateScissors(batch.getProjectionMatrix(), batch.getTransformMatrix(), trackBounds, clipBounds);
                        // Flushing first keeps sprites batched earlier out of the clip. The flush
                        // after drawing renders the fill while the scissor is active. When
                        // pushScissors returns false, the fill is not drawn that frame.
                        batch.flush();
                        if (ScissorStack.pushScissors(batch.getColor(), clipBounds)) {
                            super.draw(batch, parentAlpha);
                            batch.flush();
                            ScissorStack.popScissors(batch.getColor());
                        }
                    }
                },
                track = new LayoutTable() {
                    {
                        // The knob texture depends on the style, and only dance styles name one.
                        add(knob = new ImageWidget(SkinAssets.loadDrawable(getTrackTextureName(style)))).center().left();
                    }
                },
        };
        // Every table gets the same cell settings: 65 pixels tall, filling and expanding, with 20
        // pixels of padding on each side.
        addAll(actors).height(65).fill().expand().padLeft(20).padRight(20);
    }

    private void addInputListeners() {
        addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Jumps the knob to the touch point, with x minus the knob width clamped to the
                // track. With a 500-pixel track and a 40-pixel knob, x = 30 gives -10, clamped to
                // 0, and x = 600 gives 560, clamped to 460.
                dragStartX = EnergySlider.this.knob.getX();
                dragging = true;
                // Stays true while the touch is down and is cleared in touchUp.
                InputState.active = true;
                float min = Math.min(Math.max(x - EnergySlider.this.knob.getWidth(), getMinPosition()), getMaxPosition());
                setKnobPosition(min);
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                // Uses the same clamping as touchDown, applied on every move.
                float min = Math.min(Math.max(x - EnergySlider.this.knob.getWidth(), getMinPosition()), getMaxPosition());
                setKnobPosition(min);
                super.touchDragged(event, x, y, pointer);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                dragging = false;
                InputState.active = false;
            }
        });
    }

    private Drawable getTrackDrawable(SliderStyle style) {
        switch (style) {
            case ENERGY:
            case ORANGE:
                return SkinAssets.skin.findDrawable("slideTrackMax");
            case DANCE:
            case DANCE_ENERGY:
            case DANCE_EVENT:
            case DANCE_ARENA_ENERGY:
                return config.danceTrack;
            default:
                return SkinAssets.skin.findDrawable("slideTrackMax");
        }
    }

    private Drawable getFillDrawable(SliderStyle style) {
        switch (style) {
            case ENERGY:
                return SkinAssets.skin.findDrawable("slideTrackMinEnergy");
            case ORANGE:
                return SkinAssets.skin.findDrawable("slideTrackMinOrange");
            case DANCE_ARENA_ENERGY:
            case DANCE_EVENT:
                return SkinAssets.tint(SkinAssets.white, Style.CYAN);
            case DANCE_ENERGY:
            case DANCE:
                return config.energyFill;
            case PLAIN:
            default:
                return SkinAssets.skin.findDrawable("slideTrackMin");
        }
    }

    /**
     * Always 0, so positions count from the track's left edge and getMaxPosition equals
     * getTrackLength.
     */
    private float getMinPosition() {
        return 0;
    }

    private float getMaxPosition() {
        return track.getWidth() - knob.getWidth();
    }

    private void setKnobPosition(float pos) {
        // Snaps a pixel position to the nearest step. Example: range 0..10, track length 460 and
        // position 100 give 10 * 100 / 460 = 2.17, which rounds to step 2, ratio 0.2 and
        // knobOffset 92.
        float trackLen = getTrackLength();
        // When the step count is zero, ratio stays 0 and the stored step is kept, so the knob sits
        // at the left edge.
        float ratio = 0;

        float minPosition = getMinPosition();
        float delta = pos - minPosition;
        int value = this.value;
        int stepCount = getStepCount();
        // Snap the position to the nearest step
        if (stepCount > 0) {
            float maxStep = stepCount;
            value = Math.round(maxStep * (delta / trackLen));
            ratio = value / maxStep;
        }

        knobOffset = minPosition + ratio * trackLen;

        knob.setX(knobOffset);
        if (indicator != null) {
            // Centres the indicator over the knob: a 40-pixel knob and a 20-pixel indicator at
            // offset 92 put the indicator at 102.
            indicator.actor.setX(knobOffset + ((knob.getWidth() - indicator.width) / 2));
        }

        // Dance styles always show the fill and rely on its clipping. Other styles size the fill
        // to the knob centre and hide it while the centre is not right of 0.
        final float centerX = knobOffset + (knob.getWidth() / 2);
        if (style.isDance()) {
            fill.setVisible(true);
        } else if (centerX > 0) {
            fill.setVisible(true);
            fill.setWidth(centerX);
        } else {
            fill.setVisible(false);
        }

        // Listeners are notified only when the snapped step changes, so moves within one step send
        // nothing.
        if (value != this.value) {
            this.value = value;
            if (listeners.size > 0) {
                for (ValueListener listener : listeners) {
                    listener.onValueChanged(getValue(), this.value);
                }
            }
        }
    }

    private float getTrackLength() {
        return track.getWidth() - knob.getWidth();
    }

    /**
     * Counts steps, not values: the range 5..15 has 10 steps and 11 reachable values.
     */
    private int getStepCount() {
        return maxValue - minValue;
    }

    /**
     * Only the dance styles name a knob texture. ENERGY, ORANGE and PLAIN throw
     * IllegalArgumentException, so building the layout or calling setStyle with them fails.
     */
    private String getTrackTextureName(SliderStyle style) {
        switch (style) {
            case DANCE:
            case DANCE_EVENT:
                return config.danceTextureName;
            case DANCE_ENERGY:
                return config.energyTextureName;
            case DANCE_ARENA_ENERGY:
                return config.arenaTextureName;
            case ENERGY:
            case ORANGE:
            case PLAIN:
            default:
                throw new IllegalArgumentException();
        }
    }
}
