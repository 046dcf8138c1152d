/*
 * Static builders for recurring pieces of screen layout: coloured lines and two-strip dividers,
 * title bars, close and back buttons, tabs, padding wrappers, a loading animation, slide
 * transitions between screens and a label that counts up. Most helpers take a LayoutTable, append
 * a new inner LayoutTable to it and return the resulting Cell, so the caller can keep configuring
 * it. Many public names are thin aliases for one shared implementation: the divider names funnel
 * into addColorDivider, addColorLine or addSizedDivider, and the title names into
 * addBackgroundBar. Backgrounds and label styles come from SkinAssets, the skin, or string keys
 * resolved through GameContext.getRouter(). The class keeps no fields, so no state carries between
 * calls.
 */
package com.quaderio.ui.util;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Cell;
import com.quaderio.Action;
import com.quaderio.BaseScreen;
import com.quaderio.ChatColors;
import com.quaderio.App;
import com.quaderio.GameContext;
import com.quaderio.ImageWidget;
import com.quaderio.Interpolation;
import com.quaderio.LayoutTable;
import com.quaderio.Preconditions;
import com.quaderio.RemoteImage;
import com.quaderio.Router;
import com.quaderio.ScreenManager;
import com.quaderio.SkeletonSource;
import com.quaderio.SlideInFromScreenTransition;
import com.quaderio.SlideInTransition;
import com.quaderio.SlideTransition;
import com.quaderio.SkinAssets;
import com.quaderio.Stack;
import com.quaderio.Task;
import com.quaderio.TextureAtlasAsset;
import com.quaderio.TimedAction;
import com.quaderio.UiAssets;
import com.quaderio.WidgetAnimation;
import com.quaderio.Widget;
import com.quaderio.Actions;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.assets.skin.Skin;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.A;
import com.quaderio.gen.Strings;
import com.quaderio.ui.drawable.AnimatedDrawable;
import com.quaderio.util.Direction;

import java.text.DecimalFormat;

public class WidgetUtils {

    /**
     * SMALL shows only the back-arrow button, and FULL adds the Strings.XV label beside it.
     * FULL_LOGO shows a logo with the title, and NONE makes createTopButton return null.
     */
    public enum TopButtonType {
        NONE, SMALL, FULL, FULL_LOGO
    }

    /**
     * Gives the same output as addDefaultDivider and addSeparator. All three end in
     * addGradientDividerDefault, which builds a two-strip divider through addColorDivider.
     */
    public static Cell<?> addDivider(LayoutTable table) {
        return addGradientDividerDefault(table);
    }

    /** Adds a line of the given color and width in the current row, as a divider between columns. */
    public static Cell<?> addDivider(LayoutTable table, Color color, int width) {
        // The tinted white drawable is the background of an otherwise empty table, and width goes
        // to B() on the cell. Unlike addColorLine, no aG() calls surround this cell.
        return table.e(new LayoutTable() {
            {
                a(SkinAssets.tint(SkinAssets.white, color));
            }
        }).B(width);
    }

    /**
     * decorate and decoratePanel forward here, so all three add the same line through
     * addColorLine.
     */
    public static void addShadowDivider(LayoutTable table) {
        addColorLine(table, new Color(0f, .1f));
    }

    public static Cell<?> addDefaultDivider(LayoutTable table) {
        return addGradientDividerDefault(table);
    }

    public static Cell<?> addSeparator(LayoutTable table) {
        return addDivider(table);
    }

    /** {@link #addShadowDivider} under the name the popups use. */
    public static void decorate(LayoutTable table) {
        addShadowDivider(table);
    }

    /** {@link #decorate} under the name the crew panels use. */
    public static void decoratePanel(LayoutTable table) {
        decorate(table);
    }

    /** {@link #addSeparator} under the name the crew tabs use. */
    public static void decorateTab(LayoutTable table) {
        addSeparator(table);
    }

    /**
     * addColoredSeparator and addColorCell both produce exactly what addColorLine produces for the
     * same color.
     */
    public static Cell<?> addColoredSeparator(LayoutTable table, Color color) {
        return addColorLine(table, color);
    }

    public static Cell<?> addColorCell(LayoutTable table, Color color) {
        return addColorLine(table, color);
    }

    /**
     * Add a gradient divider
     */
    public static Cell<?> addGradientDivider(LayoutTable table, Color fromColor, Color toColor) {
        return addGradientDividerDefault(table);
    }

