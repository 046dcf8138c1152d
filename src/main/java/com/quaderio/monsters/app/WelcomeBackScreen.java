/*
 * Shown after a login failure, it fills WelcomeBackLayout from that failure and offers two ways
 * out. Back and the "close" key run onDone, which connects the service matched from the failed
 * request's URL and posts a ShutdownEvent. The "load" key connects every other service, logs out,
 * calls i() on the credentials and resends the failed request. A failure restores the previous
 * udid, a success stores the returned udid and user, and onFinished enters the main screen.
 */
package com.quaderio.monsters.app;

import com.quaderio.ApiClient;
import com.quaderio.App;
import com.quaderio.LoginApi;
import com.quaderio.WelcomeBackLayout;
import com.quaderio.app.AppUtils;
import com.quaderio.debug.Log;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.settings.serviceconnect.ConnectService;
import com.quaderio.user.User;

@ScreenAnnotations.LayerBounds
public class WelcomeBackScreen extends LayoutScreen<WelcomeBackLayout> {
    /**
     * Its request is resent by onLoadClicked, and its URL picks the service that is left out of
     * the reconnect.
     */
    private final LoginApi.LoginFailure<?> pendingRequest;

    public WelcomeBackScreen(LoginApi.LoginFailure<?> pendingRequest) {
        super(new WelcomeBackLayout());
        this.pendingRequest = pendingRequest;
    }

    @Override
    public void handleBack() {
        onDone();
        super.handleBack();
    }

    @Override
    public void onLayoutCreated() {
        layout.populate(pendingRequest);
    }

    private void onDone() {
        ConnectService.fromUrl(pendingRequest.request.url).connect();
        App.getEventBus().post(new AppUtils.ShutdownEvent());
    }

    /**
     * Handler for the "close" key; onDone runs before the screen closes.
     */
    @ScreenAnnotations.RequiredKeys(keys = "close")
    private void createUtilityBar() {
        onDone();
        close();
    }

    @ScreenAnnotations.RequiredKeys(keys = "load")
    private void onLoadClicked() {
        // releaseButton is called only on failure, so on success the button stays pressed while
        // onFinished enters the main screen.
        pressButton(layout.load);
        final APIRequest<?> retryRequest = pendingRequest.request;
        final ConnectService service = ConnectService.fromUrl(pendingRequest.request.url);
        // Every provider except the one the failed request came from is connected. Facebook is
        // also reset, and Google is handled only when Google Play is available, followed by
        // signIn.
        if (service != ConnectService.AMAZON) {
            ConnectService.AMAZON.connect();
        }
        if (service != ConnectService.FACEBOOK) {
            ConnectService.FACEBOOK.connect();
            App.getOs().getFacebook().reset();
        }
        if (service != ConnectService.GOOGLE && App.getOs().getGooglePlay() != null) {
            ConnectService.GOOGLE.connect();
            App.getOs().getGooglePlay().signIn();
        }
        if (service != ConnectService.SPOTIFY) {
            ConnectService.SPOTIFY.connect();
        }
        if (service != ConnectService.APPLE) {
            ConnectService.APPLE.connect();
        }
        AppUtils.logOut(false);
        // Read before i() is called, so that onFailure can put it back.
        String oldUdid = App.getCredentials().e();
        Log.logVerboseFormat("oldUdid: %s", oldUdid);

        App.getCredentials().i();
        App.getApiClient().send((APIRequest<APIResponse>) retryRequest, APIResponse.class, new ApiClient.ResponseListener<APIRequest<APIResponse>, APIResponse>() {
            @Override
            public void onFailure(APIRequest<APIResponse> request, String errorMessage, int code) {
                Log.logTrace("Request failed, setting back to old");
                App.getCredentials().a(oldUdid);
                releaseButton(layout.load);
            }

            @Override
            public void onResponse(APIRequest<APIResponse> request, APIResponse response) {
                // A non-zero status is treated as a failure, so server errors also restore the old
                // udid and release the button.
                if (response.statusCode != 0) {
                    onFailure(request, response.error, response.statusCode);
                } else {
                    final String newUdid = response.map.i("udid");
                    App.getCredentials().a(newUdid);
                    final User user = new User(response.map.i("user_id"));
                    App.getModules().setCurrentUser(user);
                    Log.logVerboseFormat("Got a new udid: %s", newUdid);
                }
            }

            @Override
            public void onFinished() {
                Log.logTrace("Restarting !");
                AppUtils.enterMainScreen();
            }
        });
    }
}
