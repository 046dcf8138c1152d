/*
 * Shows the selected roster entry's stats as rows (name, coloured bar, value) under a full-width
 * shadow, placed at a point projected from the level depth. The constructor builds every row with
 * the group and shadow transparent. 1.5 seconds after onEntered the group appears and the shadow
 * fades in. Then each row counts its value, grows its bar from zero width and slides its name in
 * from the left, with later rows starting slightly after earlier ones. Bar widths are scaled so
 * the largest stat fills 160 pixels. The other listener callbacks do nothing.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.catchgame.play.game.disc.hit.HitEvaluation;
import com.quaderio.dance.app.Affinity;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.gen.Strings;

public class StatsPanel extends DiscPanel implements DiscStateView.Listener {
    /**
     * One entry per stat in the stats map's iteration order; animateRows reads them back in the
     * same order.
     */
    private Array<StatRow> rows = new Array<>();
    private Group statsGroup;
    private ImageWidget shadow;

    public StatsPanel(LevelSettings settings, float width, float height) {
        super(settings, DiscStateView.class);
        setSize(width, height);
        buildRows();
    }

    @Override
    public void onEntered() {
        addAction(Actions.delay(1.5f, Actions.run(this::animateRows)));
    }

    @Override
    public void onHit(HitEvaluation evaluation, boolean left) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onChanged(int countdown) {
    }

    @Override
    public void onCounted(int multiplier) {
    }

    /**
     * Any key other than these six throws, so an unknown stat id stops the panel from being built.
     */
    private String labelFor(String stat) {
        switch (stat) {
            case "flow":
                return Strings.statFlow;
            case "harmony":
                return Strings.statHarmony;
            case "hype":
                return Strings.statHype;
            case "melody":
                return Strings.statMelody;
            case "rhythm":
                return Strings.statRhythm;
            case "voltage":
                return Strings.statVoltage;
            default:
                throw new UnsupportedOperationException();
        }
    }

    private void buildRows() {
        // Stretched horizontally to the panel's width.
        shadow = new ImageWidget(SkinAssets.loadDrawable("game/catch/statsShadow.png"), Scaling.stretchX);
        shadow.setWidth(getWidth());
        addActor(shadow);

        final int rowHeight = 30;
        final int rowPad = 0;

        statsGroup = new Group();
        Vector3 projection = new Vector3(0, -24f / 20, settings.getSession().getLevel().getDepth());
        settings.getLayout().getCamera().project(projection, 0, 0, getWidth(), getHeight());
        statsGroup.setPosition(projection.x, projection.y);
        addActor(statsGroup);

        float labelWidth = 180f;
        float maxWidth = 160f;
        int index = 0;
        float maxStat = 0;
        // First pass finds the largest value; it starts at 0, so if no value is positive it stays
        // 0 and every bar gets zero width.
        for (ObjectMap.Entry<String, Float> stat : settings.getSession().getRoster().getSelected().getStats().getValues()) {
            maxStat = Math.max(maxStat, stat.value);
        }
        for (ObjectMap.Entry<String, Float> stat : settings.getSession().getRoster().getSelected().getStats().getValues()) {
            final String id = stat.key;
            Color color = Affinity.fromId(id).getColor();
            float statValue = stat.value;
            // maxStat is the largest value among all stats, so that stat's bar is full width at 160.
            // Rows stack downward 30 pixels apart.
            float y = -(rowHeight + rowPad) * index;

            Label nameLabel = new Label(labelFor(stat.key), UiStyles.simpleLabelStyle(30, color));
            nameLabel.setAlign(TextAlign.RIGHT);
            // Names sit at x -90, bars start at -80 and values at +90, all relative to the
            // projected point.
            nameLabel.setPosition(-labelWidth / 2, y);
            statsGroup.addActor(nameLabel);

            ImageWidget bar = new ImageWidget(SkinAssets.tint(SkinAssets.white, color));
            // The bar and counted value use the truncated integer; with every stat at 0 the bar is empty.
            int fillValue = (int) statValue;
            // Stats of 80 and 40.7 give bars of 160 and 160 * 40 / 80 = 80 pixels.
            bar.setSize(maxStat > 0 ? maxWidth * fillValue / maxStat : 0, 15);
            bar.setPosition(-labelWidth / 2 + 10, y - 7);
            statsGroup.addActor(bar);

            Label valueLabel = new Label(UiStyles.simpleLabelStyle(30, UiStyles.white));
            // The label first gets the raw value; animateRows later animates it with the truncated
            // one.
            valueLabel.setText(statValue);
            valueLabel.setAlign(TextAlign.LEFT);
            valueLabel.setPosition(labelWidth / 2, y);
            statsGroup.addActor(valueLabel);
            StatRow row = new StatRow(id, fillValue, nameLabel, bar, valueLabel);
            rows.add(row);

            index++;
        }

        // Both stay transparent until animateRows runs.
        shadow.getColor().a = 0;
        statsGroup.getColor().a = 0;
    }

    private void animateRows() {
        statsGroup.getColor().a = 1;
        shadow.addAction(Actions.fadeIn(0.21666667f));

        int index = 0;

        for (StatRow row: rows) {
            row.valueLabel.addAction(LabelAnimations.animateLabel(row.valueLabel, 0.525f * 2 / 3, row.statValue));
            row.bar.setScaleX(0);
            // index * 2 is computed as an integer, then divided by 60f: row 3 waits 0.1 seconds
            // before growing.
            row.bar.addAction(Actions.delay(index * 2 / 60f, Actions.scaleTo(1, 1, 0.28333333f)));
            // Moves the name half a panel width left; the moveTo below reads getX after this
            // shift, so adding the half width back returns it to its built position.
            row.nameLabel.setX(row.nameLabel.getX() - getWidth() / 2);
            row.nameLabel.addAction(Actions.delay(index / 60f, Actions.moveTo(row.nameLabel.getX() + getWidth() / 2, row.nameLabel.getY(), 0.15f, Interpolation.v)));
            index++;
        }
    }

    /**
     * Holds one row's actors and its truncated value so animateRows can animate them together.
     */
    class StatRow {
        public String statName;
        public int statValue;
        Label nameLabel;
        ImageWidget bar;
        public Label valueLabel;

        StatRow(String statName, int statValue, Label nameLabel, ImageWidget bar, Label valueLabel) {
            this.statName = statName;
            this.statValue = statValue;
            this.nameLabel = nameLabel;
            this.bar = bar;
            this.valueLabel = valueLabel;
        }
    }
}
