/*
 * Result screen that shows the image at the file path given in the "picture_path" extra and lets
 * the user go back, go home, rate the app, share the image or send it to Instagram. Both sharing
 * and Instagram first insert the bitmap into MediaStore through saveBitmap and pass the returned
 * content URI. Back navigation goes through handleBack, which reads the static navigationMode and
 * the paused flag kept by onResume and onPause. One top banner and an interstitial are requested
 * in onCreate when online and the ad ids are set.
 */
package sweet.snappy.faces.filters.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;

import sweet.snappy.faces.filters.R;
import sweet.snappy.faces.filters.c.AdPreferences;
import sweet.snappy.faces.filters.c.NetworkChecker;
import sweet.snappy.faces.filters.app.Navigator;
import sweet.snappy.faces.filters.app.RateDialog;
import sweet.snappy.faces.filters.permissions.PermissionHelper;

public class SaveActivity extends BaseActivity {

    ImageView pictureView;
    Bitmap pictureBitmap;
    public RelativeLayout adsLayout;
    /**
     * Static, so it is shared by every instance; a value of -1 makes the next back press open
     * MainActivity, and handleBack then resets it to 1.
     */
    public static int navigationMode = 1;
    private Navigator appNavigator;
    private Boolean resumed = false;
    private Boolean paused = false;
    LinearLayout topLayout;

    AdRequest adRequest;
    InterstitialAd interstitialAd;
    NetworkChecker networkChecker;
    AdPreferences adPreferences;

    /**
     * Returns null when no file exists at the path; otherwise BitmapFactory decodes it, and it can
     * also return null for data it cannot decode.
     */
    private Bitmap loadBitmap(String imagePath) {
        File imageFile = new File(imagePath);
        if (imageFile.exists()) {
            return BitmapFactory.decodeFile(imageFile.getAbsolutePath());
        } else {
            return null;
        }
    }

    /**
     * Writes the bitmap into MediaStore under the title "Image"; a null or empty path from the
     * insert yields null, which shareImage ignores.
     */
    private Uri saveBitmap(Context context, Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Image", null);
        if (path == null || path.isEmpty()) {
            return null;
        }
        return Uri.parse(path);
    }

    private void shareImage(Uri imageUri) {
        if (imageUri != null) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // FLAG_ACTIVITY_NEW_DOCUMENT opens the chooser target as a separate document task in
            // recents.
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

            startActivity(Intent.createChooser(shareIntent, "Share Image Using"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        pictureView = (ImageView) findViewById(R.id.picture);
        adsLayout= (RelativeLayout)findViewById(R.id.linearAds);

        Intent i = getIntent();
        appNavigator = new Navigator(this);

        pictureBitmap = loadBitmap(i.getStringExtra("picture_path"));

        // When loading fails the view stays empty, and the share and Instagram actions do nothing
        // because they check pictureBitmap.
        if (pictureBitmap != null)
            pictureView.setImageBitmap(pictureBitmap);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        topLayout =  findViewById(R.id.toplinearlayout);

        networkChecker = new NetworkChecker(this);
        adPreferences = new AdPreferences(this);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(adPreferences.getInterstitialAdId());

        loadAds();
        loadInterstitialAd();
    }

    /**
     * Mode -1 goes straight to MainActivity. Otherwise the rate dialog shows only if this activity
     * is not paused. If the dialog throws, MainActivity starts and this activity finishes.
     */
    private void handleBack() {

        if (navigationMode == -1) {
            // The reset makes the redirect to MainActivity apply to one back press only.
            navigationMode = 1;
            appNavigator.launchActivity(MainActivity.class);
        } else if (!this.paused) {

            try {
                RateDialog.showRateDialog(this);
            } catch (Exception e) {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
            }

        }
    }

    public void back(View v) {
        handleBack();
    }

    public void instagram(View view) {

        final Intent instagramIntent = getPackageManager().getLaunchIntentForPackage("com.instagram.android");
        final PackageManager pm = getPackageManager();
        // A null launch intent means Instagram is not installed, so the store page opens instead:
        // first the market scheme, then the web URL if no activity handles that scheme.
        if (instagramIntent == null) {
            getPackageName();
            try {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(
                        "market://details?id=" + "com.instagram.android"));
                startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(
                        "https://play.google.com/store/apps/details?id="
                                + "com.instagram.android"));
                startActivity(intent);
            }
        } else {
            if (pictureBitmap != null) {
                try {
                    Intent intent = instagramIntent;
                    if (intent.resolveActivity(pm) != null) {
                        // The launch intent is used only to confirm that Instagram resolves; the
                        // image is actually sent by a new ACTION_SEND intent pinned to that
                        // package.
                        intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setPackage("com.instagram.android");
                        intent.putExtra(Intent.EXTRA_STREAM, saveBitmap(activity, pictureBitmap));
                        intent.setType("image/jpeg");

                        startActivity(intent);

                    }
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(SaveActivity.this.activity, "No Activity found to handle the action", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Adds the single top banner only when online and the banner id is non-empty.
     */
    public void loadAds() {
        boolean isConnected = networkChecker.isOnline();
        if (isConnected) {
            if (!adPreferences.getBannerAdId().equalsIgnoreCase("")) {
                addBannerAd();
            }
        }
    }

    public void addBannerAd() {
        AdView madView = new AdView(this);
        madView.setAdSize(AdSize.SMART_BANNER);
        madView.setAdUnitId(adPreferences.getBannerAdId());

        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");

        AdRequest mAdRequest = builder.build();
        madView.loadAd(mAdRequest);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        topLayout.addView(madView, params);

    }

    /**
     * Dispatches the action icons by view id: back finishes without the rate dialog, home starts
     * MainActivity without finishing this one, and a rate-dialog failure is ignored here, unlike
     * in handleBack.
     */
    public void myActions(View view) {
        switch (view.getId()) {
            case R.id.activity_save_back_img:
                finish();
                return;
            case R.id.activity_save_home_img:
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                return;
            case R.id.activity_save_rate_app_imageV:
                try {
                    RateDialog.showRateDialog(this);
                    return;
                } catch (Exception e) {
                    return;
                }
            case R.id.activity_save_share_content_imageV:
                if (this.pictureBitmap != null) {
                    shareImage(saveBitmap(this, pictureBitmap));
                    return;
                }
                return;

            case R.id.instagram_btn:
                instagram(view);
                return;
            default:
                return;
        }
    }

    public void loadInterstitialAd() {
        boolean isConnected = networkChecker.isOnline();
        if (isConnected) {
            if (!adPreferences.getInterstitialAdId().equalsIgnoreCase("")) {
                Log.d("TAG", "loadInterstitialAd: " + !adPreferences.getInterstitialAdId().equalsIgnoreCase(""));
                AdRequest.Builder builder = new AdRequest.Builder();
                adRequest = builder.build();

                interstitialAd.loadAd(adRequest);

            }
        }
    }

    public void save_click(View view) {
        Toast.makeText(SaveActivity.this.activity, getString(R.string.msg_image_saved), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // Each resume clears paused and lets PermissionHelper deliver any pending permission
        // results to this activity.
        PermissionHelper.handlePendingResults(this);
    }

    /**
     * paused is set on a pause while resumed is false, and cleared again on resume. While paused is
     * true, handleBack does not show the rate dialog.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (!this.resumed)
            paused = true;
    }
}
