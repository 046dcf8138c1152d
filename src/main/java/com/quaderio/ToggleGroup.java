/*
 * Builds a row of tabs as four layered tables: tab backgrounds, clickable labels with notification
 * dots, arrow icons, and a separator. The arrows and separator appear only when there are exactly
 * two labels. Layout values come from a ToggleConfig fetched from the app router under
 * "toggle.label.config" and held in a static field, so each new group replaces it for every
 * instance. Selecting a tab restyles the labels and tab drawables in one of two ways, chosen by
 * whether the style has a selected background. Clicking a tab selects it and then runs the target
 * action.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.ui.widgets.NotificationDot;

/**
 * A row of labelled tabs, one of which is selected at a time
 */
public class ToggleGroup extends Table {
    /**
     * Static, so it is shared by all groups and overwritten by every constructor call.
     */
    private static ToggleConfig config;

    public static class ToggleConfig {
        /**
         * Default -2, passed to both n() and o() on each background tab cell.
         */
        public int lastIndex = -2;
        /**
         * Read here only to check for null, which decides whether a two-tab group gets a
         * separator.
         */
        public Task.FailureCallback<LayoutTable> buttonPool;
        public int padding = 10;

        /**
         * Adds a table whose drawable is the hard white outline tinted blue.
         */
        public void addSeparator(LayoutTable container) {
            Table separator = new Table();
            Drawable d = Fonts.tint(Fonts.hardWhiteOutline, Fonts.Colors.blueColor);
            separator.a(d);
            container.e(separator).c().f();
        }

        /**
         * The left icon starts plain white and the right icon blue-tinted, the same look
         * updateArrows gives when a tab other than 1 is selected.
         */
        public void layoutArrows(LayoutTable container, LayoutTable leftIcon, LayoutTable rightIcon) {
            container.ae().c();
            leftIcon.a(Fonts.white);
            container.e(leftIcon).B(5).e().h();

            rightIcon.a(Fonts.tint(Fonts.white, Fonts.Colors.blueColor));
            container.e(rightIcon).B(5).e().h();

            container.ae().c();
        }
    }

    private final Array<Table> tabs = new Array<>();
    private final Array<NotificationDot> dots = new Array<>();
    private final Array<Label> labels = new Array<>();
    private final Table leftIcon = new Table();
    private final Table rightIcon = new Table();
    /**
     * Starts at -1, so the constructor's select(0) differs from it and applies the styles.
     */
    private int selected = -1;
    private ToggleStyle style;
    private Action targetScreen;

    public static class ToggleStyle {
        /**
         * The two constructors fill different fields. The first sets only backgrounds and the
         * second only arrows, so select chooses its styling path by whether selectedBackground is
         * null.
         */
        public Drawable selectedBackground, selectedRightArrow, selectedLeftArrow;
        public Drawable unselectedBackground, unselectedRightArrow, unselectedLeftArrow;
        public LabelStyle selectedLabelStyle, unselectedLabelStyle;

        public static ToggleStyle createDefault() {
            return new ToggleStyle(Fonts.LabelStyles.mediumBoldWhiteLabel, Fonts.LabelStyles.mediumBoldBlueLabel, Fonts.tint(Fonts.hardWhiteFilled, Fonts.Colors.blueColor), Fonts.transparent);
        }

        public ToggleStyle(LabelStyle selectedLabelStyle, LabelStyle unselectedLabelStyle, Drawable selectedBackground, Drawable unselectedBackground) {
            this.selectedBackground = selectedBackground;
            this.unselectedBackground = unselectedBackground;
            this.selectedLabelStyle = selectedLabelStyle;
            this.unselectedLabelStyle = unselectedLabelStyle;
        }

		public ToggleStyle(LabelStyle selectedLabelStyle, LabelStyle unselectedLabelStyle, Drawable selectedRightArrow, Drawable unselectedRightArrow, Drawable selectedLeftArrow, Drawable unselectedLeftArrow) {
            this.selectedRightArrow = selectedRightArrow;
            this.unselectedRightArrow = unselectedRightArrow;
            this.selectedLeftArrow = selectedLeftArrow;
            this.unselectedLeftArrow = unselectedLeftArrow;

            this.selectedLabelStyle = selectedLabelStyle;
            this.unselectedLabelStyle = unselectedLabelStyle;
		}
    }

