/*
 * Builds and owns a scene2d table holding a themed utility bar. The table has a content area built
 * from the layout's three rows of actor providers, plus a strip below it that holds the separator
 * table. setLayout must run first, because it creates the content holder and stores the layout
 * that setTheme, isCompact and buildContent dereference. setTheme rebuilds the content for the new
 * theme, and timed actions move separatorOffset between 0 and 52; the content's draw override
 * feeds that offset into the batch matrix. Layout and theme changes both post a
 * LayoutChangedEvent, and a RefreshEvent rebuilds the bar with the current layout.
 */
package com.quaderio.ui.utility;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.tablelayout.Cell;
import com.quaderio.ActorProvider;
import com.quaderio.App;
import com.quaderio.ConsumeTouchListener;
import com.quaderio.LayoutTable;
import com.quaderio.SlideTransition;
import com.quaderio.Task;
import com.quaderio.ThemeStyle;
import com.quaderio.TimedAction;
import com.quaderio.UiAssets;
import com.quaderio.UtilityBarLayout;
import com.quaderio.Event;
import com.quaderio.Preconditions;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.Batch;
import com.quaderio.Actions;
import com.quaderio.Disposable;

public class UtilityBar implements Disposable {
    /**
     * Each constant carries a mutable style whose background and f flag buildContent reads, so the
     * current theme's style must be set before content is built.
     */
    public enum AppTheme {
        DARK, LIGHT, NONE;

        public ThemeStyle style;
    }

    public static class LayoutChangedEvent extends Event {
    }

    public static class RefreshEvent extends Event {
    }

    public static class ThemeConfig {
        protected boolean collapsed = false;
    }

    public static class TopButtonConfig {
        private String label;
        private Task icon;

        public TopButtonConfig(final String label, final Task icon) {
            this.label = label;
            this.icon = Preconditions.c(icon);
        }

        public String getLabel() {
            return label;
        }

        public Task getIcon() {
            return icon;
        }
    }

    private final App app;
    private final ThemeConfig themeConfig;

    private UtilityBarLayout layout;
    private AppTheme theme;
    /**
     * buildRow appends every provider it places here, and setLayout clears this list first, so it
     * only reflects the current layout.
     */
    private final Array<ActorProvider> buttonFactories;
    private final LayoutTable root;
    private LayoutTable contentHolder;
    private LayoutTable themeContent;
    private TopButtonConfig topButtonConfig;

    /**
     * Set at the start of a non-light theme change and cleared by the slide-out's final step.
     * While it is set, updateVisibility does nothing, and newly built content also gets a
     * slide-out.
     */
    private boolean transitioning;

    private LayoutTable separator;

    public UtilityBar(final App app) {
        this.app = Preconditions.c(app);

        themeConfig = (ThemeConfig) app.getRoutes().call("utility.bar.layout.theme.config");
        theme = AppTheme.DARK;
        buttonFactories = new Array<ActorProvider>();
        root = new LayoutTable();
        root.a(Touchable.enabled);
        root.b(new ConsumeTouchListener());

        separator = new LayoutTable();

        app.getEvents().subscribe(this, RefreshEvent.class, b -> rebuild());
    }

    @Override
    public void dispose() {
        root.dispose();
        app.getEvents().unregister(this);
    }

    public boolean isCompact() {
        return layout.a();
    }

    public void clearItems() {
        root.a();
        buttonFactories.a();
    }

    public void setTopButtonConfig(final TopButtonConfig topButtonConfig) {
        this.topButtonConfig = topButtonConfig;
    }

    public Actor getActor() {
        return root;
    }

    /**
     * Returns 0 before the first setLayout, because no content exists yet.
     */
    public float getContentHeight() {
        return themeContent != null ? themeContent.u() : 0;
    }

    public void setLayout(final UtilityBarLayout layout) {
        this.layout = layout;
        clearItems();

        root.a(
                new LayoutTable() {{
                    e(contentHolder = new LayoutTable() {{
                        e(themeContent = buildContent()).c().f();
                    }}).c().f();
                }},
                new LayoutTable() {{
                    e(separator).c().g().w().e(3);
                }}
        ).c().f();
        root.aG();

        app.getEvents().post(new LayoutChangedEvent());
    }

