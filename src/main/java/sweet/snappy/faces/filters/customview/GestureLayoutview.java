/*
 * Pans and pinch-zooms the first child view by setting its scale and translation properties. A
 * touch listener tracks a mode. One finger drags only while the scale is above 1, a second finger
 * switches to zoom, and lifting one of two fingers drags on from the remaining finger. Lifting the
 * last finger saves the translation as the start of the next drag. Every event also goes to a
 * ScaleGestureDetector, whose onScale multiplies the scale within [1, 4]. After each event in drag
 * or zoom mode, the translation is clamped to the zoomed child's overflow and applied.
 */
package sweet.snappy.faces.filters.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

public class GestureLayoutview extends RelativeLayout implements ScaleGestureDetector.OnScaleGestureListener{


    private TouchMode mode = TouchMode.NONE;

    private float translateX = 0f;
    private float translateY = 0f;
    /**
     * Zero means there is no previous factor to compare signs against.
     */
    private float lastScaleFactor = 0f;

    // Translation saved when the finger is lifted
    private float savedTranslateX = 0f;
    private float savedTranslateY = 0f;
    /**
     * Scale of the child, kept in [1, 4] by onScale.
     */
    private float scale = 1.0f;

    // Touch offset at the start of a drag
    private float dragStartX = 0f;
    private float dragStartY = 0f;


    private enum TouchMode {
        NONE,
        DRAG,
        ZOOM
    };

    public GestureLayoutview(Context context){
        super(context);
        initGestures(context);
    }

    public GestureLayoutview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestures(context);
    }

    public GestureLayoutview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGestures(context);
    }

    /**
     * Assign the scale, translate the content of the view.
     */
    private void applyTransform() {
        // Scale and translate the content view
        getContentView().setScaleX(scale);
        getContentView().setScaleY(scale);
        getContentView().setTranslationX(translateX);
        getContentView().setTranslationY(translateY);
    }

    private void initGestures(Context context) {
        final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(context, this);
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {

                final int action = ev.getAction();
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        Log.i("ZoomLayout", "DOWN");
                        // At scale 1 there is nothing to pan, so a single finger leaves the mode
                        // unchanged.
                        if(scale> 1) {
                            mode = TouchMode.DRAG;
                            // Storing the finger position minus the saved translation lets each
                            // move set translate = finger - dragStart and continue from where the
                            // content stood. For a saved 30 and a finger down at 100, dragStart is
                            // 70; moving to 150 gives a translation of 80.
                            dragStartX = ev.getX() - savedTranslateX;
                            dragStartY = ev.getY() - savedTranslateY;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.i("ZoomLayout", "UP");

                        mode = TouchMode.NONE;
                        savedTranslateX = translateX;
                        savedTranslateY = translateY;

                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        mode = TouchMode.ZOOM;
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // Lifting one of two fingers falls back to dragging with the remaining
                        // one, from where the content stands now.
                        mode = TouchMode.DRAG;
                        // getActionIndex is the finger being lifted, so the other of the two
                        // indices is taken as the one still down.
                        int remaining = ev.getActionIndex() == 0 ? 1 : 0;
                        dragStartX = ev.getX(remaining) - translateX;
                        dragStartY = ev.getY(remaining) - translateY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if(mode == TouchMode.DRAG) {
                            translateX = ev.getX() - dragStartX;
                            translateY = ev.getY() - dragStartY;
                        }
                        break;
                }
                scaleDetector.onTouchEvent(ev);
                // Check so that we don't let the user scroll the view beyond its bounds.
                if((mode == TouchMode.DRAG && scale >= 1) || mode == TouchMode.ZOOM) {
                    // Keeps a parent such as a scrolling container from taking over the gesture
                    // while it pans or zooms.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // This reduces to width*(scale-1)/2, how far the child, scaled about its
                    // centre, sticks out on each side. A 1000-pixel child at scale 2 is 2000 wide
                    // and may shift up to 500 either way.
                    float maxDx = (getContentView().getWidth() - (getContentView().getWidth() / scale))/2  * scale;
                    float maxDy = (getContentView().getHeight() - (getContentView().getHeight() / scale))/2  * scale;
                    translateX = Math.min(Math.max(translateX, -maxDx), maxDx);
                    translateY = Math.min(Math.max(translateY, -maxDy), maxDy);
                    Log.i("ZoomLayout", "Width: " + getContentView().getWidth() + ", scale " + scale + ", dx " + translateX + ", max " + maxDx );
                    applyTransform();
                }

                return true;
            }
        });
    }

    private View getContentView() {
        // The layout needs at least one child; only the child at index 0 is transformed.
        return getChildAt(0);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scaleFactor = detector.getScaleFactor();
        Log.i("ZoomLayout", "onScale" + scaleFactor);

        // A factor is applied only when there is no previous one or its sign matches the last. On
        // a mismatch it is dropped and the comparison restarts.
        if(lastScaleFactor == 0 || (Math.signum(scaleFactor) == Math.signum(lastScaleFactor))) {
            scale *= scaleFactor;
            // For example 3.5 times 1.5 is 5.25, which becomes 4; the scale never goes below 1.
            scale = Math.max(1f, Math.min(scale, 4.0f));
            lastScaleFactor = scaleFactor;
        } else {
            lastScaleFactor = 0;
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        Log.i("ZoomLayout", "onScaleBegin");
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        Log.i("ZoomLayout", "onScaleEnd");
    }

}
