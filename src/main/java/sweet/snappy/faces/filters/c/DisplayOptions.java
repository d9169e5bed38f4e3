/*
 * Holds two shared, memory-cached option sets for image loading. Both decode to ARGB_8888, which
 * keeps alpha for transparent images.
 */
package sweet.snappy.faces.filters.c;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Shared universal-image-loader options for the editor's thumbnail grids. Stickers keep their
 * EXIF orientation and are scaled down exactly to the view.
 */
public class DisplayOptions {
    public static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();

    /**
     * Both sets are built once when the class loads and are shared by every caller.
     */
    public static DisplayImageOptions stickerOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();
}