    /**
     * When the theme is unchanged, only the visibility update and event posting run. For LIGHT,
     * the new content starts at alpha 0 with separatorOffset 52 and slides in, while the old
     * content stays alongside until the sequence's last step. Other themes give the slide-out to
     * the old content instead. If no content existed yet, new content is simply added.
     */
    public void setTheme(final AppTheme newTheme) {
        if (theme != newTheme) {
            theme = newTheme;
            contentHolder.a();
            if (themeContent != null) {
                final LayoutTable oldContent = themeContent;
                themeContent = buildContent();

                if (newTheme == AppTheme.LIGHT) {
                    themeContent.c(1, 1, 1, 0);
                    separatorOffset = 52;
                    themeContent.a(Actions.b(
                            Actions.a(() -> themeContent.c(1, 1, 1, 1)),
                            new TimedAction(0.2f, SlideTransition.SLIDE_STYLE) {
                                @Override
                                protected void c(float alpha) {
                                    // At alpha 0.5 this gives (1 - 0.5) * 52 = 26, so the offset
                                    // falls from 52 to 0 as alpha runs to 1.
                                    separatorOffset = (1 - alpha) * 52;
                                }
                            },
                            Actions.a(oldContent)
                    ));
                    themeContent.aO();
                    themeContent.aP();
                    contentHolder.a(oldContent, themeContent).c().f();
                    oldContent.a(!themeConfig.collapsed);
                } else {
                    // Set before animateOut, so that updateVisibility holds off until the
                    // slide-out's last step clears it.
                    transitioning = true;
                    animateOut(oldContent);
                    contentHolder.a(themeContent, oldContent).c().f();
                    themeContent.a(!themeConfig.collapsed);
                }
            } else {
                contentHolder.e(themeContent = buildContent()).c().f();
            }
        }
        updateVisibility();
        app.getEvents().post(new LayoutChangedEvent());
    }

    /**
     * Vertical shift that the content's draw override passes to the batch matrix; the timed
     * actions in setTheme and animateOut write it as they progress.
     */
    private float separatorOffset;

    /**
     * Reads the current layout, topButtonConfig and theme, so these must be set first. With a top
     * button and a layout whose f() is below 3, the FULL button is followed only by non-empty
     * rows. Otherwise a SMALL button, or a bare cell given 50 when there is no config, precedes
     * all three rows.
     */
    private LayoutTable buildContent() {
        return new LayoutTable() {{
            final Cell cell = e(new LayoutTable() {{
                    final LayoutTable row0 = buildRow(layout.c());
                    final LayoutTable row1 = buildRow(layout.b());
                    final LayoutTable row2 = buildRow(layout.d());
                    if (topButtonConfig != null && layout.f() < 3) {
                        e(WidgetUtils.createTopButton(WidgetUtils.TopButtonType.FULL, topButtonConfig.getLabel(), topButtonConfig.getIcon())).d().g();
                        if (layout.c().size > 0) e(row0).B(190).w(2).f();
                        if (layout.b().size > 0) e(row1).B(190).w(2).f();
                        if (layout.d().size > 0) e(row2).B(190).w(2).f();
                    } else {
                        if (topButtonConfig != null) {
                            e(WidgetUtils.createTopButton(WidgetUtils.TopButtonType.SMALL, topButtonConfig.getLabel(), topButtonConfig.getIcon())).B(97);
                        } else {
                            am().e(50);
                        }
                        am().d().y().f().w(2);
                        e(row0);
                        e(row1);
                        e(row2).u();
                    }
                }
            });

            final int specifiedHeight = layout.e();
            // A layout height of 0 takes the c().f() branch; any other value is passed to the
            // cell's B.
            if (specifiedHeight == 0) {
                cell.c().f();
            } else {
                cell.e().h().B(specifiedHeight);
            }

            cell.m(2);
            a(theme.style.getBackground());
            if (theme.style.f) {
                aG();

                e(new LayoutTable(){{
                    a(UiAssets.getSkin().a("white", "gray230"));
                }}).e(2).f().b(3).d();
            }

            // Content built while a slide-out is still running gets its own slide-out as well.
            if (transitioning) {
                animateOut(this);
            }
        }

        @Override
        public void a(final Batch batch, final float parentAlpha) {
            final Matrix4 matrix = batch.m();
            batch.g();
            matrix.f();
            matrix.c(0, separatorOffset, 0);
            batch.p();
            super.a(batch, parentAlpha);
            batch.g();
            matrix.e();
            batch.p();
        }
    };}

    /**
     * Null items produce an empty row. Each provider is recorded in buttonFactories and asked for
     * an actor for the current theme.
     */
    private LayoutTable buildRow(final Array<ActorProvider> items) {
        final LayoutTable row = new LayoutTable();
        if (items != null) {
            for (final ActorProvider item : items) {
                buttonFactories.a(item);
                row.e(item.a(theme)).c().f();
            }
        }
        return row;
    }

    private void rebuild() {
        if (layout != null) {
            setLayout(layout);
        }
    }

    /**
     * Acts only when collapsed and no transition is running. Collapsed is then true, so the
     * argument reduces to whether the theme is LIGHT.
     */
    private void updateVisibility() {
        if (themeConfig.collapsed && !transitioning) {
            root.a(theme == AppTheme.LIGHT || !themeConfig.collapsed);
        }
    }

    /**
     * At alpha 0.5 the offset is 0.5 * 52 = 26, climbing from 0 to 52. The final step then ends
     * the transition and reapplies visibility.
     */
    private void animateOut(final LayoutTable table) {
        table.a(
                Actions.b(
                        new TimedAction(0.2f, SlideTransition.SLIDE_OUT_STYLE) {
                            @Override
                            protected void c(float alpha) {
                                separatorOffset = alpha * 52;
                            }
                        },
                        Actions.c(),
                        Actions.a(() -> {
                    transitioning = false;
                    updateVisibility();
                })));
    }
}
