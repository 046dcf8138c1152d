package com.quaderio;

import com.quaderio.app.ui.Style;
import com.quaderio.dance.game.play.game.BaseView;
import com.quaderio.font.Font;
import com.quaderio.font.TextAlign;

/** Displays the sum of a base value and the values contributed by individual entries. */
public class ScoreCounterView extends BaseView implements StaminaEvents.StaminaEventListener {
    /** Offset for the score text. */
    public static final float labelOffset = -Style.gridUnits(13);

    /** Base value; */
    private double baseValue;
    /** Summed up values. */
    private final ValueMap<HoldNote> contributions = new ValueMap<>();
    /** The calculated score total. */
    private long lastValue;
    /** The string buffer used to render the score. */
    private final StringBuffer text = new StringBuffer("0");
    /** True if the total score needs to be updated. */
    private boolean dirty = true;
    /** The counter label. */
    private final TextLabel label = createLabel("0123456789,./+-:%KMB ");

    /** Creates a centered label for the given characters. */
    public static TextLabel createLabel(String text) {
        TextLabel.TextLabelBuilder builder = new TextLabel.TextLabelBuilder(SkinAssets.LabelStyles.smallBoldWhiteLabel);
        builder.style.font = new Font(UiStyles.labelStyleAlt(31, UiStyles.white).font.font, 58);
        TextLabel label = new TextLabel(text, builder);
        label.setAlignment(TextAlign.CENTER);
        return label;
    }

    public ScoreCounterView(GameContext game) {
        super(game, StaminaEvents.class);
        // The label starts as "0" to match lastValue, so a total that rounds to 0 needs no
        // rebuild.
        label.setText("0");
        e(label.j(), label.i());
        c(label);
    }

    /** Callback to indicate that a score contribution has ended. */
    @Override
    public void removeEntry(HoldNote o, double speed, double time) {
        contributions.remove(o);
        dirty = true;
    }

    /** Callback to indicate that a score contribution has started. */
    @Override
    public void addEntry(HoldNote o, double speed, double time) {
        // A value of -1 is treated as "absent": the first add of a note keeps its speed, and later
        // adds for that note are ignored.
        if (contributions.get(o) == -1) {
            contributions.put(o, speed);
        }
        dirty = true;
    }

    /** Callback to indicate the base value that all scores stem from. */
    @Override
    public void setBaseValue(double baseValue) {
        this.baseValue = baseValue;
        dirty = true;
    }

    @Override
    public void onDraw(Batch batch, float parentAlpha) {
        // The total is recomputed at most once per frame, however many callbacks set dirty in
        // between.
        if (dirty) { /* Update the contribution total. */
            double results = baseValue;
            for (com.quaderio.HoldNote hold : contributions.keys()) {
                results += contributions.get(hold);
            }
            // Example: a base of 100.4 plus 2.3 gives 102.7, shown as 103.
            long rounded = Math.round(results);
            // The text is rebuilt only when the rounded total changes, which keeps string work off
            // frames where the score is steady.
            if (lastValue != rounded) {
                text.setLength(0);
                DisplayFormatter.appendNumber(text, rounded);
                label.setText(text);
                lastValue = rounded;
            }
            dirty = false;
        }
    }

    @Override
    public void onLevelChanged(int percent) {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onBeatChanged(int subdivisions, double bpm) {

    }

    @Override
    public void onStep(int step) {

    }
}
