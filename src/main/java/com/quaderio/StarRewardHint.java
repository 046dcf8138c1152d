package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.api.MonsterProfileAPI;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;
import com.quaderio.settings.PlaceManager;
import com.quaderio.ui.popups.popup.Popup;
import com.quaderio.ui.utility.UtilityBar;

public class StarRewardHint implements ActorProvider {
    boolean eventMode;
    Label label;
    private boolean registered;

    @Override
    public Actor getActor(UtilityBar.AppTheme appTheme) {
        String place = App.getManager(PlaceManager.class).getPlace();
        // The mode is fixed when the actor is created; a later change of place does not update it.
        eventMode = place.contains("arena") || place.contains("event");
        final LayoutTable table = new LayoutTable() {
            private float maxWidth;

            @Override
            public float G() {
                final float w = super.G();
                maxWidth = Math.max(w, maxWidth);
                return maxWidth;
            }

            @Override
            protected void c() {
                // Listeners are registered when the table is added and removed when it leaves, so
                // a detached hint never receives events.
                super.c();
                register();
            }

            @Override
            protected void f() {
                unregister();
                super.f();
            }
        };

        table.e(new ImageWidget(UiAssets.getUiRegion(eventMode ? "starFullBlue" : "starFull"))).L(20).q(1f, Fill.NONE, Align.CENTER_RIGHT);
        table.e(label = new Label(Value.FONT_SMALL_BOLD_GRAY)).q(1f, Fill.NONE, Align.CENTER_LEFT);
        table.d();
        table.c(new Clicker() {
            @Override
            public void onClick() {
                showRewardPopup();
            }
        });

        if (appTheme == UtilityBar.AppTheme.THEME_3 || appTheme == UtilityBar.AppTheme.THEME_7) {
            label.setColor(Color.WHITE);
        }
        // Shows 0 until the first stats event arrives.
        setStars(0);
        return table;
    }

    void showRewardPopup() {
        final ImageWidget reward = new ImageWidget(UiAssets.getUiRegion(eventMode ? "starFullBlue" : "starFull"));
        PopupBase popup = (PopupBase) App.getPopupFactory().a("screens.reward.tool.tip.popup", eventMode ? Strings.eventStarsTitle : Strings.starsTitle, reward, eventMode ? Strings.eventStarsText : Strings.starsText);
        App.getStageManager().a(null, new Popup.DancePopup(popup), new ResumeTransition()).m();

        TrackingManager.track("stars");
    }

    private void setStars(int stars) {
        label.setText(Localizer2.format(stars, 1, 100000));
    }

    void register() {
        // The registered flag keeps each listener from being added twice.
        if (!registered) {
            App.getEventBus().a(this, MonsterProfileAPI.ProfileStatsEvent.class, event -> {
                // Stats for other users are ignored.
                if (PlayerSession.isLocalUser(event.userId)) {
                    setStars(eventMode ? event.stats.eventStars : event.stats.stars);
                }
            });
            App.getEventBus().a(this, ProfileUpdates.ProfileUpdateEvent.class,
                    event -> setStars(eventMode ? App.getManager(MonsterInventoryManager.class).getProfileCache().getEventStars() : App.getManager(MonsterInventoryManager.class).getProfileCache().getStars()));
            App.getEventBus().a(this, TeamRequests.SetTeamsSucceeded.class,
                    event -> setStars(eventMode ? App.getManager(MonsterInventoryManager.class).getProfileCache().getEventStars() : App.getManager(MonsterInventoryManager.class).getProfileCache().getStars()));
            registered = true;
        }
    }

    void unregister() {
        if (registered) {
            // Removes every listener registered for this object.
            App.getEventBus().a(this);
            registered = false;
        }
    }
}
