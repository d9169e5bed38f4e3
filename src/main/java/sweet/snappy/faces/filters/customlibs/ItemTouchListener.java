/*
 * Turns a stream of MotionEvents into a new centre, scale and angle for one item. A down event
 * asks the ItemListener for the item under the finger. Every change in finger count then snapshots
 * the fingers into start and the item's placement into startPosition. Every move measures from
 * that snapshot in drag and sends the result back through setItemPosition, and up or cancel ends
 * the gesture and deselects. current, start, startPosition and position are reused for every
 * event.
 */
package sweet.snappy.faces.filters.customlibs;

import android.view.MotionEvent;

/**
 * Turns touches into item positions: one finger drags the item under it, two fingers also scale
 * it by the change in finger distance and turn it by the change in their angle.
 */
public class ItemTouchListener<T> {

  private ItemListener listener;
  /**
   * Null between gestures and after a down that found no item; while null, every event returns
   * false until the next down.
   */
  private T selected;
  private TouchPoint current = new TouchPoint();
  /**
   * The fingers as they were at the last change in finger count; drag measures all motion from
   * here.
   */
  private TouchPoint start = new TouchPoint();
  private DragListener startPosition = new DragListener();
  /**
   * Output reused on every move, so a listener must read its values rather than keep the object.
   */
  private DragListener position = new DragListener();
  private int viewWidth, viewHeight;

  public ItemTouchListener(ItemListener listener) {
    this.listener = listener;
  }

  public void setViewSize(int width, int height) {
    viewWidth = width;
    viewHeight = height;
  }

  @SuppressWarnings("unchecked")
  public boolean onTouchEvent(MotionEvent event) {
    int action = event.getActionMasked();
    // The lifted finger is still in a pointer-up event, so it is left out.
    current.update(event, action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1);
    // Only the first finger picks an item; later fingers act on the same one.
    if (action == MotionEvent.ACTION_DOWN) {
      selected = (T) listener.getDraggableItem(current);
      listener.selectItem(selected, current);
    }
    if (selected == null) {
      return false;
    }
    switch (action) {
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_POINTER_DOWN:
      case MotionEvent.ACTION_POINTER_UP:
        // Each change in the number of fingers starts again from the item's current position, so
        // the item does not jump.
        start.set(current);
        listener.getItemPosition(selected, startPosition);
        break;
      case MotionEvent.ACTION_MOVE:
        drag();
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        selected = null;
        listener.selectItem(null, current);
        break;
    }
    return true;
  }

  private void drag() {
    // Example: fingers started at (100, 100) over an item centred at (200, 150); a move to (130,
    // 90) gives a centre of (230, 140).
    float centerX = startPosition.centerX + current.x - start.x;
    float centerY = startPosition.centerY + current.y - start.y;
    // The centre is kept inside the view once its size is known.
    if (viewWidth > 0 && viewHeight > 0) {
      centerX = Math.max(0, Math.min(centerX, viewWidth));
      centerY = Math.max(0, Math.min(centerY, viewHeight));
    }
    // Scale and turn need two fingers both now and at the snapshot; a zero start distance would
    // divide by zero, so the item then only moves.
    boolean pinch = current.count == 2 && start.count == 2 && start.getDistance() > 0;
    // Example: fingers 100 apart at the snapshot and 150 apart now give ratio 1.5, so a start
    // scale of 2 becomes 3.
    float ratio = pinch ? current.getDistance() / start.getDistance() : 1.0f;
    float turn = pinch ? current.getAngle() - start.getAngle() : 0;
    // The update flags pass through unchanged; the listener decides whether scale and angle apply.
    position.set(centerX, centerY, startPosition.updateScale, startPosition.scale * ratio,
            startPosition.updateScaleXY, startPosition.scaleX * ratio, startPosition.scaleY * ratio,
            startPosition.updateAngle, startPosition.angle + turn);
    listener.setItemPosition(selected, position, current);
  }

  /**
   * Finds, selects, reads and places the items. Items are passed as Object.
   */
  public interface ItemListener {
    Object getDraggableItem(TouchPoint tp);
    void selectItem(Object item, TouchPoint tp);
    void getItemPosition(Object item, DragListener dragListener);
    boolean setItemPosition(Object item, DragListener dragListener, TouchPoint tp);
    boolean isInGrabArea(TouchPoint tp, Object item);
  }

  /**
   * An item's centre, scale and angle (radians), with flags telling which of scale, x/y scale
   * and angle may change.
   */
  public static class DragListener {
    private float centerX, centerY, scale, scaleX, scaleY, angle;
    private boolean updateScale, updateScaleXY, updateAngle;

    public void set(float centerX, float centerY, boolean updateScale, float scale,
                    boolean updateScaleXY, float scaleX, float scaleY, boolean updateAngle,
                    float angle) {
      this.centerX = centerX;
      this.centerY = centerY;
      this.updateScale = updateScale;
      this.scale = scale;
      this.updateScaleXY = updateScaleXY;
      this.scaleX = scaleX;
      this.scaleY = scaleY;
      this.updateAngle = updateAngle;
      this.angle = angle;
    }

    public float getCenterX() {
      return centerX;
    }

    public float getCenterY() {
      return centerY;
    }

    public float getScale() {
      return scale;
    }

    public float getScaleX() {
      return scaleX;
    }

    public float getScaleY() {
      return scaleY;
    }

    public float getAngle() {
      return angle;
    }

    public boolean isUpdateScale() {
      return updateScale;
    }

    public boolean isUpdateScaleXY() {
      return updateScaleXY;
    }

    public boolean isUpdateAngle() {
      return updateAngle;
    }
  }

  /**
   * Up to two fingers; x and y are the single finger, or the midpoint of two.
   */
  public static class TouchPoint {
    private float x, y, x0, y0, x1, y1;
    private int count;

    /**
     * Takes the first two pointers other than skipIndex, which is -1 to take all; with three
     * fingers and index 0 lifted, pointers 1 and 2 are used.
     */
    void update(MotionEvent event, int skipIndex) {
      count = 0;
      for (int i = 0; i < event.getPointerCount() && count < 2; i++) {
        if (i != skipIndex) {
          // The first finger is copied to both ends, so one finger has distance 0.
          x1 = event.getX(i);
          y1 = event.getY(i);
          if (count++ == 0) {
            x0 = x1;
            y0 = y1;
          }
        }
      }
      // Example: fingers at (100, 200) and (300, 400) give a midpoint of (200, 300).
      x = count == 2 ? (x0 + x1) / 2 : x0;
      y = count == 2 ? (y0 + y1) / 2 : y0;
    }

    float getDistance() {
      return (float) Math.hypot(x1 - x0, y1 - y0);
    }

    float getAngle() {
      // Radians of the line from the first finger to the second, in the range from -π to π.
      return (float) Math.atan2(y1 - y0, x1 - x0);
    }

    /**
     * Copies every field, so start keeps its values while current changes.
     */
    public void set(TouchPoint tp) {
      x = tp.x;
      y = tp.y;
      x0 = tp.x0;
      y0 = tp.y0;
      x1 = tp.x1;
      y1 = tp.y1;
      count = tp.count;
    }

    public float getX() {
      return x;
    }

    public float getY() {
      return y;
    }
  }
}
