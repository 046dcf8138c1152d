/*
 * Captures invite settings from the init API response over the event bus, then uses their popup
 * data to start a share action or show a reward popup. The listener is registered in the
 * constructor, so inviteData stays null until an init response carrying invite_friends arrives.
 */
package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.invite.InvitePlacement;
import com.quaderio.quests.Quest;
import com.quaderio.ui.popups.invite.InviteData;
import com.quaderio.util.Json;

public class InviteManager implements Disposable {
    private InviteData inviteData;

    public InviteManager() {
        subscribe();
    }

    public InviteData getInviteData() {
        return inviteData;
    }

    public void openShareAction() {
        // Throws unless popup data exists and passes the a check for "action"; that entry then
        // becomes the GoInfo posted on the bus.
        if (inviteData.popup == null || !inviteData.popup.a("action")) {
            throw new RuntimeException("Missing a share popup");
        }
        Quest.GoInfo goInfo = Quest.GoInfo.fromMap(inviteData.popup.g("action"));
        App.getEventBus().post(new GoActionInitiatedEvent(goInfo,
                null));
    }

    @Deprecated
    public void completeInvite(InvitePlacement invitePlacement, BaseScreen.ScreenCallback<BaseScreen> callback) {
        if (callback != null) {
            callback.onScreen(null);
        }
    }

    public BaseScreen showRewardPopup() {
        final BaseScreen screen = (BaseScreen) App.getScreenFactory().create("popup.action.reward", App.getInstance(), inviteData.popup,
                true);
        App.getStageManager().show(null, screen, new FadeInTransition()).commit();
        return screen;
    }

    private EventBusListener<ApiClient.ApiReceivedEvent> createInitListener() {
        return event -> {
            final ObjectMap map = event.responseMap;
            if (event.url.equals("init")) {
                map.g("config");
                if (event.responseMap.a("invite_friends")) {
                    // Each later init response with this key replaces the data; a response without
                    // it keeps the earlier value.
                    inviteData = new Json().fromObject(InviteData.class, event.responseMap.g("invite_friends"));
                }
            }
        };
    }

    private void subscribe() {
        App.getEventBus().subscribe(this, ApiClient.ApiReceivedEvent.class, createInitListener());
    }

    @Override
    public void dispose() {
    }
}
