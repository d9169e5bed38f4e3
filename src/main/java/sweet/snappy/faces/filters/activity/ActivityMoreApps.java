/*
 * Builds a list screen from a server reply. onCreate ties a RecyclerView to a MoreAppsAdapter over
 * the apps list and starts MoreAppsFetchTask. That task POSTs the package name through Volley. The
 * response listener turns each entry of the "apps" array into an AdConfig, appends it to the
 * shared list and then notifies the adapter once. Failures are only logged, so a failed request
 * leaves the screen empty.
 */
package sweet.snappy.faces.filters.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sweet.snappy.faces.filters.R;
import sweet.snappy.faces.filters.adapter.MoreAppsAdapter;
import sweet.snappy.faces.filters.app.AdConfig;

/**
 * Lists the maker's other apps. The list comes from the ad server and is shown through
 * MoreAppsAdapter.
 */
public class ActivityMoreApps extends AppCompatActivity {
    RecyclerView appsView;
    List<AdConfig> apps = new ArrayList<>();
    MoreAppsAdapter adapter;
    /**
     * Endpoint of the request. The package name goes to it as the "pname" form field.
     */
    String moreAppsUrl = "http://adserver.example/projects/ad_king/api/get_more_apps.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_apps);
        appsView = (RecyclerView) findViewById(R.id.more_apps_list);
        appsView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps this same list, so entries added later show after a notify call.
        adapter = new MoreAppsAdapter(this, apps);
        appsView.setAdapter(adapter);
        new MoreAppsFetchTask().execute();
    }

    /**
     * Runs off the main thread, although its only work is to build a queue and a request.
     */
    private class MoreAppsFetchTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // As on the splash, this task only enqueues the request. Volley delivers both
            // listeners on the main thread.
            RequestQueue queue = Volley.newRequestQueue(ActivityMoreApps.this);
            // A POST StringRequest. The anonymous subclass below overrides getParams, which is
            // where Volley takes the form body of a POST.
            StringRequest request = new StringRequest(Request.Method.POST, moreAppsUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("TAG", "onResponse: " + response);

                    if (response != null) {
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            // The list stays empty unless "Success" equals "true". A malformed
                            // body throws JSONException, which is caught here.
                            if (responseObject.getString("Success").equalsIgnoreCase("true")) {
                                JSONArray appsArray = responseObject.getJSONArray("apps");
                                // Every element needs all five string keys. If one key is missing,
                                // JSONException ends the loop: the entries added before it stay in
                                // the list, but the adapter is not notified.
                                for (int i = 0; i < appsArray.length(); i++) {
                                    JSONObject appObject = appsArray.getJSONObject(i);
                                    AdConfig app = new AdConfig();
                                    app.setAdTitle(appObject.getString("title"));
                                    app.setAdIcon(appObject.getString("icon"));
                                    app.setBannerAd(appObject.getString("banner_ad"));
                                    app.setInterstitialAd(appObject.getString("interstitial_ad"));
                                    app.setPrivacyLink(appObject.getString("privacy_link"));
                                    apps.add(app);
                                }
                                // A single notify after the loop redraws all the new entries at
                                // once.
                                adapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Only logged. The apps list stays as it was and nothing is shown to the user.
                    Log.d("Error.Response", String.valueOf(error));

                }
            }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    // The only form field is pname, which holds this app's package name.
                    Map<String, String> MyData = new HashMap<>();
                    MyData.put("pname", getPackageName());
                    return MyData;
                }
            };
            // The queue runs the request on its own threads, so doInBackground returns right after
            // adding it.
            queue.add(request);
            return null;
        }
    }
}
