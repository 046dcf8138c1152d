/*
 * Runs the Spotify connect flow for save progress. On activation it finds the rewarded Spotify
 * option held by SaveProgressManager and posts its action, then waits for a TypedScreenData event
 * that carries a Spotify entry. A success stores the returned credentials and closes the screen.
 * Any other status, a missing option, or no reply before the delayed check runs goes through
 * showResult. responseReceived is the state shared by the event handler and that delayed check.
 */
package com.quaderio.connect.spotify.ui;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.Actions;
import com.quaderio.App;
import com.quaderio.BaseScreen;
import com.quaderio.FadeInTransition;
import com.quaderio.GoActionInitiatedEvent;
import com.quaderio.LoginApi.LoginFailure;
import com.quaderio.Preconditions;
import com.quaderio.TypedScreenData;
import com.quaderio.api.StatusCode;
import com.quaderio.connect.common.ui.ThirdPartyConnectScreen;
import com.quaderio.connect.spotify.api.SpotifyLoginRequest;
import com.quaderio.gen.Strings;
import com.quaderio.login.requests.LoginRecoveryRequest.LoginResponse;
import com.quaderio.saveprogress.SaveProgressManager;
import com.quaderio.saveprogress.SaveProgressManager.SaveProgressMethod;
import com.quaderio.saveprogress.SaveProgressManager.SaveProgressOption;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.dialogs.ConfirmationScreen;
import com.quaderio.ui.settings.serviceconnect.ServiceConnectScreen;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.utility.UtilityBar;
import com.quaderio.user.Credentials.SpotifyCredentials;
import com.quaderio.util.Direction;
import com.quaderio.util.Json;

/**
 * This screen triggers the Spotify login flow and show the result
 */
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.Reusable(enabled = false)
@ScreenAnnotations.LayerBounds
public class SpotifyConnectScreen extends ThirdPartyConnectScreen {
    /**
     * App instance used for events, managers and stages; credentials, router and stage manager are
     * reached statically through App instead.
     */
    private final App context;
    /**
     * Set once a Spotify response event arrives; the delayed check in startSaveProgress reads it
     * to decide whether to show a failure.
     */
    private boolean responseReceived;

    public SpotifyConnectScreen(App context) {
        super(Strings.d(Strings.aAP));
        this.context = Preconditions.c(context);
        setSaveProgressMethod(SaveProgressMethod.SPOTIFY);
        // Every TypedScreenData event goes to onSpotifyResponse, which filters for a Spotify
        // entry; dispose removes this subscription.
        context.getEvents().subscribe(this, TypedScreenData.class, data -> onSpotifyResponse(data));
    }

    @Override
    public void onActivate() {
        super.onActivate();
        // Starts the flow on every activation, after the base activation.
        startSaveProgress();
    }

    @Override
    public void dispose() {
        // Unregisters before the base dispose so that no response event reaches a disposed screen.
        context.getEvents().unregister(this);
        super.dispose();
    }

    private void startSaveProgress() {
        SaveProgressManager saveProgressManager = context.findManager(SaveProgressManager.class);
        // The options come with the server's save-progress offer, which the manager holds once it has come.
        if (saveProgressManager != null && saveProgressManager.getData() != null) {
            // The lambda keeps rewarded options whose method is SPOTIFY; the result is
            // null-checked below.
            SaveProgressOption rewardedOption = saveProgressManager.getData().rewardedOptions.l().c(value -> value.method == SaveProgressMethod.SPOTIFY).b();
            if (rewardedOption != null && rewardedOption.action != null) {
                // Posts the option's action, then adds an action built from 15F whose callback
                // shows a failure with Strings.Bf unless responseReceived has been set by then.
                context.getEvents().post(new GoActionInitiatedEvent(rewardedOption.action));
                rootTable.addAction(Actions.a(15F, () -> {
                    if (!responseReceived) {
                        showResult(new LoginFailure(Strings.Bf));
                    }
                }));
            } else {
                // Fails at once when no Spotify option with an action exists, or below when the
                // manager or its offer is missing.
                showResult(new LoginFailure(Strings.aq(Strings.aAP)));
            }
        } else {
            showResult(new LoginFailure(Strings.aq(Strings.aAP)));
        }
    }

