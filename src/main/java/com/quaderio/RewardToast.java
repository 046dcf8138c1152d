package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.esotericsoftware.tablelayout.Cell;
import com.quaderio.assets.AssetBundle;

/**
 * Toast that slides and fades in over 0.15 seconds.
 */
public class RewardToast {
    private LayoutTable table;
    private Cell<?> cell;
    private float slideDistance;
    private boolean active;

    public static void loadAssets(AssetBundle ab) {
        ab.add(Texture.class, "ui/toast/gift.png", new TextureLoader());
    }

    public void show() {
        this.table.l();
        this.table.a(new TimedAction(0.15f, Interpolation.p) {
            @Override
            protected void update(float alpha) {
                // Skips the frame if the table or cell has been cleared during the animation.
                if (cell != null && table != null) {
                    // The remaining fraction runs from 1 to 0; opacity is the square of the elapsed fraction, so at halfway
                    // the table is at 0.25 opacity and offset by half the slide distance.
                    final float ii = 1 - alpha;
                    cell.e(slideDistance * ii);
                    table.s().a = alpha * alpha;
                    table.q(-ii * slideDistance);
                    table.h_();
                }
            }
        });
        this.active = false;
    }
}
