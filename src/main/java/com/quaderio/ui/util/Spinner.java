/*
 * Builds looping animated loading indicators and keeps track of the one that show() last
 * registered. createOn() picks an atlas and a frame rate for each SpinnerType, then wraps the
 * animation in a TargetFollower that stays centred on an anchor actor. show() adds that follower
 * to the anchor's stage. The static current field is shared by show(), dismiss() and the
 * follower's release path, so only one registered spinner is referenced at a time. Targets that
 * implement SpinnerItem get detach() from the follower's T() and attach() from its U().
 */
package com.quaderio.ui.util;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.quaderio.Batch;
import com.quaderio.App;
import com.quaderio.GameContext;
import com.quaderio.ImageWidget;
import com.quaderio.LayoutTable;
import com.quaderio.TextureAtlasAsset;
import com.quaderio.UiAssets;
import com.quaderio.app.AppUtils;
import com.quaderio.ui.drawable.AnimatedDrawable;

/**
 * Class to show a loading spinner instead of waiting
 */
public class Spinner {
    public interface SpinnerItem {
        float getHalfWidth();
        float getHalfHeight();
        void attach();
        void detach();
    }

    /**
     * Each type's prefix selects the animation frames inside the atlas that createOn() picks. BAR
     * and DEFAULT share both prefix and atlas, so they draw the same animation.
     */
    public enum SpinnerType {
        // "loadingbar.atlas"
        BAR("greysmall"),
        DEFAULT("greysmall"),
        WHITE("spinnerWhite"),
        BF("loader_bf_180x180_"), DOTS("fist");

        private final String prefix;

        private SpinnerType(String prefix) {
            this.prefix = prefix;
        }

        public String getPrefix() {
            return prefix;
        }
    }

    /**
     * Holds the spinner most recently shown with dismissOthers set. dismiss() resets it to null,
     * and so does a follower's releaseTarget() when it points at that follower, so a released
     * follower is not kept here.
     */
    protected static Actor current;

    /**
     * Create a spinner and return it. The caller is responsible for adding the spinner to the stage.
     */
    public static Actor create(SpinnerType type) {
        // With a null anchor the follower skips both its removal check and its repositioning in
        // draw, so the caller has to place and remove it.
        return createOn(null, type);
    }

    /**
     * Create a spinner and return it. The caller is responsible for adding the spinner to the stage.
     */
    public static Actor createDefault() {
        return create(SpinnerType.DEFAULT);
    }

    /**
     * Calls P() on the tracked spinner and forgets it. When nothing is tracked this does nothing,
     * so repeated calls are harmless.
     */
    public static void dismiss() {
        if (current != null) {
            current.P();
            current = null;
        }
    }

    /** Shows a generic spinner that is anchored around the given actor. Returns the created waiting icon. */
    public static Actor show(Actor anchor, SpinnerType type) {
        return show(anchor, type, true);
    }

    /** Shows a bar style spinner with the given anchor. */
    public static Actor showBar(Actor anchor) {
        return show(anchor, SpinnerType.BAR);
    }

    /**
     * Example: WHITE has no case of its own, so it falls to default and reads "spinnerWhite"
     * frames from the UI atlas at the initial 12 fps. BF reads loadingbar.atlas at 45 fps, and
     * DOTS reads fistLoading.atlas at 24.
     */
    private static Actor createOn(Actor anchor, SpinnerType type) {
        final TextureAtlasAsset atlas;
        int frameRate = 12;
        switch (type) {
            case BAR:
            case DEFAULT:
                atlas = App.getAssetManager().getAsset(TextureAtlasAsset.class, "loadingbar.atlas");
                break;
            case BF:
                atlas = App.getAssetManager().getAsset(TextureAtlasAsset.class, "loadingbar.atlas");
                frameRate = 45;
                break;
            case DOTS:
                atlas = App.getAssetManager().getAsset(TextureAtlasAsset.class, "fistLoading.atlas");
                frameRate = 24;
                break;
            default:
                atlas = UiAssets.getUiAtlas();
                break;
        }

        final AnimatedDrawable analDrawable = new AnimatedDrawable(atlas.g(type.prefix), frameRate);
        // Looping keeps the frames cycling for as long as the follower exists, rather than
        // stopping after one pass.
        analDrawable.setLooping(true);
        final TargetFollower analFollower = new TargetFollower(anchor, analDrawable);
        analFollower.b_(Integer.MAX_VALUE);
        return analFollower;
    }

