/*
 * Sends a respond request for one story id through the app's API client. StoryResponseHandler
 * answers a failure by handing PopupReadiness two actions, one passing the error to onError and
 * one resending the same request with the same handler and response class.
 */
package com.quaderio.story;

import com.quaderio.Action;
import com.quaderio.ApiClient;
import com.quaderio.App;
import com.quaderio.PopupReadiness;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class StoryAPI {
    public static void respond(String id) {
        StoryRespondRequest request = new StoryRespondRequest();
        request.id = id;
        App.getApiClient().send(request, StoryRespondResponse.class, new StoryResponseHandler(StoryRespondResponse.class) {
            @Override
            public void onResponse(APIRequest request, APIResponse response) {
                // The anonymous handler casts request and response back to their concrete types
                // before calling its own hooks.
                onSuccess((StoryRespondRequest) request, (StoryRespondResponse) response);
            }

            @Override
            public void onError(APIRequest request, String error, int statusCode) {
                onRespondFailure((StoryRespondRequest) request, error, statusCode);
            }

            public void onSuccess(StoryRespondRequest request, StoryRespondResponse response) {
            }

            public void onRespondFailure(StoryRespondRequest request, String error, int statusCode) {
            }

        });
    }

    public static abstract class StoryResponseHandler<T extends APIRequest<K>, K extends APIResponse> implements ApiClient.ApiListener<T, K> {
        /**
         * Kept so a resend can name the same response type as the first send.
         */
        private final Class<K> responseClass;

        public StoryResponseHandler(Class<K> responseClass) {
            this.responseClass = responseClass;
        }

        @Override
        public final void onFailure(final T request, final String error, final int statusCode) {
            PopupReadiness.runWhenReady(new Action() {
                @Override
                public void execute() {
                    onError(request, error, statusCode);
                }
            }, new Action() {
                @Override
                public void execute() {
                    App.getApiClient().send(request, responseClass, StoryResponseHandler.this);
                }
            });
        }

        @Override
        public void onFinished() {
        }

        public abstract void onError(T request, String error, int statusCode);
    }

    static class StoryRespondRequest extends APIRequest<StoryRespondResponse> {
        String id;

        StoryRespondRequest() {
            super("monster_story_respond");
        }
    }

    static class StoryRespondResponse extends APIResponse {
    }
}
