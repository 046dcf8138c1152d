/*
 * Adapts a two-argument callback to the home controller: the first argument is cast to
 * PlayHomePage and the second to Task, and both go to selectAction, so arguments of other types
 * throw ClassCastException.
 */
package com.quaderio;

import com.quaderio.home.PlayHomePage;

public final class PageActionBinder implements Task.Consumer2 {
    private final PlayHomeController presenter;

    private PageActionBinder(PlayHomeController presenter) {
        this.presenter = presenter;
    }

    public static Task.Consumer2 create(PlayHomeController presenter) {
        return new PageActionBinder(presenter);
    }

    @Override
    public void accept(Object arg1, Object arg2) {
        presenter.selectAction((PlayHomePage) arg1, (Task) arg2);
    }
}
