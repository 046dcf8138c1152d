// Stands in for the Google Play services auth utility: no token is ever handed out, so there is none to clear.
package com.quaderio;

import android.content.Context;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;

import java.io.IOException;

public final class AuthUtil {
    private AuthUtil() {
    }

    public static void clearToken(Context context, String token) throws GooglePlayServicesAvailabilityException, GoogleAuthException, IOException {
    }
}
