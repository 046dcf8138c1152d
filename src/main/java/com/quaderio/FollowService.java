package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.api.v2.objects.UserObject;
import com.quaderio.debug.Log;
import com.quaderio.util.Json;

import java.util.Collections;
import java.util.Set;
import okhttp3.Request;

/** User following API. */
public class FollowService {
    private static final Log log = new Log(FollowService.class);

    /** Follow a user. */
    public static void followUser2(App context, String userId) {
        log.verboseFormat("followUser(%s)", userId);
        // The follow and unfollow requests use the same path and differ only in the builder calls
        // e() and c().
        final Request request = new RequestBuilder(context).a("api/users/user/me/follow/" + userId).e().a().b();
        context.findManager(CachingApiClient.class).a(request, HttpResponse2::d);
    }

    /** Unfollow a user. */
    public static void unfollowUser2(App context, String userId) {
        log.verboseFormat("unfollowUser(%s)", userId);
        final Request request = new RequestBuilder(context).a("api/users/user/me/follow/" + userId).c().a().b();
        context.findManager(CachingApiClient.class).a(request, HttpResponse2::d);
    }

    /** Loads the ids of the followed users. */
    public static void loadFollowing(App context, Action.Consumer1<Set<String>> callback) {
        final Request request = new RequestBuilder(context).a("api/users/user/me/following").a().b();
        context.findManager(CachingApiClient.class).a(request, response -> {
            if (response.d()) {
                log.verbose("Received following");
                // Only the "id" field of each returned object is kept, in a synchronized set.
                callback.accept(Collections.synchronizedSet(Json.fromJson(Array.class, response.h().e()).l().a((Action.Function1<String, ObjectMap>) map -> map.i("id")).d()));
                return true;
            } else {
                log.verbose("Failed");
                return false;
            }
        });
    }

    /** Load profile */
    public static void getUser2(App context, String userId, Action.Consumer1<UserObject> callback, Action notFound) {
        log.verboseFormat("getUser(%s)", userId);
        String url = String.format("api/users/user/%s?q=profile,followers,avatar,type", userId);
        final Request request = new RequestBuilder(context).a(url).b();
        context.findManager(CachingApiClient.class).a(request, response -> {
            if (response.d()) {
                log.verbose("Received user");
                callback.accept(JsonCodecs.checkSerializable(UserObject.class, response.h().c()));
                return true;
            } else if (response.c() == 404) {
                Action.Functions.run(notFound);
                return true;
            } else {
                log.verbose("Failed");
                return false;
            }
        });
    }
}
