/*
 * A stage actor that draws one moji sprite with an idle squash-and-stretch pulse, an optional name
 * label, and, on demand, a nameplate with a glow. The sprite is centred in an inner root group
 * whose origin is at the sprite's bottom edge, so the hop and squash actions on root pivot at the
 * base. The outer group starts transparent, and only its children take touches, through an
 * enlarged tap area that runs the tap callback. drawLayer lets a caller draw the same moji once
 * per layer by toggling child visibility and briefly shifting its position. The highlight and
 * finish flags and the integer offset are stored for callers and are not used in drawing here.
 */
package com.quaderio.user.moji.ui.stage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.Actions;
import com.quaderio.AnimatedSprite;
import com.quaderio.AppContext;
import com.quaderio.TextureAtlasAsset;
import com.quaderio.AtlasRegion;
import com.quaderio.Animations;
import com.quaderio.Callback;
import com.quaderio.Easing;
import com.quaderio.Group;
import com.quaderio.MojiManager;
import com.quaderio.PartyList;
import com.quaderio.Preconditions;
import com.quaderio.SpriteBatch;
import com.quaderio.ObjectUtils;
import com.quaderio.TextFormatter;
import com.quaderio.TextureLoader;
import com.quaderio.UiAssets;
import com.quaderio.app.AppUtils;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.gen.A;
import com.quaderio.gen.Strings;

public class AnimatedMoji extends Group {
    /**
     * The inner group holding the sprite, and later the nameplate, its label and the glow. Hop
     * animations act on it so they do not disturb this group's own actions.
     */
    private final Group root;
    private final AnimatedSprite sprite;
    private Actor glow;
    private Actor nameplate;
    private Actor auxEffect;
    private Actor nameplateLabel;
    private Actor nameLabel;
    private Actor nameGroup;
    /**
     * nameplateShown guards setNameplateShown, so repeating the current value does nothing.
     */
    private boolean nameplateShown, highlighted, finished;
    private int offsetX, offsetY;
    private Callback tapCallback;
    private final AppContext context;
    private String mojiId;

    public static void loadAssets(AssetBundle assets) {
        UiAssets.loadAssets(assets);
        assets.add(Texture.class, "sliderBackground.png", new TextureLoader());
    }

    public enum DrawLayer {
        MOJI, NAME
    }

    /**
     * An unknown id is reported and replaced by the first moji in MojiManager's list. If that id
     * is also missing from the atlas, this throws.
     */
    private static AtlasRegion resolveMoji(AppContext context, String id) {
        AtlasRegion moji = context.getAssets().get(TextureAtlasAsset.class, "moji.atlas").findRegion(id);
        if (moji == null) {
            AppUtils.reportError(new IllegalArgumentException("Unknown ID " + id));
            final MojiManager catalog = context.getService(MojiManager.class);
            id = catalog.getMojis().get(0).getId();
            moji = context.getAssets().get(TextureAtlasAsset.class, "moji.atlas").findRegion(id);
        }
        if (moji == null) {
            throw new IllegalStateException("Unknown Moji, broken list");
        }
        return moji;
    }

    public AnimatedMoji(AppContext context, String mojiId, String name) {
        this.context = Preconditions.checkNotNull(context);
        this.mojiId = Preconditions.checkNotNull(mojiId);

        AtlasRegion moji = resolveMoji(context, mojiId);
        moji.flip(Animations.randomBoolean(), false);
        sprite = new AnimatedSprite(moji);
        sprite.setOrigin(sprite.getWidth() / 2f, sprite.getHeight() / 2f);
        // Places the sprite so its centre sits at root's (0,0). The sprite's origin is its centre,
        // so the pulse scales about its middle.
        sprite.setPosition(-sprite.getWidth() / 2f, -sprite.getHeight() / 2f);
        root = new Group();
        root.addActor(sprite);
        root.setSize(sprite.getWidth(), sprite.getHeight());
        // The origin is at the sprite's bottom edge (y = -height/2), so squash and stretch on root
        // keep the feet in place.
        root.setOrigin(0, -sprite.getHeight() / 2f);
        root.setTouchable(Touchable.disabled);
        addActor(root);

        if (name != null) {
            nameGroup = createNameLabel(name);
            addActor(nameGroup);
        }

        // Starts fully transparent (alpha 0), so nothing shows until this group's color is
        // changed.
        setColor(Color.TRANSPARENT);
        setSize(root.getWidth(), root.getHeight());
        setOrigin(0, -root.getHeight());

        startGlowPulse();
        addActor(createTapArea());

        // The root and the name group are set to not touchable, so the tap area added last is the
        // only child that takes touches.
        setTouchable(Touchable.childrenOnly);
    }

