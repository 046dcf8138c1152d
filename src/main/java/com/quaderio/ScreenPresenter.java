/*
 * Deprecated presenter that wraps a BaseLayout view for a LayoutScreen. build creates the root and
 * content tables, gives the skin to the view and lets it fill them, then calls initLayout. After
 * that it applies RequiredKeys annotations and registers on the App event bus through
 * PopupReadiness. dispose unregisters the presenter and disposes the view, and onShow and
 * onLayoutReady are forwarded to the view.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.assets.AssetBundle;
import com.quaderio.assets.skin.Skin;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;

@Deprecated
public abstract class ScreenPresenter<T extends BaseLayout> implements Disposable {

    private boolean initialized;
    protected final LayoutScreen<?> screen;
    protected final T view;
    protected LayoutTable rootTable;
    protected Skin defaultSkin;

    public ScreenPresenter(T view, LayoutScreen<?> screen) {
        this.view = view;
        this.screen = screen;
    }

    public void load(AssetBundle bundle) {
        view.load(bundle);
    }

    public LayoutTable build(Skin skin) {
        rootTable = new LayoutTable();
        LayoutTable content = new LayoutTable();
        view.skin = skin;
        defaultSkin = skin;

        // Runs before content is added to rootTable, so anything the view puts on rootTable comes
        // ahead of the content.
        view.buildContent(rootTable, content);

        rootTable.aG();

        rootTable.e(content).c().f();

        initLayout();

        // Annotations are applied after initLayout, and registration on the bus comes last.
        applyAnnotations();
        registerWithManager();

        return rootTable;
    }

    public void onShow() {
        if (view != null) {
            // Restores the skin given to build, replacing any skin set on the view since then.
            view.skin = defaultSkin;
            view.onShow();
        }
    }

    @Override
    public void dispose() {
        App.getEventBus().unregister(this);
        view.dispose();
    }

    public void onLayoutReady() {
        view.onLayoutReady();
    }

    public abstract void initLayout();

    public Actor createHeaderActor(Skin skin) {
        return null;
    }

    public Actor createBodyActor() {
        return null;
    }

    public Actor createFooterActor() {
        return null;
    }

    public void markInitialized() {
        // Once set, initialized never goes back to false.
        if (!initialized) {
            initialized = true;
        }
    }

    public final boolean isInitialized() {
        return initialized;
    }

    private void registerWithManager() {
        PopupReadiness.register(App.getEventBus(), this);
    }

    private void applyAnnotations() {
        PopupReadiness.applyAnnotations(view, this, ScreenAnnotations.RequiredKeys.class);
    }

    public void onPause() {

    }

    public void onResume() {

    }
}
