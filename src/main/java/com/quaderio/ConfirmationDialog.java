/*
 * Lays out a confirmation dialog from a ConfirmationBuilder and a LayoutConfig. buildContent runs
 * the header decorator on the content table and then adds a ConfirmationBuilderScreen. That
 * screen's constructor adds, in order, an optional close row, an optional image or content actor,
 * an optional title and a row of yes and no buttons. LayoutConfig holds replaceable hooks and
 * factories, so each step can be changed without subclassing. Layout also writes to the builder
 * (showClose, yesButtonSet, yesText, contentActor). The buttons it creates are left in the public
 * yes, no and close fields, any of which can stay null.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.esotericsoftware.tablelayout.Cell;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.screen.dialogs.ConfirmationScreen;
import com.quaderio.ui.util.WidgetUtils;

public class ConfirmationDialog extends BaseLayout {
    public Button yes;
    public Button close;
    private LayoutConfig config;
    public Button no;
    private final ConfirmationScreen.ConfirmationBuilder builder;

    public ConfirmationDialog(final ConfirmationScreen.ConfirmationBuilder builder, final LayoutConfig config) {
        // A null config falls back to a LayoutConfig with all default hooks.
        this.config = config == null ? new ConfirmationDialog.LayoutConfig() : config;
        this.builder = Preconditions.checkNotNull(builder);
    }

    /**
     * Inner table that does the whole layout in its constructor, reading and writing the enclosing
     * dialog's config, builder and button fields. A new one is created on each buildContent call.
     */
    private class ConfirmationBuilderScreen extends LayoutTable {
        private ConfirmationBuilderScreen() {
            e(new Divider(1, new Color(1, .3f, 1, 1))).B(640).v();
            // topDecorator is null unless a caller sets it.
            Task.Functions.accept(ConfirmationDialog.this.config.topDecorator, this);

            if (ConfirmationDialog.this.config.hideClose) {
                // This writes to the shared builder, so showClose stays false if the same builder
                // is used again.
                ConfirmationDialog.this.builder.showClose = false;
            }

            // close button
            if (ConfirmationDialog.this.builder.closeText != null) {
                // The close row is added only when closeText is set. With showClose false, the row
                // still gets the text, but close stays null and addButtonRow receives a null
                // button.
                ConfirmationDialog.this.close = ConfirmationDialog.this.builder.showClose ? ConfirmationDialog.this.createDefaultCloseButton() : null;
                ConfirmationDialog.this.config.addButtonRow(this, ConfirmationDialog.this.builder.closeText, ConfirmationDialog.this.close);
                // contentDecorator runs only when the close row was added.
                Task.Functions.accept(ConfirmationDialog.this.config.contentDecorator, this);
            }

            // Called before the title block, so the image or content actor is added to this table
            // ahead of the title.
            ConfirmationDialog.this.config.addMessage(this, ConfirmationDialog.this.builder);

            if (ConfirmationDialog.this.builder.title != null) {
                e(new LayoutTable() {
                    {
                        Label label = new Label(ConfirmationDialog.this.builder.title, ConfirmationDialog.this.config.labelStyle.get());
                        label.setAlign(TextAlign.CENTER);
                        label.setMarkupEnabled(false);
                        label.setWrap(true);
                        e(label).c().f();
                    }
                }).c().f().n(40).o(40).v();

            }

            // By Java precedence this is (content actor present and allowFill) or title present.
            // For example, with no content actor but a title, contentFills is true.
            boolean contentFills = ConfirmationDialog.this.builder.contentActor != null && ConfirmationDialog.this.config.allowFill
                    || ConfirmationDialog.this.builder.title != null;

            LayoutTable buttonArea = new LayoutTable() {
                {
                    am().y();

                    // The builder's description and extraText are used as button style names,
                    // falling back to "blueLarge" and "largeBoldGray" when null.
                    String yesStyle = ConfirmationDialog.this.builder.description != null ? ConfirmationDialog.this.builder.description : "blueLarge";
                    String noStyle = ConfirmationDialog.this.builder.extraText != null ? ConfirmationDialog.this.builder.extraText : "largeBoldGray";

                    // Forces the yes button on when neither button was requested, or when
                    // hideClose is set. After this check, at least one of yesButtonSet and
                    // noButtonVisible is true.
                    if ((!ConfirmationDialog.this.builder.yesButtonSet && !ConfirmationDialog.this.builder.noButtonVisible) || ConfirmationDialog.this.config.hideClose) {
                        ConfirmationDialog.this.builder.yesButtonSet = true;
                        ConfirmationDialog.this.builder.yesText = ConfirmationDialog.this.builder.yesText;
                    }

                    // Both buttons when both are enabled, otherwise only the enabled one
                    if (ConfirmationDialog.this.builder.yesButtonSet && ConfirmationDialog.this.builder.noButtonVisible) {
                        // With both buttons, no is added first in its own nested table, and yes
                        // follows with buttonSpacing (30 by default) passed to n.
                        Task.Functions.accept(ConfirmationDialog.this.config.buttonRowDecorator,this);
                        String noStyleName = noStyle;
                        e(new LayoutTable() {
                            {
                                // fillX is false, so createButton only builds the button and the
                                // nested table adds it itself.
                                ConfirmationDialog.this.no = ConfirmationDialog.this.config.createButton(this, ConfirmationDialog.this.builder.noText, noStyleName, false);
                                e(ConfirmationDialog.this.no).c().f();
                                // noButtonBackground is null by default, so the nested table gets
                                // no background unless a caller supplies one.
                                if (ConfirmationDialog.this.config.noButtonBackground != null) {
                                    a(ConfirmationDialog.this.config.noButtonBackground.get());
                                }

                                Task.Functions.accept(ConfirmationDialog.this.config.noButtonDecorator,this);


                            }
                        }).a(true, ConfirmationDialog.this.config.hideClose && !contentFills).f();
                        // yes is also built with fillX false and is added directly to buttonArea.
                        ConfirmationDialog.this.yes = ConfirmationDialog.this.config.createButton(this, ConfirmationDialog.this.builder.yesText, yesStyle, false);
                        e(ConfirmationDialog.this.yes).c().f().n(ConfirmationDialog.this.config.buttonSpacing);

                    } else if (ConfirmationDialog.this.builder.yesButtonSet || ConfirmationDialog.this.builder.noButtonVisible) {
                        // With a single button, fillX true makes createButton add it to buttonArea
                        // itself, with B(300) on its cell.
                        if (ConfirmationDialog.this.builder.yesButtonSet) {
                            ConfirmationDialog.this.yes = ConfirmationDialog.this.config.createButton(this, ConfirmationDialog.this.builder.yesText, yesStyle, true);
                        } else {
                            ConfirmationDialog.this.no = ConfirmationDialog.this.config.createButton(this, ConfirmationDialog.this.builder.noText, noStyle, true);
                        }
                    }
                }
            };

            // The default contentLayout adds buttonArea to this table and passes 0 to m when
            // preferredHeight is positive, otherwise 40.
            Task.Functions.accept(ConfirmationDialog.this.config.contentLayout, this, buttonArea, ConfirmationDialog.this.builder.preferredHeight);
        }
    }

    /**
     * Defaults and hooks for the dialog. Each public field can be replaced before buildContent
     * runs, and the hook fields are passed to Task.Functions.accept even when they are null.
     */
    public static class LayoutConfig {
        public int margin = 40;
        public Task.Consumer1<LayoutTable> topDecorator = null;
        public boolean hideClose = false;
        public boolean allowFill = true;
        public int gap;
        public int buttonSpacing = 30;
        public Task.Consumer1<LayoutTable> headerDecorator = table -> {
            // Default header: a Divider built from 5 and SkinAssets.shadowUp, followed by aG on
            // the same table.
            table.e(new Divider(5, SkinAssets.shadowUp)).d().f();
            table.aG();
        };
        public Task.Consumer1<LayoutTable> noButtonDecorator = null;
        public Task.Function1<TextButton.TextButtonStyle, String> styleLookup = s -> SkinAssets.skin.get(s, TextButton.TextButtonStyle.class);
        public Task.Consumer1<LayoutTable> buttonRowDecorator = table -> {
            table.am().x().c().f();
            table.d(0, 40, 0, 40);
        };
        public Task.Consumer1<LayoutTable> contentDecorator;
        public Task.Producer<LabelStyle> labelStyle = () -> SkinAssets.LabelStyles.mediumGrayLabel;
        public Task.Producer<Drawable> yesButtonBackground;
        public Task.Producer<Drawable> noButtonBackground;
        public Task.Consumer3<LayoutTable, LayoutTable, Integer> contentLayout = (parent, buttonRow, preferredHeight) -> {
            // preferredHeight comes from the builder's preferredHeight.
            parent.e(buttonRow).d().g().m(preferredHeight > 0 ? 0 : 40);
        };

        public Button createButton(final LayoutTable parent, final String text, String styleString, boolean fillX) {
            // Adds the button to parent only when fillX is true; otherwise the caller has to place
            // it. The button is returned in both cases.
            TextButton button = new TextButton(text, SkinAssets.skin.get(styleString, TextButton.TextButtonStyle.class));
            if (fillX) {
                parent.e(button).c().b().B(300);
            }
            return button;
        }

        public void addMessage(final LayoutTable parent, final ConfirmationScreen.ConfirmationBuilder builder) {
            // An image name becomes a content actor only when none was given. The ImageWidget is
            // stored back on the builder, so a later build with the same builder reuses that same
            // widget.
            if (builder.image != null && builder.contentActor == null) {
                Drawable drawable = SkinAssets.loadDrawable(builder.image);
                // Without imageScaling, the one-argument ImageWidget constructor is used.
                if (builder.imageScaling != null) {
                    builder.contentActor = new ImageWidget(drawable, builder.imageScaling);
                } else {
                    builder.contentActor = new ImageWidget(drawable);
                }
            }
            if (builder.contentActor != null) {
                parent.e(new LayoutTable() {
                    {
                        Cell cell = e(builder.contentActor);
                        // A maxWidth or defaultPreferredHeight of zero or less leaves the cell as
                        // it is.
                        if (builder.maxWidth > 0) {
                            cell.B(builder.maxWidth);
                        }
                        if (builder.defaultPreferredHeight > 0) {
                            cell.e(builder.defaultPreferredHeight);
                        }
                    }
                }).c().f().v();
            }
        }

        public void addButtonRow(final LayoutTable parent, final String closeText, final Button button) {
            WidgetUtils.addTitleLabel(parent, SkinAssets.skin, closeText, button, null);
        }

        /**
         * Empty hook called from the dialog's load after BaseLayout.load, for configs that need to
         * add assets to the bundle.
         */
        public void load(final AssetBundle bundle) {
        }
    }

    @Override
    public void load(final AssetBundle bundle) {
        super.load(bundle);
        config.load(bundle);
    }

    @Override
    public void buildContent(final LayoutTable parent, final LayoutTable content) {
        // The header decorator is applied to content before the ConfirmationBuilderScreen is added
        // to it.
        Task.Functions.accept(config.headerDecorator, content);
        content.e(new ConfirmationBuilderScreen()).c().f();
    }
}
