/*
 * Static client for the parties backend. Each method builds an okhttp Request with RequestBuilder,
 * sends it through the HttpService taken from the AppContext, and handles the response in a lambda
 * that returns true for outcomes it accepts and false otherwise. Results reach callers only
 * through the passed callbacks, and only on the outcomes each method handles; on other failures no
 * callback runs. findParty, getAudience, getParty and getPartyList build unauthenticated requests,
 * while the other calls mark theirs authenticated. The class keeps no state beyond its logger.
 */
package com.quaderio.parties.api;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.App;
import com.quaderio.AppContext;
import com.quaderio.Callback;
import com.quaderio.GdxArrays;
import com.quaderio.HttpResponse;
import com.quaderio.HttpService;
import com.quaderio.JsonReader;
import com.quaderio.PartyListResponse;
import com.quaderio.PartyReservation;
import com.quaderio.PartyResponse;
import com.quaderio.RequestBuilder;
import com.quaderio.ResponseParser;
import com.quaderio.PlayerSession;
import com.quaderio.api.v2.objects.UserObject;
import com.quaderio.app.AppUtils;
import com.quaderio.debug.Log;
import com.quaderio.parties.models.Party;
import com.quaderio.parties.models.stickers.Sticker;

import java.util.List;

import okhttp3.Request;

/**
 * Variety of endpoints for the 'parties' Backend module.
 */

public class PartyAPI {
    private static final Log log = new Log(PartyAPI.class);

    /**
     * Authenticated POST with no callback; the caller learns nothing of the result.
     */
    public static void claimIntermittentReward(AppContext appContext, String partyId, String rewardId) {
        log.printf("claimIntermittentReward(%s, %s)", partyId, rewardId);

        final String uri = String.format("/api/parties/party/%s/rewards/%s/claim", partyId, rewardId);
        final Request request = new RequestBuilder(App.getInstance()).url(uri).authenticated().post().build();
        appContext.get(HttpService.class).send(request, response -> {
            if (response.isSuccessful()) {
                log.print("Complete");
                return true;
            }

            // 409 and 404 are accepted as handled just like success, so a repeated or unknown
            // claim is logged and not treated as a failure.
            if (response.getStatusCode() == 409 || response.getStatusCode() == 404) {
                log.print("Duplicate, ignored");
                return true;
            }

            return false;
        });

    }

    /**
     * On success the body is parsed into a generic ObjectMap and copied into a new
     * PartyReservation with read; on failure the callback is never run.
     */
    public static void createReservation(AppContext appContext, Callback.WithValue<PartyReservation> callback) {
        log.print("createReservation");
        final Request request = new RequestBuilder(App.getInstance()).url("api/parties/reservation").post().authenticated().build();
        appContext.get(HttpService.class).send(request, response -> {
            if (response.isSuccessful()) {
                log.print("Reservation created");
                final PartyReservation reservation = new PartyReservation();
                reservation.read((ObjectMap<String, Object>) new JsonReader().parse(response.getBody().getText()));
                Callback.Runner.run(callback, reservation);
                return true;
            }

            log.print("Failed");
            return false;
        });
    }

    /**
     * The expand list asks the backend to include state, activity, user and features in the
     * returned party; getDefaultParty, getParty and getPartyList request the same set.
     */
    public static void findParty(AppContext appContext, final String userId, final Callback.WithValue<Party> callback) {
        log.printf("findParty(%s)", userId);
        final String uri = String.format("api/parties/find?user_id=%s&expand=state,activity,user,features", userId);
        final Request request = new RequestBuilder(App.getInstance()).url(uri).build();
        appContext.get(HttpService.class).send(request, response -> {
            if (response.isSuccessful()) {
                log.print("Party received");
                // The party arrives wrapped in a PartyResponse and is unwrapped from its party
                // field.
                callback.call(ResponseParser.parse(PartyResponse.class, response.getBody().getText()).party);
                return true;
            }

            // 404 means the user has no party; the callback receives null, so callers must handle
            // null as a normal result.
            if (response.getStatusCode() == 404) {
                log.print("Party for this user not found, returning null");
                callback.call(null);
                return true;
            }

            return false;
        });
    }

    public static void getAudience(AppContext appContext, String partyId, final Callback.WithValue<List<UserObject>> callback) {
        log.printf("getAudience(%s)", partyId);

        final String uri = String.format("api/parties/party/%s/audience", partyId);
        appContext.get(HttpService.class).send(new RequestBuilder(App.getInstance()).url(uri).build(), response -> {
            if (response.isSuccessful()) {
                log.printf("Audience received for %s", partyId);
                // The body is parsed as a JSON list of UserObject; on failure the callback is not
                // called.
                callback.call(ResponseParser.parseList(UserObject.class, response.getBody().getText()));
                return true;
            }

            log.print("Failed");
            return false;
        });
    }

