/*
 * Exposes an item's placement, its centre, per-axis scale and angle, and draws the item onto a
 * given Canvas.
 */
package sweet.snappy.faces.filters.customlibs;

import android.graphics.Canvas;

/**
 * An item that PhotoSortrView stacks and draws. The angle is in radians.
 */
public interface SortableItem {

  float getCenterX();

  float getCenterY();

  float getScaleX();

  float getScaleY();

  float getAngle();

  void draw(Canvas canvas);
}
