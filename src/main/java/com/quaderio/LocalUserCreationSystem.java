package com.quaderio;

import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.login.requests.InitRequest;
import com.quaderio.login.requests.InitResponse;
import com.quaderio.login.requests.LoginEmailRequest;
import com.quaderio.ui.registration.open.RegisterGuestRequest;
import com.quaderio.user.User;

/**
 * Creates the local user of a new install; posts {@link UserCreatedEvent} once the user exists.
 * A new player is registered as a guest, whose udid becomes the stored session; a returning player
 * only sends init. The init reply creates the local user.
 */
public final class LocalUserCreationSystem {
    private final App app;
    /** The login reply of a registration whose init is still under way. */
    private LoginEmailRequest.LoginResponse registration;

    public LocalUserCreationSystem(App app) {
        this.app = Preconditions.checkNotNull(app);
    }

    /** Posted when the local user has been created. */
    public static class UserCreatedEvent extends Event {
    }

    /** Registers a guest account, then logs it in. */
    public void registerGuest() {
        app.currentApiClient().send(new RegisterGuestRequest(), LoginEmailRequest.LoginResponse.class, new ApiClient.ApiListener<RegisterGuestRequest, LoginEmailRequest.LoginResponse>() {
            @Override
            public void onResponse(RegisterGuestRequest sent, LoginEmailRequest.LoginResponse response) {
                ThreadUtils.runOnMainThread(() -> {
                    // The udid is the session of every later call; the user starts as the login
                    // names it, and init fills in the rest.
                    App.getCredentials().setUdid(response.udid);
                    final User user = new User(response.user_id);
                    user.setLogin(response.login);
                    App.getModules().setUser(user);
                    // The login is handed on once init has filled the user: what the login starts
                    // (the new user's story and its popups) reads the user's inventory.
                    registration = response;
                    init();
                });
            }

            @Override
            public void onFailure(RegisterGuestRequest sent, String message, int statusCode) {
                Action.Functions.accept(LoginApi.getFailureListener(), new LoginApi.LoginFailure<>(sent, statusCode, false));
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /** Sends init with the stored session; its reply creates the local user. */
    public void init() {
        app.currentApiClient().send(new InitRequest(), InitResponse.class, new ApiClient.ApiListener<InitRequest, InitResponse>() {
            private InitResponse reply;

            @Override
            public void onResponse(InitRequest sent, InitResponse response) {
                ThreadUtils.runOnMainThread(() -> {
                    User user = App.getModules().getCurrentUser();
                    // The stored user is kept only while it is the session's account (a recovery changes the account).
                    if (user == null || !user.userId.equals(response.map.i("user_id"))) {
                        user = new User(response.map.i("user_id"));
                    }
                    if (response.login != null) {
                        user.setLogin(response.login);
                    }
                    if (response.userProfile != null) {
                        user.setProfile(response.userProfile);
                    }
                    if (response.inventory != null) {
                        user.setInventory(response.inventory);
                    }
                    App.getModules().setUser(user);
                    reply = response;
                });
            }

            @Override
            public void onFailure(InitRequest sent, String message, int statusCode) {
                Action.Functions.accept(LoginApi.getFailureListener(), new LoginApi.LoginFailure<>(sent, statusCode, false));
            }

            /**
             * The user is created once the reply has reached its other readers (the client's
             * ApiReceivedEvent, which comes before onFinished: the Beat TV articles, the settings,
             * ...), which what the creation starts (a deep link's page, home) reads.
             */
            @Override
            public void onFinished() {
                ThreadUtils.runOnMainThread(() -> {
                    if (reply == null) {
                        return;
                    }
                    app.getEvents().post(new UserDataChangedEvent(reply.map));
                    app.getEvents().post(new UserCreatedEvent());
                    if (registration != null) {
                        Action.Functions.accept(LoginApi.getLoginListener(), registration);
                        registration = null;
                    }
                });
            }
        });
    }
}
