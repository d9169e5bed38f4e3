/*
 * Opens one page in a WebView. onCreate inflates the layout and loads whatever link AdPreferences
 * returns at that moment.
 */
package sweet.snappy.faces.filters.activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import sweet.snappy.faces.filters.R;
import sweet.snappy.faces.filters.c.AdPreferences;

/**
 * Shows the privacy policy page whose link the splash stored from the ad server.
 */
public class ActivityPrivacy extends AppCompatActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        webView = (WebView) findViewById(R.id.webview);
        // The link is read once per creation, so a stored link that changes later shows only when
        // the screen is opened again.
        webView.loadUrl(new AdPreferences(this).getPrivacyPolicyLink());
    }
}
