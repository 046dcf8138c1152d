package com.quaderio;

import com.quaderio.connect.apple.AppleConnectScreen;
import com.quaderio.connect.spotify.ui.SpotifyConnectScreen;
import com.quaderio.login.LoginUtils;
import com.quaderio.ui.settings.serviceconnect.ConnectService;

/**
 * Controller of the service connect screen: starts a connection to one service and reports the
 * outcome once (null on success, the error or a message otherwise).
 */
public class ServiceConnectModel extends ControllerBase<ServiceConnectModel.ServiceConnectController> {
    public final ServiceConnectInfo info;
    public final boolean showBack;
    // The pending connection's callback; cleared by cancel so a late result is dropped.
    private Action.Consumer1<Object> pending;

    public ServiceConnectModel(ServiceConnectInfo info, boolean showBack) {
        this.info = info;
        this.showBack = showBack;
    }

    @Override
    public void onAttach() {
    }

    /** Drops the pending connection's result and leaves the screen. */
    public void cancel() {
        pending = null;
        // A controller screen's own close() refuses; the controller's close is its close.
        close();
    }

    /**
     * @param extra    unused by this version (callers pass null)
     * @param callback gets null on success, a LoginUtils.OAuthConnectError or a message otherwise
     */
    public void connect(ConnectService service, Object extra, Action.Consumer1<Object> callback) {
        pending = callback;
        final LoginUtils.LoginCallback login = new LoginUtils.LoginCallback() {
            @Override
            public void onSuccess() {
                finish(null);
            }

            @Override
            public void onCancelled() {
                finish(service == ConnectService.GOOGLE ? "Google connection cancelled" : null);
            }

            @Override
            public void onFailure(ConnectResults.ConnectResult failureResult, LoginUtils.OAuthConnectError error) {
                finish(error != null ? error : failureResult);
            }
        };
        switch (service) {
            case FACEBOOK:
                LoginUtils.loginFacebook(login);
                return;
            case GOOGLE:
                GoogleConnectUtils.connect(login);
                return;
            case SPOTIFY:
                push(new SpotifyConnectScreen(App.getInstance()), () -> App.getCredentials().getSpotifyCredentials() != null, login);
                return;
            case APPLE:
                push(new AppleConnectScreen(App.getInstance()), () -> App.getManager(AppleSignInManager.class).isConnected(), login);
                return;
            case AMAZON:
                // Unavailable, GameCircle has no player to associate: answered as an unavailable Google is.
                if (!App.getOs().getGameCircle().isSupported()) {
                    login.onFailure(new ConnectResults.ConnectResult("GameCircle is not supported"), LoginUtils.OAuthConnectError.OAUTH_ERROR);
                    return;
                }
                // ConnectService.AMAZON.connect() clears local state; associating is the connect.
                App.getManager(GameCircleManager.class).associate();
                finish(null);
                return;
            default:
                finish(null);
        }
    }

    /**
     * Pushes a service's own connect screen, which shows its own failure; the result is reported
     * when it closes, a success only if it stored the service's credentials.
     */
    private void push(BaseScreen screen, java.util.function.BooleanSupplier stored, LoginUtils.LoginCallback login) {
        screen.setListener(new BaseScreen.ScreenLifecycleListener.ScreenLifecycleAdapter() {
            @Override
            public void onExit() {
                if (stored.getAsBoolean()) {
                    login.onSuccess();
                } else {
                    login.onFailure(new ConnectResults.ConnectResult("Not connected"), LoginUtils.OAuthConnectError.OAUTH_ERROR);
                }
            }
        });
        App.getStageManager().push(getScreen(), screen, new FadeInTransition()).show();
    }

    private void finish(Object result) {
        final Action.Consumer1<Object> callback = pending;
        pending = null;
        Action.Functions.accept(callback, result);
    }

    /** State the controller drives; the view implements it. */
    public interface ServiceConnectController extends ControllerBase.ControllerState {
    }
}
