// Stands in for the Google Play Games sign-in helper: no games service is reached, so the player stays signed out.
package com.quaderio;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.snapshot.SnapshotMetadata;

public class GooglePlayGameHelper {
    /** Told how a sign-in attempt ended. */
    public interface SignInListener {
        void onSignInSucceeded();

        void onSignInFailed();
    }

    /** The games client; it never connects. */
    public static class ApiClient {
        public boolean isConnected() {
            return false;
        }

        public boolean isConnecting() {
            return false;
        }
    }

    private final ApiClient apiClient = new ApiClient();
    private SignInListener listener;
    private boolean connectOnStart;

    public GooglePlayGameHelper(Activity activity, int clients) {
    }

    public void setListener(SignInListener listener) {
        this.listener = listener;
    }

    public void setConnectOnStart(boolean connectOnStart) {
        this.connectOnStart = connectOnStart;
    }

    /** A sign-in started on start fails at once. */
    public void onStart(Activity activity) {
        if (connectOnStart && listener != null) {
            listener.onSignInFailed();
        }
    }

    public void stop() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Every sign-in fails. */
    public void beginSignIn() {
        if (listener != null) {
            listener.onSignInFailed();
        }
    }

    public boolean isSignedIn() {
        return false;
    }

    public void signOut() {
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    /** No saved game is known. */
    public SnapshotMetadata getSnapshotMetadata() {
        return null;
    }
}
