/*
 * Builds a tabbed panel from enum-keyed pages: an optional header with a title and back arrow, a
 * row of tab buttons, and a Pager holding the pages. Pages are added and the start tab chosen
 * through the fluent setters, then build assembles the three parts in that order. A tab's action
 * goes to onPageSelected, which moves the pager to that tab's index and hands the tab to the
 * callback. The pager field is set after the tabs are built; tab actions read it only when they
 * fire.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Cell;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.util.Direction;

import java.util.Map;
import java.util.TreeMap;

public class TabbedWidget<E extends Enum<E> & TabItem> {

    /**
     * Registers the two arrow textures that the custom arrow in buildArrow loads by the same
     * paths.
     */
    public static void loadAssets(AssetBundle bundle) {
        bundle.add(Texture.class, "ui/common/leftArrow.png", new TextureLoader());
        bundle.add(Texture.class, "ui/common/rightArrow.png", new TextureLoader());
    }

    private Color tabColor = Style.LIME;
    private boolean boldLabels;
    private boolean customArrow = false;
    private Direction arrowDirection = Direction.LEFT;
    private String title = "";
    private Color labelColor = Style.CHARCOAL;
    private boolean showArrow = true, showHeader = true;
    private Task onBack;
    private int tabBarHeight = 84;
    private int headerHeight = 109;
    private Map<E, Actor> pages;
    private Pager pager;
    private E selected;
    private Task.Consumer1<E> callback;
    private ToggleGroup tabGroup;

    /**
     * Keys with equal indexes count as one key in the TreeMap, so a later page with the same index
     * replaces the earlier page under the first key.
     */
    public TabbedWidget() {
        // Pages are ordered by their tab index
        pages = new TreeMap<>((one, two) -> one.getIndex() - two.getIndex());
    }

    public TabbedWidget<E> addPage(final E button, final Actor page) {
        pages.put(button, page);
        return this;
    }

    public LayoutTable build() {
        return new LayoutTable() {{
            if (showHeader) {
                e(buildTitle()).d().g().e(headerHeight).v();
            }

            e(buildTabs()).d().g().e(tabBarHeight).v();
            e(buildPager()).c().f();
        }};
    }

    public TabbedWidget<E> setArrowDirection(final Direction arrowDirection) {
        this.arrowDirection = arrowDirection;
        return this;
    }

    public TabbedWidget<E> setOnBack(final Task onBack) {
        this.onBack = onBack;
        return this;
    }

    public TabbedWidget<E> setSelected(final E selected) {
        this.selected = selected;
        return this;
    }

    public TabbedWidget<E> setTitle(String title) {
        this.title = title;
        return this;
    }

    public TabbedWidget<E> setCustomArrow(boolean customArrow) {
        this.customArrow = customArrow;
        return this;
    }

    private LayoutTable buildArrow() {
        return new LayoutTable() {{
            if (showArrow) {
                // With customArrow, a button shows the left or right arrow image by arrowDirection
                // and passes onBack to Task.Functions.run when its action fires; otherwise
                // WidgetUtils builds the back button from onBack.
                Cell arrowCell = (customArrow ?
                        e(new Button() {{
                            a(Fonts.white);
                            if (arrowDirection == Direction.LEFT) {
                                e(new ImageWidget(Fonts.loadDrawable("ui/common/leftArrow.png"), Scaling.fit));
                            } else {
                                e(new ImageWidget(Fonts.loadDrawable("ui/common/rightArrow.png"), Scaling.fit));
                            }
                            d(true);
                            a((Actor.a) () -> Task.Functions.run(onBack));
                        }}) :
                        e(WidgetUtils.createBackButton(onBack))).c().B(48);

                if (arrowDirection == Direction.LEFT) {
                    arrowCell.t().n(24);
                } else {
                    arrowCell.u().o(24);
                }
            }
        }};
    }

    private LayoutTable buildTitle() {
        return new LayoutTable() {{
            e(new StackLayout() {{
                a(new LayoutTable() {{
                    e(new Label(title, Style.createBoldLabelStyle(39, Color.WHITE), NewFontRenderer.Fitting.FIT)).f();
                }}, buildArrow());
            }}).c().f();
        }};
    }

    private Pager buildPager() {
        if (pages.size() <= 0) {
            throw new IllegalStateException("At least one page is required for tabbed widget");
        }

        // Each page lands at its tab's index, so indexes have to run from 0 to the page count
        // minus one: with three pages, indexes 0, 1 and 2 fill the array, while an index of 3
        // throws ArrayIndexOutOfBoundsException.
        final PagerPage[] pagesArr = new PagerPage[pages.size()];
        for (Map.Entry<E, Actor> entry : pages.entrySet()) {
            final E key = entry.getKey();
            final int index = key.getIndex();
            pagesArr[index] = new PagerPage(entry.getValue());
        }

        // setSelected has to be called before build, since a null selected fails here with
        // NullPointerException.
        pager = new Pager(selected.getIndex(), pagesArr);

        return pager;
    }

    private LayoutTable buildTabs() {
        tabGroup = new ToggleGroup();
        return new LayoutTable() {{
            for (final Map.Entry<E, Actor> entry : pages.entrySet()) {
                final E button = entry.getKey();
                final String label = button.getLabel();
                TabButton<E> tab = new TabButton<>(button, label, boldLabels, tabColor, labelColor);
                tab.a((Actor.a) () -> onPageSelected(button));
                e(tab).c().f();
                // The selected key's tab starts checked, matching the pager's start page.
                tab.e(button == selected);
                tabGroup.add(tab);
                tabGroup.setMaxCheckCount(1);
                tabGroup.setMinCheckCount(1);
            }
        }};
    }

    /**
     * Uses the pager made by buildPager, so this works only after build; the chosen tab is then
     * handed with the callback to Task.Functions.accept.
     */
    private void onPageSelected(final E page) {
        pager.setPage(page.getIndex(), new PageSlideTransition());
        Task.Functions.accept(callback, page);
    }
}
