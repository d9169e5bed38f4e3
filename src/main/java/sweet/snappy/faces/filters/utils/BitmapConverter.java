/*
 * Holds one lazily created instance with PNG round-trip helpers. toBytes compresses losslessly, so
 * its quality of 100 has no effect, and toBitmap decodes the bytes back, giving null when they are
 * not a decodable image.
 */
package sweet.snappy.faces.filters.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Turns bitmaps into PNG bytes and back, so sticker images can be kept in Serializable models.
 */
public class BitmapConverter {
    private static BitmapConverter instance;

    public static BitmapConverter getInstance(Context context) {
        if (instance == null)
            instance = new BitmapConverter();
        return instance;
    }

    public byte[] toBytes(Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return bytes.toByteArray();
    }

    public Bitmap toBitmap(byte[] imageBytes) {
        return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
    }
}