    public static void getDefaultParty(AppContext appContext, final Callback.WithValue<Party> callback) {
        log.print("getDefaultParty()");

        appContext.get(HttpService.class).send(new RequestBuilder(App.getInstance()).url("api/parties/default?expand=state,activity,user,features").authenticated().build(), response -> {
            // Any unsuccessful status is returned as unhandled without calling back, so a caller
            // waiting on the default party gets no answer on failure.
            if (!response.isSuccessful()) {
                log.print("Default party failed");
                return false;
            }

            log.print("Received party");
            callback.call(ResponseParser.parse(PartyResponse.class, response.getBody().getText()).party);
            return true;
        });
    }

    public static void getParty(AppContext appContext, String partyId, final Callback.WithValue<Party> callback) {
        log.printf("getParty(%s)", partyId);

        final HttpService http = appContext.get(HttpService.class);

        http.send(new RequestBuilder(App.getInstance()).url("api/parties/party/" + partyId + "?expand=state,activity,user,features").build(), response -> {
            if (response.isSuccessful()) {
                log.print("Successful");
                // Unlike findParty, this parses the body directly as a Party rather than through
                // a wrapper response.
                callback.call(ResponseParser.parse(Party.class, response.getBody().getText()));
                return true;
            }

            // As in findParty, a missing party is reported as a null result rather than as a
            // failure.
            if (response.getStatusCode() == 404) {
                log.print("Party does not exist");
                callback.call(null);
                return true;
            }

            log.print("Failed");
            return false;
        });
    }

    /**
     * Builds the query step by step; for example sort NEWEST, followedOnly false, offset 20 and
     * limit 10 give
     * api/parties/list?expand=state,activity,user,features&sort=newest&offset=20&limit=10.
     */
    public static void getPartyList(AppContext appContext, Sort sort, boolean followedOnly, int offset, int limit, final Callback.WithValue<Array<Party>> callback) {
        log.printf("getPartyList(%s, %b, %d, %d)", sort, followedOnly, offset, limit);

        final StringBuilder uri = new StringBuilder("api/parties/list?expand=state,activity,user,features");

        // A null sort leaves the parameter out and the backend order applies.
        if (sort != null) {
            uri.append("&sort=").append(sort.toString());
        }
        if (followedOnly) {
            // Filtering to followed parties uses the current session user's id, so this path needs
            // a logged-in user in the PlayerSession.
            uri.append("&follower=").append(appContext.get(PlayerSession.class).getCurrentUser().userId);
        }
        uri.append("&offset=").append(offset).append("&limit=").append(limit);

        appContext.get(HttpService.class).send(new RequestBuilder(App.getInstance()).url(uri.toString()).build(), response -> {
            if (response.isSuccessful()) {
                log.print("Successful");
                // The parties list inside PartyListResponse is converted to a libGDX Array before
                // it is handed to the callback.
                callback.call(GdxArrays.fromList(ResponseParser.parse(PartyListResponse.class, response.getBody().getText()).parties));
                return true;
            }

            log.print("Failed");
            return false;
        });
    }

    public static void getStickers(AppContext appContext, String partyId, Callback.WithValue<List<Sticker>> callback) {
        log.print("getStickers");
        final String uri = String.format("api/parties/party/%s/stickers", partyId);
        final Request request = new RequestBuilder(App.getInstance()).url(uri).authenticated().build();
        appContext.get(HttpService.class).send(request, response -> {

            if (response.isSuccessful()) {
                // Authenticated GET; the body is parsed as a JSON list of Sticker, and on failure
                // the callback is not run.
                Callback.Runner.run(callback, ResponseParser.parseList(Sticker.class, response.getBody().getText()));
                return true;
            }

            log.print("Failed");
            return false;
        });
    }

    public static void joinParty(AppContext appContext, String partyId) {

        final String url = String.format("api/parties/party/%s/join", partyId);
        final Request request = new RequestBuilder(App.getInstance()).url(url).post().authenticated().build();
        // Fire-and-forget: the handler accepts only a successful status and no result reaches the
        // caller; leaveParty below works the same way.
        appContext.get(HttpService.class).send(request, HttpResponse::isSuccessful);
    }

    public static void leaveParty(AppContext appContext, String partyId) {
        final String url = String.format("api/parties/party/%s/leave", partyId);
        final Request request = new RequestBuilder(App.getInstance()).url(url).post().authenticated().build();
        appContext.get(HttpService.class).send(request, HttpResponse::isSuccessful);
    }