    /**
     * Plays three hops that shrink to full, two thirds and one third of a random height, e.g. 60,
     * 40 and 20. Each hop has a squash before it and a landing after it. Total time is 0.533 s
     * plus 6t, e.g. t = 0.2 gives about 1.73 s. Clearing root's actions first makes a second call
     * restart from the top.
     */
    public void startAnimation() {
        root.clearActions();
        final Array<Actions.Base> actions = new Array<>();

        final float t = Animations.random(0.18333334f, 0.21666667f);
        final float offset = Animations.random(55, 65);

        actions.add(Actions.scaleTo(1.5f, 0.5f, 0.13333334f, Easing.powOut));
        actions.add(Actions.parallel(Actions.moveTo(0, offset, t, Easing.powOut), Actions.scaleTo(1.05f, 0.95f, t, Easing.powOut)));
        actions.add(Actions.parallel(Actions.moveTo(0, 0, t, Easing.powIn), Actions.scaleTo(1f, 1f, t, Easing.powIn)));
        actions.add(Actions.scaleTo(1.3f, 0.8f, 0.06666667f, Easing.powOut));

        actions.add(Actions.parallel(Actions.moveTo(0, 2f * offset / 3f, t, Easing.powOut), Actions.scaleTo(1.05f, 0.95f, t, Easing.powOut)));
        actions.add(Actions.parallel(Actions.moveTo(0, 0, t, Easing.powIn), Actions.scaleTo(1f, 1f, t, Easing.powIn)));
        actions.add(Actions.scaleTo(1.2f, 0.9f, 0.06666667f, Easing.powOut));

        actions.add(Actions.parallel(Actions.moveTo(0, offset / 3f, t, Easing.powOut), Actions.scaleTo(1.05f, 0.95f, t, Easing.powOut)));
        actions.add(Actions.parallel(Actions.moveTo(0, 0, t, Easing.powIn), Actions.scaleTo(1f, 1f, t, Easing.powIn)));
        actions.add(Actions.scaleTo(1.1f, 0.9f, 0.13333334f, Easing.powOut));
        actions.add(Actions.scaleTo(1f, 1f, 0.13333334f, Easing.powOut));

        root.addAction(Actions.sequence(Actions.sequenceOf(actions)));
    }

