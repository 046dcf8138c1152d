/*
 * Builds a widget that shows one moji sprite, looked up by id in the moji atlas, with an optional
 * name label, a looping scale pulse and a tap area. The constructor adds the children in a fixed
 * order: the image inside a non-touchable container, then the name group, then the tap area last.
 * A tap runs whatever Task is in the action field at that moment, and play starts a fade-in.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.quaderio.app.AppUtils;
import com.quaderio.app.ui.Style;
import com.quaderio.font.Label;
import com.quaderio.gen.A;

public class MojiActor extends Widget {
    private final App app;
    private Actor label;
    private final Widget container;
    private final SpriteActor image;
    private String mojiId;
    private Actor nameGroup;
    private Task action;
    /**
     * An unknown id is logged as a non-fatal error and replaced by a random id from the moji list;
     * construction fails with IllegalStateException only if that second lookup also returns null.
     */
    private static Sprite findMojiSprite(App app, String mojiId) {
        Sprite sprite = app.getAssets().get(TextureAtlasAsset.class, "moji.atlas").createSprite(mojiId);
        if (sprite == null) {
            AppUtils.logNonFatal((Throwable) new IllegalArgumentException("Unknown ID " + mojiId));
            // Attempt to recover
            sprite = app.getAssets().get(TextureAtlasAsset.class, "moji.atlas").createSprite(randomMojiId());
        }
        if (sprite == null) {
            throw new IllegalStateException("Unknown Moji, broken list");
        }
        return sprite;
    }

    private static String randomMojiId() {
        // Picks the name of a random entry of moji.values(), with its index drawn between 4 and
        // the last index, so the lowest indices are never used as a fallback.
        return A.moji.values()[MathUtil.randomInt(4, A.moji.values().length - 1)].name;
    }

    public MojiActor(App app, String mojiId, String userName) {
        this.app = Preconditions.checkNotNull(app);
        this.mojiId = Preconditions.checkNotNull(mojiId);
        Sprite sprite = findMojiSprite(app, mojiId);
        sprite.setFlip(MathUtil.randomBoolean(), false);
        this.image = new SpriteActor(sprite);
        image.b(image.H() / 2, image.u() / 2);
        image.c(-image.H() / 2, -image.u() / 2);
        container = new Widget();
        container.c(image);
        container.e(image.H(), image.u());
        container.b(0, -image.u() / 2);
        container.a(Touchable.disabled);
        c(container);
        if (userName != null) {
            nameGroup = createNameLabel(userName);
            c(nameGroup);
        }
        a(Color.TRANSPARENT);
        e(container.H(), container.u());
        b(0, -container.u());
        startPulse();
        c(createTapArea());
        a(Touchable.childrenOnly);
    }

    public void play() {
        l();
        a(Actions.fadeIn(0.26666668F));
    }

    private Actor createNameLabel(final String userName) {
        return new Widget() {{
            // Also assigns the outer label field; the user name passes through
            // DisplayFormatter.localize with argument 10 and is drawn in the bold size 15 silver
            // style.
            label = new Label(DisplayFormatter.localize(userName, 10), Style.createBoldLabelStyle(15, Style.SILVER));
            Label l = (Label) label;
            l.i(true);
            l.c(-l.ar().b / 2, -l.ar().a + 4);
            c(l);
            c(0, container.u() / 2);
            a(Touchable.disabled);
        }};
    }

    private void startPulse() {
        image.l();
        // Each actor gets its own random period between 0.25 and 1, so several mojis on screen
        // pulse out of step.
        final float time = MathUtil.randomRange(0.25f, 1);
        final Actions.Base size = Actions.scaleTo(1.3f, 0.75f, time, Interpolation.pulseOut);
        final Actions.Base growMax = Actions.scaleTo(1, 1, time, Interpolation.pulseIn);
        image.a(Actions.repeatForever(Actions.sequence(size, growMax)));
        image.a(MathUtil.randomFloat(time * 2));
    }

    private LayoutTable createTapArea() {
        return new LayoutTable() {{
            e(container.H() * 1.1f, container.u() * 1.1f);
            c(-this.H() / 2, -this.u() / 2);
            a(Touchable.enabled);
            // The lambda reads action when the tap happens, not when the area is built.
            a(() -> Task.RUNNER.run(action));
        }};
    }
}
