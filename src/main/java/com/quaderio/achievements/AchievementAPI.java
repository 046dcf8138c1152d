/*
 * Wraps two server calls, the achievements fetch and the achievements_submit upload, and hands
 * their replies to the app's event bus instead of returning them. request sends a user id and, on
 * a reply, posts up to three events in a fixed order: the list for display, the same list for
 * platform sync, and the completed list when the server sent one. submit sends one achievement and
 * posts the server's reply map as it came. The shown callbacks act only on replies; onDone does
 * nothing in both.
 */
package com.quaderio.achievements;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedMap;
import com.quaderio.ApiClient;
import com.quaderio.App;
import com.quaderio.Event;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

/**
 * Fetches and submits the player's achievements; the results are posted on the event bus.
 */
public class AchievementAPI {
    /** Posted with the achievements fetched for a user. */
    public static class AchievementsEvent extends Event {
        public final String userId;
        public final Array<Achievement> achievements;

        public AchievementsEvent(String userId, Array<Achievement> achievements) {
            this.userId = userId;
            this.achievements = achievements;
        }
    }

    /** Posted after a fetch so that the achievements can be synced to the platform services. */
    public static class SyncEvent extends Event {
        public final String userId;
        public final Array<Achievement> achievements;

        public SyncEvent(String userId, Array<Achievement> achievements) {
            this.userId = userId;
            this.achievements = achievements;
        }
    }

    /** Posted with the completed achievements of a user. */
    public static class CompletedAchievementsEvent extends Event {
        public final String userId;
        public final Array<Achievement> achievements;

        public CompletedAchievementsEvent(String userId, Array<Achievement> achievements) {
            this.userId = userId;
            this.achievements = achievements;
        }
    }

    /** Posted with the server's answer to a submitted achievement. */
    public static class AchievementUpdateEvent extends Event {
        public final OrderedMap<String, Object> data;

        public AchievementUpdateEvent(OrderedMap<String, Object> data) {
            this.data = data;
        }
    }

    public static class AchievementsRequest extends APIRequest<AchievementsResponse> {
        /**
         * Set by request from its userId argument before the request is sent.
         */
        public String user_id;

        public AchievementsRequest() {
            super("achievements");
        }
    }

    public static class AchievementsResponse extends APIResponse {
        public Array<Achievement> achievements;
        /**
         * Optional in the reply: request posts a CompletedAchievementsEvent only when this is
         * non-null.
         */
        public Array<Achievement> completed;
    }

    public static class SubmitAchievementRequest extends APIRequest<APIResponse> {
        public Achievement achievement;

        public SubmitAchievementRequest() {
            super("achievements_submit");
        }
    }

    /**
     * Fetches the achievements of the given user.
     */
    public static void request(final String userId) {
        final AchievementsRequest request = new AchievementsRequest();
        // userId is captured as final so the callback can tag every posted event with the user
        // this fetch was made for.
        request.user_id = userId;
        App.getApiClient().send(request, AchievementsResponse.class, new ApiClient.CallbackAdapter<>(new ApiClient.CompletableResponseCallback<AchievementsResponse>() {
            @Override
            public void onResponse(AchievementsResponse response) {
                App.getEventBus().post(new AchievementsEvent(userId, response.achievements));
                // The same list goes out twice because display listeners and sync listeners
                // subscribe to different event types, so one fetch serves both.
                App.getEventBus().post(new SyncEvent(userId, response.achievements));
                // Only the completed list is checked here; the two events above are posted even
                // when the reply's achievements field is null.
                if (response.completed != null) {
                    App.getEventBus().post(new CompletedAchievementsEvent(userId, response.completed));
                }
            }

            @Override
            public void onDone() {
            }
        }));
    }

    /**
     * Sends one achievement's progress to the server.
     */
    public static void submit(Achievement achievement) {
        final SubmitAchievementRequest request = new SubmitAchievementRequest();
        request.achievement = achievement;
        App.getApiClient().send(request, APIResponse.class, new ApiClient.CallbackAdapter<>(new ApiClient.CompletableResponseCallback<APIResponse>() {
            @Override
            public void onResponse(APIResponse response) {
                // Listeners get the reply's map directly; no typed fields of the reply are read
                // here.
                App.getEventBus().post(new AchievementUpdateEvent(response.map));
            }

            @Override
            public void onDone() {
            }
        }));
    }
}
