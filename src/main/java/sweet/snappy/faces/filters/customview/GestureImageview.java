/*
 * Shows a bitmap through an image matrix built from three values: a scale, a rotation in degrees
 * and a focus point. Touch events go to scale, rotate and move detectors, whose callbacks only
 * update those values. onTouch then rebuilds the matrix from scratch on every event: it scales,
 * rotates about the scaled image's centre, and translates that centre onto the focus point.
 * fitBitmap runs later on the UI thread via post. It clears the rotation, puts the focus at the
 * view centre and picks the scale that fits the whole image, and a double tap repeats this for
 * lastBitmap.
 */
package sweet.snappy.faces.filters.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class GestureImageview extends AppCompatImageView implements View.OnTouchListener {
    /**
     * Bounds for the pinch-zoom scale; fitBitmap raises maxZoom when the fitted scale is larger.
     */
    float minZoom;
    float maxZoom;
    private Matrix matrix;
    Bitmap initialBitmap;
    /**
     * The bitmap that a double tap refits; showBitmap sets it whether or not it fits.
     */
    Bitmap lastBitmap;
    /**
     * Current image scale, in view pixels per bitmap pixel.
     */
    private float scale;
    /**
     * Accumulated rotation in degrees, applied about the scaled image's centre.
     */
    private float rotation;
    /**
     * View coordinates where the centre of the scaled image is placed.
     */
    private float focusX;
    private float focusY;
    /**
     * Read from the bitmap only in fitBitmap, so before the first fit they are zero and onTouch
     * treats the image centre as the origin.
     */
    private float imageHeight;
    private float imageWidth;
    private ScaleGestureDetector scaleDetector;
    private RotateGestureDetector rotationDetector;
    private MoveGestureDetector dragDetector;
    GestureDetector gestureDetector;
    float offsetX, offsetY;
    float pivotX,pivotY;
    float validationRatio;

    public GestureImageview(Context context) {
        super(context);
        init(context);
    }

    public GestureImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The scale, rotate and move detectors only change scale, rotation and focus; onTouch builds
     * the matrix from them.
     */
    private void init(Context context) {
        matrix = new Matrix();
        setScaleType(ImageView.ScaleType.MATRIX);
        minZoom = 0.1f;
        maxZoom = 10f;
        validationRatio = 0.25f;
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamped into [minZoom, maxZoom]; for example scale 2 with factor 6 gives 12,
                // which is cut to 10 with the default maxZoom.
                scale = Math.max(minZoom, Math.min(scale * detector.getScaleFactor(), maxZoom));
                return true;
            }
        });
        rotationDetector = new RotateGestureDetector(new RotateGestureDetector.RotateGestureListener() {
            @Override
            public boolean onRotate(RotateGestureDetector detector) {
                rotation += detector.getRotationDegreesDelta();
                return true;
            }

            @Override
            public boolean onRotateBegin(RotateGestureDetector detector) {
                return true;
            }

            @Override
            public void onRotateEnd(RotateGestureDetector detector) {
            }
        });
        dragDetector = new MoveGestureDetector(new MoveGestureDetector.MoveGestureListener() {
            @Override
            public boolean onMove(MoveGestureDetector detector) {
                PointF delta = detector.getFocusDelta();
                focusX += delta.x;
                focusY += delta.y;
                return true;
            }

            @Override
            public boolean onMoveBegin(MoveGestureDetector detector) {
                return true;
            }

            @Override
            public void onMoveEnd(MoveGestureDetector detector) {
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap puts the image back to its fitted place.
                if (lastBitmap != null) {
                    fitBitmap(lastBitmap);
                }
                return true;
            }
        });
        setOnTouchListener(this);
    }
    private void resetTransform()
    {
        rotation = 0.0f;
        // When called from fitBitmap, this scale is replaced by the fitted scale a few lines
        // later.
        scale = 0.5f;
        matrix.reset();
    }
    private void fitBitmap(final Bitmap bitmap)
    {
        initialBitmap = bitmap;
        lastBitmap=bitmap;
        // Deferred with post so that getWidth and getHeight are read later on the UI thread, not
        // at call time, when the view may not have a size yet.
        post( new Runnable() {
            @Override
            public void run() {
                resetTransform();
                focusX = getWidth() / 2f;
                focusY = getHeight() / 2f;
                pivotX=focusX;
                pivotY=focusY;
                imageHeight = bitmap.getHeight();
                imageWidth = bitmap.getWidth();
                // Fit the image inside the view, keeping its aspect ratio
                float viewWidth = getWidth();
                int viewHeight = getHeight();
                float ratio1= viewWidth/viewHeight;
                float ratio2=imageWidth/imageHeight;
                // If the view is wider in proportion than the image, height limits the fit. For a
                // 1000x500 view and a 400x400 image, viewWidth becomes 400*500/400 = 500, so scale
                // is 1.25 and the image is 500 tall. Otherwise width limits it, so a 500x1000 view
                // also gives 500/400 = 1.25.
                if(ratio1>ratio2)
                {
                    viewWidth=imageWidth*viewHeight/imageHeight;
                }
                scale = viewWidth / imageWidth;
                // Raising maxZoom keeps the next onScale from clamping the fitted image below its
                // fitted size.
                if(scale>maxZoom)
                {
                    maxZoom=scale;
                }
                // Since validationRatio lies in (0, 0.5], this comes to the scaled width times
                // (0.5 - ratio); a 500-pixel scaled width with ratio 0.25 gives 125.
                offsetX = imageWidth * scale *validationRatio;
                offsetX= Math.abs(offsetX - ((imageWidth * scale) / 2));
                offsetY = imageHeight * scale *validationRatio;
                offsetY = Math.abs(offsetY - ((imageHeight * scale) / 2));
                Log.e("","mFocusX:"+focusX+" mFocusY:"+focusY);
                Log.e("","tempX:"+offsetX+" tempY:"+offsetY);
                Log.e("","mImageWidth:"+imageWidth+" mImageHeight:"+imageHeight);
                Log.e("","-----------------------"+offsetX+"-----------------------");
                float scaledImageCenterX = (imageWidth * scale) / 2;
                float scaledImageCenterY = (imageHeight * scale) / 2;
                matrix.reset();
                matrix.postScale(scale, scale);
                // Centres the scaled image in the view; with a 1080x1920 view, the centre is
                // (540,960), and a 500-pixel scaled image gives a translation of (290,710).
                matrix.postTranslate(focusX - scaledImageCenterX, focusY - scaledImageCenterY);
                setImageMatrix(matrix);
            }
        });
    }

    /**
     * With fit false the current matrix, scale and focus stay as they are, and only the drawable
     * changes. With fit true, setImageBitmap runs at once while the fitted matrix is applied later
     * from the posted runnable.
     */
    public void showBitmap(Bitmap bitmap, boolean fit) {
        lastBitmap=bitmap;
        if(fit)
        {
            fitBitmap(bitmap);
        }
        setImageBitmap(bitmap);
    }
    @Override
    public Bitmap getDrawingCache() {
        return super.getDrawingCache();
    }
    public Bitmap getLastBitmap() {
        return lastBitmap;
    }

    public void setLastBitmap(Bitmap lastBitmap) {
        this.lastBitmap = lastBitmap;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // All three detectors see each event before the matrix is rebuilt, so one event can change
        // scale, rotation and focus together.
        scaleDetector.onTouchEvent(event);
        dragDetector.handleEvent(event);
        rotationDetector.handleEvent(event);

        float scaledImageCenterX = (imageWidth * scale) / 2;
        float scaledImageCenterY = (imageHeight * scale) / 2;
        matrix.reset();
        matrix.postScale(scale, scale);
        // Rotating before translating spins the image about its own centre; the translation then
        // moves that centre to the focus.
        matrix.postRotate(rotation, scaledImageCenterX, scaledImageCenterY);
        matrix.postTranslate(focusX - scaledImageCenterX, focusY - scaledImageCenterY);
        ((ImageView) v).setImageMatrix(matrix);
        // The double-tap detector runs after the matrix is set, and its fit is posted, so a refit
        // replaces this matrix after the event is handled. Returning true consumes every event so
        // the gesture keeps arriving.
        gestureDetector.onTouchEvent(event);
        return true;
    }
    /**
     * Values not above minZoom are ignored, which keeps minZoom below maxZoom.
     */
    public void setMaxZoom(float maxZoom) {
        if(maxZoom>minZoom)
        {
           this.maxZoom = maxZoom;
        }
    }
    /**
     * Values not below maxZoom are ignored.
     */
    public void setMinZoom(float minZoom) {
        if(minZoom<maxZoom)
        {
           this.minZoom = minZoom;
        }
    }
    public void setValidationRatio(float validationRatio) {
        // Accepts only ratios in (0, 0.5]; zero and negative values throw as well.
        if(validationRatio<=0f || validationRatio>0.5f)
        {
            throw new IllegalArgumentException("Invalid validation ratio provided. It must be between 0 to 0.5");
        }
        this.validationRatio = validationRatio;
    }

}
