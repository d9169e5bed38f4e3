/*
 * Builds serializable models for image and text stickers. Each factory method fills a new sticker
 * with fixed defaults, and setters change single fields afterwards. Image pixels are kept as
 * encoded bytes through BitmapConverter and decoded again on each read. View layout is kept as a
 * LayoutSnapshot copy and rebuilt into fresh RelativeLayout.LayoutParams on each read, so the
 * whole sticker can go through Java serialization.
 */
package sweet.snappy.faces.filters.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.RelativeLayout;

import java.io.Serializable;

import sweet.snappy.faces.filters.utils.BitmapConverter;

/**
 * ItemFactory has no fields of its own; it only groups the two sticker types and their factory
 * methods.
 */
public class ItemFactory implements Serializable {
    /**
     * Position and size have getters but no setters, so they keep the values given by
     * createImageSticker.
     */
    public static class ImageSticker implements Serializable{
        private float x;
        private float y;
        private float width;
        private float height;
        private float rotation;
        private String label;
        private int zIndex;
        private int opacity;
        /**
         * Kept as an int flag where 1 means flipped; isFlipped is true only for 1.
         */
        private int flipped;
        private String imageUri;
        /**
         * Encoded image data, null until setImage is called; this form, unlike a Bitmap, can be
         * serialized.
         */
        private byte[] imageBytes;
        private boolean locked;
        /**
         * Package-private and null until setLayoutParams is called.
         */
        LayoutSnapshot layoutParams;


        /**
         * Decodes a new Bitmap from the stored bytes on every call, so callers do not share one
         * Bitmap instance.
         */
        public Bitmap getImage(Context context) {
            return imageBytes == null ? null : BitmapConverter.getInstance(context).toBitmap(imageBytes);
        }

        /**
         * 0 becomes 1 and any other value becomes 0, so a stray value such as 2 resets to
         * unflipped.
         */
        public void toggleFlipped() {
            this.flipped = flipped == 0 ? 1 : 0;
        }

        public void setRotation(float rotation) {
            this.rotation = rotation;
        }

        public void setZIndex(int zIndex) {
            this.zIndex = zIndex;
        }

        /**
         * The Bitmap is not kept; only its converted bytes are stored, and getImage rebuilds it
         * later.
         */
        public void setImage(Context context, Bitmap bitmap) {
            this.imageBytes = BitmapConverter.getInstance(context).toBytes(bitmap);
        }

