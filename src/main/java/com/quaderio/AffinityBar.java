package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.esotericsoftware.tablelayout.Cell;
import com.quaderio.dance.app.Affinity;

public class AffinityBar {
    private final boolean enabled;
    private LayoutTable table;
    private Cell<?> cell;
    private Affinity affinity;

    public AffinityBar(boolean enabled, Affinity affinity) {
        this.enabled = enabled;
        this.affinity = affinity;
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
