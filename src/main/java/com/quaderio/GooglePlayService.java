/*
 * Manages Google Play Games sign-in, game request gifts, saved-game snapshots, the inbox, the
 * settings screen and server auth codes. Sign-in results arrive through onSignInSucceeded and
 * onSignInFailed, which set or clear the shared userId and displayName. Screens are opened with
 * startActivityForResult on the handler, and their results return through onActivityResult, which
 * routes each request code to a handler that runs the stored one-shot task. onStart must run
 * before the other methods, because it creates the handler and preference store they use.
 */
package com.quaderio;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.Toast;

import com.badlogic.gdx.utils.Array;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.request.GameRequest;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.quaderio.app.AppUtils;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.connect.google.GooglePlayOS;
import com.quaderio.debug.Log;
import com.quaderio.gen.Strings;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GooglePlayService implements GooglePlayGameHelper.SignInListener, GooglePlayOS {
    private static final boolean assertionsOff;
    /**
     * Package-visible and final; every Games API call goes through its API client.
     */
    final GooglePlayGameHelper gameHelper;
    private Activity activity;
    private GooglePlayGameHelper.SignInListener signInListener;
    private SharedPrefs prefs;
    /**
     * Run and cleared when a result with request code 15029 arrives.
     */
    Task pendingTask;
    private Task leaderboardCallback;
    private Task achievementsCallback;
    private GooglePlayListener listener;
    /**
     * Non-null only after a successful sign-in that returned a player; requireUserId and
     * isSignedIn depend on it.
     */
    private String userId;
    private String displayName;
    private Task accountCallback;
    private Handler handler;
    private final Log log = new Log("AndroidGooglePlay", true, true, true);
    /**
     * Reset to null at the start of each token fetch.
     */
    private Task.Consumer1<Boolean> pendingSchedule;
    /**
     * Holds the text of the last snapshot read; set to null while a new read is in progress and
     * filled on a background thread.
     */
    private String snapshotData;
    private Task snapshotCallback;
    private final String lastQuestKey = "last_quest";

    static {
        assertionsOff = true;
    }

    /**
     * Only stores the helper; handler, activity and prefs stay null until onStart.
     */
    public GooglePlayService(GooglePlayGameHelper gameHelper) {
        if (!assertionsOff && gameHelper == null) {
            throw new AssertionError();
        }
        this.gameHelper = gameHelper;
    }

    /**
     * The stored "connectOnStart" value, true when absent, is written back through setEnabled,
     * which also passes it to the helper before any sign-in starts.
     */
    public void onStart(Activity activity) {
        this.activity = activity;
        this.handler = new Handler();
        this.prefs = new SharedPrefs(activity.getSharedPreferences("google_play", 0));
        setEnabled(this.prefs.getBoolean("connectOnStart", true));
    }

    @Override
    public void onSignInSucceeded() {
        // A null current player is handled as a failed sign-in, so userId is never set from a
        // missing player.
        Player player = GamesApi.players.getCurrentPlayer(this.gameHelper.getApiClient());
        this.log.verboseFormat("onSignInSucceeded, player=%s", new Object[]{player});
        if (player == null) {
            onSignInFailed();
            return;
        }
        this.userId = player.getPlayerId();
        this.displayName = player.getDisplayName();
        this.log.verboseFormat("userId=%s displayName=%s", new Object[]{this.userId, this.displayName});
        try {
            // Passing a null callback means nothing waits for the snapshot read to finish.
            loadSnapshot(this.gameHelper.getSnapshotMetadata(), null);
            // A pending one-shot listener from requestAccessToken takes the result in place of the
            // event bus, so no SignedInEvent is posted for that sign-in.
            if (this.signInListener != null) {
                this.signInListener.onSignInSucceeded();
            } else if (this.userId == null) {
                this.log.error("userId is null");
                App.getEventBus().post(SignInFailedEvent.class);
            } else {
                this.log.verbose("onSignInSucceeded userId=" + this.userId);
                App.getEventBus().post(new SignedInEvent());
            }
            // Auto-connect is turned back on after each successful sign-in; a SecurityException
            // thrown earlier in the block skips this step.
            setEnabled(true);
        } catch (SecurityException e) {
            AppUtils.logNonFatal(e);
        }
    }

    @Override
    public void onSignInFailed() {
        this.log.error("AndroidGooglePlay#onSignOnFailed");
        this.userId = null;
        this.displayName = null;
        if (this.signInListener != null) {
            this.signInListener.onSignInFailed();
        } else {
            App.getEventBus().post(SignInFailedEvent.class);
        }
    }

    @Override
    public void signOut() {
        this.log.verboseFormat("Resetting, userId=%s", new Object[]{this.userId});
        // The helper sign-out, credential clearing and SignedOutEvent happen only when a user was
        // signed in; the fields below are cleared in every case.
        if (this.userId != null) {
            this.log.verbose("logOut");
            // The quest listener is unregistered only while the client is connected.
            if (this.gameHelper.getApiClient().isConnected()) {
                GamesApi.quests.unregisterQuestUpdateListener(this.gameHelper.getApiClient());
            }
            this.gameHelper.signOut();
            App.getCredentials().clear();
            App.getEventBus().post(SignedOutEvent.class);
        }
        this.userId = null;
        this.displayName = null;
    }

    @Override
    public void dispose() {
    }

    @Override
    public void acceptGift(String token) {
        try {
            AuthUtil.clearToken(this.activity, token);
        } catch (GooglePlayServicesAvailabilityException ex) {
            Throwables.log(ex);
        } catch (GoogleAuthException ex2) {
            Throwables.log(ex2);
        } catch (IOException ex3) {
            Throwables.log(ex3);
        }
    }

    /**
     * Throws IllegalStateException when no user is signed in; accepted inbox requests come back
     * under code 15027 and go to acceptRequests.
     */
    public void showInbox() {
        requireUserId();
        startActivityForResult(GamesApi.requests.getInboxIntent(this.gameHelper.getApiClient()), 15027, null);
    }

    /**
     * The task is stored for the 15033 result and is also passed to the launcher, which runs it
     * when no activity can handle the intent.
     */
    @Override
    public void setCallback(Task task) {
        requireUserId();
        this.accountCallback = task;
        startActivityForResult(GamesApi.getSettingsIntent(this.gameHelper.getApiClient()), 15033, task);
    }

    @Override
    public void sendGift(final GiftType giftType, final String payload, final int giftIndex, final String iconName, final String message) {
        // The whole send runs on the handler thread; when the client is not connected it only logs
        // and shows a toast, and no intent starts.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (GooglePlayService.this.gameHelper.getApiClient().isConnected()) {
                    try {
                        Bitmap icon;
                        try {
                            // The icon is looked up by name among the app's drawables.
                            int drawableId = GooglePlayService.this.activity.getResources().getIdentifier(iconName, "drawable", GooglePlayService.this.activity.getPackageName());
                            icon = BitmapFactory.decodeResource(GooglePlayService.this.activity.getResources(), drawableId);
                        } catch (Resources.NotFoundException e) {
                            Log.logError("Resource not found, icon=" + iconName);
                            // A missing resource falls back to a blank 3 by 3 bitmap, so the send
                            // intent still gets an icon.
                            icon = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
                        }
                        // The payload is sent as UTF-8 bytes; UTF-8 is always supported, so the
                        // RuntimeException path below is not reached in practice.
                        Intent intent = GamesApi.requests.getSendIntent(GooglePlayService.this.gameHelper.getApiClient(), giftType.getCode(), payload.getBytes("UTF-8"), giftIndex, icon, message);
                        GooglePlayService.this.startActivityForResult(intent, 15032, null);
                        return;
                    } catch (UnsupportedEncodingException ex) {
                        throw new RuntimeException(ex);
                    }
                }
                Log.logError("AndroidGooglePlay error, connected=" + GooglePlayService.this.gameHelper.getApiClient().isConnected());
                Log.logError("AndroidGooglePlay error, connecting=" + GooglePlayService.this.gameHelper.getApiClient().isConnecting());
                Toast.makeText(GooglePlayService.this.activity, Strings.notConnectedMessage, 0).show();
            }
        });
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The format string has one %b for the single argument given.
        this.log.verboseFormat("setAutoConnect enabled=%b", new Object[]{Boolean.valueOf(enabled)});
        // The helper gets the new value first, then it is saved and flushed so onStart reads it
        // after a restart.
        this.gameHelper.setConnectOnStart(enabled);
        this.prefs.putBoolean("connectOnStart", enabled);
        this.prefs.flush();
    }

    @Override
    public void setListener(GooglePlayListener listener) {
        requestAccessToken(listener, true);
    }

    public String getDisplayName() {
        return this.displayName;
    }

    @Override
    public String getAccountId() {
        return this.userId;
    }

    /**
     * Both must agree: a known userId alone is not enough once the helper reports it is signed
     * out.
     */
    @Override
    public boolean isSignedIn() {
        return this.userId != null && this.gameHelper.isSignedIn();
    }

    @Override
    public void signIn() {
        this.log.verbose("showSignIn");
        // Sign-in is posted to the handler, so its result comes later through onSignInSucceeded or
        // onSignInFailed.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                GooglePlayService.this.log.verbose("showSignIn#run");
                GooglePlayService.this.gameHelper.beginSignIn();
            }
        });
    }

    /**
     * Unlocks the achievement whose id is passed, only while the helper is signed in; otherwise
     * nothing happens.
     */
    @Override
    public void declineGift(String achievementId) {
        if (this.gameHelper.isSignedIn()) {
            GamesApi.achievements.unlock(this.gameHelper.getApiClient(), achievementId);
        }
    }

    private void acceptRequests(List<GameRequest> requests) {
        // A null or empty list returns without an API call.
        if (requests != null && requests.size() != 0) {
            GooglePlayGameHelper.ApiClient api = this.gameHelper.getApiClient();
            ArrayList<String> requestIds = new ArrayList<>();
            // Maps each request id to its request so outcomes, which come back by id, can be
            // matched to sender and type.
            final Map<String, GameRequest> requestsById = new HashMap<>();
            for (GameRequest request : requests) {
                String id = request.getRequestId();
                requestIds.add(id);
                requestsById.put(id, request);
            }
            GamesApi.requests.acceptRequests(api, requestIds).setResultCallback(new ApiResultCallback() {
                @Override
                public void onResult(ApiResult apiResult) {
                    handleAcceptResult((RequestsApi.AcceptResult) apiResult);
                }

                public void handleAcceptResult(RequestsApi.AcceptResult result) {
                    // Status code 0 is success; on any other status nothing is posted and the
                    // result is not released here.
                    if (result.getStatus().getStatusCode() == 0) {
                        Array<GoogleGift> newGifts = new Array<>();
                        for (String requestId : result.getRequestIds()) {
                            GameRequest request = requestsById.get(requestId);
                            // Only requests that were sent and whose own outcome is 0 count; ids
                            // missing from the map are skipped.
                            if (request != null && result.getRequestOutcome(requestId) == 0) {
                                // Type 1 becomes an energy gift credited to the sender's player
                                // id; type 2 is rejected; any other type is ignored.
                                switch (request.getType()) {
                                    case 1:
                                        newGifts.add(new GoogleGift("energy", request.getSender().getPlayerId()));
                                        break;
                                    case 2:
                                        // Desktop builds throw so the case shows up at once; other
                                        // builds only log it.
                                        if (AppConfig.isDesktop) {
                                            throw new IllegalStateException("I should never receive a wish");
                                        }
                                        Log.logError("I should never receive a wish");
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        // The event is posted only when at least one gift was accepted, so an
                        // all-failed batch is silent.
                        if (newGifts.size > 0) {
                            Log.logVerboseObject("Accepted " + newGifts.size + " requests through Google");
                            App.getEventBus().post(new GiftsReceivedEvent(newGifts));
                        }
                        result.release();
                    }
                }
            });
        }
    }

    /**
     * Guards actions that need a signed-in user and throws IllegalStateException otherwise.
     */
    private void requireUserId() {
        if (this.userId == null) {
            throw new IllegalStateException("UserId is not known");
        }
    }

    /**
     * When the helper is already signed in, the token fetch starts at once. Otherwise a one-shot
     * sign-in listener is installed and sign-in begins, and the fetch continues from that
     * listener. The listener is cleared before it continues, so a new request can be made from
     * inside the callback. A second request while a listener is pending throws
     * IllegalStateException, as does a call while the listener field is set.
     */
    private void requestAccessToken(final GooglePlayListener callback, final boolean allowRetry) {
        if (this.listener == null) {
            this.log.verboseFormat("getAccessToken, allowRetry=%b signedIn=%b", new Object[]{Boolean.valueOf(allowRetry), Boolean.valueOf(this.gameHelper.isSignedIn())});
            if (this.gameHelper.isSignedIn()) {
                fetchToken(callback, allowRetry);
                return;
            }
            this.log.verbose("Not signed in, showing");
            if (this.signInListener != null) {
                throw new IllegalStateException();
            }
            this.signInListener = new GooglePlayGameHelper.SignInListener() {
                @Override
                public void onSignInSucceeded() {
                    GooglePlayService.this.log.verbose("onSignInSucceeded");
                    // Clearing first lets onSignInSucceeded fall back to the event bus for later
                    // sign-ins.
                    GooglePlayService.this.signInListener = null;
                    GooglePlayService.this.fetchToken(callback, allowRetry);
                }

                @Override
                public void onSignInFailed() {
                    GooglePlayService.this.log.verbose("onSignInFailed");
                    GooglePlayService.this.signInListener = null;
                    // A failed sign-in reports through callback.onSignedIn, not the signed-out
                    // callback.
                    callback.onSignedIn();
                }
            };
            signIn();
            return;
        }
        throw new IllegalStateException();
    }

    private void loadSnapshot(SnapshotMetadata metadata, final Task callback) {
        // With no metadata or no signed-in helper, the callback runs at once on the calling
        // thread.
        if (metadata == null || !this.gameHelper.isSignedIn()) {
            if (callback != null) {
                callback.execute();
                return;
            }
            return;
        }
        Log.logVerboseObject("Snapshot title:" + metadata.getTitle() + " name:" + metadata.getUniqueName());
        GamesApi.snapshots.open(this.gameHelper.getApiClient(), metadata).setResultCallback(new ApiResultCallback() {
            @Override
            public void onResult(ApiResult apiResult) {
                handleOpenResult((SnapshotsApi.OpenResult) apiResult);
            }

            public void handleOpenResult(SnapshotsApi.OpenResult result) {
                if (result.getStatus().getStatusCode() == 0) {
                    // The opened snapshot is frozen before it is handed to the background thread.
                    final Snapshot snapshot = result.getSnapshot().freeze();
                    // Cleared before the read starts, so a reader sees null until the new contents
                    // arrive.
                    GooglePlayService.this.snapshotData = null;
                    // Reads the snapshot contents off the calling thread
                    App.getThreads().execute("background", new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The bytes are decoded with the platform default charset. On
                                // success the callback runs on the background thread, after the
                                // contents are stored.
                                GooglePlayService.this.snapshotData = new String(snapshot.getSnapshotContents().readFully());
                            } catch (IOException ex) {
                                // A read failure is rethrown on the background thread, and the
                                // callback is not run.
                                throw new RuntimeException(ex);
                            }
                            Log.logVerboseObject("Snapshot place:" + GooglePlayService.this.snapshotData);
                            notifyCallback();
                        }
                    });
                    return;
                }
                // A non-zero open status runs the callback at once, and snapshotData stays as it
                // was.
                notifyCallback();
            }

            private void notifyCallback() {
                if (callback != null) {
                    callback.execute();
                }
            }
        });
    }

    /**
     * Request codes not listed in the first switch return at once. For listed codes, a "reconnect
     * required" result signs the user out and turns auto-connect off. Any other non-zero result
     * turns auto-connect on, and a result of 0 leaves it unchanged. The second switch then
     * dispatches by request code. For example, code 15028 with result -1 calls setEnabled(true),
     * then handleLeaderboardResult.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignore request codes this class does not handle
        switch (requestCode) {
            case 15025:
            case 15026:
            case 15027:
            case 15028:
            case 15029:
            case 15033:
                break;
            default:
                return;
        }
        this.log.verboseFormat("Received requestCode=%d resultCode=%d", new Object[]{Integer.valueOf(requestCode), Integer.valueOf(resultCode)});
        // After signOut, the fields are cleared again and auto-connect is saved as off, so the
        // next onStart does not connect.
        if (resultCode == 10001) {
            this.log.verbose("Reconnect required");
            signOut();
            this.userId = null;
            this.displayName = null;
            setEnabled(false);
        } else if (resultCode == -1 || resultCode != 0) {
            this.log.verbose("Reconnect not required");
            setEnabled(true);
        }
        switch (requestCode) {
            case 15024:
                handleSnapshotResult(resultCode, data);
                return;
            case 15025:
                handleAuthResult(resultCode);
                return;
            case 15026:
                handleShowAchievements();
                return;
            case 15027:
                handleInboxResult(resultCode, data);
                return;
            case 15028:
                handleLeaderboardResult();
                return;
            case 15029:
                runPendingTask();
                return;
            case 15033:
                runAccountCallback();
                return;
            default:
                return;
        }
    }

    /**
     * The listener is taken and cleared before use, so each auth result is handled at most once.
     * Result -1 retries the token request with allowRetry set to false; any other value reports
     * onSignedOut.
     */
    private void handleAuthResult(int authResultCode) {
        if (this.listener == null) {
            AppUtils.logNonFatal(new IllegalStateException("No authorizationListener"));
            return;
        }
        GooglePlayListener callback = this.listener;
        this.listener = null;
        if (authResultCode == -1) {
            this.log.verbose("AUTH_REQUEST is successful, attempting again");
            requestAccessToken(callback, false);
            return;
        }
        this.log.error("AUTH_REQUEST_CODE resultCode=" + authResultCode);
        callback.onSignedOut();
    }

    private void handleShowAchievements() {
        this.log.verbose("onActivityResult SHOW_ACHIEVEMENTS");
        // The stored callback runs on the main thread once, and is then cleared.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (GooglePlayService.this.achievementsCallback != null) {
                    GooglePlayService.this.achievementsCallback.execute();
                    GooglePlayService.this.achievementsCallback = null;
                }
            }
        });
    }

    /**
     * Only a result of -1 reads requests from the returned intent; any other value drops the
     * response.
     */
    private void handleInboxResult(int resultCode, Intent data) {
        if (resultCode == -1) {
            acceptRequests(GamesApi.requests.getGameRequestsFromInboxResponse(data));
        }
    }

    private void handleLeaderboardResult() {
        this.log.verbose("onActivityREsult SHOW_LEADERBOARD");
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (GooglePlayService.this.leaderboardCallback != null) {
                    GooglePlayService.this.leaderboardCallback.execute();
                    GooglePlayService.this.leaderboardCallback = null;
                }
            }
        });
    }

    /**
     * Runs on whatever thread delivers the activity result, unlike the leaderboard and
     * achievements callbacks, which are moved to the main thread.
     */
    private void runPendingTask() {
        if (this.pendingTask != null) {
            this.pendingTask.execute();
            this.pendingTask = null;
        }
    }

    private void runAccountCallback() {
        if (this.accountCallback != null) {
            this.accountCallback.execute();
            this.accountCallback = null;
        }
    }

    private void handleSnapshotResult(int resultCode, Intent data) {
        this.log.verbose("onActivityResult SHOW_SNAPSHOT");
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (GooglePlayService.this.snapshotCallback != null) {
                    GooglePlayService.this.snapshotCallback.execute();
                    GooglePlayService.this.snapshotCallback = null;
                }
            }
        });
    }

    /**
     * The auth code request blocks on await(), so it runs on a TaskExecutor thread. The three
     * outcomes are posted to the main thread: success calls onGiftReceived with the code and
     * current userId, canceled calls onSignedIn, and any other status calls onSignedOut. The
     * allowRetry argument is not read here.
     */
    private void fetchToken(final GooglePlayListener callback, final boolean allowRetry) {
        this.log.verbose("Scheduling getToken");
        App.getManager(TaskExecutor.class).execute(new Runnable() {
            @Override
            public void run() {
                GooglePlayService.this.log.verbose("scheduleGetToken#run");
                // A leftover pending schedule is logged as an error and dropped before the new
                // fetch.
                if (GooglePlayService.this.pendingSchedule != null) {
                    GooglePlayService.this.log.error("Unexpected, pendingSchedule != null");
                    GooglePlayService.this.pendingSchedule = null;
                }
                GamesApi.ServerAuthCodeResult result = (GamesApi.ServerAuthCodeResult) GamesApi.getServerAuthCode(GooglePlayService.this.gameHelper.getApiClient(), "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com").await();
                final String code = result.getCode();
                GooglePlayService.this.log.verboseFormat("Result complete, status=%s isSuccess=%b", new Object[]{result.getStatus(), Boolean.valueOf(result.getStatus().isSuccess())});
                // userId is read later, when the main-thread runnable runs, so it may differ from
                // its value at fetch time.
                if (result.getStatus().isSuccess()) {
                    GooglePlayService.this.log.verbose("Scheduling success");
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            GooglePlayService.this.log.verboseFormat("Invoking success, userId='%s'", new Object[]{GooglePlayService.this.userId});
                            callback.onGiftReceived(code, GooglePlayService.this.userId);
                        }
                    });
                } else if (result.getStatus().isCanceled()) {
                    GooglePlayService.this.log.verbose("Scheduling canceled");
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            GooglePlayService.this.log.verbose("Invoking canceled");
                            callback.onSignedIn();
                        }
                    });
                } else {
                    GooglePlayService.this.log.verbose("Scheduling failed");
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            GooglePlayService.this.log.verbose("Invoking failed");
                            callback.onSignedOut();
                        }
                    });
                }
            }
        });
    }

    /**
     * The launch is posted to the handler, so the activity starts after the current call returns.
     * The callback is used only on failure paths: a NullPointerException, such as a null activity
     * before onStart, shows an alert with the callback passed to it, and a missing activity runs
     * the callback directly if it is not null.
     */
    private void startActivityForResult(final Intent intent, final int requestCode, final Task callback) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    GooglePlayService.this.activity.startActivityForResult(intent, requestCode);
                } catch (NullPointerException e) {
                    Throwables.log(e);
                    App.getOs().showAlert(Strings.launchErrorTitle, Strings.genericErrorMessage, callback);
                } catch (ActivityNotFoundException ex) {
                    Throwables.log(ex);
                    if (callback != null) {
                        callback.execute();
                    }
                }
            }
        });
    }
}
