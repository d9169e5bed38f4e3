/*
 * Shows a full-screen splash layout and, when NetworkChecker reports the device online, posts the
 * package name to a remote endpoint that answers with banner, interstitial and privacy-link
 * values. A successful answer stores the three values through AdPreferences and opens MainActivity
 * two seconds later. Request errors, a non-true "Success" value and unparsable JSON all end in the
 * same alert, whose button finishes this activity and those below it with the same affinity. The
 * request runs through Volley, which delivers both of its callbacks on the main thread, so the
 * dialog and the activity start happen there.
 */
package sweet.snappy.faces.filters.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import sweet.snappy.faces.filters.R;
import sweet.snappy.faces.filters.c.AdPreferences;
import sweet.snappy.faces.filters.c.NetworkChecker;

public class SplashActivity extends AppCompatActivity {
    AdPreferences adPreferences;
    NetworkChecker internetChecker;
    /**
     * Read when AdFetchTask builds its request, so changing it affects only requests built
     * afterwards.
     */
    String adUrl = "http://adserver.example/projects/ad_king/api/get_ad.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must stay before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        internetChecker = new NetworkChecker(getApplicationContext());
        adPreferences = new AdPreferences(this);
        // When offline, no request is sent and the only way out is the dialog's button. A failed
        // request or a bad answer shows the same dialog.
        if (internetChecker.isOnline()) {
             new AdFetchTask().execute();
        } else showNoInternetDialog();
    }

    /**
     * Waits 2000 ms before starting MainActivity, then finishes the splash so Back does not return
     * to it. The Handler takes the calling thread's looper; its only caller here is the Volley
     * success listener, which runs on the main thread.
     */
    private void navigateToMain() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent i = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        }, 2000);
    }

    /**
     * Used for the offline start and for every failed or rejected answer, so its text mentions the
     * connection even when the network worked.
     */
    public void showNoInternetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Something went Wrong !!!!");
        builder.setMessage("Please Check Your Internet Connection ");
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                SplashActivity.this.finishAffinity();
            }
        });
        builder.show();
    }

    /**
     * Only builds and enqueues the request, then returns null at once. Volley performs the HTTP
     * call on its own threads, so this task has no result to hand on and no post-execute step.
     */
    private class AdFetchTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // A new RequestQueue is created on each run, with the activity as its context.
            RequestQueue queue = Volley.newRequestQueue(SplashActivity.this);
            StringRequest request = new StringRequest(Request.Method.POST, adUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    String bannerId = null;
                    String interstitialId = null;
                    String privacyLink;
                    Log.d("TAG", "onResponse: " + response);

                    // With a null body nothing further happens: neither navigation nor the dialog.
                    if (response != null) {
                        JSONObject responseObject;
                        try {
                            responseObject = new JSONObject(response);
                            // The screen advances only when "Success" equals "true" in any letter
                            // case. Otherwise, and when a missing key or malformed body throws
                            // JSONException, the error dialog shows.
                            if (responseObject.getString("Success").equalsIgnoreCase("true")) {
                                // All three keys are read before any setter runs, so a missing key
                                // throws into the catch before anything is stored.
                                bannerId = responseObject.getString("banner_ad");
                                interstitialId = responseObject.getString("interstitial_ad");
                                privacyLink = responseObject.getString("privacy_link");
                                Log.d("TAG", "onResponse: " + bannerId);
                                Log.d("TAG", "onResponse: " + interstitialId);
                                Log.d("TAG", "onResponse: " + privacyLink);
                                adPreferences.setBannerAdId(bannerId);
                                adPreferences.setInterstitialAdId(interstitialId);
                                adPreferences.setPrivacyPolicyLink(privacyLink);
                                // Scheduled only after all three setters have run.
                                navigateToMain();
                            } else showNoInternetDialog();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            showNoInternetDialog();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("Error.Response", String.valueOf(error));
                    showNoInternetDialog();

                }
            }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> MyData = new HashMap<>();
                    MyData.put("pname", "sweet.snappy.faces.filters");
                    return MyData;
                }
            };
            queue.add(request);
            return null;
        }
    }
}
