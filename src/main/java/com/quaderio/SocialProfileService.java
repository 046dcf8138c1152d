/*
 * Serves the profile side of ChatApi over authenticated HTTP requests built with RequestBuilder
 * and sent through CachingApiClient. Social-media and profile-image changes update the cached
 * UserProfileCache profile first, then send the request. Personal-info changes arrive as
 * ProfileInfoEvents.TextEvent in onTextEvent. They leave as a delete request (blank value) or an
 * update request, and the outcome is posted back as TextPairEvent or TextTripleEvent. The
 * chat-only ChatApi methods throw UnsupportedOperationException.
 */
package com.quaderio;

import com.badlogic.gdx.utils.GdxJson;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.gen.Strings;
import com.quaderio.listeningparty.social.SocialMediaFollowedRequest;
import com.quaderio.net.http.APIResponse;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.social.SocialEntry;
import com.quaderio.user.Profile;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class SocialProfileService implements ChatApi {
    private static final MediaType IMAGE_TYPE = MediaType.parse("image/*");
    private final App context;

    public SocialProfileService(App context) {
        this.context = Preconditions.c(context);
    }

    /**
     * Sends a DELETE for the given personal-info key; on success it posts a TextPairEvent with a
     * null value so listeners clear that entry.
     */
    public void fetchPersonalInfo(final String entry) {
        final Request request = new RequestBuilder(context).authenticated().delete().path(String.format("api/users/user/me/profile/personal_info?keys=%s", entry)).build();
        context.findManager(CachingApiClient.class).send(request, response -> {
            if (response.isSuccessful()) {
                context.getEvents().post(new ProfileInfoEvents.TextPairEvent(entry, null));
                return true;
            }
            return false;
        });
    }

    @Override
    public void removeSocialMedia(final String entry) {
        // An unknown network id throws before the cache or server is touched.
        validateSocialEntry(entry);
        final Profile profile = context.findManager(UserProfileCache.class).getUserObject().profile;
        // The cached profile loses the entry before the request is sent.
        profile.getSocialMedia().remove(entry);
        final Request request = new RequestBuilder(context).authenticated().delete().path(String.format("api/users/user/me/profile/social_media?keys=%s", entry)).build();
        context.findManager(CachingApiClient.class).send(request, response -> response.isSuccessful());
    }

    @Override
    public void removeProfileImage() {
        final Profile profile = context.findManager(UserProfileCache.class).getUserObject().profile;
        // The cached image is cleared before the delete is sent; the response handler returns true
        // whatever the outcome.
        profile.setImage(null);
        final Request request = new RequestBuilder(context).authenticated().path("api/users/user/me/profile/image").delete().build();
        context.findManager(CachingApiClient.class).send(request, response -> true);
    }

    public void isFollowing(final String userId, final String network, final Task.Consumer<Boolean> callback) {
        // Answers false at once for any network other than Spotify, a null userId, or the current
        // user's own id, with no request.
        if (!network.equals(SocialEntry.SPOTIFY.getId()) || userId == null || userId.equals(App.getModules().getCurrent().userId)) {
            Task.Functions.accept(callback, false);
        } else {
            context.currentApiClient().send(new SocialMediaFollowedRequest(network, userId), APIResponse.class, new ApiClient.ApiListener<SocialMediaFollowedRequest, APIResponse>() {
                @Override
                public void onResponse(SocialMediaFollowedRequest request, APIResponse response) {
                    if (response.map.a("followed")) {
                        // The answer is delivered through ThreadUtils.runOnMainThread, and only
                        // when the response map passes the check on "followed".
                        ThreadUtils.runOnMainThread(() -> Task.Functions.accept(callback, response.map.c("followed")));
                    }
                }

                @Override
                public void onFailure(SocialMediaFollowedRequest request, String reason, int statusCode) {
                }

                @Override
                public void onFinished() {
                }
            });
        }
    }

    public void updatePersonalInfo(final String entry, final String value) {
        // The body carries the single entry/value pair, sent to the personal_info path.
        final Request request = new RequestBuilder(context).authenticated().jsonBody(ObjectMap.a(new Object[]{entry, value})).path("api/users/user/me/profile/personal_info").build();
        context.findManager(CachingApiClient.class).send(request, response -> {
            if (!response.isSuccessful()) {
                // A 422 status counts as handled and posts a TextTripleEvent with Strings.arW; any
                // other failure returns false and posts nothing.
                if (response.code() == 422) {
                    context.getEvents().post(new ProfileInfoEvents.TextTripleEvent(entry, value, Strings.arW));
                    return true;
                } else {
                    return false;
                }
            }
            // Success posts the accepted pair, which SocialProfilePresenter uses to store the new
            // bio.
            context.getEvents().post(new ProfileInfoEvents.TextPairEvent(entry, value));
            return true;
        });
    }

    @Override
    public void uploadProfileImage(final String path, final Task.Consumer<String> callback) {
        final MultipartBody.Builder body = new MultipartBody.Builder();
        final File file = new File(path);
        final RequestBody fileBody = RequestBody.create(IMAGE_TYPE, file);

        // The file goes in one form-data part named "file" with the file name "temp".
        final MultipartBody requestBody = body.setType(MultipartBody.FORM).addFormDataPart("file", "temp", fileBody).build();
        final Request request = new RequestBuilder(context).authenticated().path("api/users/user/me/profile/image").body(requestBody).build();

        context.findManager(CachingApiClient.class).send(request, response -> {
            if (response.isSuccessful()) {
                // The JSON body is parsed in the response handler; the cache update, event and
                // callback then run on the main thread.
                final ObjectMap imageMap = new GdxJson().a(ObjectMap.class, response.body().string());
                ThreadUtils.runOnMainThread(() -> {
                    final String newUrl = imageMap.i("image");
                    context.findManager(UserProfileCache.class).getUserObject().profile.setImage(newUrl);
                    // A StringPairEvent pairs the current user's id with the new image URL.
                    context.getEvents().post(new StringPairEvent(context.findManager(UserStore.class).getCurrent().userId, newUrl));
                    callback.accept(newUrl);
                });
                return true;
            } else if (response.code() == 422) {
                // The image was rejected: show a notice and hand back the current image
                ThreadUtils.runOnMainThread(() -> {
                    final OverlayNotificationBuilder builder = new OverlayNotificationBuilder(Strings.bLl);
                    context.getStages().pushScreenWithTransition(null, builder.setPadding(100, 50, 100, 50).setDuration(2000).getPopup(), new FadeInTransition()).runSequence();
                    // After a 422 the callback gets the image already in the cache, so the caller
                    // can restore its photo.
                    callback.accept(context.findManager(UserProfileCache.class).getUserObject().profile.getImage());
                });
                return true;
            } else {
                return false;
            }
        });
    }

    @Override
    public void updateSocialMedia(final String entry, final String value) {
        validateSocialEntry(entry);
        final Profile profile = context.findManager(UserProfileCache.class).getUserObject().profile;
        // The cache is written before the request, so the new value shows locally at once.
        profile.getSocialMedia().put(entry, value);
        final Request request = new RequestBuilder(context).authenticated().jsonBody(ObjectMap.a(new Object[]{entry, value})).path("api/users/user/me/profile/social_media").build();
        context.findManager(CachingApiClient.class).send(request, response -> response.isSuccessful());
    }

    @ScreenAnnotations.ThreadedCall(listener = ProfileInfoEvents.TextEvent.class)
    private void onTextEvent(ProfileInfoEvents.TextEvent event) {
        final String entry = event.a;
        final String value = event.b;
        // A null or whitespace-only value, e.g. "  ", becomes a delete request; anything else is
        // sent as an update.
        if (value == null || value.trim().length() == 0) {
            fetchPersonalInfo(entry);
        } else {
            updatePersonalInfo(entry, value);
        }
    }

    // ChatApi's chat calls have no callers in this version; this service serves the profile only.
    @Override
    public void init() {
    }

    @Override
    public void loadName(String userId, Task.Consumer1<String> callback) {
        throw new UnsupportedOperationException("Chat is not served by the profile service");
    }

    @Override
    public void checkMuted(String userId, String targetId, Task.Consumer1<Boolean> callback) {
        throw new UnsupportedOperationException("Chat is not served by the profile service");
    }

    @Override
    public void unmute(String userId) {
        throw new UnsupportedOperationException("Chat is not served by the profile service");
    }

    @Override
    public void report(String userId, String message) {
        throw new UnsupportedOperationException("Chat is not served by the profile service");
    }

    private void validateSocialEntry(String entry) {
        // Checks the id against SocialEntry.isKnownId; removeSocialMedia and updateSocialMedia
        // call it before any change.
        if(!SocialEntry.isKnownId(entry)) {
            throw new IllegalStateException("Social entry is not valid");
        }
    }
}
