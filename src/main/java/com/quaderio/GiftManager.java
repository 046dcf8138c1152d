package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.gift.api.AcceptAllGiftRequest;
import com.quaderio.gift.api.AcceptGiftRequest;
import com.quaderio.gift.api.Gift;
import com.quaderio.gift.api.GiftBarInfo;
import com.quaderio.gift.api.GiftInboxRequest;
import com.quaderio.gift.api.RejectGiftRequest;
import com.quaderio.gift.api.SubmitGoogleGiftsRequest;
import com.quaderio.connect.google.GooglePlayOS;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

/**
 * Keeps the player's gifts and gift bar, accepts and deletes gifts on the server, and posts the events below as
 * the requests end.
 */
public class GiftManager {
    /** A gift, or several, were accepted */
    public static class AcceptedEvent extends Event {
    }

    public static class AcceptFailedEvent extends Event {
    }

    public static class DeletedEvent extends Event {
    }

    public static class DeleteFailedEvent extends Event {
    }

    /** The list of gifts changed */
    public static class GiftsChangedEvent extends Event {
    }

    /** A gift request ended, however it ended */
    public static class RequestFinishedEvent extends Event {
    }

    /** The gift bar changed */
    public static class GiftBarChangedEvent extends Event {
    }

    private final Array<Gift> gifts = new Array<>();
    private GiftBarInfo giftBarInfo;

    /** A copy of the gifts, newest as the server orders them */
    public synchronized Array<Gift> getGifts() {
        return new Array<>(gifts);
    }

    public synchronized GiftBarInfo getGiftBarInfo() {
        return giftBarInfo;
    }

    /** How many gifts wait */
    public synchronized int getNotificationCount() {
        return gifts.size;
    }

    /** Fetches the inbox again when the inbox is left, so the counts shown outside it are current */
    public void pause() {
        refresh();
    }

    /** Fetches the gifts and the gift bar */
    public void refresh() {
        send(new GiftInboxRequest(), GiftInboxRequest.GiftInboxResponse.class, response -> update(response.gifts, response.giftsBar), null);
    }

    public void acceptGift(String giftId) {
        final AcceptGiftRequest request = new AcceptGiftRequest();
        request.gift_id = giftId;
        send(request, AcceptGiftRequest.AcceptGiftResponse.class, response -> {
            update(response.gifts, response.giftsBar);
            post(new AcceptedEvent());
        }, () -> post(new AcceptFailedEvent()));
    }

    public void acceptGifts(Array<String> giftIds) {
        final AcceptAllGiftRequest request = new AcceptAllGiftRequest();
        request.gift_ids = giftIds;
        send(request, AcceptAllGiftRequest.AcceptAllGiftResponse.class, response -> {
            update(response.gifts, response.giftsBar);
            post(new AcceptedEvent());
        }, () -> post(new AcceptFailedEvent()));
    }

    public void deleteGifts(Array<String> giftIds) {
        final RejectGiftRequest request = new RejectGiftRequest();
        request.gift_ids = giftIds;
        send(request, RejectGiftRequest.RejectGiftResponse.class, response -> {
            update(response.gifts, null);
            post(new DeletedEvent());
        }, () -> post(new DeleteFailedEvent()));
    }

    /** Hands the gifts that Google Play received to the server; the reply is the inbox */
    public void submitGoogleGifts(Array<GooglePlayOS.GoogleGift> googleGifts) {
        final SubmitGoogleGiftsRequest request = new SubmitGoogleGiftsRequest();
        request.gifts = googleGifts;
        send(request, GiftInboxRequest.GiftInboxResponse.class, response -> update(response.gifts, response.giftsBar), null);
    }

    /** Takes the gifts and the bar of a reply; a missing part is left as it was */
    private void update(Array<Gift> newGifts, GiftBarInfo newBar) {
        synchronized (this) {
            if (newGifts != null) {
                gifts.a();
                gifts.a(newGifts);
            }
            if (newBar != null) {
                giftBarInfo = newBar;
            }
        }
        if (newGifts != null) {
            post(new GiftsChangedEvent());
        }
        if (newBar != null) {
            post(new GiftBarChangedEvent());
        }
    }

    private static void post(Event event) {
        App.getEventBus().post(event);
    }

    private static <K extends APIResponse, T extends APIRequest<K>> void send(T request, Class<K> responseClass, Action.Consumer1<K> onSuccess, Action onFailure) {
        App.getApiClient().send(request, responseClass, new ApiClient.ApiListener<T, K>() {
            @Override
            public void onResponse(T req, K response) {
                onSuccess.accept(response);
            }

            @Override
            public void onFailure(T req, String errorMessage, int code) {
                Action.Functions.run(onFailure);
            }

            @Override
            public void onFinished() {
                post(new RequestFinishedEvent());
            }
        });
    }
}
