package com.quaderio.screen.dialogs;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.assets.AssetBundle;
import com.quaderio.GameContext;
import com.quaderio.TextureLoader;
import com.quaderio.ScreenLayer;
import com.quaderio.ConfirmationDialog;
import com.quaderio.ScreenTransition;
import com.quaderio.Preconditions;
import com.quaderio.Action;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.HalfSizeLayoutScreen;
import com.quaderio.util.Direction;
import com.quaderio.ClickListener;

/**
 * A screen that allows the user to confirm an action.
 */
@ScreenAnnotations.Standalone
@ScreenAnnotations.Fullscreen
public class ConfirmationScreen extends HalfSizeLayoutScreen<ConfirmationDialog> {
    /**
     * Mutable settings filled in through chained setters, then handed to the screen by show().
     */
    public static class ConfirmationBuilder {
        /**
         * Every image passed to setImage is collected here and queued as a texture when the screen
         * loads its assets.
         */
        final Array<String> textures = new Array<>();
        public Actor contentActor;
        public boolean showClose;
        public boolean yesButtonSet;
        public String noText;
        public String title;
        public String description;
        public String extraText;
        public String closeText;
        public String yesText;
        public String image;
        public Scaling imageScaling;
        public int maxWidth;
        public int defaultPreferredHeight;
        public int preferredHeight;
        Action yesCallback;
        Action noCallback;
        Action closeCallback;
        public boolean noButtonVisible;
        boolean dismissOnYes, dismissOnNo;
        /**
         * Controls whether render() runs before a callback when a button does not dismiss the
         * screen.
         */
        boolean hideOnBack = true;
        /**
         * Defaults to true, which makes isBackDisabled return false.
         */
        boolean noBackdrop = true;
        /**
         * Defaults to true, so shouldStayOpen returns false unless this is cleared.
         */
        boolean ignoreButtons = true;
        boolean yesFocused = false;

        /**
         * Sets whether the screen should have a backdrop or not.
         */
        public ConfirmationBuilder setNoBackdrop(boolean noBackdrop) {
            this.noBackdrop = noBackdrop;
            return this;
        }

        /**
         * Configures the close button and will fire no action. See {@link #setCloseAction(boolean, Action)}
         */
        public ConfirmationBuilder showCloseButton(boolean showClose) {
            // Passing a null callback means the close button fires no action.
            return setCloseAction(showClose, null);
        }

        /**
         * Configures the close button
         */
        public ConfirmationBuilder setCloseAction(boolean showClose, Action closeCallback) {
            this.showClose = showClose;
            this.closeCallback = closeCallback;
            return this;
        }

        public ConfirmationBuilder setHideOnBack(boolean hideOnBack) {
            this.hideOnBack = hideOnBack;
            return this;
        }
        /**
         * Sets the image using the default scaling.
         */
        public ConfirmationBuilder setImage(String image) {
            return setImage(image, null);
        }

        /**
         * Sets the image that appears inside the confirmation box.
         */
        public ConfirmationBuilder setImage(String image, Scaling scaling) {
            this.image = image;
            this.imageScaling = scaling;
            // Each call appends to the list, so setting the image twice queues both textures.
            textures.add(image);
            return this;
        }

        public ConfirmationBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * The dialog shows one text, the title, so the message goes on its own line under it.
         */
        public ConfirmationBuilder setMessage(String message) {
            this.title = title == null ? message : title + "\n" + message;
            return this;
        }

        /**
         * See {@link #setNoButton(String, Action)}. The No button will not fire any action and will dismiss the screen.
         */
        public ConfirmationBuilder setNoButton(String text) {
            return setNoButton(text, null, true);
        }

        /**
         * see {@link #setNoButton(String, Action, boolean)}. The No button will dismiss the screen.
         */
        public ConfirmationBuilder setNoButton(String text, Action action) {
            return setNoButton(text, action, true);
        }

        /**
         * Adds a button to the confirmation screen.
         *
         * @param text        the text for the button.
         * @param action      the callback to fire if the button is clicked.
         * @param dismissOnNo true if screen should close after clicking button.
         */
        public ConfirmationBuilder setNoButton(String text, Action action, boolean dismissOnNo) {
            // Only the text is checked; a null action is allowed and means no callback.
            if (text == null) {
                throw new NullPointerException("Text must not be null");
            }
            this.noButtonVisible = true;
            this.noText = text;
            this.noCallback = action;
            this.dismissOnNo = dismissOnNo;
            return this;
        }

        /**
         * Builds the screen and pushes it with a popup transition moving up.
         */
        public ConfirmationScreen show() {
            ConfirmationScreen screen = new ConfirmationScreen(this);
            GameContext.getStageManager().push(null, ScreenLayer.POPUP, screen, new ScreenTransition(Direction.UP)).start();
            return screen;
        }

        public ConfirmationBuilder setIgnoreButtons(boolean ignoreButtons) {
            this.ignoreButtons = ignoreButtons;
            return this;
        }

