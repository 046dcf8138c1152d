/*
 * Declares the register_guest API call, whose response is read as a login response.
 */
package com.quaderio.ui.registration.open;

import com.quaderio.login.requests.LoginEmailRequest;
import com.quaderio.net.http.APIRequest;

public class RegisterGuestRequest extends APIRequest<LoginEmailRequest.LoginResponse> {

    public RegisterGuestRequest() {
        super("register_guest");
    }

}
