/*
 * Holds a stack of movable items drawn over a backing bitmap, and lets touches pick, raise and
 * move them. ItemTouchListener receives the touch events and calls back through the ItemListener
 * methods. It asks for the item under a touch point, selects it, reads its current position into a
 * DragListener, and then writes updated positions back. Items are cast to ItemShape for hit tests
 * and position updates, so they must be ItemShape instances.
 */
package sweet.snappy.faces.filters.customlibs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import sweet.snappy.faces.filters.customlibs.ItemTouchListener.DragListener;
import sweet.snappy.faces.filters.customlibs.ItemTouchListener.TouchPoint;

public class PhotoSortrView extends View implements ItemTouchListener.ItemListener {

  /**
   * List order is drawing order: index 0 is painted first and the last element ends up on top.
   */
  private ArrayList<SortableItem> items;
  private Paint paint;
  private Bitmap canvasBitmap;
  private Canvas canvas;
  private ItemTouchListener<SortableItem> touchHandler = new ItemTouchListener<SortableItem>(
          this);
  private TouchPoint touchPoint;
  private int flags;

  private int color;
  GestureDetector gestureDetector;

  public PhotoSortrView(Context context) {
    super(context);
    touchPoint = new TouchPoint();
    items = new ArrayList<SortableItem>();
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  }

  // use by ItemTouchListener
  @Override
  public Object getDraggableItem(TouchPoint tp) {
    return findItemAt(tp);
  }

  @Override
  public void selectItem(Object item, TouchPoint tp) {
    moveItemToFront((SortableItem) item, tp);
  }

  @Override
  public void getItemPosition(Object item, DragListener dragListener) {
    fillItemPosition((SortableItem) item, dragListener);
  }

  /**
   * Moving the item to the end of the list puts it on top at the next draw. A null item, meaning
   * the touch hit nothing, only records the touch point and redraws.
   */
  public void moveItemToFront(SortableItem item, TouchPoint tp) {
    touchPoint.set(tp);
    if (item != null) {
      paint.setColor(Color.TRANSPARENT);
      items.remove(item);
      items.add(item);
    }
    invalidate();
  }

  public void fillItemPosition(SortableItem item, DragListener dragListener) {
    // Bit 2 of flags is passed both as one boolean and as its negation, and bit 1 as another
    // boolean. The average of the two scales is passed alongside the separate x and y scales, so
    // scales of 1.0 and 3.0 pass 2.0.
    dragListener.set(item.getCenterX(), item.getCenterY(), (flags & 2) == 0,
            (item.getScaleX() + item.getScaleY()) / 2.0F, (flags & 2) != 0, item.getScaleX(),
            item.getScaleY(), (flags & 1) != 0, item.getAngle());
  }

  @Override
  public boolean setItemPosition(Object item, DragListener dragListener,
                                 TouchPoint tp) {
    return applyItemPosition((SortableItem) item, dragListener, tp);
  }

  @Override
  public boolean isInGrabArea(TouchPoint tp, Object item) {
    return isInItemGrabArea(tp, (SortableItem) item);
  }

  /**
   * Reports no grab area for any item.
   */
  public boolean isInItemGrabArea(TouchPoint tp, SortableItem item) {
    return false;
  }

  /**
   * Redraws only when the shape reports that its position actually changed.
   */
  public boolean applyItemPosition(SortableItem item, DragListener dragListener, TouchPoint tp) {
    touchPoint.set(tp);
    boolean ret = ((ItemShape) item).setPosition(dragListener);
    if (ret)
      invalidate();
    return ret;
  }

  public SortableItem findItemAt(TouchPoint tp) {
    float x = tp.getX();
    float y = tp.getY();
    // Searches from the end so that the topmost item under the point wins when items overlap.
    // Returns null when no item contains the point.
    for (int i = items.size() - 1; i >= 0; --i) {
      ItemShape s = (ItemShape) items.get(i);
      if (s.contains(x, y)) {
        return s;
      }
    }
    return null;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // The backing bitmap is drawn first, then each item in list order.
    canvas.drawBitmap(canvasBitmap, 0, 0, bitmapPaint);
    int size = items.size();

    for (int i = 0; i < size; ++i) {
      SortableItem s = items.get(i);
      s.draw(canvas);
    }
  }

  private Paint bitmapPaint;

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    // Skips zero sizes, which Bitmap.createBitmap rejects. Each resize replaces the backing bitmap
    // with a blank one of the new size.
    if ((w > 0) && (h > 0)) {
      super.onSizeChanged(w, h, oldw, oldh);
      if (touchHandler != null)
        touchHandler.setViewSize(w, h);
      canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
      canvas = new Canvas(canvasBitmap);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent e) {
    // Each event goes to the gesture detector first. The touch handler's result decides whether
    // the view keeps receiving the gesture.
    requestLayout();
    gestureDetector.onTouchEvent(e);
    return touchHandler.onTouchEvent(e);
  }

  /**
   * Accepts strings that Color.parseColor understands, such as "#RRGGBB". An unknown string throws
   * IllegalArgumentException after the redraw has already been requested.
   */
  public void setColor(String newColor) {
    invalidate();
    // Set the color
    color = Color.parseColor(newColor);
    paint.setColor(color);
  }
}
