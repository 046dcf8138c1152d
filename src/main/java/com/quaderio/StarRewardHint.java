/*
 * Supplies a clickable star icon and count, switching to event stars and a blue icon when the
 * current place mentions arena or event. The returned table subscribes to profile and team events
 * in onAdded and unsubscribes in onRemoved. Each event rewrites the shared label with the current
 * count.
 */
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
    /**
     * Reset on every getActor call and read later by the popup and the event handlers, so the
     * newest actor's place decides for all of them.
     */
    boolean eventMode;
    Label label;
    private boolean registered;

    @Override
    public Actor getActor(UtilityBar.AppTheme appTheme) {
        String place = App.getManager(PlaceManager.class).getPlace();
        eventMode = place.contains("arena") || place.contains("event");
        final LayoutTable table = new LayoutTable() {
            private float maxWidth;

            @Override
            public float h() {
                // Keeps the largest value seen, so this never drops: 120 followed by 90 still
                // reports 120.
                final float w = super.h();
                maxWidth = Math.max(w, maxWidth);
                return maxWidth;
            }

            @Override
            protected void onAdded() {
                super.onAdded();
                // Subscriptions follow onAdded and onRemoved, so the label is updated only while
                // the table is attached.
                register();
            }

            @Override
            protected void onRemoved() {
                unregister();
                super.onRemoved();
            }
        };

        table.e(new ImageWidget(UiAssets.getUiRegion(eventMode ? "starFullBlue" : "starFull"))).padRight(20).expandX().right();
        table.e(label = new Label(SkinAssets.LabelStyles.smallBoldGrayLabel)).expandX().left();
        table.pack();
        table.b(new ClickListener() {
            @Override
            public void onClick() {
                showRewardPopup();
            }
        });

        if (appTheme == UtilityBar.AppTheme.DARK) {
            label.setColor(Color.WHITE);
        }
        // Shows 0 until the first matching event arrives.
        setStars(0);
        return table;
    }

    void showRewardPopup() {
        final ImageWidget reward = new ImageWidget(UiAssets.getUiRegion(eventMode ? "starFullBlue" : "starFull"));
        // Title and text switch to the event strings in eventMode, matching the icon.
        PopupBase popup = (PopupBase) App.getPopupFactory().call("screens.reward.tool.tip.popup", eventMode ? Strings.eventStarsTitle : Strings.starsTitle, reward, eventMode ? Strings.eventStarsText : Strings.starsText);
        App.getStageManager().pushScreenWithTransition(null, new Popup.DancePopup(popup), new ResumeTransition()).runSequence();

        TrackingManager.track("stars");
    }

    private void setStars(int stars) {
        label.setText(DisplayFormatter.format(stars, 1, 100000));
    }

    void register() {
        // The flag stops a repeated onAdded from subscribing twice.
        if (!registered) {
            App.getEventBus().subscribe(this, MonsterProfileAPI.ProfileStatsEvent.class, event -> {
                // Stats for other users are ignored.
                if (PlayerSession.isCurrentUser(event.userId)) {
                    setStars(eventMode ? event.stats.eventStars : event.stats.stars);
                }
            });
            // These two handlers read counts from the MonsterInventoryManager profile cache
            // instead of from the event.
            App.getEventBus().subscribe(this, MonsterData.ProfileUpdateEvent.class,
                    event -> setStars(eventMode ? App.getManager(MonsterInventoryManager.class).getProfileCache().getEventStars() : App.getManager(MonsterInventoryManager.class).getProfileCache().getStars()));
            App.getEventBus().subscribe(this, MonsterApi.SetTeamsSucceeded.class,
                    event -> setStars(eventMode ? App.getManager(MonsterInventoryManager.class).getProfileCache().getEventStars() : App.getManager(MonsterInventoryManager.class).getProfileCache().getStars()));
            registered = true;
        }
    }

    void unregister() {
        if (registered) {
            // Unregisters this as a whole, covering all three subscriptions made in register.
            App.getEventBus().unregister(this);
            registered = false;
        }
    }
}
