/*
 * Lists the calls StoryPresenter makes on its screen, which StoryLayout implements: showing a
 * story and its pages, preparing a page's progress bar, showing the news HUD with its vote set,
 * and expanding or collapsing the story controls.
 */
package com.quaderio;

import com.quaderio.story.Story;
import com.quaderio.util.Direction;

import java.util.Set;

public interface StoryScreenView extends ControllerBase.ControllerState {
    void selectPage(int page);
    void showPage(int page, PageTransition transition);
    void prepareStoryPage(int pageIndex, Task onNext);
    void showNewsHud(Task.Consumer1<Story.StoryPage> openPage, Set<String> votedIds, Task collapse, Task vote);
    void setStoryPage(Story.StoryPage page);
    void showStory(Story story, Task onNext, Task onEnd, Task.Consumer1<Story.StoryPage.StoryButton> onStoryButton, Task onRewards, Task onLoad, Task.Consumer1<Direction> onDirection);
    void setVotedObjects(Set<String> votedIds);
    void showControls();
    void expandStories();
    void collapseStories();
}
