/*
 * Builds the message shown when a feature is locked. The message is laid out as a table holding a
 * lock image, an optional hint line and a wrapped, centred text. Padding, styles and the optional
 * content callback come from a FeatureLockConfig looked up under
 * "screen.popup.featurelock.config". showFeatureLock asks that config to create the popup and
 * shows it with a fade-in. By default this wraps a FeatureLockPopup in WhiteFeatureLockPopup,
 * which runs the caller's task after closing. createLockActor embeds the same content in a table
 * with a popup background, passing no listener and no notification.
 */
package com.quaderio.ui.featurelock.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.quaderio.App;
import com.quaderio.ClickListener;
import com.quaderio.FadeInTransition;
import com.quaderio.Image;
import com.quaderio.LayoutTable;
import com.quaderio.PopupBase;
import com.quaderio.Preconditions;
import com.quaderio.SkinAssets;
import com.quaderio.Task;
import com.quaderio.assets.skin.Skin;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.gen.Strings;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.popups.popup.Popup;

/**
 * Popup for displaying messages that indicate that a feature is currently locked
 */
public class FeatureLockPopup extends PopupBase {
    /**
     * Message text handed to createLockedContent each time buildPopupContent runs.
     */
    private final String title;

    /**
     * Creates a generic lock content for a lock actor or popup
     * @param text   Message to present to user
     * @param notify Whether the configured content callback is invoked with the content
     */

    public static Actor createLockedContent(final String text, final boolean notify, ClickListener l) {
        // The content is built in the instance initializer of an anonymous LayoutTable, so every
        // call produces a fresh, fully populated table.
        return new LayoutTable() {
            {
                // The config is looked up on every call, so the styles, padding and callback in
                // effect at that moment are used.
                FeatureLockConfig cfg = App.getConfigs().get("screen.popup.featurelock.config");

                Image image = new Image("ui/common/lock124.png");
                Label lbl = new Label(text, cfg.bodyStyle);
                lbl.setWrap(true);
                lbl.setAlign(TextAlign.CENTER);
                // With the default padding {85, 38, 55, 38}, every cell gets 38 on the left and
                // right and 0 on the top and bottom unless the cell overrides it.
                defaults().pad(0, cfg.padding[1], 0, cfg.padding[3]);
                // This cell's own pad replaces the defaults: 85 on top, 45 below and 0 on both
                // sides, so the image is not inset horizontally.
                add(image).pad(cfg.padding[0], 0, 45, 0).row();

                if (cfg.showHint) {
                    // hintWidth is used as the space under the hint (35 by default), not as a
                    // width.
                    add(new Label(Strings.LOCK_HINT + "!", cfg.titleStyle)).space(0, 0, cfg.hintWidth, 0).row();
                }
                // Wrapping needs a fixed width, here 261; the bottom padding comes from
                // padding[2], which is 55 by default.
                add(lbl).width(261).fill().expand().padBottom(cfg.padding[2]).row();

                // The callback receives this table after all rows are added, so it can adjust the
                // finished content; only buildPopupContent passes notify=true.
                if (notify) {
                    Task.Functions.accept(cfg.contentCallback, this);
                }
                // createLockActor passes null, so that table gets no click listener.
                if (l != null) {
                    addListener(l);
                }
                // Touch is enabled so the table receives input and an attached listener can fire.
                setTouchable(Touchable.enabled);
            }
        };
    }

    @ScreenAnnotations.LayerBounds(0)
    public static class DanceFeatureLockPopup extends Popup.DancePopup {
        private final Task callback;

        public DanceFeatureLockPopup(PopupBase contents, Task callback) {
            super(contents);
            this.callback = callback;
        }

        /**
         * The callback runs only after the base close has finished.
         */
        @Override
        public void close() {
            super.close();
            Task.Functions.run(callback);
        }
    }

    @ScreenAnnotations.LayerBounds(1)
    public static class WhiteFeatureLockPopup extends Popup {
        private final Task callback;

        public WhiteFeatureLockPopup(PopupBase base, Task callback) {
            super(base);

            this.callback = callback;
        }

        @Override
        public void close() {
            super.close();

            // A null callback is allowed and simply skipped.
            if (callback != null) {
                callback.execute();
            }
        }
    }

    /**
     * Settings object for the lock content, fetched by key wherever lock content or popups are
     * made. Its public fields can be changed at run time to alter later content.
     */
    public static class FeatureLockConfig {
        public Task.Consumer1<LayoutTable> contentCallback = null;
        public LabelStyle titleStyle = SkinAssets.LabelStyles.largeBoldBlueLabel;
        public LabelStyle bodyStyle = SkinAssets.LabelStyles.smallBoldDarkGrayLabel;
        public boolean dismissable = true;
        public boolean showHint = true;

        /**
         * Order as used by createLockedContent: [0] top padding of the image, [1] left, [2] bottom
         * padding of the label, [3] right.
         */
        protected int[] padding = {85, 38, 55, 38};
        protected float hintWidth = 35;

        /**
         * Overridable factory used by showFeatureLock; the callback is handed through to the
         * wrapper and runs on close.
         */
        public Popup createPopup(final String text, final Task callback) {
            return new WhiteFeatureLockPopup(new FeatureLockPopup(text), callback);
        }
    }

    /**
     * Shows the configured feature lock popup with the given text
     */
    public static void showFeatureLock(String text, Task callback) {
        FeatureLockConfig cfg = App.getConfigs().get("screen.popup.featurelock.config");
        final Popup popup = cfg.createPopup(text, callback);
        // The show request is started immediately, so the popup begins fading in as soon as this
        // method is called.
        App.getStageManager().show(null, popup, new FadeInTransition()).start();
    }

    public static Actor createLockActor(String message) {
        return new LayoutTable() {
            {
                FeatureLockConfig cfg = App.getConfigs().get("screen.popup.featurelock.config");
                // Clears contentCallback on the fetched config object; the content built below
                // passes notify=false, so no callback runs for it anyway.
                cfg.contentCallback = null;

                PopupBase.PopupStyle style = App.getConfigs().get("popups.popup.style");
                // Uses the shared popup background so the inline lock actor looks like a popup.
                setBackground(style.getBackground(), false);
                // The arguments are top, left, bottom, right: 15 above and below, 13 at the sides.
                pad(15, 13, 15, 13);
                setTouchable(Touchable.enabled);

                add(createLockedContent(message, false, null)).center().expand();
            }
        };
    }

    public FeatureLockPopup(final String title) {
        this.title = Preconditions.check(title);
    }

    @Override
    public Actor buildPopupContent(final Skin skin, final ClickListener closeListener) {
        // The close listener is attached to the whole content table, so a tap anywhere on it
        // triggers closing; notify=true lets the configured callback see the content.
        return createLockedContent(title, true, closeListener);
    }
}
