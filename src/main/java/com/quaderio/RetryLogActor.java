/*
 * Keeps a short on-screen list of retried URLs. addRetry appends a "RETRY " + url line that
 * expires 7500 ms later. Each update drops expired lines from the front of the list, and drawing
 * writes the remaining lines one below another.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

import java.util.Iterator;

public class RetryLogActor extends Actor {
    private final Array<ButtonEvent<String, Long>> retryEntries;
    private final BitmapFont font;

    public RetryLogActor() {
        retryEntries = new Array<>();
        font = new BitmapFont(Gdx.d.d("debug/font.fnt"), false);
    }

    @Override
    public void a(float delta) {
        super.a(delta);

        if (retryEntries.size > 0) {
            final long systemTime = System.currentTimeMillis();

            final Iterator<ButtonEvent<String, Long>> iter = retryEntries.iterator();
            while (iter.hasNext()) {
                final ButtonEvent<String, Long> event = iter.next();
                final long expirationTime = event.getValue();
                // Because each entry gets the same 7500 ms lifetime and is appended in time order,
                // expiry times never decrease. Pruning can therefore stop at the first entry still
                // alive: one added at time 1000 expires at 8500, before any entry added later.
                if (systemTime >= expirationTime) {
                    iter.remove();
                } else {
                    break;
                }
            }
        }
    }

    public void addRetry(String url) {
        final ButtonEvent<String, Long> event = new ButtonEvent<>("RETRY " + url, System.currentTimeMillis() + 7500);
        retryEntries.a(event);
    }

    @Override
    public void a(Batch batch, float alpha) {
        super.a(batch, alpha);

        if (retryEntries.size > 0) {
            // The first line is placed at font.a(), and each later line is offset by a further
            // font.a().
            float yPos = font.a();

            for (ButtonEvent<String, Long> event : retryEntries) {
                font.a(batch, event.getKey(), 0f, yPos);
                yPos = yPos + font.a();
            }
        }
    }
}
