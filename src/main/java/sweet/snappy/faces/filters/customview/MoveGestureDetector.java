/*
 * Tracks a drag by the average position of all pointers. A down stores a baseline copy, the first
 * move asks onMoveBegin whether to start, and later moves compute the focus shift against the
 * baseline. The result of onMove decides whether the current event becomes the new baseline, so
 * returning false lets the delta build up from the old one. Up or cancel calls onMoveEnd and
 * resets.
 */
package sweet.snappy.faces.filters.customview;

import android.graphics.PointF;
import android.view.MotionEvent;

public class MoveGestureDetector extends BaseGestureDetector {

    /**
     * Returned as the delta whenever the pointer count changes, so the same instance is handed out
     * each time.
     */
    private static final PointF ZERO = new PointF();

    private MoveGestureListener listener;

    private PointF currentFocus;
    private PointF previousFocus;
    private PointF delta;
    private PointF translation;

    public MoveGestureDetector(MoveGestureListener listener) {
        this.listener = listener;
        translation = new PointF();
    }

    /**
     * how far the centroid of the pointers moved since the stored event
     */
    public PointF getFocusDelta() {
        return delta;
    }

    private PointF centroid(MotionEvent event) {
        final int count = event.getPointerCount();
        float x = 0;
        float y = 0;
        for (int i = 0; i < count; ++i) {
            x += event.getX(i);
            y += event.getY(i);
        }
        // With one pointer at (10,20) and another at (30,40), the centroid is (20,30).
        x /= count;
        y /= count;

        return new PointF(x, y);
    }

    @Override
    protected void handleInProgress(int action, MotionEvent event) {
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                listener.onMoveEnd(this);
                reset();
                break;

            case MotionEvent.ACTION_MOVE:

                updateStateByEvent(event);

                // only handle the move while the pressure has not dropped sharply
                if ((currentPressure / previousPressure) > 0.67f) {
                    final boolean updatePrevious;
                    updatePrevious = listener.onMove(this);

                    if (updatePrevious) {
                        currentEvent.recycle();
                        currentEvent = MotionEvent.obtain(event);
                    }
                }
                break;
        }
    }

    @Override
    protected void handleStart(int action, MotionEvent event) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                reset();
                currentEvent = MotionEvent.obtain(event);
                timeDelta = 0;

                // currentEvent was just copied from event, so the first delta and timeDelta here
                // are zero.
                updateStateByEvent(event);
                break;

            case MotionEvent.ACTION_MOVE:
                inProgress = listener.onMoveBegin(this);
                break;
        }
    }

    @Override
    protected void updateStateByEvent(MotionEvent event) {
        super.updateStateByEvent(event);

        final MotionEvent prev = currentEvent;

        currentFocus = centroid(event);
        previousFocus = centroid(prev);

        final boolean pointerCountChanged =
                (prev.getPointerCount() != event.getPointerCount());

        // Adding or lifting a finger makes the centroid jump, so a zero delta is used for that
        // event instead of the difference.
        delta = pointerCountChanged ? ZERO
                : new PointF(currentFocus.x - previousFocus.x,
                currentFocus.y - previousFocus.y);

        translation.x += delta.x;
        translation.y += delta.y;
    }

    public interface MoveGestureListener{
        boolean onMove(MoveGestureDetector detector);
        boolean onMoveBegin(MoveGestureDetector detector);
        void onMoveEnd(MoveGestureDetector detector);
    }
}
