/*
 * Checks MainActivity's outward behaviour: banner and interstitial ads driven by the ids stored in
 * AdPreferences, and the gallery pick that waits for the interstitial. It also checks the intents
 * behind each icon, the more-apps list filled from the local AdServer, and the exit dialog. Every
 * test builds a fresh activity through main(), so preferences written between two builds are read
 * by the second.
 */
package sweet.snappy.faces.filters.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;

import adserver.AdServer;
import sweet.snappy.faces.filters.Host;
import sweet.snappy.faces.filters.R;
import sweet.snappy.faces.filters.c.AdPreferences;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static MainActivity main() {
        // setup takes the activity through create, start, resume and becoming visible; each call
        // gives a new activity.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void click(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Matches views whose text contains the given string; the first match is clicked, and no
        // match makes get(0) throw.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** No ad service answers here: this interstitial counts as loaded, and showing it shows nothing. */
    @Implements(InterstitialAd.class)
    public static class LoadedInterstitial {
        @Implementation
        protected boolean isLoaded() {
            // True lets the activity take the showing route; show does nothing, so the test must
            // end the ad itself through its listener.
            return true;
        }

        @Implementation
        protected void show() {
        }
    }

    /** Banners only with a stored id; the interstitial shows before the gallery pick, which follows its close. */
    @Test
    @Config(shadows = LoadedInterstitial.class, instrumentedPackages = "com.google.android.gms.ads")
    public void bannersAndInterstitialBeforeGallery() {
        MainActivity bare = main();
        // Without stored ids the top bar gets no banner.
        assertEquals(0, ((LinearLayout) bare.findViewById(R.id.toplinearlayout)).getChildCount());
        // Written to the app's preferences, so the next main() sees both ids.
        AdPreferences prefs = new AdPreferences(Host.app());
        prefs.setBannerAdId("banner");
        prefs.setInterstitialAdId("interstitial");
        MainActivity main = main();
        // Both the top and bottom bars hold exactly one AdView.
        for (int id : new int[]{R.id.toplinearlayout, R.id.bottomlinearlayout}) {
            LinearLayout layout = (LinearLayout) main.findViewById(id);
            assertEquals(1, layout.getChildCount());
            assertTrue(layout.getChildAt(0) instanceof AdView);
        }
        // Granted up front so the gallery tap goes on without a permission request.
        Host.grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        click(main.getWindow().getDecorView(), main.getString(R.string.main_gallery));
        // Nothing starts while the interstitial is up.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        // Calling the listener directly stands for the user closing the ad.
        main.interstitialAd.getAdListener().onAdClosed();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // The result will come back under request code 24.
        assertEquals(24, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
    }

    /** Share, rate, about and policy icons route to their screens. */
    @Test
    public void iconsRouteToTheirScreens() {
        MainActivity main = main();
        // The store link is app_url_link followed by the package name; share and rate both use it.
        String store = main.getString(R.string.app_url_link) + main.getPackageName();
        main.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(R.string.share_text) + store, share.getStringExtra(Intent.EXTRA_TEXT));
        main.findViewById(R.id.iv_rate).performClick();
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(store, rate.getDataString());

        main.findViewById(R.id.iv_about).performClick();
        Intent about = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityAboutUs.class.getName(), about.getComponent().getClassName());
        // The about screen is built from the very intent the icon sent.
        TextView version = Robolectric.buildActivity(ActivityAboutUs.class, about).setup().get().findViewById(R.id.about_version);
        assertEquals("Version 1.0", version.getText().toString());

        // The link is stored before the tap, and the privacy screen loads whatever is stored into
        // its WebView.
        new AdPreferences(main).setPrivacyPolicyLink("http://adserver.example/privacy.html");
        main.findViewById(R.id.iv_policy).performClick();
        Intent policy = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityPrivacy.class.getName(), policy.getComponent().getClassName());
        WebView web = Robolectric.buildActivity(ActivityPrivacy.class, policy).setup().get().findViewById(R.id.webview);
        assertEquals("http://adserver.example/privacy.html", shadowOf(web).getLastLoadedUrl());
    }

    /** The more icon opens ActivityMoreApps, which lists the server's 3 other apps with their titles and icons. */
    @Test
    public void moreAppsListsServerApps() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.iv_more).performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityMoreApps.class.getName(), more.getComponent().getClassName());
        // The server runs before ActivityMoreApps is built, so the list's request finds it.
        AdServer server = AdServer.start();
        try {
            final RecyclerView list = Robolectric.buildActivity(ActivityMoreApps.class, more).setup().get().findViewById(R.id.more_apps_list);
            // Waits for all three items and at least one laid-out row, since row views appear only
            // after the adapter fills.
            Host.runUntil(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() > 0, Duration.ofSeconds(20));
            TextView title = list.getChildAt(0).findViewById(R.id.txtmore);
            assertEquals("Snappy Collage Maker", title.getText().toString());
            final ImageView icon = list.getChildAt(0).findViewById(R.id.moreappimg);
            // The icon arrives separately from the title, so it gets its own wait.
            Host.runUntil(() -> icon.getDrawable() != null, Duration.ofSeconds(20));
        } finally {
            // Stopped in finally so a failed wait still frees the server.
            server.stop();
        }
    }

    /** Back asks "Are you sure you want exit!!"; cancel stays, ok closes. */
    @Test
    public void backAsksBeforeExit() {
        MainActivity main = main();
        main.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want exit!!", shadowOf(dialog).getMessage().toString());
        // Cancel closes the dialog and keeps the activity running.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
        // A second back shows a new dialog, whose ok button finishes the activity.
        main.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }
}
