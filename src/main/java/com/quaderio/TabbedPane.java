package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.quaderio.assets.skin.Skin;

/**
 * Tab view.
 */
@Deprecated
public abstract class TabbedPane extends Table {
    private final TabPage[] pages;

    /** Currently shown page */
    private TabPage currentPage;
    /** Current tab index */
    private int currentIndex = 0;
    private LayoutTable headerRow, tabRow;
    private TabSwitchListener selectionListener;

    /** Page transition animation */
    private TabPage targetPage;
    private int targetIndex;
    private float animationTime;
    private float animationDuration = AnimationFlags.fast ? 0.1f : 0.25f;

    private Action pendingCallback;
    private boolean animateNext;
    private boolean hideSeparators;
    public TabOptions options;

    /**
     * Add a tab pane.
     *
     * @param pages The pages to show
     */
    public TabbedPane(TabPage... pages) {
        // A null or empty page list is rejected with NullPointerException.
        if (pages == null || pages.length == 0) {
            throw new NullPointerException("Must contain atleast one TabPage");
        }
        this.pages = pages;
    }

    @Override
    public void a(float delta) {
        super.a(delta);
        tickTransition(delta);
    }

    @Override
    public void a(Batch batch, float parentAlpha) {
        // Page positions are updated before each draw so a transition moves smoothly.
        updateAnimation();
        super.a(batch, parentAlpha);
    }

    /**
     * Create the header table displayed on the tab pane.
     */
    public abstract LayoutTable createHeader();

    /**
     * Create separator displayed between tabs.
     */
    public abstract LayoutTable createSeparator();

    /**
     * Create the strip displayed on the tab pane.
     */
    public abstract LayoutTable createTabStrip();

    /**
     * How many pages are there?
     *
     * @return Page count
     */
    public int getPageCount() {
        return pages.length;
    }

    /**
     * Get the active tab index.
     *
     * @return Index of the active tab
     */

    public int getCurrentIndex() {
        return currentIndex;
    }

    /** Set whether to hide separators */
    public void setHideSeparators(boolean hide) {
        this.hideSeparators = hide;
    }

    /**
     * Select active tab.
     *
     * @param idx Index of the tab to select
     * @return If switch is successful
     */
    public boolean selectPage(int idx) {
        return switchTo(idx, false);
    }

    /**
     * Switch to a tab pane at a index.
     *
     * @param idx Index of the tab to display
     * @param force Skip animations
     * @return False if switch is unsuccessful
     */
    public boolean switchTo(final int idx, boolean force) {
        boolean switched = false;
        // Before any page has been shown, or when animations are disabled, the switch is done at
        // once with no transition.
        if (currentPage == null || animationDuration <= 0) {
            currentPage = pages[idx];
            currentIndex = idx;
            refreshTabs();
            resetTabs();
            switched = true;
        } else if (targetPage != null) {
            return false;
        } else if (idx != currentIndex) {
            targetPage = pages[idx];
            animationTime = 0;
            targetIndex = idx;
            animateNext = force;
            // Gdx.i.close() is called when a transition starts.
            Gdx.i.close();
            switched = true;
        }

        // The target page is made visible here even when no switch happens, including when idx is
        // the current page.
        pages[idx].getContent().a(true);
        return switched;
    }

    /**
     * Add listener for tab changes.
     *
     * @param listener Listener that may veto a switch
     */

    public void setSelectionListener(TabSwitchListener listener) {
        this.selectionListener = listener;
    }

    /**
     * Call this after layout has been established.
     *
     */

    protected void init() {
        buildHeader();
        buildPageStack();
        // The first page is selected with no animation because currentPage is still null.
        selectPage(0);
    }

    /**
     * Positions the pages during a transition.
     *
     */

    protected void updateAnimation() {
        if (targetPage == null) {
            return;
        }

        // dir runs from 0 to 1 over the transition; both pages move by that part of the width H().
        float dir = animationTime / animationDuration;
        float dx = H() * dir;
        // When moving to a lower index the pages slide right; otherwise they slide left.
        if (currentIndex > targetIndex) {
            currentPage.getContent().i(dx);
            targetPage.getContent().i(dx - H());
        } else {
            currentPage.getContent().i(-dx);
            targetPage.getContent().i(-dx + H());
        }

    }

