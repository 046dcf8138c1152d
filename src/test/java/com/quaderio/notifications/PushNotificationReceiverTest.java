/*
 * Robolectric tests of the push receiver. Each test sends a RECEIVE broadcast with message,
 * deeplink or sound extras, then idles the main looper so that the broadcast is delivered.
 * setImportance fakes this process's importance: when the process is cached, a notification is
 * posted whose PendingIntent starts AndroidActivity with the link; when it is in the foreground, a
 * PushNotificationReceived event goes on the game's bus instead. The last test shares one game
 * server between two app starts, so the second start is launched by the notification's intent.
 */
package com.quaderio.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.quaderio.AndroidActivity;
import com.quaderio.App;
import com.quaderio.PushEvents;
import com.quaderio.StartedApp;
import com.quaderio.article.ui.ArticleListScreen;
import com.quaderio.firebase.RemoteConfig;
import com.quaderio.inbox.InboxTest;
import com.quaderio.stubs.server.GameServer;
import com.quaderio.ui.popups.setlogin.DanceSetLoginScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port")
public class PushNotificationReceiverTest {
    /**
     * Taken fresh from Robolectric before each test.
     */
    private Application application;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        // AsyncTasks run at once on the calling thread, so idling the looper finishes the
        // receiver's work.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Replaces the shadow's process list with a single entry for this package and pid, which the
     * receiver's foreground check is given.
     */
    private void setImportance(int importance) {
        final ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = application.getPackageName();
        process.pid = android.os.Process.myPid();
        process.importance = importance;
        shadowOf((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    private void push(String message, String deeplink) {
        // The broadcast carries the action that push messages are delivered with.
        application.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("message", message).putExtra("deeplink", deeplink));
        // Without idling, the broadcast would still sit queued when the assertions run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPushInTheBackgroundShowsANotificationWhoseTapOpensTheGameAtItsDeepLink() throws Exception {
        setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        push("Your crew needs you", "quaderio://crew");

        // The first posted notification; an empty list would throw here.
        final Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Your crew needs you", shadowOf(shown).getContentText());
        // Compares the small icon's resource entry name, not its id.
        assertEquals("notification_icon", application.getResources().getResourceEntryName(shown.getSmallIcon().getResId()));
        // Robolectric records the activity that the PendingIntent starts, and
        // getNextStartedActivity returns it.
        shown.contentIntent.send();
        final Intent started = shadowOf(application).getNextStartedActivity();
        assertEquals(AndroidActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("quaderio://crew", started.getStringExtra("notification_deeplink"));
    }

    @Test
    public void aPushThatNamesASoundShowsANotificationThatPlaysIt() {
        setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        application.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("message", "Your chest is open").putExtra("sound", "chest_open"));
        shadowOf(Looper.getMainLooper()).idle();

        final Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        // The expected URI is built from the package name and raw/chest_open.
        assertEquals(Uri.parse("android.resource://" + application.getPackageName() + "/raw/chest_open"), shown.sound);
    }

    @Test
    public void aPushWithTheGameInFrontPostsTheInGameEventInstead() {
        // Creates and starts the game's activity before the foreground importance is set.
        Robolectric.buildActivity(AndroidActivity.class).setup();
        setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        final List<PushEvents.PushNotificationReceived> received = new ArrayList<>();
        // Subscribed with this test as the owner; each event is added to the list.
        App.getEventBus().subscribe(this, PushEvents.PushNotificationReceived.class, received::add);

        push("A new song is out", "quaderio://song");

        assertEquals("quaderio://song", received.get(0).deeplink);
        // With the process in the foreground, no notification is posted.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void aPushsTapStartsAReturningPlayerAtTheTvPageWithItsArticles() throws Exception {
        // Cleared in the finally block, because this test has no @After.
        RemoteConfig.localOverrides.put("new_user_immediate_minigame", "false");
        // The server is started outside both apps so its player data survives the first app's
        // close; it is stopped in finally.
        final GameServer server = GameServer.start();
        try {
            try (StartedApp app = StartedApp.start(server)) {
                // The login screen shows that the player exists on the server, whose inbox then
                // gets one article.
                assertTrue(app.runUntil(() -> StartedApp.isShown(DanceSetLoginScreen.class)));
                ((List<Object>) server.player(App.getCredentials().getUdid()).data("inbox").computeIfAbsent("articles", k -> new ArrayList<>()))
                        .add(Map.of("offer_id", "tv-1", "title", "Dance news", "url", "https://quaderio.example/articles/1", "image_small", "http://127.0.0.1:9/tv-1.png"));
            }
            // With the game in the background, the push shows its notification; its tap starts the game at the link.
            setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
            push("New on TV", "https://quaderio.example/deeplink/navigate/tv");
            // The notification's tap; the activity intent it records is handed to the second
            // start.
            shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
            // The second start reuses the server and is launched by the notification's intent.
            try (StartedApp app = StartedApp.start(server, shadowOf(application).getNextStartedActivity())) {
                final ArticleListScreen tv = app.await(ArticleListScreen.class);
                InboxTest.shown(app, tv, InboxTest.text("Dance news"));
            }
        } finally {
            RemoteConfig.localOverrides.clear();
            server.stop();
        }
    }
}