        /**
         * Copies only width, height and the four margins into a new snapshot, so later changes to
         * the passed params do not reach the sticker, and RelativeLayout rules are not kept.
         */
        public void setLayoutParams(RelativeLayout.LayoutParams layoutParams) {
            this.layoutParams = new LayoutSnapshot();
            this.layoutParams.fromLayoutParams(layoutParams);
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setLocked(boolean locked) {
            this.locked = locked;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public float getWidth() {
            return width;
        }

        public float getHeight() {
            return height;
        }

        public float getRotation() {
            return rotation;
        }

        public boolean isFlipped() {
            return flipped == 1; // Returns true if it's flipped & Returns false if isn't flipped
        }

        public String getImageUri() {
            return imageUri;
        }

        /**
         * Builds a new LayoutParams on each call, so a caller can change the result without
         * changing the stored snapshot.
         */
        public RelativeLayout.LayoutParams getLayoutParams() {
            return layoutParams == null ? null : layoutParams.toLayoutParams();
        }
    }

    /**
     * Colors such as textColor and shadowColor are stored as strings like "#000000", not as int
     * colors.
     */
    public static class TextSticker implements Serializable {
        private float x;
        private float y;
        private float width;
        private float height;
        private float rotation;
        private String text;
        private String placeholder;
        private String textColor;
        private String fontName;
        private String font;
        private float lineSpacing;
        private String style;
        private int opacity;
        private String label;
        private String fontStyle;
        private float shadowRadius;
        private float shadowDx;
        private float shadowDy;
        private String shadowColor;
        /**
         * Int flag where only 1 counts as bold; createTextSticker sets 0, and no setter here
         * changes it.
         */
        private int bold;
        private int flipped;
        private LayoutSnapshot layoutParams;
        /**
         * Holds a Gravity constant; createTextSticker sets Gravity.CENTER.
         */
        private int gravity;

        /**
         * Same rule as ImageSticker: 0 becomes 1 and any other value becomes 0.
         */
        public void toggleFlipped() {
            this.flipped = this.flipped == 0 ? 1 : 0;
        }

        public void setLayoutParams(RelativeLayout.LayoutParams layoutParams) {
            this.layoutParams = new LayoutSnapshot();
            this.layoutParams.fromLayoutParams(layoutParams);
        }

        public void setPlaceholder(String placeholder) {
            this.placeholder = placeholder;
        }

        public void setRotation(float rotation) {
            this.rotation = rotation;
        }

        public void setOpacity(int opacity) {
            this.opacity = opacity;
        }

        public float getX() {
            return x;
        }

        public void setTextColor(String textColor) {
            this.textColor = textColor;
        }

        public void setGravity(int gravity) {
            this.gravity = gravity;
        }

        public float getY() {
            return y;
        }

        public void setText(String text) {
            this.text = text;
        }

        public float getWidth() {
            return width;
        }

        public float getHeight() {
            return height;
        }

        public float getRotation() {
            return rotation;
        }

        public String getPlaceholder() {
            return placeholder;
        }

        public String getTextColor() {
            return textColor;
        }

        public String getText() {
            return text;
        }

        public String getFontName() {
            return fontName;
        }

        /**
         * The asset file name under Font/, null until setFont is called.
         */
        public String getFont() {
            return font;
        }

        public void setFont(String font) {
            this.font = font;
        }

        public float getLineSpacing() {
            return lineSpacing;
        }

        public int getOpacity() {
            return opacity;
        }

        public String getStyle() {
            return this.style;
        }

        public String getLabel() {
            return this.label;
        }

        public String getFontStyle() {
            return fontStyle;
        }

        public float getShadowRadius() {
            return shadowRadius;
        }

        public float getShadowDx() {
            return shadowDx;
        }

        public float getShadowDy() {
            return shadowDy;
        }

        public String getShadowColor() {
            return shadowColor;
        }

        public boolean isBold() {
            return bold == 1;
        }

        public boolean isFlipped() {
            return flipped == 1;
        }

        /**
         * Returns null until setLayoutParams is called, otherwise a newly built copy of the stored
         * margins and size.
         */
        public RelativeLayout.LayoutParams getLayoutParams() {
            return layoutParams == null ? null : layoutParams.toLayoutParams();
        }

    }

    /**
     * zIndex -1 and null layoutParams mark a sticker not yet placed, so getLayoutParams returns
     * null.
     */
    public static ImageSticker createImageSticker(String imageUri) {
        // Fields are set directly, since this outer class can reach the nested class's private
        // fields.
        ImageSticker imageSticker = new ImageSticker();
        imageSticker.x = 2.0f;
        imageSticker.y = 2.0f;
        imageSticker.width = 50.0f;
        imageSticker.height = 50f;
        imageSticker.rotation = 0f;
        imageSticker.label = "";
        // 255 is the top of the 0 to 255 opacity range.
        imageSticker.opacity = 255;
        imageSticker.flipped = 0;
        imageSticker.zIndex = -1;
        // The URI is stored as given; imageBytes stays null, so getImage returns null until
        // setImage is called.
        imageSticker.imageUri = imageUri;
        imageSticker.locked = false;
        imageSticker.layoutParams = null;
        return imageSticker;

    }

    /**
     * Starts with flipped 0, so isFlipped() is false until toggleFlipped is called. Opacity
     * 255 is the maximum of the 0 to 255 range.
     */
    public static TextSticker createTextSticker(String text) {
        // Font is not set here, so getFont returns null until setFont is called.
        TextSticker textSticker = new TextSticker();
        textSticker.x = 5f;
        textSticker.y = 5f;
        textSticker.width = 50f;
        textSticker.height = 30.0f;
        textSticker.rotation = 0.0f;
        textSticker.text = text;
        // Placeholder text is separate from text, which keeps the caller's value even when it is
        // null or empty.
        textSticker.placeholder = "Click twice to edit";
        textSticker.textColor = "#000000";
        textSticker.fontName = "";
        textSticker.lineSpacing = 0f;
        textSticker.style = "";
        textSticker.opacity = 255;
        textSticker.label = "";
        textSticker.fontStyle = "";
        textSticker.shadowRadius = 0.0f;
        textSticker.shadowDx = 0f;
        textSticker.shadowDy = 0f;
        textSticker.shadowColor = "";
        textSticker.bold = 0;
        textSticker.flipped = 0;
        textSticker.layoutParams = null;
        // Centered gravity is the default alignment until setGravity changes it.
        textSticker.gravity = Gravity.CENTER;
        return textSticker;
    }
}
