/*
 * Shared state for gesture detectors: handleEvent masks the action and sends it to handleStart
 * until a subclass sets inProgress, then to handleInProgress. Subclasses must store a baseline
 * copy in currentEvent before calling updateStateByEvent, which reads that copy as prev.
 */
package sweet.snappy.faces.filters.customview;

import android.view.MotionEvent;

public abstract class BaseGestureDetector {

    protected MotionEvent currentEvent;
    protected MotionEvent previousEvent;
    protected float currentPressure;
    protected float previousPressure;
    protected long timeDelta;
    protected boolean inProgress;

    protected BaseGestureDetector() {
    }

    /**
     * Nulling each copy after recycling keeps a second reset from recycling the same object again.
     */
    protected void reset() {
        if (currentEvent != null) {
            currentEvent.recycle();
            currentEvent = null;
        }
        if (previousEvent != null) {
            previousEvent.recycle();
            previousEvent = null;
        }
        inProgress = false;
    }

    abstract protected void handleInProgress(int action, MotionEvent event);

    abstract protected void handleStart(int action, MotionEvent event);

    public boolean handleEvent(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (inProgress) {
            handleInProgress(action, event);
        } else {
            handleStart(action, event);
        }
        return true;
    }

    protected void updateStateByEvent(MotionEvent event) {
        final MotionEvent prev = currentEvent;

        if (previousEvent != null) {
            previousEvent.recycle();
            previousEvent = null;
        }
        previousEvent = MotionEvent.obtain(event);

        // prev is the stored baseline, so this is the time since that event, not since the last
        // event seen.
        timeDelta = event.getEventTime() - prev.getEventTime();
        currentPressure = event.getPressure(event.getActionIndex());
        previousPressure = prev.getPressure(prev.getActionIndex());
    }

}
