package com.quaderio;


/**
 * A popup of one or more pages, shown one at a time under a title row. Subclasses give the page
 * count and fill each page's content and buttons; the title row has a left and a right slot.
 */
public abstract class CarouselPopup extends BaseLayout {
    protected final LayoutTable titleLeft = new LayoutTable();
    protected final LayoutTable titleRight = new LayoutTable();
    protected final LayoutTable pageContent = new LayoutTable();
    protected final LayoutTable pageButtons = new LayoutTable();

    private int page;

    protected abstract int getPageCount();

    protected abstract void fillButtons(int page, LayoutTable buttons);

    protected abstract void fillContent(int page, LayoutTable content);

    @Override
    public void buildContent(LayoutTable dialog, LayoutTable popup) {
        final LayoutTable title = new LayoutTable();
        title.add(titleLeft).left();
        title.add().expandX();
        title.add(titleRight).right();
        popup.add(title).expandX().fillX().row();
        popup.add(pageContent).expand().fill().row();
        popup.add(pageButtons).expandX().fillX();
    }

    /**
     * Fills the current page.
     */
    public void populate() {
        showPage(page);
    }

    public int getPage() {
        return page;
    }

    /**
     * Shows the given page, if there is one.
     */
    public void showPage(int page) {
        if (page < 0 || page >= getPageCount()) {
            return;
        }
        this.page = page;
        pageContent.clearChildren();
        pageButtons.clearChildren();
        fillContent(page, pageContent);
        fillButtons(page, pageButtons);
    }

    public boolean hasNextPage() {
        return page + 1 < getPageCount();
    }

    public void nextPage() {
        showPage(page + 1);
    }
}
