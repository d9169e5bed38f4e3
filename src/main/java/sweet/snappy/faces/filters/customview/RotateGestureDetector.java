/*
 * Detects a two-finger turn. A second pointer going down stores a baseline and asks onRotateBegin
 * whether to proceed. Moves report the change in angle of the line between the pointers through
 * onRotate, and a pointer lifting or a cancel ends the gesture with onRotateEnd. skipRotation lets
 * the start wait until shouldSkipEvent returns false on a later move.
 */
package sweet.snappy.faces.filters.customview;

import android.view.MotionEvent;

public class RotateGestureDetector extends TwoPointerGestureDetector {

	private RotateGestureListener listener;
	private boolean skipRotation;

	public RotateGestureDetector(RotateGestureListener listener) {
		this.listener = listener;
	}

	/**
	 * turn of the line between the two pointers since the stored event, in degrees, clockwise on
	 * screen positive and kept within -180 to 180
	 */
	public float getRotationDegreesDelta() {
		double delta = Math.toDegrees(Math.atan2(currentDeltaY, currentDeltaX)
				- Math.atan2(previousDeltaY, previousDeltaX));
		// Wraps the raw difference into -180..180. For example, a line going from 170 to -170
		// degrees gives -340, which becomes 20.
		if (delta > 180) {
			delta -= 360;
		} else if (delta < -180) {
			delta += 360;
		}
		return (float) delta;
	}

	@Override
	protected void reset() {
		super.reset();
		// Cleared so that the next gesture starts without a pending skip.
		skipRotation = false;
	}

	@Override
	protected void handleInProgress(int action, MotionEvent event) {
		switch (action) {
			case MotionEvent.ACTION_CANCEL:
				if (!skipRotation){
					listener.onRotateEnd(this);
				}

				reset();
				break;

			case MotionEvent.ACTION_POINTER_UP:
				// State is updated before onRotateEnd, so the listener sees the deltas of the
				// final event.
				updateStateByEvent(event);
				if (!skipRotation){
					listener.onRotateEnd(this);
				}
				reset();
				break;

			case MotionEvent.ACTION_MOVE:
				updateStateByEvent(event);

				// only handle the rotation while the pressure has not dropped sharply
				if ((currentPressure / previousPressure) > 0.67f){
					boolean updatePrevious;
					updatePrevious = listener.onRotate(this);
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
			case MotionEvent.ACTION_POINTER_DOWN:
				reset();
				currentEvent = MotionEvent.obtain(event);
				timeDelta = 0;
				updateStateByEvent(event);

				// See if we should skip the first rotate
				skipRotation = shouldSkipEvent(event);
				if (!skipRotation){
					inProgress = listener.onRotateBegin(this);
				}

				break;

			case MotionEvent.ACTION_MOVE:
				if (skipRotation) {
					skipRotation = shouldSkipEvent(event);

					if (!skipRotation){
						inProgress = listener.onRotateBegin(this);
					}
				}
				break;

			case MotionEvent.ACTION_POINTER_UP:
				break;

			default:
				break;
		}
	}

	public interface RotateGestureListener {
		boolean onRotate(RotateGestureDetector detector);
		boolean onRotateBegin(RotateGestureDetector detector);
		void onRotateEnd(RotateGestureDetector detector);
	}


}