    /** Shows a spinner with the given anchor. Returns the created waiting icon. */
    public static Actor show(Actor anchor, SpinnerType type, boolean dismissOthers) {
        // anchor is dereferenced before any other check, so a null anchor throws
        // NullPointerException. An anchor whose E() is null gets a fresh Actor that is not added
        // anywhere, so callers still receive a non-null result.
        final Stage stage = anchor.E();
        if (stage == null) {
            return new Actor();
        }
        // A null type is logged without throwing and also yields a plain Actor, before any asset
        // lookup.
        if (type == null) {
            AppUtils.logNonFatal(new NullPointerException("SpinnerType must not be null"));
            return new Actor();
        }
        final Actor drawer = createOn(anchor, type);
        // The new spinner is added before dismiss() runs, so dismiss() only acts on the previously
        // tracked one.
        stage.a(drawer);

        // With dismissOthers false the new spinner is not tracked, so later dismiss() calls leave
        // it alone.
        if (dismissOthers) {
            dismiss();
            current = drawer;
        }

        return drawer;
    }

    /**
     * Draws the animation centered on the target and removes itself once the target is hidden (a
     * SpinnerItem target is hidden by the spinner itself, so only its stage counts) or has left
     * the stage.
     */
    static class TargetFollower extends ImageWidget {
        /**
         * Reused on every draw instead of allocating a vector per frame.
         */
        private final Vector2 scratch = new Vector2();
        private Actor target;

        private TargetFollower(Actor target, AnimatedDrawable analDrawable) {
            super(analDrawable);
            this.target = target;
        }

        @Override
        public void a(float delta) {
            super.a(delta);
            // A null target skips this check entirely. Otherwise the follower calls P() on itself
            // unless target.E() is non-null and either target.O() holds or the target is a
            // SpinnerItem.
            if (target != null && !((target.O() || target instanceof SpinnerItem) && target.E() != null)) {
                P();
            }
        }

        @Override
        public void a(Batch batch, float parentAlpha) {
            // Positioning happens only when O() holds for the follower itself, and it happens
            // every frame, so the spinner tracks a target that moves.
            if (O()) {
                if (target != null) {
                    // Half of the target's H() and u() is used by default; a SpinnerItem supplies
                    // its own half sizes instead. That point goes through target.b(), and the
                    // follower subtracts half its own H() and u() so both middles coincide.
                    float halfWidth = target.H() / 2;
                    float halfHeight = target.u() / 2;
                    if (target instanceof SpinnerItem) {
                        halfWidth = ((SpinnerItem) target).getHalfWidth();
                        halfHeight = ((SpinnerItem) target).getHalfHeight();
                    }
                    scratch.f(halfWidth, halfHeight);
                    final Vector2 center = target.b(scratch);
                    c(center.x - H() / 2, center.y - u() / 2);
                }
                super.a(batch, parentAlpha);
            }
        }

        /**
         * Each T() pairs the superclass call with detach() on a SpinnerItem target.
         */
        @Override
        protected void T() {
            super.T();
            detachTarget();
        }

        /**
         * Each U() pairs the superclass call with releaseTarget(), which undoes the detach done in
         * T().
         */
        @Override
        protected void U() {
            super.U();
            releaseTarget();
        }

        /**
         * attach() undoes the earlier detach(), and only SpinnerItem targets are then cleared;
         * other targets stay referenced. Clearing current only when it points here keeps a newer
         * spinner tracked.
         */
        private void releaseTarget() {
            if (target instanceof SpinnerItem) {
                ((SpinnerItem) target).attach();
                target = null;
            }
            if (current == this) {
                current = null;
            }
        }

        private void detachTarget() {
            if (target instanceof SpinnerItem) {
                ((SpinnerItem) target).detach();
            }
        }

    }

    /**
     * A table that can act as a spinner target. Its half sizes are half of H() and u(), and
     * detach() and attach() pass false and true to a() while a TargetFollower's T() and U() run.
     */
    public static class SpinnerSelection extends LayoutTable implements SpinnerItem {

        @Override
        public float getHalfWidth() {
            return H() / 2;
        }

        @Override
        public float getHalfHeight() {
            return u() / 2;
        }

        @Override
        public void attach() {
            a(true);
        }

        @Override
        public void detach() {
            a(false);
        }

    };

}
