/*
 * Holds the StickerImage type, which keeps an image as encoded bytes plus the integer bounds of
 * where it sits. The bytes make the object serializable, and getBitmap decodes a new Bitmap each
 * time. The width and height come from the bounds rather than from the image.
 */
package sweet.snappy.faces.filters.model;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.Serializable;

import sweet.snappy.faces.filters.utils.BitmapConverter;

public class StickerImages {

    public static class StickerImage implements Serializable {
        private byte[] imageBytes;
        /**
         * All four bounds are 0 until setBounds is called.
         */
        private int left, top, right, bottom;

        public int getLeft() {
            return left;
        }

        /**
         * Returns null until setBitmap has been called.
         */
        public Bitmap getBitmap(Context context) {
            return imageBytes == null ? null : BitmapConverter.getInstance(context).toBitmap(imageBytes);
        }

        public void setBitmap(Context context, Bitmap bitmap) {
            imageBytes = BitmapConverter.getInstance(context).toBytes(bitmap);
        }

        public int getTop() {
            return top;
        }

        public int getRight() {
            return right;
        }

        public int getBottom() {
            return bottom;
        }

        public void setBounds(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        /**
         * Derived from the bounds with no check: left 10 and right 110 give 100, and right less
         * than left gives a negative width.
         */
        public int getWidth() {
            return right - left;
        }

        public int getHeight() {
            return bottom - top;
        }
    }
}
