/*
 * Adapts a two-argument callback to the home controller: the first argument is cast to
 * PlayHomePage and the second to Task, and both go to selectSecondaryAction, so other types throw
 * ClassCastException.
 */
package com.quaderio;

import com.quaderio.home.PlayHomePage;

public final class PageSecondaryBinder implements Task.Consumer2 {
    private final PlayHomeController presenter;

    private PageSecondaryBinder(PlayHomeController presenter) {
        this.presenter = presenter;
    }

    public static Task.Consumer2 create(PlayHomeController presenter) {
        return new PageSecondaryBinder(presenter);
    }

    @Override
    public void accept(Object arg1, Object arg2) {
        presenter.selectSecondaryAction((PlayHomePage) arg1, (Task) arg2);
    }
}