    /**
     * Advances animation.
     *
     * @param delta Time since the last frame
     */

    protected void tickTransition(float delta) {
        if (targetPage != null) {
            // Touch is disabled during a transition so clicks cannot start a second switch.
            a(Touchable.disabled);

            // A forced switch jumps to the end of the transition on its first tick.
            if (animateNext) {
                animateNext = false;
                animationTime = animationDuration;
            } else {
                animationTime += delta;
            }

            if (animationTime >= animationDuration) {
                // The old page is hidden and the new one reset to x 0 before the target is
                // cleared.
                pages[currentIndex].getContent().a(false);
                currentPage = targetPage;
                currentIndex = targetIndex;
                currentPage.getContent().i(0);
                a(Touchable.enabled);
                refreshTabs();
                targetPage = null;
            }
        } else {
            // A pending callback runs only on a tick with no transition running.
            if (pendingCallback != null) {
                pendingCallback.execute();
                pendingCallback = null;
            }
        }
    }

    /**
     * Wraps the tab row table.
     *
     * @param table The tab row
     */
    public abstract LayoutTable wrapContent(LayoutTable table);

    /**
     * Builds the page stack table.
     *
     */

    private void buildPageStack() {
        headerRow = new Table();
        // headerRow holds all page tables stacked on each other; only the visible one shows.
        e(headerRow).c().f();
        layoutPages();
    }

    /**
     * Creates the header table.
     *
     */
    private void buildHeader() {
        tabRow = createHeader();
        a(new Actor[]{createTabStrip(), wrapContent(tabRow)}).d().f();
        aG();
        buildTabButtons();
    }

    /**
     * Create tab button.
     *
     * @param page The page the button selects
     * @param idx Index of the page
     */

    private Table createTabButton(final TabPage page, final int idx) {
        Table out = new Table() {
            {
                Array<Actor> actors = new Array<Actor>(new Actor[]{page.normalIcon, page.badge, page.selectedIcon, page.highlight});
                page.badge.a(false);
                page.highlight.a(false);
                page.selectedIcon.a(false);
                if (page.extra != null) {
                    actors.a(page.extra);
                }
                a(actors.m()).c().f();
                b(new ClickListener() {
                    @Override
                    public void a() {
                        // Clicks are ignored during a transition, on the current tab, or when the
                        // listener refuses the switch.
                        if (targetPage != null || idx == currentIndex || (selectionListener != null && !selectionListener.allowSwitch(currentPage.index, page.index))) {
                            return;
                        }
                        selectPage(idx);
                    }

                    @Override
                    public boolean a(InputEvent event, float x, float y, int pointer, int button) {
                        boolean b = super.a(event, x, y, pointer, button);
                        // While the button is pressed, other tabs go back to their normal icon and
                        // this tab shows its badge or highlight.
                        if (d()) {
                            for (TabPage tabPage : pages) {
                                if (tabPage != page && tabPage != currentPage) {
                                    // All non-selected icons should show the normal icon
                                    tabPage.normalIcon.a(true);
                                    tabPage.badge.a(false);
                                    tabPage.highlight.a(false);
                                    tabPage.selectedIcon.a(false);
                                }
                            }

                            page.normalIcon.a(false);
                            page.badge.a(targetPage == null ? idx != currentIndex : idx != targetIndex);
                            page.highlight.a(targetPage == null ? idx == currentIndex : idx == targetIndex);
                            page.selectedIcon.a(false);
                        }
                        return b;
                    }

                    @Override
                    public void b(InputEvent event, float x, float y, int pointer) {
                        super.b(event, x, y, pointer);
                    }

                    @Override
                    public void b(InputEvent event, float x, float y, int pointer, int button) {
                        super.b(event, x, y, pointer, button);
                        // Tab icons are reset when the press is released.
                        refreshTabs();
                    }
                });
            }
        };

        out.a(Touchable.enabled);
        return out;
    }

    /** Reset all the tabs content */
    private void resetTabs() {
        for (TabPage tabPage : pages) {
            tabPage.getContent().a(false);
        }
    }

