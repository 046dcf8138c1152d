/*
 * Builds a stacked timer widget from an overlay image and a background image, drawing only the
 * part of the background that a shrinking or growing bar rectangle covers. The background gets a
 * TimedAction at construction whose progress callback updates barWidth. The draw override reads
 * barWidth each frame to build the rectangle it passes to ScissorStack. Once the timestamp reports
 * expiry, the bar is held at the full H() value.
 */
package com.quaderio;

import com.badlogic.gdx.math.Rectangle;
import com.quaderio.util.TimeUtils;

final class CountdownOverlay extends StackTable {
    final TimeUtils.Timestamp timestamp;
    final boolean flag;

    /**
     * @param timestamp timestamp to count against
     * @param flag whether the visible part of the bar is anchored to the right edge instead of the left
     */
    CountdownOverlay(final TimeUtils.Timestamp timestamp, final boolean flag) {
        this.timestamp = timestamp;
        this.flag = flag;
        final ImageWidget overlay = new ImageWidget(SkinAssets.loadDrawable("ui/popups/gacha/timerOverlay.png"));
        final ImageWidget background = new ImageWidget(SkinAssets.loadDrawable("ui/popups/gacha/timerBackground.png")) {
            private float barWidth;
            private final Rectangle barRect = new Rectangle();
            private final Rectangle clipRect = new Rectangle();

            {
                // The duration is the remaining milliseconds divided by 1000, so 90000 ms left
                // gives a 90f action.
                a(new TimedAction(timestamp.getRemainingMillis() / 1000f) {
                    @Override
                    protected void c(final float progress) {
                        // Expiry overrides progress, so barWidth equals H() however far the action
                        // has run.
                        if (CountdownOverlay.this.timestamp.isExpired()) {
                            barWidth = H();
                        } else {
                            barWidth = progress * H();
                        }
                    }
                });
            }

            @Override
            public void a(final Batch batch, final float parentAlpha) {
                // With flag set, the left edge is I() + H() - barWidth, keeping the bar's right
                // end at I() + H(); e.g. I()=10, H()=200 and barWidth=50 give x=160. Without it,
                // the bar starts at I().
                final float xMovementFlag = flag ? I() + H() - barWidth : I();
                barRect.a(xMovementFlag, J(), barWidth, u());
                ScissorStack.a(batch.k(), batch.m(), barRect, clipRect);
                batch.g();
                // The superclass draw and the two calls after it run only when this check returns
                // true; otherwise no background is drawn this frame.
                if (ScissorStack.a(batch.j(), clipRect)) {
                    super.a(batch, parentAlpha);
                    batch.g();
                    ScissorStack.a(batch.j());
                }
            }
        };
        e(overlay);
        e(background);
    }
}
