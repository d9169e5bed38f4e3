/*
 * Adds the vector from the first pointer to the second, for both the stored baseline and the new
 * event, so subclasses can compare orientation. updateStateByEvent reads pointer indexes 0 and 1,
 * so it needs events with at least two pointers.
 */
package sweet.snappy.faces.filters.customview;

import android.view.MotionEvent;

public abstract class TwoPointerGestureDetector extends BaseGestureDetector {

	protected float currentDeltaX;
	protected float currentDeltaY;
	protected float previousDeltaX;
	protected float previousDeltaY;
	private float currentAngle;
	private float previousAngle;

	protected TwoPointerGestureDetector() {
		super();
	}

	abstract protected void handleInProgress(int action, MotionEvent event);

	abstract protected void handleStart(int action, MotionEvent event);

	@Override
	protected void updateStateByEvent(MotionEvent event) {
		super.updateStateByEvent(event);
		
		final MotionEvent prev = currentEvent;

		currentAngle = previousAngle = -1;
		
		// Previous
		float px0 = prev.getX(0);
		float py0 = prev.getY(0);
		float px1 = prev.getX(1);
		float py1 = prev.getY(1);
		float pvx = px1 - px0;
		float pvy = py1 - py0;
		previousDeltaX = pvx;
		previousDeltaY = pvy;

		// Current
		float cx0 = event.getX(0);
		float cy0 = event.getY(0);
		float cx1 = event.getX(1);
		float cy1 = event.getY(1);
		// For pointers at (0,0) and (3,4), the vector is (3,4).
		float cvx = cx1 - cx0;
		float cvy = cy1 - cy0;
		currentDeltaX = cvx;
		currentDeltaY = cvy;
	}

	protected boolean shouldSkipEvent(MotionEvent event){
		return false;
	}

}