    /**
     * Add a color divider
     */
    public static Cell<?> addColorDivider(LayoutTable table, Skin skin, Color topColor, Color bottomColor) {
        // table.aG() is called both before and after the divider cell, the same bracketing that
        // addColorLine and addTitleDividerBottom use.
        table.aG();
        // The outer cell gets e(4), while the two inner strips get e(2) and e(1), with v() on the
        // first only. Each strip's background is the skin's "white" entry paired with that strip's
        // color.
        final Cell<?> result = table.e(new LayoutTable() {
            {
                e(new LayoutTable() {
                    {
                        a(skin.a("white", topColor));
                    }
                }).f().e(2).d().v();
                e(new LayoutTable() {
                    {
                        a(skin.a("white", bottomColor));
                    }
                }).f().e(1).d();
            }
        }).f().e(4).d();
        table.aG();
        // Returns the outer cell, not an inner strip, so chained calls by the caller act on the
        // whole divider.
        return result;
    }

    /**
     * Add a color divider two pixels EACH
     */
    public static Cell<?> addColorDividerDefault(LayoutTable table, Skin skin, Color topColor, Color bottomColor) {
        // Both strips are 2, so addSizedDivider gives the outer cell B(4).
        return addSizedDivider(table, skin, topColor, bottomColor, 2, 2);
    }

    /**
     * The outer cell's B() is always the sum of the strip heights, so 3 and 1 give B(4). No aG()
     * calls are made here, unlike addColorDivider.
     */
    public static Cell<?> addSizedDivider(LayoutTable table, Skin skin, Color topColor, Color bottomColor, float topHeight, float bottomHeight) {
        return table.e(new LayoutTable() {
            {
                e(new LayoutTable() {
                    {
                        a(skin.a("white", topColor));
                    }
                }).f().B(topHeight).e();
                e(new LayoutTable() {
                    {
                        a(skin.a("white", bottomColor));
                    }
                }).f().B(bottomHeight).e();
            }
        }).f().B(topHeight + bottomHeight).e();
    }

    /**
     * Adds a 2px high Gray230 colored line to a LayoutTable
     */
    public static Cell<?> addWhiteDivider(LayoutTable table) {
        return addColorLine(table, SkinAssets.Colors.gray230Color);
    }

    /**
     * Adds a 2px high line with the given color to a LayoutTable
     */
    public static Cell<?> addColorLine(LayoutTable table, Color color) {
        // Uses the same aG() bracketing as addColorDivider. The returned cell lets addTitleBar
        // chain a further e(2) onto this line.
        table.aG();
        final Cell<?> c = table.e(new LayoutTable() {
            {
                a(SkinAssets.tint(SkinAssets.white, color));
            }
        }).d().f().e(2);
        table.aG();
        return c;
    }

    public static void addTitleBar(LayoutTable table, Skin skin, Actor middle, Actor left, Actor right) {
        // The line comes first, then the bar with height 66 and the "ui.title.background" route.
        // The route result is cast to Drawable, so a route that returns another type throws
        // ClassCastException here.
        addWhiteDivider(table).e(2);
        addBackgroundBar(table, skin, middle, left, right, 66, (Drawable) GameContext.getRouter().call("ui.title.background"));
    }

    public static Label addStyledTitleLabel(LayoutTable table, Skin skin, String text, Actor left, Actor right) {
        // The style is built from mediumBoldGrayLabel and gray149Color, not from the
        // "ui.title.style" route that addTitleLabelHeight uses.
        final Label label = new Label(text, new LabelStyle(SkinAssets.LabelStyles.mediumBoldGrayLabel, SkinAssets.Colors.gray149Color));
        label.setFitting(NewFontRenderer.Fitting.FIT);
        label.setAlign(TextAlign.CENTER);
        label.setMarkupEnabled(false);
        addTitleBar(table, skin, label, left, right);
        return label;
    }

    public static void addSpacedActor(final Color color, LayoutTable table, final Skin skin, final Actor actor) {
        table.e(new LayoutTable() {
            {
                // The check runs inside the anonymous table's initializer. A null skin therefore
                // throws before table.e() receives anything, and table stays unchanged.
                if (skin == null) {
                    throw new NullPointerException("Skin not loaded");
                }
                a(SkinAssets.tint(SkinAssets.white, color));
                e(actor);
            }
        }).d().f().e(64).w();
        table.aG();
    }

