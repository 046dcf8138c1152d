/*
 * Builds a list screen whose header, data source, overlay, empty-state actor and bottom actor all
 * come from subclass factory methods. The constructor links the nested content back to the screen,
 * and buildContent calls those factories through that link. The list, any overlay and the
 * empty-state container share one stack, with the empty container added last. refresh and onShow
 * both check the source's item count again for the empty actor, and onShow also rebuilds that
 * actor from its factory.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.tablelayout.Cell;
import com.quaderio.assets.AssetBundle;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.widgets.CollectionView;

public abstract class CollectionPageScreen extends ScreenPresenter<CollectionPageScreen.CollectionPageContent> {

    /**
     * Called once when content is built, and again by every updateEmptyState to read the item
     * count, so each call must reflect current data.
     */
    abstract public CollectionView.DataSource createCollectionSource();

    abstract public HeaderActor createTopBar();

    abstract public Actor createExtra();

    // Actor shown when the collection is empty
    abstract public Actor applyAnnotations();

    // Optional actor placed below the collection
    public Actor registerWithManager() {
        return null;
    }

    @Override
    public void initLayout() {
    }

    protected void onBeforeRefresh() {}

    /**
     * The hook runs first so the rebuild picks up anything it changes, and the empty state is
     * checked last, against the rebuilt data.
     */
    protected final void refresh() {
        onBeforeRefresh();
        view.collection.rebuild();
        view.updateEmptyState();
    }

    public CollectionPageScreen(LayoutScreen<?> screen) {
        super(new CollectionPageContent(), screen);
        // buildContent dereferences controller, so this link must be set before the content is
        // built.
        view.controller = this;
    }

    static class CollectionPageContent extends BaseLayout {
        CollectionPageScreen controller;
        CollectionView collection;
        Actor empty;
        Table emptyContain = new Table();
        Cell<?> bottomCell;

        @Override
        public void load(AssetBundle b) {
            super.load(b);
            b.addAll(Dropdown.createAssets());
        }

        @Override
        public void buildContent(LayoutTable top, LayoutTable body) {
            HeaderActor header = controller.createTopBar();
            if(header != null) {
                body.e(header).d().g();
                body.aG();
            }

            collection = new CollectionView(controller.createCollectionSource());
            StackTable stack = new StackTable();
            stack.e(new Table() {
                {
                    e(collection.getView()).c().w().f();
                }
            });
            Actor extra = controller.createExtra();
            if(extra!= null) {
                stack.e(extra);
            }
            // Must come before updateEmptyState, which dereferences empty.
            rebuildEmptyView();
            stack.e(emptyContain);
            body.e(stack).c().f();
            Actor bottomActor = controller.registerWithManager();
            if(bottomActor != null) {
                body.aG();
                bottomCell = body.e(bottomActor).d().g().e(0.0F);
            }
            updateEmptyState();
        }

        @Override
        public void onShow() {
            super.onShow();
            rebuildEmptyView();
            updateEmptyState();
        }

        void updateEmptyState() {
            empty.a(controller.createCollectionSource().getCount() == 0);
        }

        private void rebuildEmptyView(){
            emptyContain.a();
            empty = controller.applyAnnotations();
            // A null from applyAnnotations becomes a plain Actor, so updateEmptyState never
            // dereferences null.
            empty = (empty != null) ? empty : new Actor();
            emptyContain.e(empty).c().f();
        }
    }
}
