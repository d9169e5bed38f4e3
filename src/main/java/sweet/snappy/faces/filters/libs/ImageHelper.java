/*
 * Helper bound to one Activity for capturing, picking and saving images. openCamera makes a
 * FileProvider URI in the app's files directory, grants camera apps access to it and stores it in
 * the static photoUri so the result handler can read it back through getPhotoUri. viewToBitmap
 * renders a view into a bitmap that saveToGallery writes as a PNG under the public DCIM folder.
 * Once written, the file is queued for the media scanner and SaveActivity is opened with its path.
 * openGallery and getScreenSize are standalone queries on the same activity.
 */
package sweet.snappy.faces.filters.libs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import sweet.snappy.faces.filters.activity.SaveActivity;
import sweet.snappy.faces.filters.app.Navigator;

public class ImageHelper {
    /**
     * Static, so it is shared by all instances and holds only the most recent camera target until
     * the next openCamera call.
     */
    private static Uri photoUri;
    Activity activity;

    public ImageHelper(Context context) {
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        this.activity = (Activity) context;
    }

    public static Uri getPhotoUri() {
        return photoUri;
    }

    public Bitmap viewToBitmap(View view) {
        // The view must already be laid out: a zero width or height makes createBitmap throw.
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        view.draw(c);
        return b;
    }

    public Uri getFileUri(String fileName) {
        File file = new File(this.activity.getFilesDir(), fileName);
        // A stale file of the same name is removed first, so the camera writes into a fresh file.
        if (file.exists()) {
            file.delete();
        }
        String packageName = this.activity.getPackageName();
        // The package name serves as the FileProvider authority, so a provider with exactly that
        // authority must be declared or this call throws.
        return FileProvider.getUriForFile(this.activity, packageName, file);
    }

    public File saveToGallery(Bitmap bm, Navigator navigator) {
        // The folder is named after the app label from getAppName and is created on first use.
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), getAppName());
        if (!directory.exists()) {
            directory.mkdirs();
        }
        String name = getAppName();
        // For a label "Label" this gives a name such as "Label_123456789.png"; the millisecond
        // suffix keeps successive saves apart.
        final File file = new File(directory, name + "_" + Calendar.getInstance().getTimeInMillis() + ".png");
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bm.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
            // The scan and the SaveActivity launch are posted to the UI thread, so this method can
            // run off it; both happen only after the PNG has been written and closed.
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MediaScannerConnection.scanFile(ImageHelper.this.activity, new String[]{file.getAbsolutePath()}, null, null);
                }
            });
            // SaveActivity receives the saved image's absolute path in the "picture_path" extra.
            final Intent intent = new Intent(this.activity, SaveActivity.class);
            intent.putExtra("picture_path", file.getAbsolutePath());
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImageHelper.this.activity.startActivity(intent);
                }
            });
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getAppName() {
        PackageManager packageManager = this.activity.getApplicationContext().getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(this.activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // The label is a CharSequence cast to String; "(unknown)" is used when the package lookup
        // fails.
        return (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "(unknown)");
    }

    public void openCamera(int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        photoUri = getFileUri("camera" + Calendar.getInstance().getTimeInMillis() + ".png");
        // Let every camera app that can handle the intent write to the output URI
        for (ResolveInfo resolveInfo : this.activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
            this.activity.grantUriPermission(resolveInfo.activityInfo.packageName, photoUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // With no camera app the call does nothing, although photoUri has already been replaced.
        if (intent.resolveActivity(this.activity.getPackageManager()) != null) {
            this.activity.startActivityForResult(intent, requestCode);
        }
    }

    public void openGallery(int requestCode) {
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType("image/*");
        // setAction replaces ACTION_PICK, so the intent is actually sent as ACTION_GET_CONTENT
        // with an image MIME filter.
        pickIntent.setAction(Intent.ACTION_GET_CONTENT);
        this.activity.startActivityForResult(pickIntent, requestCode);
    }

    public int[] getScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // Element 0 holds the width and element 1 the height, both in pixels.
        return new int[]{screenWidth, screenHeight};
    }
}
