/*
 * Calls next on its navigator each time it runs, and serves as the page-finished action the
 * presenter hands to the view.
 */
package com.quaderio;

final class StoryAdvanceAction implements Task {
    private final StoryPageNavigator model;

    private StoryAdvanceAction(StoryPageNavigator model) {
        this.model = model;
    }

    static Task create(StoryPageNavigator model) {
        return new StoryAdvanceAction(model);
    }

    @Override
    public void execute() {
        model.next();
    }
}