    public boolean isNameplateShown() {
        return nameplateShown;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void playThen(final Callback callback) {
        clearActions();

        // Only waits 0.2667 s, the same length as playPopOut's fade, then runs the callback. Any
        // other actions on this group are cleared first.
        addAction(Actions.sequence(Actions.delay(0.26666668f), Actions.run(() -> Callback.CallbackRunner.run(callback))));
    }

    public void drawLayer(DrawLayer layer, SpriteBatch b, float parentAlpha, Vector2 offset) {
        if (nameLabel != null) {
            // Exactly one layer's children are visible at a time. The flags stay as the last layer
            // set them after drawing.
            nameLabel.setVisible(layer == DrawLayer.NAME);
        }
        if (glow != null) {
            glow.setVisible(layer == DrawLayer.MOJI);
        }
        if (nameplate != null) {
            nameplate.setVisible(layer == DrawLayer.MOJI);
        }
        if (nameplateLabel != null) {
            nameplateLabel.setVisible(layer == DrawLayer.MOJI);
        }
        if (auxEffect != null) {
            auxEffect.setVisible(layer == DrawLayer.MOJI);
        }
        sprite.setVisible(layer == DrawLayer.MOJI);

        // The offset is applied only for this draw and then undone, so the stored position is
        // unchanged.
        moveBy(offset.x, offset.y);
        draw(b, parentAlpha);
        moveBy(-offset.x, -offset.y);
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public boolean isFinished() {
        return finished;
    }

    public void finish() {
        finished = true;
    }

    public void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    public void setMojiId(String mojiId) {
        // The null check runs before the comparison. The atlas lookup and region swap happen only
        // when the id actually changes.
        if (!ObjectUtils.equal(this.mojiId, Preconditions.checkNotNull(mojiId))) {
            // id is not the same as the existing one so update it
            this.mojiId = mojiId;
            AtlasRegion moji = resolveMoji(context, mojiId);
            sprite.setRegion(moji);
        }
    }

    public void setNameplateShown(boolean nameplateShown) {
        if (this.nameplateShown != nameplateShown) {
            this.nameplateShown = nameplateShown;
            if (nameplateShown) {
                // Each new child is added to root and moved to index 0. The final order from back
                // to front is glow, label, nameplate, then the sprite on top.
                nameplate = A.moji._NAMEPLATE.createImage(Scaling.fit);
                nameplate.setSize(70, 23);
                // The 70x23 nameplate is centred horizontally and placed 36 units above the
                // sprite's centre.
                nameplate.setPosition(-nameplate.getWidth() / 2f, 36);

                root.addActor(nameplate);
                nameplate.setZIndex(0);
                Label label = new Label(Strings.nameplateText, Style.labelStyle(16, Style.nameplateColor));
                label.setPosition(-label.getTextBounds().width / 2f, 46);

                root.addActor(label);
                label.setZIndex(0);
                nameplateLabel = label;

                glow = A.moji._GLOW.createImage(Scaling.fit);
                glow.setSize(120, 120);
                // The 120x120 glow is centred on (0,0), the sprite's centre.
                glow.setPosition(-60, -60);
                root.addActor(glow);
                glow.setZIndex(0);
            } else {
                // The label added with the nameplate is kept in a field, so it is removed from
                // root on hiding.
                glow.remove();
                nameplate.remove();
                nameplateLabel.remove();
                nameplateLabel = null;
                if (auxEffect != null) {
                    auxEffect.remove();
                }
                nameplate = null;
                auxEffect = null;
                glow = null;
                // Resets this group's scale to 1 when the nameplate is hidden.
                setScale(1f);
            }

            // Hide the name label while the nameplate is shown
            if (nameGroup != null) {
                nameGroup.setVisible(!nameplateShown);
            }
        }
    }

    public void setTapCallback(Callback tapCallback) {
        this.tapCallback = tapCallback;
    }

    public void playPopOut() {
        clearActions();

        addAction(Actions.fadeOut(0.26666668f));
    }

    private Actor createNameLabel(final String text) {
        return new Group() {
            {
                // The name is truncated to 10 through TextFormatter. The label is kept in
                // nameLabel so drawLayer can toggle it.
                nameLabel = new Label(TextFormatter.truncate(text, 10), Style.labelStyle(15, Style.nameColor));
                final Label label = (Label) nameLabel;
                label.setShadowed(true);
                // Centres the text horizontally and places its top 4 units above the group's
                // origin.
                label.setPosition(-label.getTextBounds().width / 2f, -label.getTextBounds().height + 4f);

                addActor(label);

                // Half of root's height is the sprite's top edge, because the sprite is centred at
                // 0.
                setPosition(0, AnimatedMoji.this.root.getHeight() / 2f);
                setTouchable(Touchable.disabled);
            }
        };
    }

    /**
     * Pulses the sprite (not the glow image) forever: it stretches to 1.3 by 0.75 and back. Each
     * half takes the same random time between 0.25 and 1 s.
     */
    private void startGlowPulse() {
        sprite.clearActions();
        final float time = Animations.random(0.25f, 1f);
        final Actions.Base grow = Actions.scaleTo(1.3f, 0.75f, time, Easing.sineOut);
        final Actions.Base shrink = Actions.scaleTo(1f, 1f, time, Easing.sineIn);
        sprite.addAction(Actions.forever(Actions.sequence(grow, shrink)));
        // Advance by a random time so the pulse starts at a random phase
        sprite.act(Animations.random(time * 2f));
    }

    private PartyList createTapArea() {
        return new PartyList() {
            {
                // The area is 10% larger than root and centred on the origin. tapCallback is read
                // at tap time, so setTapCallback takes effect even after construction.
                setSize(root.getWidth() * 1.1f, root.getHeight() * 1.1f);
                setPosition(-getWidth() / 2f, -getHeight() / 2f);
                setTouchable(Touchable.enabled);
                a((Actor.a) () -> Callback.CallbackRunner.run(tapCallback));
            }
        };
    }
}