    /**
     * Called before a retry so that the new screen starts without the old Spotify credentials.
     */
    private void resetCredentials() {
        App.getCredentials().resetSpotify();
    }

    private void showResult(LoginFailure failure) {
        // A failure whose c equals ALREADY_CONNECTED routes to the logout screen the router builds
        // from this failure; any other value shows a retry dialog. The screen closes in both
        // branches.
        if (failure.c == StatusCode.ALREADY_CONNECTED.value) {
            // Show the logout screen for the account that is already connected
            BaseScreen logoutScreen = (BaseScreen) App.getRouter().call("screens.logout", failure);

            // If ServiceConnectScreen is opened, play a transition from it to the selected screen
            ServiceConnectScreen connectScreen = (ServiceConnectScreen) context.getStages().getScreens().l().c(s -> s.getClass() == ServiceConnectScreen.class).b();
            if (connectScreen != null) {
                WidgetUtils.replaceScreen(connectScreen, logoutScreen, Direction.LEFT);
            } else {
                // If it isn't opened, just slide the desired screen
                WidgetUtils.slideScreen(logoutScreen, Direction.UP);
            }
        } else {
            // If the error is not ALREADY_CONNECTED, show a message with a error message and allow to retry the connection
            ConfirmationScreen.onDone().setTitle(Strings.akC).setMessage(failure.message).setIgnoreButtons(true)
                    .setYesButton(Strings.ajZ, () -> {
                        // Retry clears the Spotify credentials first. Once the stage manager is
                        // idle, it pushes a fresh SpotifyConnectScreen with a fade, and that
                        // screen's activation restarts the flow.
                        resetCredentials();
                        App.getStageManager().waitForIdle().pushScreenWithTransition(null, new SpotifyConnectScreen(context), new FadeInTransition()).runSequence();
                    }).setNoButton(Strings.uO).show();
        }
        close();
    }

    private void onSpotifyResponse(TypedScreenData data) {
        ObjectMap<String, Object> map = data.values.g("data");
        if (map != null && map.a(SaveProgressMethod.SPOTIFY.toString())) {
            // Set before branching so that the delayed check does not show a second failure.
            responseReceived = true;
            final int statusCode = map.e("status_code");
            if (statusCode == StatusCode.SUCCESS.value) {
                // Account connected successfully
                SpotifyCredentials credentials = new Json().fromObject(SpotifyCredentials.class, map.g(SaveProgressMethod.SPOTIFY.toString()));
                // Credentials parsed from the Spotify entry are stored before closing.
                App.getCredentials().setSpotifyCredentials(credentials);
                close();
            } else {
                // Otherwise pass the returned login data on so the failure can be shown
                ObjectMap<String, Object> spotifyData = map.g(SaveProgressMethod.SPOTIFY.toString());
                // The request is not sent here; it only carries the user id, token, client info
                // and a LoginResponse so that LoginFailure can present the returned data.
                final SpotifyLoginRequest call = new SpotifyLoginRequest(spotifyData.i("user_id"), spotifyData.i("token"));
                call.client_info = App.getOs().e();
                LoginResponse response = new LoginResponse();
                // Only the login and inventory entries present in the Spotify data are copied into
                // the response map.
                if (spotifyData.a("login")) {
                    response.map.a("login", spotifyData.i("login"));
                }
                if (spotifyData.a("inventory")) {
                    response.map.a("inventory", spotifyData.g("inventory"));
                }
                call.response = response;
                showResult(new LoginFailure(call, statusCode, false));
            }
        }
    }
}
