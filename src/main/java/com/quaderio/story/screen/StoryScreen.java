/*
 * A full-screen story viewer that builds its presenter and layout from the app and the page
 * navigator. It wires the layout's asset-load hook to load the navigator's story, and posts a
 * ResumeListener event each time it is activated. Callers can switch touch handling on the root on
 * or off through setActive.
 */
package com.quaderio.story.screen;

import com.quaderio.App;
import com.quaderio.BaseScreen;
import com.quaderio.Preconditions;
import com.quaderio.Event;
import com.quaderio.StoryPageNavigator;
import com.quaderio.StoryPager;
import com.quaderio.StoryPresenter;
import com.quaderio.StoryLayout;
import com.quaderio.StoryScreenView;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;

@ScreenAnnotations.Fadeable
@ScreenAnnotations.Hoverable
@ScreenAnnotations.Exempt
@ScreenAnnotations.LayerBounds
@ScreenAnnotations.Standalone
public class StoryScreen extends ControllerScreen<StoryPresenter, StoryScreenView, StoryLayout> {
    private final StoryPageNavigator storyData;
    protected final BaseScreen callbacks;
    private final App context;
    private boolean active = true;

    public StoryScreen(final App app, final StoryPageNavigator storyData, final BaseScreen callbacks) {
        super(new StoryPresenter(app, storyData), new StoryLayout(app));

        // The hook uses the constructor argument rather than the field, which is why it can be set
        // before the field assignments below.
        layout.setOnStoryAssetLoad((bundle) -> StoryPager.loadAssets(bundle, storyData.getStory()));

        this.storyData = Preconditions.checkNotNull(storyData);
        this.context = Preconditions.checkNotNull(app);
        this.callbacks = callbacks;
    }

    @Override
    public void handleBack() {
        // Back does not leave the screen here; instead it sets the story playing again through the
        // controller.
        controller.setStoryPlaying(true);
    }

    @Override
    public void onActivate() {
        // Posted on every activation, not only the first, and before the base class activation
        // runs.
        context.getEvents().post(new ResumeListener());
        super.onActivate();
    }

    public void setActive(final boolean active) {
        this.active = active;
    }

    @Override
    public boolean isRootTouchable() {
        // This starts as true, and while it is false the screen's root reports itself as not
        // touchable.
        return active;
    }

    public static class ResumeListener extends Event {
    }
}
