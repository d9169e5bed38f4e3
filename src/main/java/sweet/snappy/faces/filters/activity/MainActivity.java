/*
 * Home screen that gets a picture into the crop or live-filter flow by camera capture, gallery
 * pick or live camera, and also offers share, rate, more-apps, about and privacy links. Each
 * picture path first passes PermissionHelper with code 3, then asks Dexter for storage (and, for
 * camera paths, camera) permissions, and only then opens the camera, the gallery or
 * LiveFilterActivity. Results return through onActivityResult under codes 24 and 31 and are
 * forwarded to CropActivityV2 as an "imageuri" string extra. Banner and interstitial ads are
 * requested in onCreate when online and an ad id is set. A loaded interstitial is shown before
 * gallery, live-camera and camera-crop navigation, which then runs from its onAdClosed() callback.
 */
package sweet.snappy.faces.filters.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.ByteArrayOutputStream;
import java.util.List;

import sweet.snappy.faces.filters.R;
import sweet.snappy.faces.filters.c.AdPreferences;
import sweet.snappy.faces.filters.c.NetworkChecker;
import sweet.snappy.faces.filters.app.Navigator;
import sweet.snappy.faces.filters.permissions.PermissionHelper;
import sweet.snappy.faces.filters.libs.ImageHelper;

