/*
 * Checks, under Robolectric, that ImageHelper.saveToGallery stores a bitmap as a PNG in the public
 * DCIM folder named after the app, and that the Navigator it is given starts SaveActivity with the
 * saved file's absolute path.
 */
package sweet.snappy.faces.filters.libs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import sweet.snappy.faces.filters.R;
import sweet.snappy.faces.filters.activity.SaveActivity;
import sweet.snappy.faces.filters.app.Navigator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageHelperTest {

    /** saveToGallery writes a PNG under DCIM/<app name>/ and opens SaveActivity with its path. */
    @Test
    public void saveToGalleryWritesPngAndOpensSaveScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A 30x20 bitmap is used so the decoded file's width and height can be told apart; a
        // square would still pass if the sides were swapped.
        File file = new ImageHelper(activity).saveToGallery(Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888), new Navigator(activity));

        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        assertEquals(new File(dcim, activity.getString(R.string.app_name)), file.getParentFile());
        // getNextStartedActivity returns the intent Robolectric recorded instead of launching it,
        // so its extra can be read exactly as ImageHelper put it.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(file.getAbsolutePath(), next.getStringExtra("picture_path"));
        // decodeFile fills outMimeType from the file's bytes, so the check shows the content is
        // PNG, not just the file name.
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap saved = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        assertEquals("image/png", options.outMimeType);
        assertEquals(30, saved.getWidth());
        assertEquals(20, saved.getHeight());
    }
}