    /**
     * Adds a root bar
     */
    public static void addRootBar(final LayoutTable table, final Skin skin, final Actor middle, final Actor left, final Actor right) {
        // Root bars are 86 high and use the "ui.root.background" route. addTitleBarHeight uses the
        // same route with a height the caller chooses.
        addBackgroundBar(table, skin, middle, left, right, 86, (Drawable) GameContext.getRouter().call("ui.root.background"));
    }

    /**
     * Adds a title bar with the given line height
     */
    public static void addTitleBarHeight(final LayoutTable table, final Skin skin, final Actor middle, final Actor left, final Actor right, int lineHeight) {
        addBackgroundBar(table, skin, middle, left, right, lineHeight, (Drawable) GameContext.getRouter().call("ui.root.background"));
    }

    /**
     * Add a background bar with a custom background drawable
     */
    public static void addBackgroundBar(final LayoutTable table, Skin skin, final Actor middle, final Actor left, final Actor right, final int lineHeight, Drawable background) {
        // Builds one wrapper with the given background, holding three inner tables passed together
        // to a(): left, middle and right. The left and right tables stay empty when their actor is
        // null, so the middle one keeps its position.
        table.e(new LayoutTable() {
            {
                a(background);
                am().n(5).o(5);
                a(new LayoutTable() {
                    {
                        if (left != null) {
                            e(left).v(lineHeight).t().c().h().n(-5);
                        }
                    }
                }, new LayoutTable() {
                    {
                        // Padding of 115 goes on both sides even when only one side actor exists.
                        // With only a left button, the middle still gets 115 left and right, so it
                        // is centred on the whole bar rather than on the remaining space.
                        final Cell<?> cell = e(WidgetUtils.wrapActor(middle)).d().g();
                        if (left != null || right != null) {
                            //keep label centered
                            cell.a(0, 115, 0, 115);
                        }
                    }
                }, new LayoutTable() {
                    {
                        if (right != null) {
                            e(right).u().c().l(10);
                        }
                    }
                }).c().f();
            }
        }).d().f().e(lineHeight).w();
        table.aG();

        // The "ui.title.divider" route receives the table after the bar and the trailing aG()
        // call, so anything it adds comes after the bar.
        GameContext.getRouter().call("ui.title.divider", table);
    }

    /**
     * Adds a page title with the usual alignment
     */
    public static Label addTitleLabel(final LayoutTable table, Skin skin, String title, Actor left, Actor right) {
        // 86 is the same height addRootBar uses.
        return addTitleLabelHeight(table, skin, title, left, right, 86);
    }

    /**
     * Adds a page title with the usual alignment and custom height
     */
    public static Label addTitleLabelHeight(final LayoutTable table, Skin skin, String title, Actor left, Actor right, final int lineHeight) {
        // The style is cast from the "ui.title.style" route result. The returned label is the one
        // placed in the bar's middle slot.
        final Label label = new Label(title, (LabelStyle) GameContext.getRouter().call("ui.title.style"));
        label.setFitting(NewFontRenderer.Fitting.FIT);
        label.setAlign(TextAlign.CENTER);
        label.setMarkupEnabled(false);
        addTitleBarHeight(table, skin, label, left, right, lineHeight);
        return label;
    }

    /** {@link #addTitleLabel} under the names other screens use. */
    public static Label addSectionHeader(final LayoutTable table, Skin skin, String title, Actor left, Actor right) {
        return addTitleLabel(table, skin, title, left, right);
    }

    /** {@link #addTitleBar} under the name the tab screens use. */
    public static void createTitleBar(LayoutTable table, Skin skin, Actor middle, Actor left, Actor right) {
        addTitleBar(table, skin, middle, left, right);
    }

    /**
     * Uses the shared SkinAssets.skin rather than a skin from the caller.
     */
    public static Label addTitleText(final LayoutTable table, final String title, final Actor left, final Actor right) {
        return addTitleLabel(table, SkinAssets.skin, title, left, right);
    }

    public static void addTitleDividerBottom(final LayoutTable table) {
        table.aG();
        table.e(new LayoutTable() {
            {
                // The "titleDividerBottom" region is read from the UI atlas on each call and
                // wrapped in a new TextureRegionDrawable.
                a(new TextureRegionDrawable(UiAssets.getUiAtlas().f("titleDividerBottom")));
            }
        }).d().f().e(5).l(0);
        table.aG();
    }

