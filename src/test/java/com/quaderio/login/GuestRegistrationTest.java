/*
 * Checks end to end that a guest registered against a locally started game server gets back login
 * data matching the profile that is then read with its udid. A loopback HTTP server takes the
 * place of the dynamic CDN URL in a static config and holds each request on a latch. The finally
 * block restores both URLs, releases the latch and stops both servers. After the activity is set
 * up, files in the game's local directory point the app at the game server. The registration
 * callback completes a future while a loop drives the main looper, and the returned udid is stored
 * in the credentials before the authenticated profile request is built.
 */
package com.quaderio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quaderio.AndroidActivity;
import com.quaderio.ApiClient;
import com.quaderio.App;
import com.quaderio.CachingApiClient;
import com.quaderio.JsonCodecs;
import com.quaderio.ReleaseAppConfig;
import com.quaderio.RequestBuilder;
import com.quaderio.api.v2.objects.UserObject;
import com.quaderio.login.requests.LoginEmailRequest;
import com.quaderio.stubs.server.GameServer;
import com.quaderio.ui.registration.open.RegisterGuestRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port")
public class GuestRegistrationTest {
    @Test
    public void aRegisteredGuestReadsItsProfileBack() throws Exception {
        final GameServer server = GameServer.start();
        // A CDN that holds its answer, so that the downloader waits while the frames deliver the replies.
        final CountDownLatch release = new CountDownLatch(1);
        final HttpServer cdn = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        cdn.createContext("/", exchange -> {
            try {
                // Each request waits up to 30 seconds, or until the finally block counts the latch
                // down, then answers 404 with no body (-1).
                release.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the interruption is not lost; the 404 is still
                // sent.
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(404, -1);
        });
        cdn.start();
        // Both static URLs are saved so the finally block can put them back; without that, later
        // tests in the same JVM would keep the stopped server's address.
        final String primary = ReleaseAppConfig.Cdn.DYNAMIC_URL, secondary = ReleaseAppConfig.Cdn.DYNAMIC_SECONDARY_URL;
        ReleaseAppConfig.Cdn.DYNAMIC_URL = "http://127.0.0.1:" + cdn.getAddress().getPort() + "/dynamic";
        ReleaseAppConfig.Cdn.DYNAMIC_SECONDARY_URL = null;
        try {
            Robolectric.buildActivity(AndroidActivity.class).setup();
            // The settings that point the game at this machine: serverConfig.json and the default's name.
            final File local = new File(com.badlogic.gdx.Files.root(), "local");
            // The directory must exist before writeString, which does not create parent
            // directories.
            local.mkdirs();
            // The port written here is the one the game server picked when it started.
            java.nio.file.Files.writeString(new File(local, "serverConfig.json").toPath(), "{\"local\":{\"name\":\"local\",\"protocol\":\"http\",\"host\":\"localhost\",\"port\":" + server.getPort() + ",\"ssl\":false}}");
            java.nio.file.Files.writeString(new File(local, "server").toPath(), "local");

            final CompletableFuture<LoginEmailRequest.LoginResponse> registered = new CompletableFuture<>();
            App.getApiClient().send(new RegisterGuestRequest(), LoginEmailRequest.LoginResponse.class,
                    new ApiClient.ApiListener<RegisterGuestRequest, LoginEmailRequest.LoginResponse>() {
                        public void onResponse(RegisterGuestRequest request, LoginEmailRequest.LoginResponse response) {
                            registered.complete(response);
                        }

                        public void onFailure(RegisterGuestRequest request, String message, int code) {
                            registered.completeExceptionally(new AssertionError(message + " " + code));
                        }

                        public void onFinished() {
                        }
                    });
            // Up to 500 rounds, each advancing the main looper 10 ms and sleeping 5 ms of real
            // time so background work can progress.
            for (int i = 0; i < 500 && !registered.isDone(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.sleep(5);
            }
            // Waits at most one more second; an onFailure result surfaces here as an
            // ExecutionException wrapping the AssertionError.
            final LoginEmailRequest.LoginResponse login = registered.get(1, TimeUnit.SECONDS);
            App.getCredentials().setUdid(login.udid);

            final CompletableFuture<String> me = new CompletableFuture<>();
            // The body is captured whether or not the call succeeded, so a failed reply still
            // reaches the parse below.
            new CachingApiClient(App.getInstance()).send(new RequestBuilder(App.getInstance()).path("api/users/user/me?q=profile,followers,avatar,type").withAuth().build(), result -> {
                me.complete(result.body().string());
                return result.isSuccessful();
            });
            final UserObject user = JsonCodecs.checkSerializable(UserObject.class, me.get(10, TimeUnit.SECONDS));
            assertEquals(login.user_id, user.id);
            assertEquals(login.login, user.name);
            assertNotNull(login.startZoneId);
        } finally {
            ReleaseAppConfig.Cdn.DYNAMIC_URL = primary;
            ReleaseAppConfig.Cdn.DYNAMIC_SECONDARY_URL = secondary;
            // Counting down after the URLs are restored frees any held handler before stop(0)
            // shuts the server without a grace delay.
            release.countDown();
            cdn.stop(0);
            server.stop();
        }
    }
}
