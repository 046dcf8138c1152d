/*
 * Static helpers for the user follow API: each builds an OkHttp request and hands it to the App's
 * CachingApiClient together with a handler that returns whether the response was handled. Follow
 * and unfollow only check for success. loadFollowing turns the returned JSON array into a
 * synchronized set of ids for its callback. getUser decodes a profile and treats a 404 as its own
 * outcome through the notFound action.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.api.v2.objects.UserObject;
import com.quaderio.debug.Log;
import com.quaderio.util.Json;

import java.util.Collections;
import java.util.Set;
import okhttp3.Request;
import okhttp3.Response;

/** User following API. */
public class FollowService {
    private static final Log log = new Log(FollowService.class);

    /** Follow a user. */
    public static void followUser(App context, String userId) {
        log.verboseFormat("followUser(%s)", userId);
        // The follow and unfollow requests use the same path and differ only in the method: POST
        // and DELETE.
        final Request request = new RequestBuilder(context).path("api/users/user/me/follow/" + userId).post().authenticated().build();
        context.findManager(CachingApiClient.class).createRequest(request, Response::isSuccessful);
    }

    /** Unfollow a user. */
    public static void unfollowUser(App context, String userId) {
        log.verboseFormat("unfollowUser(%s)", userId);
        final Request request = new RequestBuilder(context).path("api/users/user/me/follow/" + userId).delete().authenticated().build();
        context.findManager(CachingApiClient.class).createRequest(request, Response::isSuccessful);
    }

    /** Loads the ids of the followed users. */
    public static void loadFollowing(App context, Action.Consumer1<Set<String>> callback) {
        final Request request = new RequestBuilder(context).path("api/users/user/me/following").authenticated().build();
        // No callback fires when the response fails; the handler only returns false.
        context.findManager(CachingApiClient.class).createRequest(request, response -> {
            if (response.isSuccessful()) {
                log.verbose("Received following");
                // The body is parsed as a JSON array and run through the l/a/d chain, with a
                // mapping that reads "id" from each ObjectMap. The result is wrapped by
                // Collections.synchronizedSet so the callback may share it across threads.
                callback.accept(Collections.synchronizedSet(Json.fromJson(Array.class, response.body().string()).l().a((Action.Function1<String, ObjectMap>) map -> map.i("id")).d()));
                return true;
            } else {
                log.verbose("Failed");
                return false;
            }
        });
    }

    /** Load profile */
    public static void getUser(App context, String userId, Action.Consumer1<UserObject> callback, Action notFound) {
        log.verboseFormat("getUser(%s)", userId);
        // The q query names the profile, followers, avatar and type parts to return; userId is
        // placed straight into the path.
        String url = String.format("api/users/user/%s?q=profile,followers,avatar,type", userId);
        final Request request = new RequestBuilder(context).path(url).build();
        context.findManager(CachingApiClient.class).createRequest(request, response -> {
            if (response.isSuccessful()) {
                log.verbose("Received user");
                // JsonCodecs.checkSerializable decodes the body into a UserObject before it
                // reaches the callback.
                callback.accept(JsonCodecs.checkSerializable(UserObject.class, response.body().string()));
                return true;
            } else if (response.code() == 404) {
                Action.Functions.run(notFound);
                return true;
            } else {
                log.verbose("Failed");
                return false;
            }
        });
    }
}