public class MainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    LinearLayout topLayout, bottomLayout, moreLayout;
    public RelativeLayout adsLayout;
    ImageView shareButton, policyButton, aboutButton, moreButton, rateButton;
    /**
     * Online check read by loadAds and loadInterstitialAd; both skip all ad requests when it
     * reports offline.
     */
    NetworkChecker networkChecker;
    /**
     * Source of the banner and interstitial unit ids; an empty id turns the matching ad off.
     */
    AdPreferences adPreferences;
    TextView moreText1, moreText2;
    ImageView moreImage1, moreImage2;
    /**
     * Set only by loadInterstitialAd and reused by every onAdClosed() reload, so it stays
     * unassigned when that method skipped its request.
     */
    AdRequest adRequest;
    InterstitialAd interstitialAd;
    /**
     * Reused by both the share and the rate cases in onClick; each case overwrites it before use.
     */
    Intent shareIntent;
    String moreApps1Url = "";
    String moreApps2Url = "";
    private Navigator appNavigator;

    /**
     * Shared by both more-apps views: the view id picks which URL field to open, and any other id
     * leaves intent null so nothing starts.
     */
    View.OnClickListener moreAppsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()) {
                case R.id.moreapps1:
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(moreApps1Url));
                    break;

                case R.id.moreapps2:
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(moreApps2Url));
                    break;

                default:
                    break;
            }

            // The resolveActivity check keeps the click silent when no installed app can handle
            // the VIEW intent, instead of launching a chooser with nothing in it.
            if (intent != null && intent.resolveActivity(getPackageManager()) != null) {
                startActivity(Intent.createChooser(intent, "Choose browser"));
            }
        }
    };

    // Request codes: 3 for the permission helper, 24 for a gallery pick, 31 for a camera capture
    public static void requestCameraPermission(final Context context, final ImageHelper imageHelper) {
        // Static twin of cameraActivity for callers that hold only a Context; the context is cast
        // to Activity, so passing any other Context type throws ClassCastException.
        PermissionHelper.requestPermission((Activity) context, 3, new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionResult(int permissionRequestCode, boolean hasPermission) {
                // Callbacks for another request code or a refusal stop here, so Dexter is asked
                // only after PermissionHelper grants code 3.
                if (permissionRequestCode != 3 || !hasPermission)
                    return;

                // Assigned before the Dexter check, so it already points at CropActivityV2 even
                // when Dexter later reports a denial.
                pendingIntent = new Intent(context, CropActivityV2.class);

                Dexter.withActivity((Activity) context).withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, final PermissionToken token) {
                        // Continuing the token lets the system permission dialog appear again
                        // without an in-app rationale first.
                        token.continuePermissionRequest();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {

                        if (!report.areAllPermissionsGranted()) {
                            Toast.makeText(context, "Permission denied!", Toast.LENGTH_SHORT).show();
                        } else {
                            // The camera count is checked after permissions are granted, so a
                            // device without a camera gets a toast instead of a capture request.
                            if (Camera.getNumberOfCameras() > 0) {
                                // The capture result comes back in onActivityResult under code 31,
                                // where the "path" extra or photoBitmap becomes the crop input.
                                imageHelper.openCamera(31);
                            } else {
                                Toast.makeText(context, "Failed to connect to camera", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                }).check();
            }
        });
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Inserts the bitmap into MediaStore under the title "Title" and returns the string path it
     * gives back, parsed as a Uri; the camera branch of onActivityResult uses it when the result
     * carries no "path" extra.
     */
    public Uri saveBitmap(Context context, Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Same flow as requestCameraPermission but bound to this activity; the View argument is not
     * read.
     */
    public void cameraActivity(View v) {
        PermissionHelper.requestPermission(activity, 3, new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionResult(int permissionRequestCode, boolean hasPermission) {
                if (permissionRequestCode != 3 || !hasPermission)
                    return;

                // Uses the application context for the intent, while the static variant uses the
                // passed-in context.
                pendingIntent = new Intent(getApplicationContext(), CropActivityV2.class);

                Dexter.withActivity(activity).withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, final PermissionToken token) {
                        token.continuePermissionRequest();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {

                        if (!report.areAllPermissionsGranted()) {
                            Toast.makeText(activity, "Permission denied!", Toast.LENGTH_SHORT).show();
                        } else {
                            if (Camera.getNumberOfCameras() > 0) {
                                imageHelper.openCamera(31);
                            } else {
                                Toast.makeText(MainActivity.this, "Failed to connect to camera", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                }).check();
            }
        });
    }


    /**
     * Only storage permissions are asked for here. On rationale, this path continues the token,
     * like the camera paths.
     */
    public void galleryActivity(View v) {
        // Requests code 3 from PermissionHelper just like the camera paths, even though only
        // storage is then asked of Dexter.
        PermissionHelper.requestPermission(activity, 3, new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionResult(int permissionRequestCode, boolean hasPermission) {
                if (permissionRequestCode != 3 || !hasPermission)
                    return;

                pendingIntent = new Intent(getApplicationContext(), CropActivityV2.class);
                Dexter.withActivity(activity).withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, final PermissionToken token) {
                        token.continuePermissionRequest();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // A denial is silent on this path, while the camera paths show a
                        // "Permission denied!" toast.
                        if (report.areAllPermissionsGranted()) {
                            // When interstitialAd.isLoaded() is true, opening the gallery waits for
                            // the listener's onAdClosed() callback. That callback then reloads the
                            // interstitial with adRequest. adRequest is assigned in
                            // loadInterstitialAd only when online and an interstitial id is set.
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                                // setAdListener replaces any earlier listener, so whichever path
                                // showed the ad last decides what its onAdClosed() does.
                                interstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        super.onAdClosed();
                                        // Code 24 routes the pick to the gallery branch of
                                        // onActivityResult.
                                        imageHelper.openGallery(24);
                                        interstitialAd.loadAd(adRequest);
                                    }
                                });
                            } else {
                                // With no loaded interstitial the gallery opens at once and no
                                // reload is started.
                                imageHelper.openGallery(24);
                            }
                        }

                    }
                }).check();
            }
        });
    }

    /**
     * Adds one banner to the top and one to the bottom layout, only when online and the banner id
     * is non-empty; otherwise both layouts stay without ads.
     */
    public void loadAds() {
        boolean isConnected = networkChecker.isOnline();
        if (isConnected) {
            if (!adPreferences.getBannerAdId().equalsIgnoreCase("")) {
                addTopBannerAd();
                addBottomBannerAd();
            }
        }
    }

    /**
     * Differs from cameraActivity only in what it opens: LiveFilterActivity is started for result
     * with code 31, so its result takes the same onActivityResult branch as a camera capture.
     */
    public void livecameraActivity(View v) {
        PermissionHelper.requestPermission(activity, 3, new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionResult(int permissionRequestCode, boolean hasPermission) {
                if (permissionRequestCode != 3 || !hasPermission)
                    return;

                pendingIntent = new Intent(getApplicationContext(), CropActivityV2.class);

                Dexter.withActivity(activity).withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, final PermissionToken token) {
                        token.continuePermissionRequest();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {

                        if (!report.areAllPermissionsGranted()) {
                            Toast.makeText(activity, "Permission denied!", Toast.LENGTH_SHORT).show();
                        } else {
                            if (Camera.getNumberOfCameras() > 0) {
                                // As with the gallery, starting LiveFilterActivity is deferred to
                                // the onAdClosed() callback on this branch, and the ad is reloaded
                                // after.
                                if (interstitialAd.isLoaded()) {
                                    interstitialAd.show();
                                    interstitialAd.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdClosed() {
                                            super.onAdClosed();
                                            // Using startActivityForResult with 31 is what makes
                                            // the live-filter screen's "path" extra reach
                                            // onActivityResult.
                                            startActivityForResult(new Intent(activity, LiveFilterActivity.class), 31);
                                            interstitialAd.loadAd(adRequest);

                                        }
                                    });
                                } else {
                                    startActivityForResult(new Intent(activity, LiveFilterActivity.class), 31);
                                }
                            } else {
                                Toast.makeText(MainActivity.this, "Failed to connect to camera", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                }).check();
            }
        });
    }

    /**
     * Each call builds a new AdView and appends it, so calling loadAds more than once stacks more
     * banners in topLayout.
     */
    public void addTopBannerAd() {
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
        // WRAP_CONTENT on both axes lets the smart banner size itself inside the top layout.
        topLayout.addView(madView, params);

    }

    /**
     * Same construction as addTopBannerAd, but the banner goes into bottomLayout.
     */
    public void addBottomBannerAd() {
        AdView madView = new AdView(this);
        madView.setAdSize(AdSize.SMART_BANNER);
        madView.setAdUnitId(adPreferences.getBannerAdId());

        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");

        AdRequest mAdRequest = builder.build();
        madView.loadAd(mAdRequest);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bottomLayout.addView(madView, params);

    }

    /**
     * The adRequest built here is kept in the field and reused by every ad listener above to
     * reload after each onAdClosed() callback.
     */
    public void loadInterstitialAd() {
        boolean isConnected = networkChecker.isOnline();
        if (isConnected) {
            if (!adPreferences.getInterstitialAdId().equalsIgnoreCase("")) {
                Log.d("TAG", "loadInterstitialAd: " + !adPreferences.getInterstitialAdId().equalsIgnoreCase(""));

                AdRequest.Builder builder = new AdRequest.Builder();
                adRequest = builder.build();

                // The interstitial's unit id must already be set, which onCreate does before
                // calling this method.
                interstitialAd.loadAd(adRequest);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 24) {
            // A cancelled or failed pick stops here with a toast, before the intent is read.
            if (resultCode != Activity.RESULT_OK) {
                Toast.makeText(MainActivity.this, "Cannot retrieve image!", Toast.LENGTH_SHORT).show();
                return;
            }
            if (intent == null) {
                Toast.makeText(MainActivity.this, "Unsupported Image Format! Please try again", Toast.LENGTH_SHORT).show();
            } else {
                Uri imageUri = intent.getData();

                if (imageUri == null) {
                    Toast.makeText(MainActivity.this, R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Gallery picks go to the crop screen at once, with no interstitial on this
                // branch.
                final Intent intentActivityCrop = new Intent(activity, CropActivityV2.class);
                intentActivityCrop.putExtra("imageuri", imageUri.toString());
                startActivity(intentActivityCrop);
            }
        } else if (requestCode == 31) {
            if (resultCode != Activity.RESULT_OK) {
                Toast.makeText(MainActivity.this, R.string.toast_cannot_retrieve_selected_camera_image, Toast.LENGTH_SHORT).show();
                return;
            }
            // An OK result with no intent data ends quietly, with no toast.
            if (intent == null)
                return;

            // A "path" string extra, as LiveFilterActivity can return, wins; otherwise the
            // photoBitmap not declared in this class is written to MediaStore to obtain a URI.
            final Uri imageUri = intent.getStringExtra("path") != null ? Uri.parse(intent.getStringExtra("path")) : saveBitmap(activity, photoBitmap);
            // photoBitmap is recycled right after use on both branches, so it cannot be drawn
            // again after this point.
            photoBitmap.recycle();

            if (intent == null)
                return;

            // Built before the interstitial decision so that both the immediate start and the
            // onAdClosed() callback launch the same intent.
            final Intent intentActivityCrop = new Intent(this, CropActivityV2.class);
            Log.d("TAG", "onActivityResult: " + imageUri.toString());
            intentActivityCrop.putExtra("imageuri", imageUri.toString());

            // On this branch the crop screen starts from the onAdClosed() callback instead of
            // right away.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();

                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        startActivity(intentActivityCrop);
                        interstitialAd.loadAd(adRequest);

                    }
                });
            } else {
                startActivity(intentActivityCrop);
            }
        }
    }

    @Override
    public void onBackPressed() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                this);
        alertDialogBuilder.setMessage("Are you sure you want exit!!")
                .setCancelable(false)
                .setPositiveButton("ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                // if this button is clicked, close
                                // current activity
                                ActivityCompat.finishAffinity(MainActivity.this);
                                finish();
                            }
                        })
                .setNegativeButton("cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                // Cancel only closes the dialog and leaves the activity running.
                                dialog.cancel();
                            }
                        });
        // create alert dialog
        final AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
    }

    @Override
    public void onClick(View v) {


        Intent intent;
        switch (v.getId()) {

            case R.id.iv_share:
                shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The shared text is the share_text string, then app_url_link, then the package
                // name, joined with no separator, so app_url_link must end where a package id can
                // follow.
                shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text) + getResources().getString(R.string.app_url_link) + getPackageName());
                intent = Intent.createChooser(shareIntent, "Choose One");
                startActivity(intent);

                break;

            case R.id.iv_rate:
                shareIntent = new Intent(Intent.ACTION_VIEW);
                // The rate link is app_url_link followed by the package name, the same store
                // address used in the share text.
                shareIntent.setData(Uri.parse(this.getResources().getString(R.string.app_url_link) + getPackageName()));
                startActivity(shareIntent);
                break;

            case R.id.iv_more:

                intent = new Intent(this, ActivityMoreApps.class);
                startActivity(intent);
                break;

            case R.id.iv_about:

                intent = new Intent(this, ActivityAboutUs.class);
                startActivity(intent);
                break;

            case R.id.iv_policy:

                intent = new Intent(this, ActivityPrivacy.class);
                startActivity(intent);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before content is added, so this runs ahead of
        // super.onCreate and setContentView, and the fullscreen flags are set before the layout is
        // inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main_demo);
        appNavigator = new Navigator(this);


        // The ImageLoader singleton is set up with its default configuration for this context
        // before any views are looked up.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        moreLayout = (LinearLayout) findViewById(R.id.more_layout);
        adsLayout = (RelativeLayout) findViewById(R.id.linearAds);
        moreImage1 = (ImageView) findViewById(R.id.img_more1);
        moreImage2 = (ImageView) findViewById(R.id.img_more2);

        moreText1 = (TextView) findViewById(R.id.txt_more1);
        moreText2 = (TextView) findViewById(R.id.txt_more2);

        // Both more-apps views share moreAppsClickListener, which tells them apart by view id.
        findViewById(R.id.moreapps1).setOnClickListener(moreAppsClickListener);
        findViewById(R.id.moreapps2).setOnClickListener(moreAppsClickListener);

        shareButton = (ImageView) findViewById(R.id.iv_share);
        rateButton = (ImageView) findViewById(R.id.iv_rate);
        moreButton = (ImageView) findViewById(R.id.iv_more);
        aboutButton = (ImageView) findViewById(R.id.iv_about);
        policyButton = (ImageView) findViewById(R.id.iv_policy);

        shareButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        aboutButton.setOnClickListener(this);
        policyButton.setOnClickListener(this);
        topLayout = findViewById(R.id.toplinearlayout);
        bottomLayout = findViewById(R.id.bottomlinearlayout);

        // These three must be assigned before loadAds and loadInterstitialAd run, because both
        // read networkChecker and adPreferences and use interstitialAd. topLayout and
        // bottomLayout, looked up above, must also exist before loadAds.
        networkChecker = new NetworkChecker(this);
        adPreferences = new AdPreferences(this);
        interstitialAd = new InterstitialAd(this);
        // The unit id is set before loadInterstitialAd, which loads into this same interstitialAd
        // instance.
        interstitialAd.setAdUnitId(adPreferences.getInterstitialAdId());

        loadAds();
        loadInterstitialAd();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {


    }


    @Override
    public void onPause() {
        super.onPause();
    }


}