    /**
     * Creates the widget
     */
    public ToggleGroup(final Array<String> labelTexts, final ToggleStyle toggleStyle) {
        // The shared static config is replaced on every construction.
        config = Preconditions.c(App.getRouter().call("toggle.label.config"));
        a(new Actor[] {
                // tab backgrounds
                new Table() {
                    {
                        am().x().c().f();
                        // One background table per label, kept at the same index as the labels and
                        // dots lists.
                        for (int i = 0; i < labelTexts.size; i++) {
                            final Table tab = new Table();
                            tabs.add(tab);
                            e(tab).n(config.lastIndex).o(config.lastIndex);
                        }
                    }
                },
                // clickable text labels with notification dots
                new Table() {
                    {
                        am().x().c().f().l(config.padding);
                        for (int i = 0; i < labelTexts.size; i++) {
                            final Label label = new Label(labelTexts.get(i), Fonts.LabelStyles.mediumBoldBlueLabel);
                            label.setAlign(TextAlign.CENTER);
                            label.setFitting(NewFontRenderer.Fitting.FIT);
                            labels.add(label);

                            final Table tab = new Table() {
                                {
                                    e(label).h(255).e(0).n(30);

                                    final NotificationDot dot = new NotificationDot();
                                    dots.add(dot);
                                    e(dot).n(15);
                                }
                            };
                            e(tab).e(50).c().f();
                            tab.a(Touchable.enabled);
                            // Each tab's listener captures its own index i, which becomes the
                            // selection on click.
                            tab.b(tabClickListener(i));
                        }
                    }
                },
                // arrows
                new Table() {
                    {
                        // The arrows are laid out only for exactly two labels.
                        if (labelTexts.size == 2) {
                            config.layoutArrows(this, leftIcon, rightIcon);
                        }
                    }
                },
                // separator
                new Table() {
                    {
                        // The separator needs exactly two labels and no buttonPool.
                        if (labelTexts.size == 2 && null == config.buttonPool) {
                            config.addSeparator(this);
                        }
                    }
                }
        }).c().f();

        // setStyle must come before select(0), because select reads style.selectedBackground.
        setStyle(toggleStyle);
        select(0);
    }

    public int getSelected() {
        return selected;
    }

    /**
     * Selects the tab and runs the target action
     *
     * @param selection label selection
     */
    private ClickListener tabClickListener(final int selection) {
        return new ClickListener() {
            @Override
            public void a() {
                select(selection);

                // The action runs on every click, even when the tab was already selected and
                // select did nothing.
                Action.Dispatcher.run(targetScreen);
            }
        };
    }

    public void select(int selectedIndex) {
        // Selecting the index that is already selected changes nothing.
        if (selected != selectedIndex) {
            selected = selectedIndex;
            // A non-null selected background means background mode. Otherwise the arrow drawables
            // are used.
            if (style.selectedBackground != null) {
                updateSelection();
            } else {
                applyStyles();
            }
        }
    }

    public void setDotValue(int value, int dotIndex) {
        // dotIndex must be below the number of labels, because libGDX Array.get throws
        // IndexOutOfBoundsException past its size.
        dots.get(dotIndex).setCount(value);
    }

    public void setTargetScreen(Action action) {
        this.targetScreen = action;
    }

    public void setStyle(ToggleStyle style) {
        this.style = style;
    }

    private void updateArrows() {
        if (labels.size == 2) {
            // Any selection other than 1, including 0 and -1, shows the left icon white and the
            // right icon tinted. Selection 1 swaps them.
            if (selected != 1) {
                leftIcon.a(Fonts.white);
                rightIcon.a(Fonts.tint(Fonts.white, Fonts.Colors.blueColor));
            } else {
                rightIcon.a(Fonts.white);
                leftIcon.a(Fonts.tint(Fonts.white, Fonts.Colors.blueColor));
            }
        }
    }

    private void applyStyles() {
        final int size = labels.size;
        for (int i = 0; i < size; i++) {
            if (i == selected) {
                // In arrow mode only tab 0 uses the left-arrow drawables. With three tabs, for
                // example, tabs 1 and 2 both use the right-arrow ones.
                if (i == 0) {
                    tabs.get(i).a(style.selectedLeftArrow);
                } else {
                    tabs.get(i).a(style.selectedRightArrow);
                }
                labels.get(i).setStyle(style.selectedLabelStyle);
            } else {
                if (i == 0) {
                    tabs.get(i).a(style.unselectedLeftArrow);
                } else {
                    tabs.get(i).a(style.unselectedRightArrow);
                }
                labels.get(i).setStyle(style.unselectedLabelStyle);
            }
        }

        updateArrows();
    }

    private void updateSelection() {
        int size = labels.size;
        for (int i = 0; i < size; i++) {
            if (i == selected) {
                labels.get(i).setStyle(style.selectedLabelStyle);
                tabs.get(i).a(style.selectedBackground);
            } else {
                labels.get(i).setStyle(style.unselectedLabelStyle);
                tabs.get(i).a(style.unselectedBackground);
            }
        }

        updateArrows();
    }
}