    /**
     * Creates the page layout.
     *
     */
    private void layoutPages() {
        headerRow.a();
        LayoutTable[] pageTables = new LayoutTable[pages.length];
        for (int i = 0; i < pageTables.length; i++) {
            pageTables[i] = pages[i].getContent();
            pageTables[i].a(false);
        }
        headerRow.a(pageTables).c().f();
    }

    /**
     * Add the buttons to the tab row.
     *
     */
    private void buildTabButtons() {
        tabRow.a();

        int idx = 0;
        for (TabPage page : pages) {
            final int index = idx;
            idx++;

            // Separators go only between tabs, so n tabs get n-1 separators unless they are
            // hidden.
            if (!hideSeparators && index != 0) {
                tabRow.e(createSeparator()).e().f();
            }

            tabRow.e(createTabButton(page, index)).c().f().x();
        }
    }

    /** Refresh the tab display and icons */
    private void refreshTabs() {
        TabPage activePage;
        // The target page counts as active while a transition is running.
        if (targetPage != null) {
            activePage = targetPage;
        } else {
            activePage = currentPage;
        }

        for (TabPage tabPage : pages) {
            tabPage.normalIcon.a(activePage != tabPage);
            tabPage.badge.a(false);
            tabPage.highlight.a(false);
            tabPage.selectedIcon.a(activePage == tabPage);
        }
    }

    /**
     * A single tab page.
     *
     */
    public static class TabPage {
        public final Actor normalIcon;
        public final Actor badge;
        public final Actor selectedIcon;
        public final Actor highlight;
        public final Actor extra;
        private final TabProvider provider;
        private LayoutTable cachedContent;
        public int index;

        /**
         * Add a new tab page.
         *
         * @param normalIcon Image to display on tab when tab is not active
         * @param badge Image to display on top right corner of tab
         * @param selectedIcon Image to display on the tab when tab is active
         * @param highlight Image to highlight the active tab
         * @param extra Optional extra actor shown in the tab
         * @param provider How the tab pane should be constructed
         */
        public TabPage(int index, Actor normalIcon, Actor badge, Actor selectedIcon, Actor highlight, Actor extra, TabProvider provider) {
            // extra is optional; all other icons and the provider are required.
            if (normalIcon == null || badge == null || selectedIcon == null || highlight == null || provider == null) {
                throw new NullPointerException("Titles and content must not be null");
            }
            this.index = index;
            this.normalIcon = normalIcon;
            this.badge = badge;
            this.selectedIcon = selectedIcon;
            this.highlight = highlight;
            this.extra = extra;
            this.provider = provider;
        }

        /**
         * Add a new tab page
         *
         * @param normalIcon Image to display on tab when tab is not active
         * @param badge Image to display on top right corner of tab
         * @param selectedIcon Image to display on the tab when tab is active
         * @param highlight Image to highlight the active tab
         * @param provider How the tab pane should be constructed
         */

        public TabPage(int index, Actor normalIcon, Actor badge, Actor selectedIcon, Actor highlight, TabProvider provider) {
            this(index, normalIcon, badge, selectedIcon, highlight, null, provider);
        }

        /**
         * Creates the page content on first use.
         *
         */
        public LayoutTable getContent() {
            // Content is built once on first use; a null from the provider throws.
            if (cachedContent == null) {
                Skin skin = SkinAssets.skin;
                cachedContent = provider.createContent(skin);
                if (cachedContent == null) {
                    throw new NullPointerException("TabProvider did not create a table");
                }
                cachedContent.aO();
            }
            return cachedContent;
        }

        public interface TabProvider {
            LayoutTable createContent(Skin skin);
        }
    }

    public interface TabSwitchListener {
        boolean allowSwitch(int index, int pageIndex);
    }


    public static class TabOptions {
        public Color color = ChatColors.clear;
        public int padding = 0;
        public boolean enabled = true;
        public int index = -1;

        public TabOptions() {

        }

        public TabOptions(int padding, boolean enabled, int index) {
            this.padding = padding;
            this.enabled = enabled;
            this.index = index;
        }
    }
}
