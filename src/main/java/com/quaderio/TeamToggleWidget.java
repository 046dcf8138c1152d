/*
 * Shows the user's avatar, a team title and an on/off button whose state is broadcast as
 * FlagEvent. It watches thread additions and removals so that, once the messaging service has no
 * threads, the toggle is forced off and announced and the button is greyed. The layout is built on
 * the first show only; each show recomputes the no-threads flag, resubscribes and refreshes, and
 * hiding unsubscribes.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.quaderio.api.v2.objects.UserObject;
import com.quaderio.app.ui.Style;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;

/** Displays the toggle button next to the user avatar. */
public class TeamToggleWidget extends Table {
    final App services;
    final UserObject user;

    /**
     * Set during the first onShow; toggle and refresh dereference both, so they must not run
     * before the widget is shown.
     */
    Button toggleButton;
    Label statusLabel;

    private boolean toggled;
    private boolean noItems;

    public TeamToggleWidget(final App c) {
        services = Preconditions.check(c);
        this.user = c.findManager(UserProfileCache.class).getUserObject();
    }

    static final int padding = Style.gridUnits(7);

    @Override
    protected void onShow() {
        super.onShow();
        this.noItems = services.findManager(MessagingService.class).getThreads().size() == 0;
        services.getEvents().register(this, CountEvent.class, this::onItemRemoved);
        services.getEvents().register(this, ThreadIndexEvent.class, this::onItemAdded);
        // The null check keeps later shows from adding the layout a second time.
        if (toggleButton == null)
        add(new Table() {
            {
                add(AvatarWidgets.create(user, padding));

                add(new Label(Strings.TEAM_TITLE, Style.createBoldLabelStyle(62, Style.WHITE))).fill().right().pad(24).padX(5);
                add(toggleButton = new Button() {
                    {
                        add(statusLabel = new Label(getToggleText(), Style.createBoldLabelStyle(45, Style.WHITE))).padX(5).fill().center();
                        a(ToggleListener.create(TeamToggleWidget.this));
                        d(true);
                    }
                });
            }
        }).fill().expand().top().pad(24);
        refresh();
    }

    @Override
    protected void onHide() {
        super.onHide();
        services.getEvents().unregister(this);
    }

    final String getToggleText() {
        return toggled ? Strings.TOGGLE_ON : Strings.TOGGLE_OFF;
    }

    final void toggle() {
        toggled = !toggled;
        statusLabel.setText(getToggleText());
        services.getEvents().post(new FlagEvent(toggled));
    }

    /**
     * Acts only on the change from having threads to none, re-reading the count from the service
     * rather than the event.
     */
    private void onItemRemoved(CountEvent e) {
        if (!noItems) {
            noItems = services.findManager(MessagingService.class).getThreads().size() == 0;
            if (noItems) {
                refresh();
            }
        }
    }

    private void onItemAdded(ThreadIndexEvent e) {
        if (noItems) {
            noItems = false;
            refresh();
        }
    }

    protected void refresh() {
        // Forcing the toggle off also posts a FlagEvent, so subscribers such as MonsterListView
        // deselect their items.
        if (noItems) {
            toggled = false;
            statusLabel.setText(getToggleText());

            services.getEvents().post(new FlagEvent(toggled));
        }
        toggleButton.f(noItems);
        statusLabel.setFontColor(noItems ? Style.GRAY : Style.WHITE);
    }
}
