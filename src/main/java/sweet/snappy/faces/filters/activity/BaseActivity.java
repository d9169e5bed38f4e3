/*
 * Shares photo intake and permission follow-up among its subclasses. onCreate keeps a reference to
 * the activity and creates an ImageHelper. onActivityResult decodes the picture of a successful
 * request 31 into photoBitmap for a subclass to use. onRequestPermissionsResult passes every
 * answer to PermissionHelper after the framework call.
 */
package sweet.snappy.faces.filters.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.InputStream;

import sweet.snappy.faces.filters.libs.BackgroundActivity;
import sweet.snappy.faces.filters.libs.ImageHelper;
import sweet.snappy.faces.filters.permissions.PermissionHelper;

/**
 * Common base of the main and save screens. A request-31 result leaves the captured picture in
 * photoBitmap, and permission answers go on to PermissionHelper.
 */
public class BaseActivity extends BackgroundActivity {
    public Activity activity;
    public ImageHelper imageHelper;
    public ImageLoader imageLoader;
    public static Intent pendingIntent;
    public Bitmap photoBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        imageHelper = new ImageHelper(this);
    }

    /**
     * The live filter sends its picture as a file URI in "path"; the camera app writes into the
     * file that ImageHelper.openCamera handed it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any other request code, or a cancelled capture, leaves photoBitmap unchanged.
        if (requestCode != 31 || resultCode != RESULT_OK)
            return;

        Uri pictureUri = intent != null && intent.getStringExtra("path") != null ? Uri.parse(intent.getStringExtra("path")) : ImageHelper.getPhotoUri();
        try {
            InputStream inputStream = getContentResolver().openInputStream(pictureUri);
            photoBitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.handlePendingResults(this);
    }
}