    /**
     * Add a gradient divider from black to white at 8% alpha
     */
    public static Cell<?> addGradientDividerDefault(LayoutTable table) {
        return addColorDivider(table, SkinAssets.skin, new Color(0, .08f), new Color(1, .08f));
    }

    public static LayoutTable createDividerTable(Skin skin, float height, float darkAlpha, float lightAlpha) {
        final LayoutTable table = new LayoutTable();
        final Color darkColor = new Color(0f, 0f, 0f, darkAlpha);
        final Color lightColor = new Color(1f, 1f, 1f, lightAlpha);
        // height is split evenly, so 6 gives two strips of 3 and an outer B(6). darkAlpha applies
        // to the black top strip and lightAlpha to the white bottom strip.
        addSizedDivider(table, skin, darkColor, lightColor, height / 2, height / 2);
        return table;
    }

    public static Cell<?> addInvertedDivider(LayoutTable table) {
        // Uses the colors of addGradientDividerDefault in reversed order. Because it goes through
        // addColorDividerDefault, the strips are 2 and 2 via B() rather than e(2) and e(1), and no
        // aG() calls are made.
        return addColorDividerDefault(table, SkinAssets.skin, new Color(1, .08f), new Color(0, .08f));
    }

    public static Cell<?> addTitleDivider(LayoutTable table) {
        return addGrayDivider(table, SkinAssets.skin);
    }

    public static Cell<?> addGrayDivider(LayoutTable table, Skin skin) {
        // The color comes from the skin's "gray230" entry and is then paired with "white" inside
        // addColorRow.
        return addColorRow(table, skin, skin.a("gray230"));
    }

    public static Cell<?> addSpacedColorLine(LayoutTable table, final Color color, int height) {
        return table.e(new LayoutTable() {
            {
                a(SkinAssets.tint(SkinAssets.white, color));
            }
        }).f().B(height).e();
    }

    @Deprecated
    public static Cell<?> addColorRow(LayoutTable root, final Skin skin, Color color) {

        // Uses a fixed strip of 2 via B(). addSpacedColorLine does the same with a caller-chosen
        // height and a SkinAssets tint instead of the skin.
        return root.e(new LayoutTable() {
            {
                a(skin.a("white", color));
            }
        }).f().B(2).e();
    }

    public static Button createImageButton() {
        // Uses the back-arrow images for the up and down states. createTopButton disables touch on
        // this button so its outer Button receives the clicks.
        return new ImageButton(SkinAssets.backArrowUp, SkinAssets.backArrowDown);
    }

    /** Wraps an Actor with a specified size. */
    public static Actor wrapWithSize(final Actor actor, int width, int height) {
        return new LayoutTable() {
            {
                // Only the cell gets b(width, height); the actor itself is added unchanged.
                e(actor).b(width, height);
            }
        };
    }

    public static Actor wrapCentered(Actor actor) {
        return new LayoutTable() {
            {
                h(true);
                e(actor).c().f();
            }
        };
    }

    public static Button createBackButton(final Task task) {
        return new Button() {
            {
                // The close-cross button is only decoration. With touch disabled on it, presses
                // reach the enclosing Button, whose listener runs task through Task.Functions.run.
                final Actor btn = createPlainButton();
                btn.a(Touchable.disabled);

                e(btn).l(28);

                a((Actor.a) () -> Task.Functions.run(task));
            }

            // The DOWN state sets s().a to 0.3, and every other state sets it back to 1.
            // createTopButton repeats this override.
            @Override
            protected void a(ButtonState state) {
                s().a = state == ButtonState.DOWN ? 0.3f : 1f;
            }
        };
    }

    @Deprecated
    public static Button createPlainButton() {
        return new ImageButton(SkinAssets.closeCrossUp, SkinAssets.closeCrossDown);
    }

    @Deprecated
    public static Button createClickableButton(final Actor.a listener) {
        return new ImageButton(SkinAssets.closeCrossUp, SkinAssets.closeCrossDown) {
            {
                a(listener);
            }
        };
    }

