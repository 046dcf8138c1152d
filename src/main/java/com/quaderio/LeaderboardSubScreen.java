/*
 * Presenter that binds a leaderboard to its content panel. setLeaderboard stores the leaderboard
 * and hands it to the view. When the view has a top element, a click on it replaces the current
 * screen with the screen the subclass builds, moving with Direction.LEFT. The constructor rejects
 * a null services reference.
 */
package com.quaderio;

import com.quaderio.leaderboard.api.Leaderboard;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.util.Direction;

public abstract class LeaderboardSubScreen<T extends LeaderboardContentPanel> extends ScreenPresenter<T> {
    protected Leaderboard leaderboard;
    final App services;

    public LeaderboardSubScreen(App services, T view, LayoutScreen<?> screen) {
        super(view, screen);
        this.services = Preconditions.checkNotNull(services);
    }

    public void setLeaderboard(Leaderboard leaderboard) {
        this.leaderboard = leaderboard;
        view.setLeaderboard(leaderboard);
        if (view.top != null) {
            view.top.b(new ClickListener() {
                @Override
                public void a() {
                    applyAnnotations();
                }
            });
        }
    }

    @ScreenAnnotations.RequiredKeys(keys = "top")
    private void applyAnnotations() {
        // registerWithManager is called at click time, not when the listener is attached.
        WidgetUtils.replaceScreen(screen, registerWithManager(), Direction.LEFT);
    }

    protected abstract BaseScreen registerWithManager();

    @Override
    public void initLayout() {
        // nothing
    }
}
