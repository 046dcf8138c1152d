/*
 * Implements the zodiac store manager's operations over three server requests. sendRequest asks
 * for one zodiac's offer and reports the outcome as events, while fuse and purchaseLevel share the
 * level request and unlock and purchaseUnlock share the unlock request, each passing the reply to
 * its own callback type. Every request goes through send, which turns any failure into a null
 * reply, so each caller's null branch is its error path. On success the offer from the reply is
 * put into a new Array for the callbacks' list argument.
 */
package com.quaderio.arena.zodiac.api;

import com.badlogic.gdx.utils.Array;
import com.quaderio.App;
import com.quaderio.ApiClient;
import com.quaderio.Task;
import com.quaderio.ZodiacFuseCallback;
import com.quaderio.ZodiacOfferCallback;
import com.quaderio.ZodiacPurchaseCallback;
import com.quaderio.ZodiacStoreManager;
import com.quaderio.ZodiacUnlockCallback;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

/**
 * The zodiac store on the server: an offer is a zodiac sign, shown with monster_zodiac_show, unlocked with
 * monster_zodiac_unlock and levelled with monster_zodiac_level.
 */
public class ZodiacStore extends ZodiacStoreManager {
    @Override
    public void sendRequest(String offerId) {
        final ArenaAPI.ZodiacShowRequest request = new ArenaAPI.ZodiacShowRequest();
        request.zodiac = offerId;
        send(request, ArenaAPI.ZodiacShowResponse.class, response -> {
            // A reply without an offer means that the store has none for this zodiac.
            if (response == null) {
                // A null response comes only from send's failure path, so this is a failed
                // request, unlike the empty-store case below.
                App.getEventBus().post(new OfferRequestFailed());
            } else if (response.offer == null) {
                App.getEventBus().post(new StoreClosed());
            } else {
                // Both events carry the same offer, for listeners of the single-offer and of the
                // offers event.
                App.getEventBus().post(new OfferLoaded(response.offer));
                App.getEventBus().post(new OffersLoaded(response.offer));
            }
        });
    }

    @Override
    public void fuse(String offerId, ZodiacFuseCallback callback) {
        // Fusing sends the same level request as purchaseLevel; the callback gets the server's
        // levelUpSuccess, so a fuse can return a reply and still report false.
        level(offerId, response -> {
            if (response == null) {
                callback.onError();
            } else {
                callback.onResult(response.levelUpSuccess, response.offer, offers(response.offer));
            }
        });
    }

    @Override
    public void unlock(String offerId, ZodiacUnlockCallback callback) {
        unlockRequest(offerId, response -> {
            if (response == null) {
                callback.onError();
            } else {
                // The unlock reply is not checked for success, so any reply is reported as a
                // successful unlock.
                callback.onResult(true, response.offer, offers(response.offer));
            }
        });
    }

    @Override
    public void purchaseLevel(String offerId, ZodiacPurchaseCallback callback) {
        level(offerId, response -> {
            if (response == null) {
                callback.onError();
            } else {
                // A level bought, whether it took or not: the store's view plays its result.
                callback.onSuccess(response.levelUpSuccess, response.offer, offers(response.offer));
            }
        });
    }

    @Override
    public void purchaseUnlock(String offerId, ZodiacOfferCallback callback) {
        unlockRequest(offerId, response -> {
            if (response == null) {
                // Failure goes to onFailure here, the offer callback's error method, rather than
                // onError as in the other three operations.
                callback.onFailure();
            } else {
                callback.onSuccess(response.offer, offers(response.offer));
            }
        });
    }

    private void level(String offerId, Task.Consumer1<ArenaAPI.ZodiacLevelResponse> done) {
        final ArenaAPI.ZodiacLevelRequest request = new ArenaAPI.ZodiacLevelRequest();
        request.zodiac = offerId;
        send(request, ArenaAPI.ZodiacLevelResponse.class, done);
    }

    private void unlockRequest(String offerId, Task.Consumer1<ArenaAPI.ZodiacUnlockResponse> done) {
        final ArenaAPI.ZodiacUnlockRequest request = new ArenaAPI.ZodiacUnlockRequest();
        request.zodiac = offerId;
        send(request, ArenaAPI.ZodiacUnlockResponse.class, done);
    }

    /**
     * Builds the list argument that every success callback gets beside the single offer.
     */
    private static Array<ZodiacOffer> offers(ZodiacOffer offer) {
        final Array<ZodiacOffer> offers = new Array<>();
        offers.a(offer);
        return offers;
    }

    /** Sends the request; done gets the reply, or null when it failed. */
    private static <T extends APIRequest<K>, K extends APIResponse> void send(T request, Class<K> type, Task.Consumer1<K> done) {
        // Each call sends exactly one request and calls done exactly once, from either onResponse
        // or onFailure.
        App.getApiClient().send(request, type, new ApiClient.ResponseListener<T, K>() {
            @Override
            public void onResponse(T request, K response) {
                done.accept(response);
            }

            @Override
            public void onFailure(T request, String tag, int statusCode) {
                // The tag and status code are dropped; callers see only null and cannot tell
                // failures apart.
                done.accept(null);
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