    /**
     * @param toAdd an additional thing added between the label and the button
     */
    public static Actor addActionRow(LayoutTable root, final Actor toAdd, final Actor label, final Task action) {
        // ImageButtonStyle takes up, down and checked backgrounds, then up, down and checked
        // images. Only the image up and down slots are filled, with the close-cross pair.
        final ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle(null, null, null, SkinAssets.closeCrossUp, SkinAssets.closeCrossDown, null);
        final LayoutTable buttonRight = new LayoutTable() {
            {
                e(new LayoutTable() {
                    {
                        // Touch is enabled on the inner table, which holds the listener. With a
                        // null action the button is still shown, but no listener is added.
                        a(Touchable.enabled);
                        e(new ImageButton(style)).l(20);
                        if (action != null) {
                            a((Actor.a) () -> Task.Functions.run(action));
                        }
                    }
                }).c().u().o(8).r(-20);
            }
        };
        final LayoutTable row = new LayoutTable() {
            {
                // The three parts always keep this order. A null label or toAdd leaves an empty
                // table in its place, so the button stays third.
                a(
                        new LayoutTable() {
                            {
                                if (label != null) {
                                    e(label).c().t().n(30);
                                }
                            }
                        },
                        new LayoutTable() {
                            {
                                if (toAdd != null) {
                                    e(toAdd);
                                }
                            }
                        }, buttonRight).c().f().r(56);
            }
        };

        root.e(row).c().w().g().v();

        // Returns buttonRight, not the row; the row has already been added to root.
        return buttonRight;
    }

    public static Actor createTab(String title, boolean selected, boolean goodColor) {
        final Router router = GameContext.getRouter();
        // The deselected route style becomes stdStyle and the selected one becomes specialStyle;
        // no image is passed.
        return createTabContent(title, null, selected, goodColor, (LabelStyle) router.call("ui.content.tab.deselected"), (LabelStyle) router.call("ui.content.tab.selected"));
    }

    public static Actor createTabContent(final String title, final Drawable image, final boolean selected, final boolean goodColor, LabelStyle stdStyle, final LabelStyle specialStyle) {
        return new LayoutTable() {
            {
                final Router router = GameContext.getRouter();
                // The background route depends only on selected, independent of goodColor.
                a((Drawable) router.call(selected ? "ui.content.background" : "tabs.unselcted.baclground"));
                final Stack stack = new Stack();
                // Background
                stack.e(new LayoutTable() {
                    {
                        // The first stack layer is a strip tinted whiteAlias for a selected tab
                        // and alertRed otherwise.
                        e(new ImageWidget(SkinAssets.tint(SkinAssets.white, selected ? ChatColors.whiteAlias : ChatColors.alertRed))).c().w().g().e(7).r(-2);
                    }
                });
                stack.e(new LayoutTable() {
                    {
                        if (image != null) {
                            e(new ImageWidget(image, Scaling.none)).v();
                        }
                        // Foreground label
                        final LabelStyle ws = goodColor || selected ? specialStyle : stdStyle;
                        // goodColor picks specialStyle even for an unselected tab. With goodColor
                        // true and selected false, the label gets the special style over the
                        // unselected background and the alertRed strip.
                        final Label label = new Label(title, ws, NewFontRenderer.Fitting.FIT);
                        label.setWrap(true);
                        e(label).n(10).o(10);
                    }
                });

                // Layout the main stack
                e(new ImageWidget(SkinAssets.tint(SkinAssets.white, ChatColors.clear))).e().f().B(2);
                // The stack sits between two clear image cells, each given B(2).
                e(stack).c().f();
                e(new ImageWidget(SkinAssets.tint(SkinAssets.white, ChatColors.clear))).e().f().B(2);
            }
        };
    }

    public static void collectAssets(final AssetBundle bundle, final Object actor) {
        // Walks Widget children depth first through b(), and a SkeletonSource adds its source to
        // bundle. The branches are exclusive, so an object that is both only has its children
        // visited. null and any other type are ignored.
        if (actor instanceof Widget) {
            for (Actor child : ((Widget) actor).b()) {
                collectAssets(bundle, child);
            }
        }
        else if (actor instanceof SkeletonSource) {
            bundle.add(((SkeletonSource) actor).getSource());
        }
    }

    /** {@link #collectAssets} under the names the tooltips use. */
    public static void addAssets(final AssetBundle bundle, final Object actor) {
        collectAssets(bundle, actor);
    }

    public static void unloadAssets(final AssetBundle bundle, final Object actor) {
        collectAssets(bundle, actor);
    }

