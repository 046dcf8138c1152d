package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.esotericsoftware.tablelayout.Cell;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.dance.app.Affinity;
import com.quaderio.font.Label;
import com.quaderio.ui.widgets.ProgressBar;

public class AffinityBar {
    private final boolean enabled;
    private LayoutTable table;
    private Cell<?> cell;
    private Affinity affinity;

    // Set through the builder methods below and read by build().
    private String label;
    private Color color = Style.CHARCOAL;
    private int progress;
    private int max;
    private boolean increase;
    private int changeTarget = -1;
    private boolean compact;

    public AffinityBar(boolean enabled, Affinity affinity) {
        this.enabled = enabled;
        this.affinity = affinity;
    }

    /** A bar that is set up with the builder methods and made by build(). */
    public AffinityBar() {
        this(false, null);
    }

    /** The bar is drawn from the skin's white texture alone, so it queues nothing. */
    public static void preload(AssetBundle bundle) {
    }

    public AffinityBar setAffinity(Affinity affinity) {
        this.affinity = affinity;
        return this;
    }

    public AffinityBar setLabel(String label) {
        this.label = label;
        return this;
    }

    /** The colour of the bar's empty part. */
    public AffinityBar setColor(Color color) {
        this.color = color;
        return this;
    }

    public AffinityBar setProgress(int progress, int max) {
        this.progress = progress;
        this.max = max;
        return this;
    }

    /** Marks the part from the progress up to target as gained (white) or lost (coral). */
    public AffinityBar setChange(boolean increase, int target) {
        this.increase = increase;
        this.changeTarget = target;
        return this;
    }

    /** A thin bar without its label. */
    public AffinityBar compact() {
        this.compact = true;
        return this;
    }

    /** The label over a bar filled in the affinity's colour up to the progress. */
    public Actor build() {
        final ProgressBar bar = new ProgressBar(0, Math.max(1, max), new ProgressBar.ProgressBarStyle(SkinAssets.white, SkinAssets.white, SkinAssets.white,
                color, affinity.getColor(), increase ? Color.WHITE : UiStyles.coral));
        bar.setAnimateChanges(false);
        bar.setProgress(progress);
        if (changeTarget >= 0) {
            bar.setTarget(changeTarget);
        }
        final LayoutTable root = new LayoutTable();
        if (label != null && !compact) {
            root.add(new Label(label, UiStyles.simpleLabelStyle(28, UiStyles.white))).left().row();
        }
        root.add(bar).expandX().fillX().height(compact ? 8 : 16);
        return root;
    }

    /**
     * The table and cell are built only on the first call, and later calls return the same actor.
     * fadeOut reads table and cell, so this must run before it.
     */
    public Actor getActor() {
        if (table == null) {
            Color color = affinity.getColor();
            table = new LayoutTable();
            ImageWidget image = new ImageWidget(SkinAssets.withPadding(SkinAssets.white, color.r, color.g, color.b, 0.85f));
            image.a(Touchable.disabled);

            if (enabled) {
                cell = table.e(image).c().f();
                cell.e(App.getScaledWidth(0));
            } else {
                cell = table.e(image).c().f();
                cell.e(0f);
            }
        }

        return table;
    }

    /**
     * Tweens the cell height from its current height to targetHeight times App.getScaledWidth(0)
     * over 0.15 seconds. It relays out every frame and runs task once the action finishes.
     */
    public void fadeOut(final float targetHeight, final Task task) {
        final float startHeight = table.u();
        table.a(new TimedAction(0.15f) {
            @Override
            protected void c(float percent) {
                cell.e(Interpolation.I.a(startHeight, targetHeight * App.getScaledWidth(0), percent));
                table.d_();
            }

            @Override
            protected void g() {
                super.g();
                task.execute();
            }
        });
    }
}