        /**
         * Sets the text for the close button
         */
        public ConfirmationBuilder setCloseText(String closeText) {
            this.closeText = closeText;
            return this;
        }

        /**
         * See {@link #setYesButton(String, Action, boolean)}
         */
        public ConfirmationBuilder setYesButton(String text) {
            return setYesButton(text, null, true);
        }

        /**
         * See {@link #setYesButton(String, Action, boolean)}
         */
        public ConfirmationBuilder setYesButton(String text, Action action) {
            return setYesButton(text, action, true);
        }

        /**
         * Adds a button to the confirmation screen.
         *
         * @param text        the text for the button.
         * @param action      the callback to fire if the button is clicked.
         * @param dismissOnYes true if screen should close after clicking button.
         */
        public ConfirmationBuilder setYesButton(String text, Action action, boolean dismissOnYes) {
            // Only the text is checked; a null action is allowed.
            if (text == null) {
                throw new NullPointerException("Text must not be null");
            }
            this.yesButtonSet = true;
            this.yesText = text;
            this.yesCallback = action;
            this.dismissOnYes = dismissOnYes;
            return this;
        }
    }

    public static ConfirmationBuilder onDone() {
        return new ConfirmationBuilder();
    }

    private final ConfirmationBuilder config;
    private final ConfirmationDialog.LayoutConfig layoutConfig;

    private ConfirmationScreen(ConfirmationBuilder builder) {
        // The layout receives the live builder, while the screen keeps its own copy below.
        super(new ConfirmationDialog(builder, (ConfirmationDialog.LayoutConfig) GameContext.getInstance().get("screen.confirmation.config")));
        // The copy means builder changes made after show() do not reach this screen.
        this.config = Preconditions.copy(builder);
        this.layoutConfig = Preconditions.copy(GameContext.getInstance().get("screen.confirmation.config"));
    }

    @Override
    public void queueAssets(AssetBundle bundle) {
        super.queueAssets(bundle);
        // Queue our textures if they are set.
        for (String texture : config.textures) {
            bundle.add(Texture.class, texture, new TextureLoader());
        }
    }

    @Override
    public void close() {
        // The close callback runs after the parent close; Dispatcher.run receives it even when it
        // is null.
        super.close();
        Action.Dispatcher.run(config.closeCallback);
    }

    @Override
    public int getStackDepth() {
        // A non-zero preferredHeight wins, then a non-zero layout gap, otherwise the parent's
        // depth is used.
        if (config.preferredHeight != 0) {
            return config.preferredHeight;
        }
        if (layoutConfig.gap != 0) {
            return layoutConfig.gap;
        }
        return super.getStackDepth();
    }

    @Override
    public void bindButtons() {
        if (layout.yes != null) {
            layout.yes.b(new ClickListener() {
                @Override
                public void onClick() {
                    // When dismissing, the screen closes first and the yes callback runs at once,
                    // with no scheduling.
                    if (config.dismissOnYes) {
                        close();
                        if (config.yesCallback != null) {
                            config.yesCallback.execute();
                        }
                    } else {
                        if (config.yesCallback != null) {
                            // render() runs only when a callback exists; with no callback, a
                            // non-dismissing button does nothing.
                            if (config.hideOnBack) {
                                render();
                            }
                            config.yesCallback.execute();
                        }
                    }
                }
            });
            layout.yes.f(config.yesFocused);
        }
        if (layout.no != null) {
            layout.no.b(new ClickListener() {
                @Override
                public void onClick() {
                    if (config.dismissOnNo) {
                        close();
                        // Unlike the yes button, the no callback is deferred through the scheduler
                        // until after the close.
                        GameContext.getStageManager().getScheduler().schedule(() -> {
                            if (config.noCallback != null) {
                                config.noCallback.execute();
                            }
                        }).start();
                    } else {
                        if (config.noCallback != null) {
                            if (config.hideOnBack) {
                                render();
                            }
                            config.noCallback.execute();
                        }
                    }
                }
            });
        }
        if (layout.close != null) {
            layout.close.b(new ClickListener() {
                @Override
                public void onClick() {
                    // The parent close runs here, so closeCallback runs only once, in this
                    // scheduled run.
                    ConfirmationScreen.super.close();
                    GameContext.getStageManager().getScheduler().schedule(() -> {
                        if (config.closeCallback != null) {
                            config.closeCallback.execute();
                        }
                    }).start();
                }
            });
        }
    }

    public Button createUtilityBar() {
        // Returns the yes button, which is null when the layout did not create one.
        return layout.yes;
    }

    @Override
    public boolean isBackDisabled() {
        // Inverts noBackdrop, so the default builder leaves back enabled.
        return !config.noBackdrop;
    }

    @Override
    protected boolean shouldStayOpen() {
        if (config.ignoreButtons) {
            return false;
        }
        // The screen stays open only if at least one button exists to leave by.
        return (layout.close != null || layout.no != null || layout.yes != null);
    }
}