    public static Actor createTopButton(TopButtonType type, String title, Task onClick) {
        // textVisible is false only for SMALL. title is used only by FULL_LOGO, while SMALL and
        // FULL show Strings.XV. A null type throws NullPointerException at the switch, and NONE
        // returns null before any outer table is built.
        boolean textVisible = (type != TopButtonType.SMALL);

        final LayoutTable table;
        switch (type) {
            case SMALL:
            case FULL:
                // A Button subclass is assigned to table here, so SMALL and FULL get a clickable
                // wrapper whose listener runs onClick.
                table = new Button() {
                    {
                        am().t();
                        final Button button = WidgetUtils.createImageButton();
                        button.a(Touchable.disabled);
                        e(button).n(35);

                        if (textVisible) {
                            e(new Label(Strings.XV, Style.createBoldLabelStyle(28, Style.WHITE))).n(15);
                        }
                        ae().c();

                        a((Actor.a) () -> Task.Functions.run(onClick));
                    }

                    @Override
                    protected void a(ButtonState state) {
                        s().a = state == ButtonState.DOWN ? 0.3f : 1f;
                    }
                };
                break;
            case FULL_LOGO:
                table = new LayoutTable() {
                    {
                        e(A.ui.LOGO.c()).b(139f, 61f).n(37).r(1);
                        e(new Label(Strings.f(title), Style.createBoldLabelStyle(28, Style.WHITE))).n(5).m(1);
                        ae().c();
                    }
                };
                break;
            default:
                return null;
        }

        final LayoutTable outer = new LayoutTable() {
            {
                // The wrapper's background is white tinted to black at 0.85 alpha.
                a(SkinAssets.tint(SkinAssets.white, new Color(0, 0, 0, .85f)));
            }
        };
        // Every non-null result is this wrapper, with the inner content in a cell given e(78).
        outer.e(table).e(78).d().f();
        return outer;
    }

    public static Label createLabel(Object text, String style) {
        // text.toString() throws NullPointerException for null text. style names a LabelStyle
        // entry in the UI skin.
        return new Label(text.toString(), UiAssets.getSkin().a(style, LabelStyle.class));
    }

    /**
     * If the named atlas is loaded, returns a BF spinner; otherwise an empty actor.
     */
    public static Actor createLoadingSpinner(String atlasPath) {

        // The atlas is only read when already loaded; nothing here loads it. Unlike Spinner.show,
        // the result is a bare ImageWidget using the BF prefix at 31 fps instead of 45. It is not
        // stored in Spinner.current and follows no anchor.
        if (App.getAssetManager() != null) {
            if (App.getAssetManager().isAssetLoaded(atlasPath)) {
                //show the BF spinner
                TextureAtlasAsset atlas = App.getAssetManager().getAsset(TextureAtlasAsset.class, atlasPath);
                return new ImageWidget(createAnimatedDrawable(atlas, Spinner.SpinnerType.BF.getPrefix(), 31));
            }
        }
        return new Actor(); //empty actor to return
    }

    private static AnimatedDrawable createAnimatedDrawable(TextureAtlasAsset atlas, String prefix, int fps) {
        return new AnimatedDrawable(atlas.g(prefix), fps);
    }

    public static LayoutTable wrapWithPadding(Actor actor, float padding) {
        // Applies the same padding to all four sides.
        return wrapWithPaddingEach(actor, padding, padding, padding, padding);
    }

    /** {@link #wrapWithPaddingEach} under the names the widgets use. */
    public static LayoutTable pad(final Actor actor, final float left, final float top, final float right, final float bottom) {
        return wrapWithPaddingEach(actor, left, top, right, bottom);
    }

    public static LayoutTable padded(final Actor actor, final float left, final float top, final float right, final float bottom) {
        return wrapWithPaddingEach(actor, left, top, right, bottom);
    }

    public static LayoutTable wrapWithPaddingEach(final Actor actor, final float left, final float top, final float right, final float bottom) {
        final LayoutTable table = new LayoutTable();
        // The values reach a() in left, top, right, bottom order, and pad and padded forward them
        // in that same order.
        table.e(actor).c().f().a(left, top, right, bottom);
        return table;
    }

    public static Actor createPulsingActor(Actor target) {
        // The animation is built around target with its offset at 0.5, 0.5. It is started before
        // returning, and the result is whatever pulseAnimation.getActor() gives.
        final WidgetAnimation pulseAnimation = new WidgetAnimation(target);
        final WidgetAnimation.AnimationState pulseState = new WidgetAnimation.AnimationState();
        pulseState.setOffset(0.5f, 0.5f);

        pulseState.addWidget(createPulseAction());

        pulseAnimation.start(pulseState);
        return pulseAnimation.getActor();
    }