    public static void reactToParty(AppContext appContext, String partyId, String reactionId) {
        // The payload is the single pair type → reactionId, built from a flat key/value array.
        final ObjectMap<String, Object> payload = ObjectMap.a(new Object[]{"type", reactionId});

        final String url = String.format("api/parties/party/%s/react", partyId);
        final Request request = new RequestBuilder(App.getInstance()).authenticated().url(url).jsonBody(payload).build();
        // Every response is accepted as handled, so the reaction's outcome is neither checked nor
        // reported.
        appContext.get(HttpService.class).send(request, response -> true);
    }

    public static void purchaseSticker(AppContext appContext, String stickerId, String hostId, String partyId, Callback callback, final Callback.WithValue<Integer> callbackRetry) {
        log.printf("purchaseSticker(%s, %s, %s)", stickerId, hostId, partyId);

        final String uri = String.format("api/parties/sticker/%s/purchase", stickerId);

        final Request request = new RequestBuilder(App.getInstance()).url(uri).jsonBody(ObjectMap.a("host_id", hostId, "party_id", partyId)).authenticated().build();
        appContext.get(HttpService.class).send(request, response -> {
            if (response.isSuccessful()) {
                log.print("Purchase complete");
                Callback.Runner.run(callback);
                return true;
            }

            // A 409 or 404 means the funds or the sticker are not in the expected state; the
            // app-wide handler runs and the success callback does not.
            if (response.getStatusCode() == 409 || response.getStatusCode() == 404) {
                log.print("Unexpected state, funds or sticker invalid");
                AppUtils.handleUnexpectedState();
                return true;
            }

            // On a rate limit the retry callback receives the Retry-After value in seconds, 10
            // when the header is absent; a header of 30 passes 30, and a non-integer value makes
            // parseInt throw.
            if (response.getStatusCode() == 429) {
                log.print("Rate limit hit");
                Callback.Runner.run(callbackRetry, Integer.parseInt(response.getHeader("Retry-After", "10")));
                return true;
            }

            log.print("Unexpected response");
            return false;
        });
    }

    /**
     * Same response handling as purchaseSticker, against the send endpoint and with the ad network
     * included in the payload.
     */
    public static void sendFreeSticker(AppContext appContext, String stickerId, String hostId, String partyId, String ad_network, String commercialId, Callback callback, final Callback.WithValue<Integer> callbackRetry) {
        log.printf("sendFreeSticker(%s, %s, %s, %s)", stickerId, hostId, partyId, ad_network);

        final String uri = String.format("api/parties/sticker/%s/send", stickerId);
        final ObjectMap<String, Object> payload = ObjectMap.a("host_id", hostId, "party_id", partyId, "ad_network", ad_network);
        // commercial_id is added only when given, so a null commercialId leaves the key out of the
        // JSON body.
        if (commercialId != null) {
            payload.put("commercial_id", commercialId);
        }

        final Request request = new RequestBuilder(App.getInstance()).url(uri).jsonBody(payload).authenticated().build();
        appContext.get(HttpService.class).send(request, response -> {
            if (response.isSuccessful()) {
                log.print("Send complete");
                Callback.Runner.run(callback);
                return true;
            }

            if (response.getStatusCode() == 409 || response.getStatusCode() == 404) {
                log.print("Unexpected state, funds or sticker invalid");
                AppUtils.handleUnexpectedState();
                return true;
            }

            if (response.getStatusCode() == 429) {
                log.print("Rate limit hit");
                Callback.Runner.run(callbackRetry, Integer.parseInt(response.getHeader("Retry-After", "10")));
                return true;
            }

            log.print("Unexpected response");
            return false;
        });
    }

    public static void submitSurveyResponse(AppContext appContext, String partyId, String response) {
        log.printf("submitSurveyResponse(%s, %s)", partyId, response);

        final String endpoint = String.format("api/parties/party/%s/survey/respond", partyId);
        // The survey answer is sent as the single JSON field response.
        final Request request = new RequestBuilder(App.getInstance()).url(endpoint).jsonBody(ObjectMap.a(new Object[]{"response", response})).authenticated().build();

        appContext.get(HttpService.class).send(request, result -> {
            if (result.isSuccessful()) {
                log.print("Survey response submitted");
                return true;
            }

            // A 404 means the party or survey is gone; it is accepted as handled so it is not
            // reported as a failure.
            if (result.getStatusCode() == 404) {
                log.print("Party or survey not found");
                return true;
            }

            log.print("Unexpected response");
            return false;
        });
    }

    /**
     * Sort orders for getPartyList, sent as lowercase query values.
     */
    public enum Sort {
        VIEWS, NEWEST;

        @Override
        public String toString() {
            switch (this) {
                case VIEWS:
                    return "views";

                case NEWEST:
                    return "newest";
            }
            // Only reached by a constant without a case above; both current constants return
            // first.
            throw new RuntimeException();
        }
    }
}
