/*
 * Shows one story page with its comments, giving the presenter the page, the ids of stories
 * already voted on and the back and done tasks, and pairing it with the page layout.
 */
package com.quaderio.ui.news.comments;

import com.quaderio.Task;
import com.quaderio.App;
import com.quaderio.StoryPagePresenter;
import com.quaderio.StoryPageView;
import com.quaderio.StoryPageViewer;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;
import com.quaderio.story.Story;

import java.util.Set;

@ScreenAnnotations.Standalone
@ScreenAnnotations.Bounded
public class MusicNewsCommentsScreen extends ControllerScreen<StoryPagePresenter, StoryPageViewer, StoryPageView.Layout> {
    public MusicNewsCommentsScreen(App app, Story.StoryPage page, Set<String> votedStories, Task back, Task doneAction) {
        super(new StoryPagePresenter(app, page, back, doneAction, votedStories), new StoryPageView.Layout(app));
    }

    /**
     * Bound to the close key, but it only refreshes the presenter's screen and does not close it.
     */
    @ScreenAnnotations.RequiredKeys("close")
    private void onDone() {
        controller.refreshScreen();
    }
}
