/*
 * Implements the story screen view. Its content stacks a story container holding a StoryView under
 * a HUD container holding a NewsHud. buildContent must run before showStory or showNewsHud, since
 * both fill those containers. showStory must also run before the page methods and dispose, which
 * use the StoryView directly. The HUD reports its expanded state back through
 * setStoryListExpanded. That flag decides whether showControls shows the overlay and fades the HUD
 * out; refreshStories reverses both steps.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.assets.AssetBundle;
import com.quaderio.debug.Log;
import com.quaderio.story.Story;
import com.quaderio.util.Direction;

import java.util.Set;

public class StoryLayout extends BaseLayout implements StoryScreenView {
    private final App app;
    private NewsHud newsHud;
    private StoryView storyCollection;
    private LayoutTable storyContainer;
    private LayoutTable hudContainer;
    private Task.Consumer1<AssetBundle> onStoryAssetLoad;
    private boolean storyListExpanded;

    public StoryLayout(App app) {
        this.app = Preconditions.checkNotNull(app);
    }

    @Override
    public void load(AssetBundle bundle) {
        super.load(bundle);
        MusicNewsButton.loadAssets(bundle);
        bundle.add(Texture.class, "ui/stories/swipe.png", new TextureLoader());
        bundle.add(TextureAtlasAsset.class, "stories.atlas", new AtlasLoaders.AtlasLoader());

        // The optional hook can add more assets to the same bundle, after the fixed ones.
        Task.Functions.accept(onStoryAssetLoad, bundle);

        // Desktop builds also queue eight test textures, eggs/test1.png through eggs/test8.png.
        if (AppConfig.isDesktop) {
            for (int i = 1; i <= 8; i++) {
                bundle.add(Texture.class, String.format("eggs/test%d.png", i), new TextureLoader());
            }
        }
    }

    @Override
    public void dispose() {
        // Videos are stopped before the base class disposes the layout.
        storyCollection.stopAllVideos();
        super.dispose();
    }

    @Override
    public void showControls() {
        // While the story list is expanded, the overlay stays hidden and the HUD keeps its current
        // state.
        if (!storyListExpanded) {
            storyCollection.showOverlay();
            if(newsHud != null) {
                newsHud.fadeOut();
            }
        }
    }

    @Override
    public void expandStories() {
        storyCollection.setControlsVisible(true);
    }

    @Override
    public void collapseStories() {
        storyCollection.setControlsVisible(false);
    }

    @Override
    public void setVotedObjects(Set<String> votedIds) {
        if (newsHud != null) {
            newsHud.setVotedIds(votedIds);
        }
    }

    @Override
    public void showNewsHud(Task.Consumer1<Story.StoryPage> openPage, Set<String> votedIds, Task onCollapse,
                            Task onClose) {
        // When the HUD container is detached, no HUD is built and any earlier newsHud reference is
        // left as it was.
        if (!hudContainer.isAttached()) {
            return;
        }
        hudContainer.clear();
        // Each call replaces the HUD with a new one, wired to write its expanded state into
        // storyListExpanded.
        hudContainer.add(newsHud = new NewsHud(app, openPage, votedIds, this::setStoryListExpanded)).expand().fill();
        if (newsHud != null) {
            newsHud.setCallbacks(onCollapse, onClose);
        }
    }

    public void setOnStoryAssetLoad(Task.Consumer1<AssetBundle> task) {
        this.onStoryAssetLoad = task;
    }

    @Override
    public void showStory(Story story, Task onNextPage, Task onCaptionStart, Task.Consumer1<Story.StoryPage.StoryButton> onButtonClick,
                          Task onResume, Task onLoad, Task.Consumer1<Direction> onSwipe) {
        storyContainer.clear();
        // The view is also handed showControls and refreshStories, the two calls that toggle the
        // overlay together with the HUD fade.
        storyContainer.add(storyCollection = new StoryView(app, story, onNextPage, onCaptionStart, onButtonClick,
                onLoad, onSwipe, this::showControls, () -> refreshStories())).expand().fill();
    }

    @Override
    public void prepareStoryPage(int pageIndex, Task onNext) {
        // The page's bar is reset with the next-page task before it is enabled.
        storyCollection.getPageIndicator().resetBar(pageIndex, onNext);
        storyCollection.getPageIndicator().enableBar(pageIndex);
    }

    @Override
    public void showPage(int page, PageTransition transition) {
        Log.logVerboseFormat("Show page %d", page);
        storyCollection.goToPage(page, transition);
        storyCollection.getPageIndicator().setIndex(page);
    }

    @Override
    public void setStoryPage(Story.StoryPage page) {
        if (newsHud != null) {
            newsHud.setPage(page);
        }
    }

    @Override
    public void selectPage(int page) {
        storyCollection.showCaption(page);
    }

    @Override
    public void buildContent(LayoutTable root, LayoutTable content) {
        content.setChildren(new Actor[]{storyContainer = new LayoutTable(), hudContainer = new LayoutTable()}).expand().fill();
    }

    private void setStoryListExpanded(boolean expanded) {
        this.storyListExpanded = expanded;
    }

    private void refreshStories() {
        storyCollection.hideOverlay();
        if(newsHud != null) {
            newsHud.fadeIn();
        }
    }
}
