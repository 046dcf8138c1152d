/*
 * One-argument callback bound to a home controller that casts its argument to PlayHomePage and
 * passes it to selectDetails, so a non-page argument throws ClassCastException.
 */
package com.quaderio;

import com.quaderio.home.PlayHomePage;

public final class PageClickListener implements Task.Consumer1 {
    private final PlayHomeController presenter;

    private PageClickListener(PlayHomeController presenter) {
        this.presenter = presenter;
    }

    public static Task.Consumer1 create(PlayHomeController presenter) {
        return new PageClickListener(presenter);
    }

    @Override
    public void accept(Object arg1) {
        presenter.selectDetails((PlayHomePage) arg1);
    }
}
