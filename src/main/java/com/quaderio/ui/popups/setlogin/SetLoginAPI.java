/*
 * Sends login-name requests and turns their results into events on the app event bus, so screens
 * react through listeners instead of holding callbacks. setLogin sends a set_login request. It
 * posts LoginSucceededEvent with the parsed response, or LoginFailedEvent with the message and
 * status code. showSetLoginPopup sends a set_login_popup request without a listener. The nested
 * classes are the request, response and event types.
 */
package com.quaderio.ui.popups.setlogin;

import com.quaderio.ApiClient;
import com.quaderio.App;
import com.quaderio.Event;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class SetLoginAPI {
    /** Send UserName to server for setting */
    public static void setLogin(String login) {
        SetLoginRequest request = new SetLoginRequest();
        request.login = login;
        App.getApi().send(request, SetLoginResponse.class, new ApiClient.ApiListener<SetLoginRequest, SetLoginResponse>() {
            @Override
            public void onFailure(SetLoginRequest request, String message, int statusCode) {
                App.getEventBus().post(new LoginFailedEvent(message, statusCode));
            }

            @Override
            public void onResponse(SetLoginRequest request, SetLoginResponse response) {
                App.getEventBus().post(new LoginSucceededEvent(response));
            }

            // Left empty, so only success or failure produces an event.
            @Override
            public void onFinished() {

            }
        });
    }

    /** Request SetLogin popup */
    public static void showSetLoginPopup() {
        App.getApi().send(new SetLoginPopupRequest());
    }

    /**
     * Typed with the base APIResponse because its reply is never read here.
     */
    public static class SetLoginPopupRequest extends APIRequest<APIResponse> {
        public SetLoginPopupRequest() {
            super("set_login_popup");
        }
    }

    public static class SetLoginRequest extends APIRequest<SetLoginResponse> {
        public String login;

        public SetLoginRequest() {
            super("set_login");
        }
    }

    /**
     * The fields must keep the server's names, status_code included, so the response parses. The
     * server's error text fills the inherited error, which the failure hands on.
     */
    public static class SetLoginResponse extends APIResponse {
        public int status_code;
        public String login;
    }

    public static class SetLoginClosedEvent extends Event {}

    public static class LoginSucceededEvent extends Event {
        public SetLoginResponse response;

        public LoginSucceededEvent(SetLoginResponse response) {
            this.response = response;
        }
    }

    public static class LoginFailedEvent extends Event {
        /**
         * The login screen compares statusCode with StatusCode.ERROR.value to choose whether to
         * call f(true) on its confirm button.
         */
        public final String message;
        public final int statusCode;

        public LoginFailedEvent(String message, int statusCode) {
            this.message = message;
            this.statusCode = statusCode;
        }
    }
}