    public static Actions.Base createPulseAction() {
        return Actions.a(Actions.b(Actions.c(1.05f, 1.05f, 0.6f, Interpolation.F), Actions.c(1, 1, 0.6f, Interpolation.F)));
    }

    public static Actor createImage(String url, Scaling fit) {
        // url and fit both pass through Preconditions.c before use, and the image is then wrapped
        // by wrapCentered.
        final RemoteImage child = new RemoteImage(Preconditions.c(url), true);
        child.a(Preconditions.c(fit));
        return wrapCentered(child);
    }

    /**
     * Pushes the given screen with a SlideInTransition.
     */
    public static void slideScreen(BaseScreen screen, Direction dir) {
        // null is passed as the first screen argument and screen as the second; runSequence()
        // follows the push directly.
        GameContext.getStageManager().pushScreenWithTransition(null, screen, new SlideInTransition(dir)).runSequence();
    }

    /** {@link #slideScreen} under the names the event screens use. */
    public static void showScreen(BaseScreen screen, Direction dir) {
        slideScreen(screen, dir);
    }

    public static void slideScreenDuration(BaseScreen screen, Direction dir, float duration) {
        // Same as slideScreen, but with SlideTransition.SLIDE_STYLE and the given duration.
        GameContext.getStageManager().pushScreenWithTransition(null, screen, new SlideInTransition(dir, SlideTransition.SLIDE_STYLE, duration)).runSequence();
    }

    /**
     * Switches screens with a slide transition.
     */
    public static void replaceScreen(BaseScreen newScreen, BaseScreen oldScreen, Direction from) {
        replaceScreenWithCallback(newScreen, oldScreen, from, null);
    }

    /**
     * Switches screens with a slide transition and runs the callback afterwards, if given.
     */
    public static void replaceScreenWithCallback(final BaseScreen newScreen, final BaseScreen oldScreen, Direction from, final Runnable callback) {
        final ScreenManager screenManager = GameContext.getStageManager();
        // Steps are issued in order: the push, then waitForIdle() and postRunnable(callback) only
        // when there is a callback, then runSequence() last. The callback steps therefore sit
        // between the push and runSequence().
        screenManager.pushScreenWithTransition(newScreen, oldScreen, new SlideInFromScreenTransition(newScreen, from));

        if (callback != null) {
            screenManager.waitForIdle();
            screenManager.postRunnable(callback);
        }

        screenManager.runSequence();
    }

    /**
     * Wraps an actor in a table.
     */
    public static LayoutTable wrapActor(Actor actor) {
        final LayoutTable result = new LayoutTable();
        // addBackgroundBar uses this to wrap its middle actor.
        result.e(actor);
        return result;
    }

    public static TextButton createTextButton(Object text, String style) {
        // Looks up a TextButtonStyle by name in the UI skin; null text throws
        // NullPointerException.
        return new TextButton(text.toString(), UiAssets.getSkin().a(style, TextButton.TextButtonStyle.class));
    }

    public static Action createCountingLabel(final Label endLabel, float duration, final float start, final float end, final String prefix, final String suffix) {
        return new TimedAction(duration) {
            // value starts at start and only moves toward end. The format always shows two
            // decimals, so 7.5 prints as "7.50".
            float value = start;
            DecimalFormat df = new DecimalFormat("#0.00");

            @Override
            protected void g() {
            }

            @Override
            protected void c(float percent) {
                // Example: with start 0, end 100 and percent 0.25, the target is 25. With value at
                // 0 the step is 25, so value becomes 25 and the label shows prefix + "25.00" +
                // suffix. At percent 0 the step is 0, so the label keeps its earlier text until
                // progress rises.
                final float currentTotal = value;
                // The value rises from start to end over the duration, as the progress goes from 0
                // to 1, and it is capped at end.
                final float speed = start + (end - start) * percent - currentTotal;
                // This check holds whenever speed is positive, so the label updates on every frame
                // that the progress rises.
                if (currentTotal < value + speed) {
                    // Math.min holds value at end even if percent goes past 1.
                    value = Math.min(value + speed, end);
                    endLabel.setText(prefix + df.format(value) + suffix);
                }
            }
        };
    }
}
