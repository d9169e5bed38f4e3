/*
 * Starts SplashActivity against an HTTP server and checks that the banner id, the interstitial id
 * and the privacy link are stored before main opens after a delay. Any bad answer, or having no
 * network, shows the "Something went Wrong !!!!" dialog instead, stores nothing and starts no
 * main. The first test uses AdServer. The second routes plain HTTP through a local JDK HttpServer
 * set as the proxy, so the splash's request reaches it whatever host it names.
 */
package sweet.snappy.faces.filters.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;

import adserver.AdServer;
import sweet.snappy.faces.filters.Host;
import sweet.snappy.faces.filters.c.AdPreferences;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** The server's banner id, interstitial id and privacy link are stored; main screen after 2 s. */
    @Test
    public void storesAdSettingsThenOpensMain() throws Exception {
        AdServer server = AdServer.start();
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            final AdPreferences prefs = new AdPreferences(splash);
            // The fetch is asynchronous, so runUntil polls for up to 20 seconds until a banner id
            // is stored.
            Host.runUntil(() -> !prefs.getBannerAdId().isEmpty(), Duration.ofSeconds(20));
            assertEquals("ca-app-pub-0000000000000000/1000000001", prefs.getBannerAdId());
            assertEquals("ca-app-pub-0000000000000000/1000000002", prefs.getInterstitialAdId());
            assertEquals("http://adserver.example/projects/ad_king/privacy/snappy_faces.html", prefs.getPrivacyPolicyLink());
            // At 1900 ms of looper time nothing has started; 100 ms more starts MainActivity and
            // finishes the splash, which pins the delay at 2 seconds.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900));
            assertNull(shadowOf(splash).getNextStartedActivity());
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
            assertTrue(splash.isFinishing());
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running for later
            // tests.
            server.stop();
        }
    }

    /** A malformed body, Success not true or a server error stores nothing and shows the error dialog on the splash. */
    @Test
    public void badAnswerShowsDialogOnSplash() throws Exception {
        // A one-element array lets the anonymous handler read whichever answer the loop has set.
        final String[] body = new String[1];
        // Port 0 lets the system pick a free port, which is read back for the proxy setting.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // A null answer yields status 500 with an empty body; any other answer is sent
                // with status 200 and its byte length.
                byte[] answer = body[0] == null ? new byte[0] : body[0].getBytes();
                exchange.sendResponseHeaders(body[0] == null ? 500 : 200, answer.length);
                exchange.getResponseBody().write(answer);
                exchange.close();
            }
        });
        server.start();
        // The proxy properties send the splash's HTTP request to the local server. They are
        // cleared in finally so that later tests connect normally.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            // The three answers are malformed HTML, valid JSON whose Success is "false", and null,
            // which produces the server error.
            for (String answer : new String[]{"<html>oops", "{\"Success\":\"false\",\"banner_ad\":\"b\",\"interstitial_ad\":\"i\",\"privacy_link\":\"p\"}", null}) {
                body[0] = answer;
                // Reset so that the latest dialog belongs to this iteration's splash and not the
                // previous one.
                ShadowAlertDialog.reset();
                SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
                Host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, Duration.ofSeconds(20));
                assertEquals("Something went Wrong !!!!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
                // Three seconds passes the 2-second delay of the success case, so an empty queue
                // shows the failure blocked main.
                shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
                assertNull(shadowOf(splash).getNextStartedActivity());
                // Nothing was stored, so the banner id is still the empty string.
                assertEquals("", new AdPreferences(splash).getBannerAdId());
            }
        } finally {
            server.stop(0);
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    /** Offline, the "Something went Wrong !!!!" dialog shows and its button closes the app. */
    @Test
    public void offlineShowsDialogThatCloses() {
        // A null active network makes the device offline; the dialog is already shown when setup()
        // returns, so no polling is needed.
        shadowOf((ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Something went Wrong !!!!", shadowOf(dialog).getTitle().toString());
        // The positive button finishes the splash.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }
}
