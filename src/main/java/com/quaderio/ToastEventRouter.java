/*
 * Turns server popup events of type "toast" into toasts, choosing a builder from the map's "type"
 * value. Currency, gift, goal and reward toasts are built and shown directly. Library song toasts
 * come from a router call. Quest progress is posted as a ToastPayload event rather than shown.
 * Unknown types and events without a map are ignored.
 */
package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.currency.Currency;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.vw.api.Reward;

import java.util.ArrayList;
import java.util.List;

public class ToastEventRouter extends ManagedListener {
    public ToastEventRouter(App context) {
        super(context);
    }

    @ScreenAnnotations.ThreadedCall(listener = ServerPopupEvent.class)
    private void onToastEvent(ServerPopupEvent event) {
        // Any popup type other than "toast" is ignored here.
        if (!event.popup.type.equals("toast")) {
            return;
        }

        ObjectMap<String, Object> map = event.popup.map;
        if (map == null) {
            return;
        }
        // If map.i("type") returns null, the String switch throws a NullPointerException instead
        // of reaching default.
        switch (map.i("type")) {
            case "quest_progress":
                showQuestProgressToast(map);
                break;
            case "gift":
                showGiftToast(map);
                break;
            case "currency_received":
                showCurrencyToast(map);
                break;
            case "reward":
                showRewardToast(map);
                break;
            case "goal_complete":
                showGoalToast(map);
                break;
            case "library_song_collected":
                showLibrarySongToast(map);
                break;
            default:
                break;
        }
    }

    private void showCurrencyToast(ObjectMap<String, Object> map) {
        String title = map.i("title");
        String secondaryTitle = map.i("secondary_title");
        String message = map.i("message");
        // The currency type is looked up from its id with fromId; title, secondary title and
        // message are passed through unchanged.
        Currency.CurrencyType currencyType = Currency.CurrencyType.fromId(Preconditions.c(map.i("currency_type")));
        new CurrencyToast(title, secondaryTitle, message, currencyType).show();
    }

    private void showGiftToast(ObjectMap<String, Object> map) {
        String title = map.i("title");
        String secondaryTitle = map.i("secondary_title");
        String picType = map.i("pic_type");
        String picData = map.i("pic_data");
        new GiftToast(title, secondaryTitle, picType, picData).show();
    }

    private void showGoalToast(ObjectMap<String, Object> map) {
        String title = map.i("title");
        // Rewards and picture stay null when map.a reports false for their key; the picture
        // depends only on pic_data, with pic_type read alongside it.
        List rewards = map.a("rewards") ? Reward.fromMaps(map.h("rewards")) : null;
        QuestPicture pic = map.a("pic_data") ? QuestPicture.of(map.b("pic_type"), map.b("pic_data")) : null;
        new GoalToast(title, (ArrayList) rewards, pic).show();
    }

    private void showLibrarySongToast(ObjectMap<String, Object> map) {
        // The toast is built by whatever handles the "song.library.toast" route, given the
        // library_song entry, and must be a BaseToast.
        BaseToast toast = (BaseToast) App.getRouter().call("song.library.toast", map.g("library_song"));
        toast.show();
    }

    private void showQuestProgressToast(ObjectMap<String, Object> map) {
        String title = map.i("title");
        Object messageValue = map.b("message");
        // Fallback text for a message that is missing or not a String; the bad value and its class
        // are logged.
        String message = "Broken message";
        if (messageValue instanceof String) {
            message = (String) messageValue;
        } else {
            log.warningFormat("Message value:" + messageValue + " " + (messageValue != null ? messageValue.getClass() : null));
        }
        // Quest progress is posted as a ToastPayload event rather than shown directly.
        app.getEvents().post(new ToastPayload(title, message, map.b("pic_type"), map.b("pic_data")));
    }

    @SuppressWarnings("unchecked")
    private void showRewardToast(ObjectMap<String, Object> map) {
        String title = map.i("title");
        Object messageValue = map.b("message");
        String message = "Broken message";
        if (messageValue instanceof String) {
            message = (String) messageValue;
        } else {
            log.warningFormat("Message value:" + messageValue + " " + (messageValue != null ? messageValue.getClass() : null));
        }
        // A reward value that is not an ObjectMap fails here with a ClassCastException.
        ObjectMap<String, Object> rewardMap = (ObjectMap<String, Object>) map.b("reward");
        new RewardMessageToast(title, message, rewardMap).show();
    }
}
