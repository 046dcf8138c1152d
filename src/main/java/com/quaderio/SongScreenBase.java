package com.quaderio;

/**
 * The layout of a song loading screen: the loader's song view above a loading bar that follows
 * the shared FakeProgress.
 */
public class SongScreenBase extends BaseLayout {
    protected final SongLoadingInfo loader;

    public SongScreenBase(App app, SongLoadingInfo loader) {
        super(app);
        this.loader = Preconditions.c(loader);
    }

    @Override
    public void buildContent(LayoutTable header, LayoutTable content) {
        content.e(loader.createView()).c().g();
        content.aG();
        content.e(LoadingBar.create(path -> App.assets().get(path), new LoadingBar.LoadingBarOptions().setLabelVisible(false).setBarVisible(true))).m(40);
    }
}
